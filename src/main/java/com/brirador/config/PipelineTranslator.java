/*
 * Passes new orders, replaces and cancels to the TAL translator unchanged, except for cancels.
 * Cancels have CxlType cleared first, so the parent sees an empty value.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class PipelineTranslator extends TALTranslator {
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        // Cleared before the parent runs, so anything the parent does with CxlType sees the empty
        // value.
        ord.CxlType = "";
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        return super.setOrderSpecificData(ord);
    }
}
