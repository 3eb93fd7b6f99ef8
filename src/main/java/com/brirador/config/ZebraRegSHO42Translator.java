/*
 * Fills short-sale data for new orders, replaces and cancels. TransactTime copies SendingTime.
 * Orders with side "5" or "6" get tag 5700 from the basket symbol's PBNAME UDF, or "MSCO", through
 * setTagFromUDF. The basket is found in the ticket store by the message's TicketID, and then by
 * symbol with suffix.
 */
package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class ZebraRegSHO42Translator extends AbstractTranslator {
	
	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "MSCO";
	
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	public ZebraRegSHO42Translator () {
		super();
		Log.notice (runtimeClassName, "version", getVersion());
	}
	
	public String getVersion () {
		return "1.0_02-10-2009";
	}
	
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		
		// Side must be non-null. Other sides skip the ticket store lookup entirely.
		if(ord.Side.equalsIgnoreCase ("5") || ord.Side.equalsIgnoreCase ("6")) {
			ord = (OrderReplace) setTagFromUDF (ord);
		}
		
		ord.TransactTime = ord.SendingTime;
		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		// CxlType is blanked both before and after the tag step. setTagFromUDF returns the same
		// object, so both writes land on it.
		ord.CxlType = "";
		
		if(ord.Side.equalsIgnoreCase ("5") || ord.Side.equalsIgnoreCase ("6")) {
			ord = (OrderCancel) setTagFromUDF (ord);
		}
		
		ord.TransactTime = ord.SendingTime;
		ord.CxlType = "";
		
		return ord;
	}
	
	public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		
		if(ord.Side.equalsIgnoreCase ("5") || ord.Side.equalsIgnoreCase ("6")) {
			ord = (ZOrder) setTagFromUDF (ord);
		}
		
		ord.TransactTime = ord.SendingTime;
		
		return ord;
	}
	
	/**
	 * A ticket missing from the store or without a basket, or a symbol missing from the basket,
	 * leaves tag 5700 untouched. A
	 * non-empty basket PBNAME UDF wins over "MSCO". The same object that was passed in is
	 * returned.
	 */
	private TicketMessage setTagFromUDF (SymbolMessage ord) {
		Ticket t = ZConnection.getTicketStore().get (ord.getTicketID());
		if (t == null || t.getBasket() == null)
			return ord;
		BasketSymbolStatus BSS = t.getBasket().getSymbol(ord.getSymbolWithSuffix());
		// Logs the matched basket symbol, or null when nothing matched, under the label
		// "version123".
		Log.notice (runtimeClassName, "version123", BSS != null ? BSS.getSymbol() : null);
		
		if(BSS != null) {
			String PBNAME = BSS.getUDF("PBNAME");
			if(PBNAME != null && PBNAME.length() > 0)
				ord.setUserDefinedField(REG_SHO_TAG, PBNAME);
			else
				ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		
		return ord;
	}
	
}
