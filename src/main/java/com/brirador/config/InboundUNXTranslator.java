/*
 * Copies user-defined field 5037 from the original order, found in the Inbox by TicketID, onto
 * each execution and cancel reject. The value is copied only when it is non-null and non-empty,
 * and each copy is logged. Messages are changed in place and returned.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundUNXTranslator extends AbstractTranslator
{
   private String className = this.getClass().getName();
   /**
    * Protected and not final, so a subclass can assign a different tag for both methods to use.
    */
   protected int UDF_TAG = 5037;

   public InboundUNXTranslator()
   {
      Log.notice(this.getClass().getName(), "constructor getVersion() ", getVersion());
   }

   public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
   {
      Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
      // With no inbound ticket or no original order the execution passes through unchanged.
      if (inbound != null)
      {
         ZOrder orig = inbound.getOrder();
         if(orig != null)
         {
            String udfOrderID = orig.getUserDefinedField(UDF_TAG);
            if(this.validateString(udfOrderID))
            {
               Log.info(className, "setExecutionSpecificData", "found and setting "+UDF_TAG+"= "+orig.getUserDefinedField(UDF_TAG) + "for execID " + exec.ExecID );
               exec.setUserDefinedField(UDF_TAG, udfOrderID);

            }
         }
      }
      return exec;
   }

   public CancelReject setCancelRejectSpecificData( CancelReject cancelReject ) throws Exception
   {
      Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID );
      // Collapses the ticket and order null checks into one, so an unknown TicketID leaves the
      // reject unchanged.
      ZOrder orig = (inbound != null) ? inbound.getOrder() : null;
      if(orig != null)
      {
         String udfOrderID = orig.getUserDefinedField(UDF_TAG);
         if(this.validateString(udfOrderID))
         {
            cancelReject.setUserDefinedField( UDF_TAG, udfOrderID );
            Log.info(className, "setCancelRejectSpecificData", "found and setting "+UDF_TAG+"= "+orig.getUserDefinedField(UDF_TAG) + " for cancelRejectID " + cancelReject.getOrderID() );
         }
      }
      return cancelReject;
   }

   /**
    * True only for a non-null, non-empty string.
    */
   protected boolean validateString(String val)
   {
      return val != null && val.length() > 0 ;
   }
   public String getVersion()
   {
      return "4.0_2";
   }



}
