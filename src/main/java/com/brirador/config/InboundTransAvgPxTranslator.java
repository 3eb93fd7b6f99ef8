/*
 * Formats AvgPx on a copy of each execution to four decimals and, when the original order in the
 * Inbox carries user-defined field -6000, puts that value back as the symbol. No Fix40 handling is
 * applied.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundTransAvgPxTranslator extends AbstractTranslator
{
   private final static int NDECIMALS = 4;
   public InboundTransAvgPxTranslator()
   {
      Log.notice(runtimeClassName, "version", this.getVersion());
   }

   public String getVersion()
   {
      return "1.1_01-09-2009";
   }

   public TicketMessage setExecutionSpecificData(Execution cp)
   {
      // Looked up before copying, using the incoming execution's TicketID.
      Ticket ticket = Inbox.getInstance().getInboundTicket(cp.TicketID);
      cp = (Execution)cp.copy();
      double AvgPx = Fields.format_double( cp.AvgPx , NDECIMALS );
      cp.AvgPx = AvgPx;

      if(ticket != null)
      {
         ZOrder zorder = ticket.getOrder();
         // A ticket whose order is null throws NullPointerException here.
         String Symbol = zorder.getUserDefinedField(-6000);//symbol kept on the original order
         if(Symbol!=null && Symbol.length() != 0 )
         {
            cp.Symbol = Symbol;
         }
      }
      return cp;
   }

}
