package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Vector;

public class JPMAM_UBSDSA_RIC_SMFTranslator extends Fix42_RIC_SMFTranslator {

	private static final int UDFLOWEST = 847;
	private static final int UDFHIGHEST = 9999;
	private final String className = this.getClass().getName();
	/**
	 * This field is static, so it is shared by every instance and ticket. isFirstReplace sets it
	 * as a side effect.
	 */
	private static OrderReplace previousReplace = null;

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		// The incoming replace may not have tags for fields already set
		// at time of NEW. Simply check if tag 847 exists here then if 
		// the incoming doesnt care to set it then there wont be any of the tags 
		// in the range from 847 - 9999
		
		// Check if tag 847 is present, if it is, then it is present 
		// for all the other tags and 847 to 9999. We can simply copy these tags
		// from the incoming replace
		String tag847 = ord.getUserDefinedField(UDFLOWEST);
		Log.notice(className, "setOrderReplaceSpecificData()", "Tag 847="
				+ tag847);
		// When tag 847 is absent or empty, the replace is refilled from an earlier message.
		// isFirstReplace must run first because it sets previousReplace.
		if (tag847 == null || tag847.length() == 0) {
			// Get the ticket again
			Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);

			// No Tag 847, extract the other tags from the previous replace,
			// or from the original order if it's the first replace
			if (!isFirstReplace(ticket)) {
				Log.notice(className, "setOrderReplaceSpecificData()",
								"Getting tags from latest replace");
				ticket.getLatestOrderReplace();
				getTagsFromOrigOrder(ord, previousReplace);
			} else {
				Log.notice(className, "setOrderReplaceSpecificData()",
						"First replace - Gettings tags from original order");
				ZOrder originalOrder = ticket.getOrder();
				getTagsFromOrigOrder(ord, originalOrder);
			}
		}

		ord = (OrderReplace) ord.copy();

		// Ensure that we do not send fields -19 and -20
		ord.setUserDefinedField(-19, "");
		ord.setUserDefinedField(-20, "");

		return super.setOrderReplaceSpecificData(ord);
	}

	// Check if the first replace has been used
	private boolean isFirstReplace(Ticket ticket) {
		// Counts the ticket's children with MsgType "G" and returns false once two or more are
		// seen. previousReplace ends as the last such child whose ClOrdID differs from the latest
		// replace.
		Vector allMessages = ticket.getChildren();
		int replaceMessages = 0;
		boolean result = true;
		for (int i = 0; i < allMessages.size(); i++) {
			Message message = (Message) allMessages.get(i);
			if (message.getMsgType().equals("G")) {
				replaceMessages++;
				if (message.getClOrdID().equals(
						ticket.getLatestOrderReplace().getClOrdID()))
					;
				else {
					previousReplace = (OrderReplace) message;
				}
			}
			if (replaceMessages >= 2)
				result = false;
		}
		return result;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		return super.setOrderCancelSpecificData(ord);
	}

	/**
	 * Copies tags 847-9998, 168, 126, -19 and -20 from the source message
	 */
	private void getTagsFromOrigOrder(SymbolMessage ord,
			SymbolMessage latestOrder) {
		if (latestOrder != null) {
			// The upper bound is exclusive: tags 847 to 9998 are copied, and 9999 is not.
			for (int i = UDFLOWEST; i < UDFHIGHEST; i++) {
				copyOrderReplaceTags(ord, latestOrder, i);
			}
			copyOrderReplaceTags(ord, latestOrder, 168);
			copyOrderReplaceTags(ord, latestOrder, 126);
			copyOrderReplaceTags(ord, latestOrder, -19);
			copyOrderReplaceTags(ord, latestOrder, -20);
		}
	}

	/**
	 * Copy a tag from the source order into the replace order
	 * 
	 * @param ord
	 * @param latestOrder
	 * @param i
	 */
	private void copyOrderReplaceTags(SymbolMessage ord,
			SymbolMessage latestOrder, int i) {
		String tmp = latestOrder.getUserDefinedField(i);
		// Null or empty source values are skipped, so a value already on the replace is never
		// cleared.
		if (tmp != null && tmp.length() > 0) {
			ord.setUserDefinedField(i, tmp);
			Log.notice(className, "copyOrderReplaceTags()", "Setting tag " + i
					+ " with value " + tmp);
		}
	}
}
