/*
 * Marks every new, replace and cancel message with "RETAIL" in user-defined field 9920 and clears
 * SenderSubID, then passes the same object to the parent translator. The constructor logs the
 * class name with a version string.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class DBCrossATDTranslator extends BroadCortTranslator {
    /**
     * Resolved per instance through getClass, so a subclass logs under its own name.
     */
    private final String className = this.getClass().getName();
    private final String BLANK = "";

    public DBCrossATDTranslator() {
        Log.notice(className, "DBCrossATDTranslator()", "4.0.2 05/08/2007");
    }

    public TicketMessage setOrderSpecificData(final ZOrder order)
            throws Exception {
        // Nothing is copied, so both the tag and the cleared SenderSubID stay on the caller's
        // object.
        order.setUserDefinedField(9920, "RETAIL");
        // Set to an empty string rather than null before the parent runs.
        order.SenderSubID = BLANK;

        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ordReplace)
            throws Exception {

        ordReplace.setUserDefinedField(9920, "RETAIL");
        ordReplace.SenderSubID = BLANK;

        return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(final OrderCancel ordCancel)
            throws Exception {
        ordCancel.setUserDefinedField(9920, "RETAIL");
        ordCancel.SenderSubID = BLANK;

        return super.setOrderCancelSpecificData(ordCancel);
    }
}
