package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Arrays;
import java.util.List;

public class EdgeInetTranslator extends EdgeIso42Translator {
	private final String className  = this.getClass().getName();
	
	/**
	 * User defined tag read as a time in force on orders and replaces.
	 */
	private final int TIF_TAG = 9876;
	
	/**
	 * Only "R" and "7" are moved to TimeInForce. Any other value, empty included, stays in the tag
	 * and TimeInForce is left unchanged.
	 */
	private List validList = Arrays.asList(new String[] {"R", "7"});
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	public EdgeInetTranslator() {
		super();
		Log.notice(className, " child getVersion() ", getVersion());
	}
	
	/**
	 * @param com.brirador.message.ZOrder
	 * @return com.brirador.message.TicketMessage
	 * @exception java.lang.Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		//Copy the ord into a new fresh encoder ord to preserve the ord as is
		ord = (ZOrder) ord.copy();
		
		// Sets the TIF value
        if(validList.contains(ord.getUserDefinedField(TIF_TAG))) {
			// The value is moved and the tag emptied, so it is not sent under both tags.
			ord.TimeInForce = ord.getUserDefinedField(TIF_TAG);
			//if this is a real FIX tag then null it out!
			ord.setUserDefinedField(TIF_TAG, "");
        }
        
		// getTicker reads the symbol with its suffix, so it must run before SymbolSfx is cleared.
		// The parent translators then see the ticker form.
		ord.Symbol = getTicker(ord);
		ord.SymbolSfx = "";
		super.setOrderSpecificData(ord);

        return ord;
	}



	/**
	 * @param com.brirador.message.OrderReplace
	 * @return com.brirador.message.TicketMessage
	 * @exception java.lang.Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		//Copy the ord into a new fresh encoder ord to preserve the ord as is
		ord = (OrderReplace)ord.copy();
		
		// Sets the TIF value
        if(validList.contains(ord.getUserDefinedField(TIF_TAG))) {
			ord.TimeInForce = ord.getUserDefinedField(TIF_TAG);
			//if this is a real FIX tag then null it out!
			ord.setUserDefinedField(TIF_TAG, "");
        }

		// Same ordering as for orders: resolve the ticker from symbol and suffix, then clear the
		// suffix.
		ord.Symbol = getTicker(ord);
		ord.SymbolSfx = "";
	    super.setOrderReplaceSpecificData(ord);
	    
	    return ord;
	}
	
	/**
	 * @param com.brirador.message.OrderCancel
	 * @return com.brirador.message.TicketMessage
	 * @exception java.lang.Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		//Copy the ord into a new fresh encoder ord to preserve the ord as is
		ord = (OrderCancel)ord.copy();
		// Same ordering as for orders: resolve the ticker from symbol and suffix, then clear the
		// suffix.
		ord.Symbol = getTicker(ord);
		ord.SymbolSfx = "";
	    super.setOrderCancelSpecificData(ord);
	    
	    return ord;
	}
	
	/**
	 * @param com.brirador.message.Execution
	 * @return com.brirador.message.TicketMessage
	 * @exception java.lang.Exception
	 */
	public TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) throws Exception
	{
	    super.setExecutionSpecificData(exec);
	
	    // TicketID becomes the outbound order ticket id mapped from the incoming key. The ticket
	    // store lookup below depends on this id.
	    exec.TicketID = com.brirador.sahara.communicator.TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
	    
	    com.brirador.base.Ticket t = (com.brirador.base.Ticket)com.brirador.sahara.communicator.ZConnection.getTicketStore().get(exec.TicketID);
	    
	    // Without a ticket the execution keeps the symbol set so far and the error is logged.
	    if(t==null) 
	    {
	        com.brirador.utils.Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
	        return exec;
	    }
	    
	    ZOrder origOrd = t.getOrder();
	    if (origOrd != null) {
	        // Symbol and suffix are taken from the order on the ticket. They are left as is when
	        // that order is null.
	        exec.Symbol = origOrd.Symbol;
	        exec.SymbolSfx = origOrd.SymbolSfx;
		}
	
	    return exec;
	}
	
	/**
	 * @param com.brirador.message.CancelReject
	 * @return com.brirador.message.TicketMessage
	 * @exception java.lang.Exception
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
	    super.setCancelRejectSpecificData(cancelReject);
	
	    cancelReject.TicketID = com.brirador.sahara.communicator.TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
	    
	    com.brirador.base.Ticket t = (com.brirador.base.Ticket)com.brirador.sahara.communicator.ZConnection.getTicketStore().get(cancelReject.TicketID);
	    
	    if(t==null) 
	    {
	        com.brirador.utils.Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
	        return cancelReject;
	    }
	    
	    ZOrder origOrd = t.getOrder();
	    if (origOrd != null) {
	    	// Only the symbol is taken from the original order here; no suffix is set.
	    	cancelReject.setSymbol(origOrd.Symbol);
	    }
	
	    return cancelReject;
	}

	/**
	 * Returns the security master ticker for the symbol with its suffix. When no security or an
	 * empty ticker is found, it logs an error and falls back to that symbol.
	 */
	protected String getTicker(SymbolMessage symMsg) {

		String sym = symMsg.getSymbolWithSuffix(); 
		Security sec = sm.getSecurity(sym);
		String tkr = null;
		if(sec != null) { 
			tkr = sec.getTickerSymbol();
		}
		if(tkr == null || tkr.length() == 0) { 
			Log.error(className, "getTicker()", "smf ticker empty for " + sym);
		}
		if(tkr == null || tkr.length() == 0) tkr = sym;
		return tkr;
	}
	
	public String getVersion() {
		return "4.0.3";
	}
}
