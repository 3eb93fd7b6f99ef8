/*
 * Moves list identifiers between the standard list tags 66, 67 and 68 and the user-defined tags
 * 7066, 7067 and 7068. A new order with a ListID goes out as a copy with 7066-7068 blanked. A
 * later cancel or replace looks up its ticket's stored order; if that order has a 7066 value, the
 * cancel or replace goes out as a copy with 66-68 filled from 7066-7068. Messages without these
 * values are returned unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class CSFBPHDTranslator extends AbstractTranslator {
	/**
	 * Standard list tag numbers: read on new orders, written onto cancels and replaces.
	 */
	private final int LIST_ID=66;
	private final int LIST_SEQ_NO=67;
	private final int LIST_NO_ORDS=68;
	/**
	 * Tags read from the ticket's stored order; an empty 7066 value means there is no list data to
	 * restore.
	 */
	private final int PW_LIST_ID=7066;
	private final int PW_LIST_SEQ_NO=7067;
	private final int PW_LIST_NO_ORDS=7068;
	
	public CSFBPHDTranslator() {
		super();
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		ZOrder clone;
		String listID;
		listID=order.getUserDefinedField(LIST_ID);
		// A missing ListID must read back as an empty string, because equals is called directly on
		// the result. Example: ListID 'B7' gives a copy whose 7066, 7067 and 7068 are empty
		// strings.
		if (!listID.equals("")){
			clone=(ZOrder)order.copy();
			clone.setUserDefinedField(PW_LIST_ID,"");
			clone.setUserDefinedField(PW_LIST_SEQ_NO,"");
			clone.setUserDefinedField(PW_LIST_NO_ORDS,"");
			return clone;
		}
		return order;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {	
		OrderCancel clone;
		String listID,listSeqNo,listNoOrds;
		Ticket t = ZConnection.getTicketStore().get(ordCancel.getTicketID());
		if (t != null) {
			ZOrder order=t.getOrder();
			if (order!=null){
				listID=order.getUserDefinedField(PW_LIST_ID);
				// Example: a stored order with 7066='B7', 7067='2' and 7068='5' makes the cancel
				// copy carry 66='B7', 67='2' and 68='5'.
				if (!listID.equals("")){			
					listSeqNo=order.getUserDefinedField(PW_LIST_SEQ_NO);
					listNoOrds=order.getUserDefinedField(PW_LIST_NO_ORDS);
					clone=(OrderCancel)ordCancel.copy();
					clone.setUserDefinedField(LIST_ID,listID);
					clone.setUserDefinedField(LIST_SEQ_NO,listSeqNo);
					clone.setUserDefinedField(LIST_NO_ORDS,listNoOrds);
					return clone;
				}
			}
		}
		return ordCancel;
	}
	
	/**
	 * Same restoration as for cancels, so replaces of a list order carry the list tags too.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		OrderReplace clone;
		String listID,listSeqNo,listNoOrds;
		Ticket t = ZConnection.getTicketStore().get(ordReplace.getTicketID());
		if (t != null) {
			ZOrder order=t.getOrder();
			if (order!=null){
				listID=order.getUserDefinedField(PW_LIST_ID);
				if (!listID.equals("")){	
					listSeqNo=order.getUserDefinedField(PW_LIST_SEQ_NO);
					listNoOrds=order.getUserDefinedField(PW_LIST_NO_ORDS);
					clone=(OrderReplace)ordReplace.copy();
					clone.setUserDefinedField(LIST_ID,listID);
					clone.setUserDefinedField(LIST_SEQ_NO,listSeqNo);
					clone.setUserDefinedField(LIST_NO_ORDS,listNoOrds);
					return clone;
				}
			}
		}
		return ordReplace;
	}	
}
