/*
 * Uses the same two-stage chain as the cash variant, BroadCortTranslator then
 * JPMFToITGEuropeSMFTranslator. New orders, replaces and cancels also have Account blanked, and
 * new orders and replaces get HandlInst 3. Executions go only through the second translator.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMF_GSI_SMF_PROGTranslator extends AbstractTranslator {
    protected JPMFToITGEuropeSMFTranslator jt = new JPMFToITGEuropeSMFTranslator();
    protected BroadCortTranslator bct = new BroadCortTranslator();

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder) bct.setOrderSpecificData(ord);
        ord = (ZOrder) jt.setOrderSpecificData(ord);
        ord.HandlInst = "3";
        // Blanking happens after both delegates, so any account they set is discarded.
        ord.Account = "";

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);
        ord = (OrderReplace) jt.setOrderReplaceSpecificData(ord);
        ord.HandlInst = "3";
        ord.Account = "";

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);
        ord = (OrderCancel) jt.setOrderCancelSpecificData(ord);
        // Cancels get the same blank account as orders and replaces, but no HandlInst change.
        ord.Account = "";
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        exec = (Execution) jt.setExecutionSpecificData(exec);

        return exec;
    }

}
