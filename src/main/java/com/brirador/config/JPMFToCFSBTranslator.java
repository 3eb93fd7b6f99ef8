package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Sets TransactTime from SendingTime and Rule80A to A. When the security master knows
 * symbol+suffix, the order switches to RIC identification (IDSource 5), drops the suffix and takes
 * the security's currency.
 */
public class JPMFToCFSBTranslator extends AbstractTranslator{
	
	//SecurityMaster class to get security info
	protected SecurityMaster sM  = null;
	private static final String className="JPMFToCFSBTranslator";	
	public JPMFToCFSBTranslator() {
		init();
	}
	private void init() {
		sM = SecurityMaster.getInstance();
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// These two assignments happen before copy(), on the caller's object, whether or not the
		// lookup succeeds.
		ord.TransactTime = ord.SendingTime;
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
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception{
		ord.TransactTime = ord.SendingTime;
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
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception{
		ord.TransactTime = ord.SendingTime;
		// Cancels set no currency. Everything else matches the order path.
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
		return ord;
	}
}
