/*
 * Copies tags from the ticket's stored order onto a replace before the parent translator handles
 * it: 5000 through 9999, 99900 through 99999, and 168, 126 and 849. copyOrderReplaceTags reads
 * each tag from the stored order, logs it and writes only non-empty values. A replace therefore
 * keeps its own value wherever the stored order has none.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class TestAlgoReplaceFix42smfTranslator extends CFSBEUROAESTranslator {

	private static final int UDFLOWEST = 5000;

	private static final int UDFHIGHEST = 9999;
	private final String className = getClass().getName();

	public TestAlgoReplaceFix42smfTranslator() {
		Log.notice(className, "TestAlgoReplaceFix42smfTranslator() Loaded",
				getVersion() + " 09/17/2007 11:17AM");
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		// Done first so the parent translator works with the copied tags.
		getTagsFromOrigOrder(ord);

		return super.setOrderReplaceSpecificData(ord);

	}

	/*
	 * When an AlgoOrder is replaced the old order tags have to be sent over.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				for (int i = UDFLOWEST; i <= UDFHIGHEST; i++) {
					copyOrderReplaceTags(ord, orig, i);
				}
				// Together with the first range and the three single tags, this logs 5,103 lines
				// per replace, one per tag examined.
				for (int i = 99900; i <= 99999; i++) {
					copyOrderReplaceTags(ord, orig, i);
				}
				copyOrderReplaceTags(ord, orig, 168);
				copyOrderReplaceTags(ord, orig, 126);
				copyOrderReplaceTags(ord, orig, 849);
			}
		}
	}
	private void copyOrderReplaceTags(OrderReplace ord, ZOrder orig, int i) {

		String tmp = orig.getUserDefinedField(i);
		Log.notice(className, "copyOrderReplaceTags()", "Value of tag " + i
				+ "in original order is " + tmp);
		if (tmp != null && tmp.length() > 0) {
			ord.setUserDefinedField(i, tmp);
		}
	}
}
