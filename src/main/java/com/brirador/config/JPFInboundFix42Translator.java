package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;

/**
 * Translator for Inbound JPF Orders for LSE_INBOUND to support FIX4.2.
 */

public class JPFInboundFix42Translator extends AbstractTranslator
{
   /**
    * GBX on executions is rewritten to this code, while order currencies are left as received.
    */
   private static final String VALID_CURRENCY = "GBp";

   private static final String INVALID_CURRENCY = "GBX";

   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception
   {
       ord.TransactTime = ord.SendingTime;
          
      return ord;
   }

   public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception
   {
      ord.TransactTime = ord.SendingTime;
      return ord;
   }

   /**
    * Orders, replaces and cancels only take TransactTime from SendingTime, in place.
    */
   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
   {
      ord.TransactTime = ord.SendingTime;
      return ord;
   }

   /**
    * OnBehalfOfCompID, the 4-place prices and the currency are set on the execution passed in.
    * Only the copy gets the suffixed symbol and the simulated OrderID.
    */
   public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception
   {
      Ticket inboundTicket =
               Inbox.getInstance().getInboundTicket(exec.TicketID);
      if (inboundTicket != null)
      {
         exec.setOnBehalfOfCompID(inboundTicket.getOrder().getDeliverToCompID());
      }

      // Format prices to 4 decimals in this inbound.
      exec.LastPx = Fields.format_double(exec.LastPx, 4);
      exec.AvgPx = Fields.format_double(exec.AvgPx, 4);

      // Currency must be non-null, and anything other than GBX passes through.
      if (exec.Currency.equals(INVALID_CURRENCY))
         exec.Currency = VALID_CURRENCY;

      // HACK START: Fixing missing vital data
      // The Execution will only have symbol, instead of symbol and symbolSfx.
      // Setting the symbol with suffix on a copy of exec.
      exec = (Execution) exec.copy();
      exec.Symbol = exec.getSymbolWithSuffix();

      // Broker's Order ID (41) is missing. Simulate it for this inbound.
      exec.setOrderID(exec.TicketID);
      // HACK END: Fixing missing vital data

      return exec;
   }

   /**
    * For a cancel reject, only OnBehalfOfCompID and, on a copy, OrderID change.
    */
   public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
            throws Exception
   {
      Ticket inboundTicket =
               Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
      if (inboundTicket != null)
      {
         cancelReject.setOnBehalfOfCompID(inboundTicket.getOrder()
                  .getDeliverToCompID());
      }

      // HACK START: Fixing missing vital data
      cancelReject = (CancelReject) cancelReject.copy();

      // Broker's Order ID (41) is missing. Simulate it for this inbound.
      cancelReject.OrderID = cancelReject.TicketID;
      // HACK END: Fixing missing vital data

      return cancelReject;
   }
}
