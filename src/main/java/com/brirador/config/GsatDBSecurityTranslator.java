/*
 * Copies SendingTime into TransactTime on new orders, replaces and cancels, and clears CxlType on
 * cancels. It then lets GsatSecurityTranslator fill in SecurityID and IDSource. Executions take
 * their own path, setting the identifier fields and TransactTime directly from the symbol with
 * suffix.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GsatDBSecurityTranslator extends GsatSecurityTranslator {

    @Override
    public TicketMessage setExecutionSpecificData(final Execution exec) throws Exception {
        // Executions get the same IDSource and SecurityID form that the parent puts on orders, so
        // both sides carry a matching identifier.
        exec.IDSource = "5";
        exec.SecurityID = exec.getSymbolWithSuffix();
        exec.TransactTime = exec.SendingTime;
        return exec;

    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.CxlType = "";
        return super.setOrderCancelSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        return super.setOrderSpecificData(ord);
    }

}
