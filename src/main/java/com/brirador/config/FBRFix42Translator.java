package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class FBRFix42Translator extends AbstractTranslator {

	private final int ORIG_CLORID_TAG = 7999;
	private final int COMPLIANCE_ID_TAG = 376;
	private final int RECEIVED_DATETIME_TAG = 6869;

    /**
     * <p>Sends a copy of the cancel/replace with TransactTime set from SendingTime
     * and tags 7999, 376 and 6869 cleared.</p>
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// TransactTime is set on the original before copying. The three tags are cleared only on
		// the returned copy, so the caller's replace keeps them.
		ordReplace.TransactTime = ordReplace.SendingTime;
        OrderReplace newOrd = (OrderReplace)ordReplace.copy();
		newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
		newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
		newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
	    return newOrd;
    }

    /**
     * <p>Sends a copy of the cancel with TransactTime set from SendingTime,
     * CxlType emptied and tags 7999, 376 and 6869 cleared.</p>
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		// CxlType is cleared on the original before the copy. The tags are cleared only on the
		// copy.
		ordCancel.TransactTime = ordCancel.SendingTime;
        ordCancel.setCxlType("");
        OrderCancel newOrd = (OrderCancel)ordCancel.copy();
		newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
		newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
		newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
	    return newOrd;
    }

    /**
     * <p>Sends a copy of the new order with TransactTime set from SendingTime
     * and tags 7999, 376 and 6869 cleared.</p>
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Same order of steps as the replace. The caller's order keeps tags 7999, 376 and 6869.
		order.TransactTime = order.SendingTime;
        ZOrder newOrd = (ZOrder)order.copy();
		newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
		newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
		newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
	    return newOrd;
    }
}
