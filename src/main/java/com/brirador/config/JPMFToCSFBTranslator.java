package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Same mapping as JPMFToCFSBTranslator, but TransactTime is set after the lookup, so it lands on
 * the returned object.
 */
public class JPMFToCSFBTranslator extends AbstractTranslator{
	
	//SecurityMaster class to get security info
	protected SecurityMaster sM  = null;
	/**
	 * This log name is the same one JPMFToCFSBTranslator uses.
	 */
	private static final String className="JPMFToCFSBTranslator";	
	public JPMFToCSFBTranslator() {
		init();
	}
	private void init() {
		sM = SecurityMaster.getInstance();
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// Rule80A is set before copy(), on the caller's object. TransactTime is set afterwards, on
		// whichever object is returned.
		ord.Rule80A = "A";
		// look up the security by symbol with suffix
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec !=null){
			//work on a copy of the order
			ord = (ZOrder)ord.copy();
			ord.setSymbolSfx("");
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5"; //5 = RIC
			ord.Currency = sec.getCurrency();
		}else{
			// When the lookup fails, the order goes out with its original symbol and suffix, and
			// the failure is only logged.
			Log.error(className,"","secmastr lookup failed for clordid "+ ord.getClOrdID() );
		}
		//set TransactTime
		ord.TransactTime = ord.SendingTime;
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception{
		ord.Rule80A = "A";
		// look up the security by symbol with suffix
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec !=null){
			//work on a copy of the order
			ord = (OrderReplace)ord.copy();
			ord.setSymbolSfx("");
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5"; //5 = RIC
			ord.Currency = sec.getCurrency();
		}else{
			Log.error(className,"","secmastr lookup failed for clordid "+ ord.getClOrdID() );
		}
		ord.TransactTime = ord.SendingTime;
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception{
		// Cancels clear CxlType and set no currency.
		ord.CxlType = "";
		// look up the security by symbol with suffix
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec !=null){
			//work on a copy of the order
			ord = (OrderCancel)ord.copy();
			ord.setSymbolSfx("");
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5"; //5 = RIC
		}else{
			Log.error(className,"","secmastr lookup failed for clordid "+ ord.getClOrdID() );
		}
		ord.TransactTime = ord.SendingTime;
		return ord;
	}


}
