/*
 * Adjusts orders, replaces, cancels and their reports for one route, then hands order-side
 * messages on to the BroadCortTranslator base. For new orders and replaces with side 5 or 6, the
 * locate flag and the SSE user-defined field are set on the object passed in. Then a copy is taken
 * and its SenderSubID is blanked before the base class sees it. Executions and cancel rejects go
 * the other way: their ticket ID is mapped back and the stored order's SenderSubID becomes their
 * TargetSubID.
 */
package com.brirador.config;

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

public class CANDCToESPTranslator extends BroadCortTranslator
{
	/**
	 * Written into SenderSubID on each outbound copy, so the base translator never sees the
	 * client's sub ID.
	 */
	private final static String EMPTY = "";
    private static final String LOCATEREQD_VAL = "Y";
    /**
     * User-defined tag number paired with SSE_VAL on short-side orders and replaces.
     */
    private static final int SSE_TAG = 5701;
    private static final String SSE_VAL = "GSCO";

	public CANDCToESPTranslator()
	{
		Log.notice(this.getClass().getName(), "constructor version", getVersion());
	}

    /* (non-Javadoc)
     * @see com.brirador.config.BroadCortTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // Short sides (5 and 6) need the locate flag and the SSE tag
    	if (ord.Side.equals("6") || ord.Side.equals("5"))
    	{
            ord.LocateReqd = LOCATEREQD_VAL;
            ord.setUserDefinedField(SSE_TAG, SSE_VAL);
    	}
        // The locate and SSE values were set before this line on the caller's object; only the
        // blanked SenderSubID is limited to the reassigned copy.
        ord = (ZOrder) ord.copy();
		ord.SenderSubID = EMPTY;
        return super.setOrderSpecificData(ord);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.BroadCortTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	// Same short-side rule as new orders, so a replace keeps the locate flag and SSE tag even
    	// when the original order had them.
    	if (ord.Side.equals("6") || ord.Side.equals("5"))
    	{
            ord.LocateReqd = LOCATEREQD_VAL;
            ord.setUserDefinedField(SSE_TAG, SSE_VAL);
    	}
        ord = (OrderReplace) ord.copy();
		ord.SenderSubID = EMPTY;
        return super.setOrderReplaceSpecificData(ord);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.BroadCortTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord = (OrderCancel) ord.copy();
		ord.SenderSubID = EMPTY;
        return super.setOrderCancelSpecificData(ord);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.BroadCortTranslator#setExecutionSpecificData(com.brirador.message.Execution)
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
		// Maps the incoming key back to the outbound ticket ID, which is the key the ticket store
		// uses.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// No matching ticket leaves TargetSubID unchanged, and the execution is still returned.
		if (t != null)
		{
			// Takes the sub ID from the stored order, which still holds the value cleared on the
			// outbound copy.
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
        return exec;
    }

    /* (non-Javadoc)
     * @see com.brirador.config.BroadCortTranslator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null)
		{
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
        return cancelReject;
    }

    @Override
    public String getVersion()
    {
        return "4.0_2";
    }

}
