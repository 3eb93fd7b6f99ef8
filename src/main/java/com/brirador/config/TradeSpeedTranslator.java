/*
 * Rewrites outbound order, replace and cancel symbols to the security master's RIC with an empty
 * suffix, after first passing each message through the held BroadCortTranslator. Each message goes
 * through that translator and then through a lookup by symbol-with-suffix. On a hit, the copied
 * message gets the RIC. On a miss, the error is logged and the translated message goes out with
 * its symbol unchanged. Executions and cancel rejects go the other way: their ticket ID is mapped
 * to the outbound order's, and the symbol is restored from that order in the ticket store.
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

/**
 * Ensures that the symbology is correct
 * Tag 65 is removed
 */
public class TradeSpeedTranslator extends AbstractTranslator
{
    protected SecurityMaster sM;
    protected String className;
    protected BroadCortTranslator bct;

	public TradeSpeedTranslator()
	{
		// init must run before the log call and before any translate method, because it fills sM,
		// bct and className, which every order path uses.
		init();
		Log.notice(this.getClass().getName(), "constructor", getVersion());
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#getVersion()
	 */
	public String getVersion()
	{
	    return "4.0_2";
	}

    private void init()
    {
        sM = SecurityMaster.getInstance();
        bct = new BroadCortTranslator();
        className = this.getClass().getName();
    }

	public TicketMessage setOrderSpecificData(ZOrder aOrd) throws Exception
	{
	    aOrd = (ZOrder)bct.setOrderSpecificData(aOrd);
	    
        // The lookup key is the symbol as it stands after the BroadCortTranslator step, not the
        // one first received.
        Security sec = sM.getSecurity(aOrd.getSymbolWithSuffix());
        if (sec != null)
        {
        	aOrd = (ZOrder)aOrd.copy();
            aOrd.Symbol = sec.getRIC();           
            // The suffix is cleared so that the outgoing symbol is the RIC alone.
            aOrd.setSymbolSfx("");
        }
        else
        {
            Log.error(className, "setOrderSpecificData", "secmastr lookup failed for sym " + aOrd.getSymbolWithSuffix());
        }
	    
		return aOrd;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace aOrd) throws Exception
	{
	    aOrd = (OrderReplace) bct.setOrderReplaceSpecificData(aOrd);
	    
        Security sec = sM.getSecurity(aOrd.getSymbolWithSuffix());
        if (sec != null)
        {
        	aOrd = (OrderReplace)aOrd.copy();
            aOrd.Symbol = sec.getRIC();     
            aOrd.setSymbolSfx("");
        }
        else
        {
            Log.error(className, "setOrderReplaceSpecificData", "secmastr lookup failed for sym " + aOrd.getSymbolWithSuffix());
        }
		return aOrd;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel aOrd) throws Exception
	{
	    aOrd = (OrderCancel) bct.setOrderCancelSpecificData(aOrd);
        Security sec = sM.getSecurity(aOrd.getSymbolWithSuffix());
        if (sec != null)
        {
        	aOrd = (OrderCancel)aOrd.copy();
            aOrd.Symbol = sec.getRIC();     
            aOrd.setSymbolSfx("");
        }
        else
        {
            Log.error(className, "setOrderCancelSpecificData", "secmastr lookup failed for sym " + aOrd.getSymbolWithSuffix());
        }
		return aOrd;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// The ID is replaced with the outbound order ticket ID before the store lookup, which is
		// keyed by that ID. If no ticket is found, TicketID still changes but the symbol stays as
		// received.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null)
		{
		    exec.Symbol = t.getOrder().getSymbolWithSuffix();
		}
		
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception
	{
		cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cr.TicketID);
		if (t != null)
		{
			cr.setSymbol(t.getOrder().getSymbolWithSuffix());
		}
		return cr;
	}
}
