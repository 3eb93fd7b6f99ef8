/*
 * Lets JPMFuturesTranslator process each message first, then sets HandlInst to 2 on new orders and
 * replaces, so this value replaces whatever the parent set. Cancels pass through the parent
 * unchanged. Each method returns the incoming object rather than the parent's result.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets HandlInst=2 on new and replaced orders
 */

public class GrahamToJPMFuturesTranslator extends JPMFuturesTranslator {

    public GrahamToJPMFuturesTranslator() {
        super();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {
        super.setOrderReplaceSpecificData(ord);
        ord.HandlInst = "2";
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {
        super.setOrderSpecificData(ord);
        ord.HandlInst = "2";
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ord) throws Exception {
        super.setOrderCancelSpecificData(ord);
        return ord;
    }

}
