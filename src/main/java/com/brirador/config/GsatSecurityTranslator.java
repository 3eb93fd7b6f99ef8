/*
 * Sets IDSource 5 and uses the symbol with suffix as SecurityID on every new order, replace and
 * cancel, editing the message in place and returning it. No parent method is called, and this
 * class does not handle executions.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GsatSecurityTranslator extends AbstractTranslator {

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {
        ord.IDSource = "5";
        ord.SecurityID = ord.getSymbolWithSuffix();
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ord) throws Exception {
        ord.IDSource = "5";
        ord.SecurityID = ord.getSymbolWithSuffix();
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {
        ord.IDSource = "5";
        ord.SecurityID = ord.getSymbolWithSuffix();
        return ord;
    }

}
