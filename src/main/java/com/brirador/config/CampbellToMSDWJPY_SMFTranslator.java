/*
 * Prepares outbound orders, replaces and cancels by first running them through MSDWJPYTranslator,
 * then swapping the symbol for the security master's BROKER5 value and clearing the suffix. Orders
 * and replaces also take ExDestination from the EXCHANGE5 column. Short-sell rules then set
 * TargetSubID and LocateReqd before the Fix42Translator parent finishes the message. On the way
 * back, executions and cancel rejects get their TicketID remapped to the outbound order ticket,
 * and take their symbol from the order stored on that ticket in the ZConnection ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class CampbellToMSDWJPY_SMFTranslator extends Fix42Translator {

	/**
	 * Security master lookup keyed by the order's symbol with suffix; a null result means the
	 * symbol, suffix and destination are left as mt set them.
	 */
	private SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Column read for the outbound symbol; DB_COL_NAME2 supplies ExDestination, and only orders
	 * and replaces read it.
	 */
	private static final String DB_COL_NAME = "BROKER5";
	private static final String DB_COL_NAME2 = "EXCHANGE5";
    /**
     * Runs first in every outbound method, so anything it sets is the base that this class then
     * overwrites.
     */
    protected MSDWJPYTranslator mt = new MSDWJPYTranslator();
	
	final String className  = this.getClass().getName();
	  
	public CampbellToMSDWJPY_SMFTranslator()
	{
		Log.notice(className, "constructor version", getVersion());
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord =  (ZOrder)mt.setOrderSpecificData(ord);
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            // Fields are written on the copy() result rather than on the message mt returned.
            ord = (ZOrder)ord.copy();            
            ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
            //symbolsuffix is not needed
            ord.SymbolSfx = "";
            ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),DB_COL_NAME2);
        }
        //short sells that are not manual (HandlInst 3) are sent as pegged
        if(ord.Side.equals("5") && !ord.HandlInst.equals("3"))
        {
        	ord.TargetSubID = "PEGGED";
        }
        // Both short-sell sides get LocateReqd N, independent of the pegged check above; for
        // example, a side 6 order with HandlInst 1 gets LocateReqd N but keeps its TargetSubID.
        if(ord.Side.equals("5") || ord.Side.equals("6"))
		    ord.LocateReqd = "N";
		
		// The rewritten message is handed to the Fix42Translator parent, and its result is what
		// gets returned.
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord = (OrderReplace)mt.setOrderReplaceSpecificData(ord);
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord = (OrderReplace)ord.copy();            
            ord.Symbol= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),DB_COL_NAME);
            //symbolsuffix is not needed
            ord.SymbolSfx = "";
            ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),DB_COL_NAME2);
        }
        //short sells that are not manual (HandlInst 3) are sent as pegged
        if(ord.Side.equals("5") && !ord.HandlInst.equals("3"))
        {
        	ord.TargetSubID = "PEGGED";
        }
        if(ord.Side.equals("5") || ord.Side.equals("6"))
		    ord.LocateReqd = "N";
		
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord = (OrderCancel)mt.setOrderCancelSpecificData(ord);
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord = (OrderCancel)ord.copy();            
            ord.Symbol= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),DB_COL_NAME);
            //symbolsuffix is not needed
            ord.SymbolSfx = "";
        }
        //short sell cancels are sent as pegged
        if(ord.Side.equals("5"))
        {
        	ord.TargetSubID = "PEGGED";
        }
		// Unlike orders and replaces, cancels get no ExDestination and no LocateReqd, and every
		// side 5 cancel is pegged whatever its HandlInst.
		return super.setOrderCancelSpecificData(ord);
	}
	
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // The incoming map key is turned into the outbound order ticket ID, and that ID is then
        // the key for the ticket store lookup below.
        exec.TicketID = (String) TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
        if ( t == null )
        {
            // With no stored ticket, the execution goes back with only its TicketID changed.
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID );
            return exec;
        }
        ZOrder origOrd = (ZOrder) t.getOrder();                
        if (origOrd != null)
        {        	
            // The reply carries the Symbol and SymbolSfx of the stored order rather than those it
            // arrived with.
            exec.Symbol = origOrd.Symbol;
            exec.SymbolSfx = origOrd.SymbolSfx;
        }
        
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        // Same remapping as for executions.
        cancelReject.TicketID = (String) TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelReject.TicketID);
        if ( t == null )
        {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID );
            return cancelReject;
        }
        ZOrder origOrd = (ZOrder) t.getOrder();                
        if (origOrd != null)
        {        	
        // Only the symbol is restored; the suffix stays as received.
        cancelReject.setSymbol(origOrd.Symbol);     
        }
        return cancelReject;
    }

    public String getVersion()
    {
    	// Logged by the constructor.
    	return "4.0_9";
    }
	
}
