/*
 * Builds messages by running each through a BroadCortTranslator and then a
 * JPMFToITGEuropeSMFTranslator, feeding the first result into the second. New orders and replaces
 * then have HandlInst forced to 3. This class leaves cancels as the chain returns them, and
 * executions go only through the second translator.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMF_GSI_SMF_CASHTranslator extends AbstractTranslator {
    protected JPMFToITGEuropeSMFTranslator jt = new JPMFToITGEuropeSMFTranslator();
    protected BroadCortTranslator bct = new BroadCortTranslator();

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder) bct.setOrderSpecificData(ord);
        ord = (ZOrder) jt.setOrderSpecificData(ord);
        // This is set after both delegates run, so it overrides any HandlInst they assign.
        ord.HandlInst = "3";
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);
        ord = (OrderReplace) jt.setOrderReplaceSpecificData(ord);
        ord.HandlInst = "3";
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);
        ord = (OrderCancel) jt.setOrderCancelSpecificData(ord);
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        exec = (Execution) jt.setExecutionSpecificData(exec);
        return exec;
    }

}
