/*
 * Maps order symbols from the security master's cusip field, on top of its parent translator. For
 * new, replace and cancel orders, the parent translates first and the result is copied. A
 * FieldsBean built from the SecurityMaster entry then splits the cusip at its first dot into
 * Symbol and SymbolSfx, and new orders and replaces also turn Rule80A "I" into "IN". Executions
 * are matched by ClOrdID to the stored outbound order, and that order's Symbol and SymbolSfx are
 * copied back.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class TSXBelzbergSMFTranslator extends TSXBelzburgTranslator 
{
	
	protected SecurityMaster sm = SecurityMaster.getInstance();

	final static String className = "TSXBelzbergSMFTranslator";


	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// first call this method
		ord = (ZOrder) super.setOrderSpecificData(ord);

		ord = (ZOrder) ord.copy();

		// The security is looked up by symbol with suffix after the parent call; when there is no
		// entry or the cusip is empty, the message keeps its own Symbol and SymbolSfx.
		FieldsBean fb = new FieldsBean(sm.getSecurity(ord.getSymbolWithSuffix()), ord);

		Log.info(className, "setOrderSpecificData()", "symbol b4 " + ord.Symbol);
		ord.Symbol = fb.getSymbol();
		Log.info(className, "setOrderSpecificData()", "symbol after " + ord.Symbol);

		Log.info(className, "setOrderSpecificData()", "symbolsfx b4 " + ord.SymbolSfx);
		ord.SymbolSfx = fb.getSymbolSfx();
		Log.info(className, "setOrderSpecificData()", "symbolsfx after " + ord.SymbolSfx);

		// modify RUle80A
		ord.Rule80A = modifyRule80A(ord.Rule80A);
		return ord;
	}                                                             

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// first call this method
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		ord = (OrderReplace) ord.copy();

		FieldsBean fb = new FieldsBean(sm.getSecurity(ord.getSymbolWithSuffix()), ord);

		ord.Symbol = fb.getSymbol();
		ord.SymbolSfx = fb.getSymbolSfx();
		// modify RUle80A
		ord.Rule80A = modifyRule80A(ord.Rule80A);
		return ord;
	}

	/**
	 * Same symbol mapping as for new orders, but Rule80A is left as it is.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// first call this method
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		ord = (OrderCancel) ord.copy();

		FieldsBean fb = new FieldsBean(sm.getSecurity(ord.getSymbolWithSuffix()), ord);

		ord.Symbol = fb.getSymbol();
		ord.SymbolSfx = fb.getSymbolSfx();
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		exec = (Execution) super.setExecutionSpecificData(exec);
		
        // Runs after the parent's own execution handling, so Symbol and SymbolSfx set here
        // override anything the parent set; when no stored ticket or order is found, the parent's
        // result is returned as is.
        String ticketID = TicketIDMapper.getInstance().
        getOutboundOrderTicketID(exec.getClOrdID());  
        Ticket t = ZConnection.getTicketStore().get(ticketID);
        ZOrder originalOrder;
        if(t != null){
	        originalOrder = t.getOrder();
	        if(originalOrder != null){
	        	exec.Symbol = originalOrder.Symbol;
	        	exec.SymbolSfx = originalOrder.SymbolSfx;	
	        }
        }
		return exec;
	}

	/**
	 * Holds the symbol pair to send; it starts from the message's Symbol and SymbolSfx, and init
	 * replaces both when the security has a non-empty cusip. For example, cusip "ABC.UN" gives
	 * Symbol "ABC" and SymbolSfx "UN", while cusip "ABC" gives "ABC" and an empty suffix.
	 */
	class FieldsBean {
		private static final String DELIM = ".";
		private	String symbol;
		private String symbolSfx;
		private Security sec;

		FieldsBean(Security security, SymbolMessage symbolMessage) {
			this.sec = security;
			this.symbol = symbolMessage.Symbol;
			this.symbolSfx = symbolMessage.SymbolSfx;
			init();
		}

		private void init() {
			if (sec != null){
				Log.info(className, "init()", "Found security for symbol " + symbol + "symsfx " + symbolSfx);
				String cusip = sec.getCusip();
				Log.info(className, "init()", "cusip is " + cusip);
				if(cusip != null && cusip.length() != 0){
					symbol = getStringBeforeFirstDelimeter(cusip, DELIM);
					Log.info(className, "init()", "symbol retrieved as " + symbol);
					symbolSfx = getStringAfterFirstDelimeter(cusip, DELIM);
					Log.info(className, "init()", "symbolsfx retrieved as " + symbolSfx);
				}
			} else {
				Log.info(className, "init()", "Cannot find security for symbol " + symbol + "symsfx " + symbolSfx);
			}
		}
		protected String getSymbol() {
			return symbol;
		}
		protected void setSymbol(String symbol) {
			this.symbol = symbol;
		}
		protected String getSymbolSfx() {
			return symbolSfx;
		}
		protected void setSymbolSfx(String symbolSfx) {
			this.symbolSfx = symbolSfx;
		}
		
		
		
	}

	/**
	 * Returns the trimmed text before the first delimiter; when the delimiter is absent or comes
	 * first, the whole trimmed string is returned, so ".UN" stays ".UN". A null input gives the
	 * empty string.
	 */
	private String getStringBeforeFirstDelimeter(String passedString, String delimeter){
		String tmp = passedString == null ? "":passedString.trim();
		if (delimeter.length() != 0){
			int index = tmp.indexOf(delimeter);
			if (index > 0 && tmp.length()>0)
				tmp = tmp.substring(0,index);
			else{
				Log.info(className, "getStringBeforeDelimeter", "prefix empty");
			}
		}
		return tmp;
	}
	/**
	 * Returns the trimmed text after the first delimiter, so "A.B.C" gives "B.C"; an absent,
	 * leading or empty delimiter gives the empty string.
	 */
	private String getStringAfterFirstDelimeter(String passedString, String delimeter){
		String tmp = passedString == null ? "":passedString.trim();
		if (delimeter.length() != 0){
			int index = tmp.indexOf(delimeter);
			if (index > 0 && tmp.length()>0)
				tmp = tmp.substring(index+1);
			else{
				tmp = "";
			}
		}else {
			tmp = "";
		}
		return tmp;
	}
	
	/**
	 * Only an exact, case-sensitive "I" is changed to "IN"; any other value is returned as passed.
	 */
	protected String modifyRule80A(String in){
		String out = in;
		if(in.equals("I")){
			out = "IN";
		}
		return out;
	}
}
