/*
 * Prepares orders, replaces and cancels for an after-hours session by working on a copy of each
 * message. The copy has tags 7999, 376 and 6869 blanked, and tags 386, 59 and 336 set to fixed
 * values. Executions are changed in place: a new-status execution whose Text reads "Replaced" is
 * turned into a replaced execution.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ARCALQNTafterhoursTranslator extends AbstractTranslator
{
     private static final String REPLACED = "Replaced";
     private String className = getClass().getName();
     /**
      * Tag numbers blanked or overwritten identically by all three outgoing methods; a change here
      * applies to new orders, replaces and cancels alike.
      */
     private final int ORIG_CLORID_TAG = 7999;
     private final int COMPLIANCE_ID_TAG = 376;
     private final int RECEIVED_DATETIME_TAG = 6869;
     private final int NUM_TRADING_SESSIONS = 386;
     private final int TIME_IN_FORCE = 59;
     private final int TRADING_SESSION_ID = 336;
     
     /**
      * Always copies, so the caller's order keeps its original tag values. Blanked tags hold "",
      * and the session tags are set as strings.
      */
     @Override
     public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
     {
          ZOrder newOrd = (ZOrder)ord.copy();
          newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
          newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
          newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
          newOrd.setUserDefinedField(NUM_TRADING_SESSIONS, "3");
          newOrd.setUserDefinedField(TIME_IN_FORCE, "0");
          newOrd.setUserDefinedField(TRADING_SESSION_ID, "P3");
          return newOrd;
     }
     
     /**
      * Applies the same six tag writes as for new orders, to a copy of the replace.
      */
     @Override
     public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
     {
          OrderReplace newOrd = (OrderReplace)ord.copy();
          newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
          newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
          newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
          newOrd.setUserDefinedField(NUM_TRADING_SESSIONS, "3");
          newOrd.setUserDefinedField(TIME_IN_FORCE, "0");
          newOrd.setUserDefinedField(TRADING_SESSION_ID, "P3");
          return newOrd;
     }
  
   /**
    * The cancel copy receives the same session tags as orders and replaces.
    */
   @Override
   public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
   {
          OrderCancel newOrd = (OrderCancel)ord.copy();
          newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
          newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
          newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
          newOrd.setUserDefinedField(NUM_TRADING_SESSIONS, "3");
          newOrd.setUserDefinedField(TIME_IN_FORCE, "0");
          newOrd.setUserDefinedField(TRADING_SESSION_ID, "P3");
          return newOrd;
   }
   
   /**
    * Marks an execution as replaced when its OrdStatus is new and its Text says
    * "Replaced", setting both OrdStatus and ExecType to replaced.
    */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
    {
         // OrdStatus must be non-null, and Text must be non-null when OrdStatus is "0". Text is
         // matched ignoring case, so "REPLACED" also converts.
         if (exec.OrdStatus.equals("0"))
         {
        	    if(exec.Text.equalsIgnoreCase(REPLACED))
        	    {
        	    	exec.OrdStatus = "5";
        	    	exec.ExecType = "5";
        	    }        	
         }
         return exec;
    }
}
