/*
 * Prepares outbound option new orders, replaces and cancels for sending. All three handlers stamp
 * TransactTime from SendingTime, mark the type as OPT, set IDSource to A and write a broker code
 * derived from the basket's strategy into user field 439, cancels included. Each then copies the
 * message. When the security master knows the suffixed symbol and returns a non-null symbol, that
 * symbol goes into the copy's Symbol and SecurityID. The strategy is read into a local variable on
 * each call.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JDCap_MSDW_BBEG_Options extends AbstractTranslator {

	
	final String className = this.getClass().getName();
	protected String strategy = null;
	protected SecurityMaster sM = SecurityMaster.getInstance();

	public JDCap_MSDW_BBEG_Options() {
		Log.notice(className, " child getVersion() ", getVersion());
	}
	


	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "OPT";
		ord.CustomerOrFirm = 0;
		ord.IDSource = "A";
		//grab strategy from the basket store.
		String strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		//add strategy ID in 439.
		ord.setUserDefinedField(439, getTag439(strategy));
		// Fields set so far stay on the passed-in message; the symbol change below lands only on
		// the returned copy.
		ord = (ZOrder)ord.copy();
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			String symbol = sec.getSymbol();
			// A security whose symbol is null leaves the received Symbol and SecurityID untouched.
			if(symbol!=null) {
				ord.Symbol = symbol;
				ord.SecurityID =symbol;
			}
		}
		
		return ord;
	}


	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)  throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.SecurityType = "OPT";
		ord.CustomerOrFirm = 0;
		ord.IDSource = "A";
		//grab strategy from the basket store.
		String strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		
		//add strategy ID in 439.
		ord.setUserDefinedField(439, getTag439(strategy));
		
		ord = (OrderReplace)ord.copy();
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			String symbol = sec.getSymbol();
			if(symbol!=null) {
				ord.Symbol = symbol;
				ord.SecurityID =symbol;
			}
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)  throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		ord.CxlType ="";
		ord.SecurityType = "OPT";
		// No CustomerOrFirm is set for cancels, but the strategy lookup still runs, so a cancel
		// for a basket missing from the store throws.
		ord.IDSource = "A";
		//grab strategy from the basket store.
		String strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		//add strategy ID in 439.
		ord.setUserDefinedField(439, getTag439(strategy));
		ord = (OrderCancel)ord.copy();
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			String symbol = sec.getSymbol();
			if(symbol!=null) {
				ord.Symbol = symbol;
				ord.SecurityID =symbol;
			}
		}
		return ord;
	}
	
	
	/**
	 * given the strategy ID from the module, return the proper value to put into 
	 * tag 439
	 */
	private String getTag439(String strategy)
	{
		String rv = "";
		// Comparisons are case-sensitive, so "gs" or "Gs" yields an empty string while "GS" and
		// "GSVOL" both yield GSCO.
		if(strategy.equals("GS"))
			rv ="GSCO";
		else if(strategy.equals("MS"))
			rv = "MSCO";
		else if(strategy.equals("DB"))
			rv ="DBAB";
		else if(strategy.equals("GSVOL"))
			rv = "GSCO";
		else if(strategy.equals("MSVOL"))
			rv = "MSCO";
		
		return rv;
	}
	
	
	@Override
	public String getVersion() {
		return "4.0_8";
	}

}
