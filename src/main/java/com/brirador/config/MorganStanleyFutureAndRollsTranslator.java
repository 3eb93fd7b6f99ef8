/*
 * Adds user-defined tag 167 with value "STRAT" to roll orders, replaces and cancels, then lets the
 * generic futures-and-rolls parent fill in the rest. Each roll hook sets the tag before calling
 * the parent, so the parent sees it on the message. The execution override and the three overrides
 * for messages that do not affect the original only delegate to the parent and add nothing.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Morgan Stanley's translator for roll requests.
 */
public class MorganStanleyFutureAndRollsTranslator extends GenericFuturesAndRollsTranslator {

    public MorganStanleyFutureAndRollsTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0.1_07-29-2015";
    }


    // roll orders, replaces and cancels are all sent with UserDefinedTag167 = STRAT

    @Override
    protected void setZOrderForRoll(ZOrder order) {
        // Set before the parent call so the tag is already present while the parent builds the
        // roll order.
        order.setUserDefinedField(167, "STRAT");
        super.setZOrderForRoll(order);
    }

    @Override
    protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
        ordReplace.setUserDefinedField(167, "STRAT");
        super.setOrderReplaceForRoll(ordReplace);
    }

    @Override
    protected void setOrderCancelForRoll(OrderCancel ordCancel) {
        ordCancel.setUserDefinedField(167, "STRAT");
        super.setOrderCancelForRoll(ordCancel);
    }

    /**
     * Delegates unchanged; executions get no extra handling here.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        return super.setExecutionSpecificData(exec);
    }

    @Override
    protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
        super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
    }

    @Override
    protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel) {
        super.setOrderCancelNotAffectingTheOriginal(ordCancel);
    }

    @Override
    protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
        super.setZOrderCommonNotAffectingTheOriginal(order);
    }
}
