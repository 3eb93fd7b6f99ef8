package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * A FIX 4.2 based Translator for orders going to Jeff.
 * 
 *  See also "AutexToJeffCASHTranslator" and 
 *  "AutexToJeffDMATranslator".
 */
public class AutexToJeffTranslator extends AutexFix42Translator {
  /**
   * The casts below rely on this returning the same message type it is given.
   */
  protected AbstractTranslator jrst = new JeffRegSHOTranslator();
   /**
    * Field initializers run before the constructor body, so this is ready for the log call.
    * getClass() gives the runtime subclass name.
    */
   final String className = getClass().getName();
   
   public AutexToJeffTranslator() {
     Log.notice(className, "getVersion() ", getVersion());
   }
   
   public String getVersion() {
     return "4.0_3";
   }
  
  /**
   * Applies the Reg SHO translator before the FIX 4.2 translation.
   * @param ord A message that will be sent to Jeff.
   * @return The possibly modified message.
   */
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    // A different message type returned here throws ClassCastException before the superclass runs.
    ord = (ZOrder)jrst.setOrderSpecificData(ord);
    return super.setOrderSpecificData(ord);
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    ord = (OrderReplace)jrst.setOrderReplaceSpecificData(ord);
    return super.setOrderReplaceSpecificData(ord);
   }
  
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    // Apply the Reg SHO translator first.
    ord = (OrderCancel)jrst.setOrderCancelSpecificData(ord);
    // Then the super class's translation.
    return super.setOrderCancelSpecificData(ord);
   }

}
