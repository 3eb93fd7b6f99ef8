/*
 * Prepares outbound orders, replaces and cancels by first running them through
 * CampbellToMSUSETranslator, then replacing the symbol with the security master's BROKER5 value
 * and clearing the suffix. No destination or short-sell fields are set here. Each outbound method
 * returns its message directly instead of passing it to the AbstractTranslator parent. Executions
 * and cancel rejects get their TicketID remapped to the outbound order ticket and their symbol
 * restored from the order stored on that ticket.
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

public class CampbellToMSDWUSE_SMFTranslator extends AbstractTranslator {

	private SecurityMaster sm = SecurityMaster.getInstance();
	private static final String DB_COL_NAME = "BROKER5";
    private static final String BLANK = "";    
    /**
     * Called first in each outbound method, so its price rounding and the MSCO field 5700 tag are
     * already applied when the symbol is rewritten; cancels go through its
     * setOrderCancelSpecificData, which it does not override.
     */
    protected CampbellToMSUSETranslator cmt = new CampbellToMSUSETranslator();
		
	final String className  = this.getClass().getName();
	  	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord =  (ZOrder)cmt.setOrderSpecificData(ord);
        // A null security leaves the symbol and suffix exactly as cmt returned them.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            // Fields are written on the copy() result rather than on the message cmt returned.
            ord = (ZOrder)ord.copy();            
            ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
            //symbolsuffix is not needed
            ord.SymbolSfx = BLANK;
        }		            
        // The result goes straight back without a superclass call, unlike the JPY translator,
        // which ends in Fix42Translator.
        return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord = (OrderReplace)cmt.setOrderReplaceSpecificData(ord);
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord = (OrderReplace)ord.copy();            
            ord.Symbol= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),DB_COL_NAME);
            //symbolsuffix is not needed
            ord.SymbolSfx = BLANK;
        }		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord = (OrderCancel)cmt.setOrderCancelSpecificData(ord);
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord = (OrderCancel)ord.copy();            
            ord.Symbol= TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),DB_COL_NAME);
            //symbolsuffix is not needed
            ord.SymbolSfx = BLANK;
        }        
		return ord;
	}
	
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // The incoming map key gives the outbound order ticket ID, which then keys the ticket
        // store lookup.
        exec.TicketID = (String) TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
        if ( t == null )
        {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID );
            // If no stored ticket is found, only the TicketID has changed.
            return exec;
        }
        ZOrder origOrd = (ZOrder) t.getOrder();                
        if (origOrd != null)
        {        	
            // Symbol and suffix come from the order stored on the ticket, replacing those
            // received.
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
        // Only the symbol is set; the suffix is left as received.
        cancelReject.setSymbol(origOrd.Symbol);     
        }
        return cancelReject;
    }	
}
