/*
 * Prepares outbound option new orders, replaces and cancels before sending. Each handler stamps
 * TransactTime from SendingTime, marks the type as OPT and sets IDSource to 5. New orders and
 * replaces also set HandlInst, CustomerOrFirm and the minimum quantity, and put a broker code from
 * the basket's strategy into user field 439. The message is then copied, and the copy's Symbol and
 * SecurityID take the security master's symbol when the suffixed symbol is known. The strategy
 * field is instance state rewritten by every new-order or replace call.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JDCap_Lehman_Options extends AbstractTranslator {
	final int REG_SHO_TAG = 5700;
	final String SL = "SL";
	final String DB = "DB";
	final String delim = "^";
	final String MSCO = "MSCO";
	final String GSCO = "GSCO";
	final String MS = "MS";
	final String GS = "GS";
	final String SILK = "SILK";
	final String DBAB = "DBAB";
	final String Y = "Y";
	final String N = "N";

	final String className = this.getClass().getName();
	protected String strategy = null;
	protected SecurityMaster sM = SecurityMaster.getInstance();

	public JDCap_Lehman_Options() {
		Log.notice(className, " child getVersion() ", getVersion());
	}


	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "OPT";
		ord.HandlInst = "1";
		ord.CustomerOrFirm = 0;
		// A minimum quantity that Quant.equals reports as zero is sent as -1; any other value
		// passes through unchanged.
		if(Quant.equals(ord.getMinQuantity(), 0d))
			ord.setMinQuantity(-1d);
		
		// A basket ID absent from the store, or a null strategy, ends in a NullPointerException
		// here or in getTag439Val.
		strategy =  ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		ord.setUserDefinedField(439,getTag439Val(strategy));
		ord.IDSource = "5";
		// Everything above is set on the passed-in message; only the object returned by copy()
		// receives the symbol change below.
		ord = (ZOrder)ord.copy();
		Security sec =sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			ord.Symbol = sec.getSymbol();
			ord.SecurityID =sec.getSymbol();
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)  throws Exception {

		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "OPT";
		ord.HandlInst = "1";
		ord.CustomerOrFirm = 0;
		if(Quant.equals(ord.getMinQuantity(), 0d))
			ord.setMinQuantity(-1d);

		strategy =  ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		ord.setUserDefinedField(439,getTag439Val(strategy));
		ord.IDSource = "5";
		ord = (OrderReplace)ord.copy();
		Security sec =sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			ord.Symbol = sec.getSymbol();
			ord.SecurityID =sec.getSymbol();
		}
		return ord;
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)  throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		ord.CxlType ="";
		ord.SecurityType = "OPT";
		ord.IDSource = "5";
		ord = (OrderCancel)ord.copy();
		Security sec =sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			ord.Symbol = sec.getSymbol();
			ord.SecurityID =sec.getSymbol();
		}
		return ord;
	}

	/**
	 * Maps strategy names case-insensitively: GS and GSVOL give GSCO, MS and MSVOL give MSCO, DB
	 * gives DBAB; anything else, such as SL, gives an empty string, so "gsvol" yields GSCO.
	 */
	protected String getTag439Val(String strat)
	{
		String rv = "";
		if(strat.equalsIgnoreCase ("GS"))
			rv =GSCO;
		else if(strat.equalsIgnoreCase (MS))
			rv = MSCO;
		else if(strat.equalsIgnoreCase (DB))
			rv = DBAB;
		else if(strat.equalsIgnoreCase ("GSVOL"))
			rv =GSCO;
		else if(strat.equalsIgnoreCase ("MSVOL"))
			rv = MSCO;
		
		return rv;
	}
	@Override
	public String getVersion() {
		return "1.9_09-27-2010";
	}




}
