/*
 * Sets DeliverToSubID to "EXECSVC" on each new order, replace and cancel, then passes the message
 * to AutexFix42Translator. AutexCSEXECSVCIntlTranslator builds on this class, so its SecurityID
 * and IDSource changes are made before this routing value is set and before the parent runs.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexCSEXECSVCTranslator extends AutexFix42Translator {
  private static final String DeliverToSubID = "EXECSVC";

//---------------
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	 ord.setDeliverToSubID(DeliverToSubID);
	 return super.setOrderSpecificData(ord);
  }//-----------------------------------------------------------------------------------


  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	 ord.setDeliverToSubID(DeliverToSubID);
	 return super.setOrderReplaceSpecificData(ord);
  }//-----------------------------------------------------------------------------------


  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	 ord.setDeliverToSubID(DeliverToSubID);
	 return super.setOrderCancelSpecificData(ord);
  }//-----------------------------------------------------------------------------------


}//class
