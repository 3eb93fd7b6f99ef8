/*
 * Before passing a replace to the parent translator, copies each non-empty user-defined field in
 * tags 5000 through 9999 from the ticket's stored order onto the replace.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class TestAlgoReplaceFix42Translator extends BroadCortTranslator {



	private static final int UDFLOWEST = 5000;

	private static final int UDFHIGHEST = 9999;

	

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)

			throws Exception {

		// Runs before the parent so it sees the copied tags.
		getTagsFromOrigOrder(ord);

		return super.setOrderReplaceSpecificData(ord);

	}



	/*

	 * When an AlgoOrder is replaced the old order tags have to be sent over.

	 */

	protected void getTagsFromOrigOrder(OrderReplace ord) {

		String tmp = null;

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t != null) {

			ZOrder orig = t.getOrder();

			if (orig != null) {

				// Null or empty stored values are skipped, so the replace keeps its own value
				// there; a non-empty stored value overwrites it.
				for (int i = UDFLOWEST; i <= UDFHIGHEST; i++) {

					tmp = orig.getUserDefinedField(i);

					if (tmp != null && tmp.length() > 0) {

						ord.setUserDefinedField(i, tmp);

					}

				}

			}

		}

	}

}
