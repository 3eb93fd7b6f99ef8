/*
 * Prepares outgoing orders and routes fills and cancel rejects back to the order's sender. New and
 * replace orders get Rule80A "A", HandlInst "3" and TransactTime from SendingTime. They also take
 * their Currency from the inbound ticket for the same symbol in the order's basket when that
 * ticket's order has one. When the SecurityMaster singleton knows the symbol, the handler switches
 * to the object returned by copy(), clears the suffix and sets SecurityID to the RIC. Cancels get
 * the same security lookup but no currency step. Executions and cancel rejects are mapped through
 * TicketIDMapper to the outbound order ticket, whose order's SenderSubID becomes their
 * TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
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

public class CSFBEURO_CASHTranslator extends AbstractTranslator {

	/**
	 * Set once in the constructor via init(); all three order handlers read it.
	 */
	protected SecurityMaster sM = null;
	private static final String className = "CSFBEURO_CASHTranslator";

	/**
	 * constructor
	 * 
	 */
	public CSFBEURO_CASHTranslator() {
		init();
	}

	private void init() {
		
		sM = SecurityMaster.getInstance();
	}
      
  	/***************************************************************************
  	* Get Order(New) specific data for messaging.
  	**************************************************************************/
  	public TicketMessage setOrderSpecificData(ZOrder ord)
      throws Exception
  	{

	    // Paired with the second debug line at the end, so the log shows symbol and fields before
	    // and after translation.
	    Log.debug(className, "setOrderSpecificData()1", ord.Symbol+" "+ord.getClOrdID());

		ord.Rule80A = "A";
		ord.HandlInst="3";
		ord.TransactTime = ord.SendingTime;
        // The basket store is keyed by the order's basket ID; a missing basket, or no inbound
        // ticket for the symbol, leaves Currency as the order already has it.
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID() );
        if (basket != null)
        {
        	Ticket ticket = basket.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
            if (ticket != null)
            {
            	ZOrder inOrder = ticket.getOrder();
                // An inbound order with null or empty Currency does not overwrite; an inbound
                // "EUR", for example, replaces whatever the outgoing order carried.
                if (inOrder.Currency != null && inOrder.Currency.length() > 0 )
                {
                	ord.Currency = inOrder.Currency;
                }
            }
        }
        // The lookup uses symbol plus suffix before the copy clears the suffix; Symbol itself is
        // not rewritten, only the suffix.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord=(ZOrder)ord.copy();
            ord.setSymbolSfx("");
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        else {
            Log.error(className, "", "secmastr lookup failed for clordid "+ord.getClOrdID());
        }

	    Log.debug(className, "setOrderSpecificData()2", ord.Symbol+" "+ord.SecurityID+ " "+ord.Currency + " " +ord.TransactTime);

        return ord;
    }

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
      throws Exception
    {

	    Log.debug(className, "setOrderReplaceSpecificData()1", ord.Symbol+" "+ord.getClOrdID());

		ord.Rule80A = "A";
		ord.HandlInst="3";
		ord.TransactTime = ord.SendingTime;
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID() );
        if (basket != null)
        {
        	Ticket ticket = basket.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
            if (ticket != null)
            {
            	ZOrder inOrder = ticket.getOrder();
                if (inOrder.Currency != null && inOrder.Currency.length() > 0 )
                {
                	ord.Currency = inOrder.Currency;
                }
            }
        }
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord=(OrderReplace)ord.copy();
            ord.setSymbolSfx("");
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        else {
            Log.error(className, "", "secmastr lookup failed for clordid "+ord.getClOrdID());
        }

	    Log.debug(className, "setOrderReplaceSpecificData()2", ord.Symbol+" "+ord.SecurityID+ " "+ord.Currency + " " +ord.TransactTime);

        return ord;
    }

	/***************************************************************************
	* Get OrderCancel specific data for messaging.
	**************************************************************************/
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	  throws Exception
	{
		// Cancels skip the basket currency step and the Rule80A and HandlInst settings used for
		// new and replace orders.
		ord.CxlType = "";
		ord.TransactTime = ord.SendingTime;
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord=(OrderCancel)ord.copy();
            ord.setSymbolSfx("");
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        else {
            Log.error(className, "", "secmastr lookup failed for clordid "+ord.getClOrdID());
        }

		return ord;
	}

	// Maps the execution back to the outbound ticket and targets the original order's sender sub ID.
	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception
	{
		// The incoming ticket key is translated to the outbound order's ticket ID, which then keys
		// the ticket store lookup.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);

		// With no ticket found, the execution is returned carrying the mapped TicketID and an
		// unchanged TargetSubID.
		if (ticket == null)
		{
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		// The stored order's SenderSubID becomes TargetSubID, addressing the fill to the sub ID
		// that sent the original order.
		exec.TargetSubID = ((ZOrder)ticket.getOrder()).SenderSubID;
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception
	{
		// Same mapping and lookup as setExecutionSpecificData, applied to a cancel reject.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(cancelReject.TicketID);

		if (ticket == null)
		{
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID "+cancelReject.TicketID);
			return cancelReject;
		}

		cancelReject.TargetSubID = ((ZOrder)ticket.getOrder()).SenderSubID;
		return cancelReject;
	}

}
