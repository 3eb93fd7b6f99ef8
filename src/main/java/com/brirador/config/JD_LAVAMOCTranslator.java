package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Fills in short-sell locate fields from the basket strategy, and routes market-on-close orders
 * and GTC market orders by listing.
 */
public class JD_LAVAMOCTranslator extends AbstractTranslator {

	final  int REG_SHO_TAG	= 5700;
	final String SL    = "SL";
	final String DB    = "DB";
	final String delim = "^";
	final String MSCO  = "MSCO";
	final String GSCO  = "GSCO";
	final String MS    = "MS";
	final String GS    = "GS";
	final String SILK  = "SILK";
	final String DBAB  = "DBAB";
	final String Y     = "Y";
	final String N     = "N";
	
	final String className = this.getClass().getName(); 
	/**
	 * Overwritten on every order, replace and cancel. Subclasses read it after calling in here.
	 */
	protected String strategy = null;
	
 	public JD_LAVAMOCTranslator() {
		Log.notice(className, " child getVersion() ", getVersion());
	}
	
	public String getVersion() {
		return "4.1_3";
	}
	
	private void setExecInst(OrderMessage ordMsg) {
		// This is for NYSE listed orders: set the ExecInst as J
		ordMsg.ExecInst = "J";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ord.TransactTime = ord.SendingTime;
		//needed by getRegShoVal(strategy)
		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		
		//Adding Tag 5700 UserDefinedField value. Only if Short Sell Order
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			// Sides 5 and 6 are short sells. A strategy known to getRegShoVal supplies tag 5700
			// with locate N, and any other strategy gets locate Y.
			if ((getRegShoVal(strategy).length()>0)) {
				ord.setUserDefinedField(REG_SHO_TAG,getRegShoVal(strategy));
				ord.LocateReqd = N;
 			} else {
 				ord.LocateReqd = Y;
			}
		}		
		//Market on close (OrdType 5), or market (OrdType 1) good till cancel (TimeInForce 2):
		//listed symbols are delivered to NYSE, the rest to NSDQ
		if(ord.OrdType.equals("5") || ( ord.OrdType.equals("1") && ord.TimeInForce.equals("2") )) {
			String symbol = ord.getSymbolWithSuffix();
			if (ZOrder.isListed(symbol)) {
				ord.setDeliverToCompID("NYSE");
				// The copy is taken after NYSE is set. ExecInst J goes only onto the returned
				// copy, not onto the object passed in.
				ord = (ZOrder)ord.copy();
				setExecInst(ord);
			} else {
				ord.setDeliverToCompID("NSDQ");
			}
		}
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord.TransactTime = ord.SendingTime;
		
		//needed by getRegShoVal(strategy)
		strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		
		//Adding Tag 5700 UserDefinedField value. Only if Short Sell Order
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			if ((getRegShoVal(strategy).length()>0)) {
				ord.setUserDefinedField(REG_SHO_TAG,getRegShoVal(strategy));
				ord.LocateReqd = N;
 			} else {
 				ord.LocateReqd = Y;
			}
		}		
		//Market on close (OrdType 5), or market (OrdType 1) good till cancel (TimeInForce 2):
		//listed symbols are delivered to NYSE, the rest to NSDQ
		if(ord.OrdType.equals("5") || ( ord.OrdType.equals("1") && ord.TimeInForce.equals("2") )) {
			String symbol = ord.getSymbolWithSuffix();
			if (ZOrder.isListed(symbol)) {
				ord.setDeliverToCompID("NYSE");
				ord = (OrderReplace)ord.copy();
				setExecInst(ord);
			} else {
				ord.setDeliverToCompID("NSDQ");
			}
		}
		
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws  Exception {
		ord.TransactTime = ord.SendingTime;
		//Cancel is sent with a blank CxlType
	    ord.CxlType = "";
	    ord.setUserDefinedField(114, "");// Locate reqd blank
	    return ord;
	}

 	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// When no ticket is found, ExecInst is left as received.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
		if(t != null)
			exec.ExecInst = t.getExecInst();
		return exec;
	}
	
	/**
	 * Matching ignores case: "ms" gives MSCO. An unknown strategy gives "", which callers treat as
	 * locate required.
	 */
	protected String getRegShoVal(String strat) {
		String rv = "";
		if (strat.equalsIgnoreCase(SL)) {
			rv = SILK;
		} else if (strat.equalsIgnoreCase(MS)) {
			rv = MSCO;
		} else if (strat.equalsIgnoreCase(GS)) {
			rv = GSCO;
		} else if (strat.equalsIgnoreCase(DB)) {
			rv = DBAB;
		}
		return rv;
	}
}
