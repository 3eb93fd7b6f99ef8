/*
 * Handles executions by formatting AvgPx to four decimals, running the Fix40Translator execution
 * handling on the copy, and then restoring the symbol saved in user-defined field -6000 of the
 * original order. The ticket is looked up with the incoming TicketID before copying.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundTransAvgPx40Translator extends Fix40Translator
{
   private final static int NDECIMALS = 4;
   public InboundTransAvgPx40Translator()
   {
      Log.notice(runtimeClassName, "version", this.getVersion());
   }

   public String getVersion()
   {
      return "1.1_03-09-2009";
   }

   public TicketMessage setExecutionSpecificData(Execution cp) throws Exception
   {
      Ticket ticket = Inbox.getInstance().getInboundTicket(cp.TicketID);
      cp = (Execution)cp.copy();

      double AvgPx = Fields.format_double(cp.AvgPx, NDECIMALS);
      cp.AvgPx = AvgPx;

      // Runs after AvgPx is formatted, so the parent class sees the formatted value.
      cp = (Execution)super.setExecutionSpecificData(cp);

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
