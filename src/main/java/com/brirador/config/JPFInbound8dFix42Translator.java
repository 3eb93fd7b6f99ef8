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
import com.brirador.utils.Log;

/**
 * Translator for Inbound JPF Orders for LSE_INBOUND to support FIX4.2.
 */

public class JPFInbound8dFix42Translator extends AbstractTranslator
{
   /**
    * GBP on orders and GBX on executions are both rewritten to this code.
    */
   private static final String VALID_CURRENCY = "GBp";

   private static final String INVALID_CURRENCY = "GBX";

   private static final int DECIMAL_LIMIT = 8;

   private static final int TAG_203 = 203;
   private static final int TAG_204 = 204;
   

   public JPFInbound8dFix42Translator()
   {
      Log.notice(runtimeClassName, "version", getVersion());
   }

   public String getVersion()
   { return "1.0.3_05-31-2011"; }

   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception
   {
       ord.TransactTime = ord.SendingTime;
      // Currency must be non-null, and only an exact GBP is rewritten. Cancels keep their
      // currency.
      if (ord.Currency.equals("GBP"))
         ord.Currency = VALID_CURRENCY;

      return ord;
   }

   public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception
   {
      ord.TransactTime = ord.SendingTime;
      return ord;
   }

   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
   {
      ord.TransactTime = ord.SendingTime;
      if (ord.Currency.equals("GBP"))
         ord.Currency = VALID_CURRENCY;

      return ord;
   }

   public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception
   {
      // OnBehalfOfCompID, both prices and the currency are set on the execution passed in. The
      // copy below then also gets the suffixed symbol, OrderID and blanked tags.
      Ticket inboundTicket =
               Inbox.getInstance().getInboundTicket(exec.TicketID);
      // Without an inbound ticket, OnBehalfOfCompID is left unchanged.
      if (inboundTicket != null)
      {
         exec.setOnBehalfOfCompID(inboundTicket.getOrder().getDeliverToCompID());
      }

      // Format prices to 8 decimals in this inbound.
      exec.LastPx = Fields.format_double(exec.LastPx, DECIMAL_LIMIT);
      exec.AvgPx = Fields.format_double(exec.AvgPx, DECIMAL_LIMIT);

      if (exec.Currency.equals(INVALID_CURRENCY))
         exec.Currency = VALID_CURRENCY;

      // HACK START: Fixing missing vital data
      // The Execution will only have symbol, instead of symbol and symbolSfx.
      // Setting the symbol with suffix on a copy of exec.
      exec = (Execution) exec.copy();
      exec.Symbol = exec.getSymbolWithSuffix();

      // Broker's Order ID (41) is missing. Simulate it for this inbound.
      exec.setOrderID(exec.TicketID);
      
      // Hack to remove tags 203 and 204 from outbound execution messages.
      exec.setUserDefinedField(TAG_203,"");
      exec.setUserDefinedField(TAG_204,"");
      // HACK END: Fixing missing vital data

      return exec;
   }

   /**
    * A cancel reject keeps its currency and prices. Only OnBehalfOfCompID and the simulated
    * OrderID change, the latter on a copy.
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
