/*
 * Runs the Aurel fixed-field translation first, then looks up the security by symbol with suffix.
 * When it is found, a copy whose Symbol is the security's cusip is returned, and an unknown symbol
 * keeps its own symbol. sM is set in the constructor and fetched again on the next call if it is
 * still null.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Sends the security's CUSIP as the symbol.
 */
public class AurelTranslator_CC extends AurelTranslator{
	
	/**
	 * This is to connect to security master
	 */
	protected SecurityMaster sM;

	
	public AurelTranslator_CC(){
		init();		
	}
	/**
	 * If getInstance throws, the error is only logged; each lookup then asks for the instance again.
	 */
	private void init(){
		try{
			sM = SecurityMaster.getInstance();
			Log.info("AurelTranslator_CC", "init", "Successfully connected to Security Master.");
		}catch(Exception e){
			Log.error("AurelTranslator_CC", "init", e);
		}
	}
		
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception	 
	{  
		// The superclass changes ord in place, so the caller's message keeps those fixed fields
		// even though the cusip goes only on the copy.
		ord = (ZOrder) super.setOrderSpecificData(ord);		
		if (sM == null) sM = SecurityMaster.getInstance();
		// A lookup that returns null skips the copy and returns the message with its own symbol.
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if(security != null){
			ord = (ZOrder) ord.copy();
			ord.Symbol = security.cusip;
		}		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);		
		if (sM == null) sM = SecurityMaster.getInstance();
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if(security != null){
			ord = (OrderCancel) ord.copy();
			ord.Symbol = security.cusip;
		}		
		return ord;		
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception	 
	{  		
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);		
		if (sM == null) sM = SecurityMaster.getInstance();
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if(security != null){
			ord = (OrderReplace) ord.copy();
			ord.Symbol = security.cusip;
		}		
		return ord;
	}
}
