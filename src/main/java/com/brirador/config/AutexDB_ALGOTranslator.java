/*
 * Runs the AutexFix42Translator translation first. For replaces and cancels it then looks up the
 * ticket by TicketID in the ZConnection ticket store to reach the original order. New orders go
 * through the parent unchanged. Because this step runs after super, it overrides whatever the
 * parent left in that UDF.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/*
Copies UDF 5848 from the original order onto replaces and cancels.
*/
public class AutexDB_ALGOTranslator extends AutexFix42Translator {

  public static final String EMPTY = "";
  public static final int UDF_TAG = 5848;


  public AutexDB_ALGOTranslator() {
	super();
  }


  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);

	Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
	// With no ticket, an error is logged and the parent's result is returned with UDF 5848
	// untouched.
	if(t == null) {
	 Log.error(this.getClass().getName(),"","orig ticket is null for TicketID " + ord.TicketID);
	 return ord;
	}
	ZOrder orig = t.getOrder();
	if(orig != null) {
		// Whatever the original holds, an empty value included, is set on the message, replacing
		// any value the replace carried.
		ord.setUserDefinedField( UDF_TAG, orig.getUserDefinedField(UDF_TAG));
	}

	return ord;

  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);

	Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
	if(t == null) {
	 Log.error(this.getClass().getName(),"","orig ticket is null for TicketID " + ord.TicketID);
	 return ord;
	}
	ZOrder orig = t.getOrder();
	if(orig != null) {
		ord.setUserDefinedField( UDF_TAG, orig.getUserDefinedField(UDF_TAG));
	}

	return ord;

  }


}//AutexDB_ALGOTranslator
