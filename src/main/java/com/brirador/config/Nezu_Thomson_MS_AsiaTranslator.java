/*
 * Tags new, replace and cancel messages with DeliverToSubID "PROG" when the destination is
 * MS_PROG, in any case. Replaces and cancels also take six listed user fields, TargetSubID and
 * DeliverToSubID from the original order in the ticket store, before the parent translator runs.
 * After the parent returns, TargetSubID is set to an empty string on the result. A TargetSubID
 * copied from the original therefore reaches the parent but not the returned message.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class Nezu_Thomson_MS_AsiaTranslator extends Nezu_Thomson_AsiaTranslator {

	/**
	 * Fixed list of user-defined field numbers copied from the original order onto replaces and
	 * cancels.
	 */
	static final int[] udfTags = new int[]{7504,7505,7560,10388,15001,15024};
  private static final String DELIVER_TO_SUB_ID = "PROG";

	public Nezu_Thomson_MS_AsiaTranslator() {
		Log.notice(runtimeClassName, "getVersion() ", getVersion());
	} // Nezu_Thomson_MS_AsiaTranslator()

	@Override
	public String getVersion() {
		return "1.3_05-21-2009";
	}

	private void setDeliverToSubID (SymbolMessage ord) {
		if (ord.getDestinationName().equalsIgnoreCase("MS_PROG")) {
			ord.setDeliverToSubID(DELIVER_TO_SUB_ID);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
   	setDeliverToSubID(ord);

		ord = (ZOrder)super.setOrderSpecificData(ord);

    // Cleared after translation, so whatever TargetSubID the parent produced is replaced by "".
    ord.TargetSubID = "";

		return ord;
	} // setOrderSpecificData(...)
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
   	setDeliverToSubID(ord);

		// Runs after setDeliverToSubID, so a non-empty DeliverToSubID on the original order
		// overwrites "PROG".
		getTagsFromOrigOrder(ord);
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);

    ord.TargetSubID = "";

		return ord;
	} // setOrderReplaceSpecificData(...)

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
  
		setDeliverToSubID(ord);

		getTagsFromOrigOrder(ord);
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);

    ord.TargetSubID = "";

		return ord;
	} // setOrderCancelSpecificData(...)

	protected void getTagsFromOrigOrder(SymbolMessage ord){
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
    // A missing ticket is logged as an error and the message goes on unchanged rather than
    // failing.
    if (t == null) {
			Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
    } else {
      ZOrder orig = t.getOrder();
  
      if(orig != null) {       
        for(int i=0; i< udfTags.length; i++){
          tmp = orig.getUserDefinedField(udfTags[i]);
        
          if(tmp != null && tmp.length()>0)
            ord.setUserDefinedField(udfTags[i], tmp);
        } // for
    
        // Null or empty values on the original are skipped, so they never blank the message's own
        // TargetSubID or DeliverToSubID.
        if(orig.TargetSubID != null && orig.TargetSubID.length()>0) {
          ord.TargetSubID = orig.TargetSubID;
        }
        if(orig.getDeliverToSubID() != null && orig.getDeliverToSubID().length()>0) {
          ord.setDeliverToSubID( orig.getDeliverToSubID());
        }
      } // if
    } // else
  } // getTagsFromOrigOrder(SymbolMessage)

} // Nezu_Thomson_MS_AsiaTranslator
