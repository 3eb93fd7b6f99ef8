/*
 * Copies the user-defined field numbered GOLDMAN_REG_SHO_TAG into REG_SHO_TAG on new orders,
 * replaces and cancels. It also forces LocateReqd to N on short-side new orders and replaces. Each
 * override edits the message in place and returns it without calling the parent.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GoldmanRegSHOTranslator extends AbstractTranslator {

    private static final int REG_SHO_TAG = 5700;
    private static final int GOLDMAN_REG_SHO_TAG = 5700;

    public GoldmanRegSHOTranslator() {
        super();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {

        ord.setUserDefinedField(REG_SHO_TAG, ord.getUserDefinedField(GOLDMAN_REG_SHO_TAG));
        // FIX Side 5 and 6 are the short-sale sides the inner comment refers to. The match ignores
        // case, and a null Side would throw NullPointerException here.
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            /**
             * This is a short order here, so set LocateReqd explicitly to 'N'
             */
            ord.LocateReqd = "N";
        }

        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ord) throws Exception {
        // Cancels get only the field copy; LocateReqd is left as it arrived.
        ord.setUserDefinedField(REG_SHO_TAG, ord.getUserDefinedField(GOLDMAN_REG_SHO_TAG));
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {

        ord.setUserDefinedField(REG_SHO_TAG, ord.getUserDefinedField(GOLDMAN_REG_SHO_TAG));
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            /**
             * This is a short order here, so set LocateReqd explicitly to 'N'
             */
            ord.LocateReqd = "N";
        }

        return ord;
    }
}
