/*
 * Adds a SEDOL identifier and a fixed DeliverToSubID to new orders, replaces and cancels, then
 * hands each one to the FIX 4.2 base translator. Each method looks up the symbol with suffix in
 * the shared SecurityMaster singleton. When a security is found, it takes SecurityID from that
 * security's custom "SEDOL" column and sets IDSource to "2". Every message then gets
 * DeliverToSubID "CASH" before the super call.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Autex_CASH_FIX42SetSedolTranslator extends Fix42Translator {
	
	private SecurityMaster sM = null;
		
	public Autex_CASH_FIX42SetSedolTranslator()
	{
		super();
		// Fetched once at construction; all three methods share this instance.
		this.sM = (SecurityMaster)SecurityMaster.getInstance();
		Log.notice(runtimeClassName, "version", this.getVersion());		
	}
	
	public String getVersion(){
		return "v1.0_04-27-2009";
	}
	
	/**
	 * setOrderReplaceSpecificData -- DeliverToSubID is CASH
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception  {
		
 		// With no security found, SecurityID and IDSource pass to the superclass exactly as they
 		// arrived.
 		Security security = sM.getSecurity(ordReplace.getSymbolWithSuffix());
 		if(security!=null){
 			String sedol = TranslatorUtil.getCustomSMFColVal(security, ordReplace.getSymbolWithSuffix(), "SEDOL");
 			ordReplace.SecurityID = sedol;
 			ordReplace.IDSource = "2";
 		}	

		// Set before delegating, so the base translator already sees "CASH" on the message it
		// works on.
		ordReplace.setDeliverToSubID("CASH");
		return super.setOrderReplaceSpecificData(ordReplace);
	}
		
	/**
	 * setOrderCancelSpecificData -- DeliverToSubID is CASH 
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception  {
		
 		Security security = sM.getSecurity(ordCancel.getSymbolWithSuffix());
 		if(security!=null){
 			String sedol = TranslatorUtil.getCustomSMFColVal(security, ordCancel.getSymbolWithSuffix(), "SEDOL");
 			ordCancel.SecurityID = sedol;
 			ordCancel.IDSource = "2";
 		}	 
 		
		ordCancel.setDeliverToSubID("CASH");
		return super.setOrderCancelSpecificData(ordCancel);
	}
	
	/**
	 * setOrderSpecificData -- DeliverToSubID is CASH 
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
 		Security security = sM.getSecurity(order.getSymbolWithSuffix());
 		if(security!=null){
 			String sedol = TranslatorUtil.getCustomSMFColVal(security, order.getSymbolWithSuffix(), "SEDOL");
 			order.SecurityID = sedol;
 			order.IDSource = "2";
 		}
 		
		order.setDeliverToSubID("CASH");
		return super.setOrderSpecificData(order);
	}
}
