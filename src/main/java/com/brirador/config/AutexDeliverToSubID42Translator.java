/*
 * Moves the incoming TargetSubID into DeliverToSubID for each new order, replace and cancel, then
 * blanks TargetSubID before AutexFix42Translator continues. DeliverToSubID is set on the caller's
 * message before copy(), while TargetSubID is blanked only on the copy. The caller's message
 * therefore keeps its TargetSubID, and the parent receives the copy.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class AutexDeliverToSubID42Translator extends AutexFix42Translator{

  /**
   * Set before the constructor body runs, and getClass() reports the runtime class, so the version
   * log names any subclass.
   */
  private final String className = this.getClass().getName();

  public AutexDeliverToSubID42Translator() {
	 super();
	 Log.notice(className, "child constructor getVersion() ", getVersion());
  }

//---------------
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	 ord.setDeliverToSubID(ord.getTargetSubID());
	 ord = (ZOrder)ord.copy();
	 ord.TargetSubID = "";
	 return super.setOrderSpecificData(ord);
  }//-----------------------------------------------------------------------------------


  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	 ord.setDeliverToSubID(ord.getTargetSubID());
	 ord = (OrderReplace)ord.copy();
	 ord.TargetSubID = "";
	 return super.setOrderReplaceSpecificData(ord);
  }//-----------------------------------------------------------------------------------


  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	 ord.setDeliverToSubID(ord.getTargetSubID());
	 ord = (OrderCancel)ord.copy();
	 ord.TargetSubID = "";
	 return super.setOrderCancelSpecificData(ord);
  }//-----------------------------------------------------------------------------------

  public String getVersion(){
	  return "4.0_2";
  }

 }//class
