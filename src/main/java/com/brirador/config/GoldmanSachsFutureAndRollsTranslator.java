/*
 * Futures-and-rolls translator that logs its version string when built and otherwise defers to
 * GenericFuturesAndRollsTranslator. The one change is that roll orders get SecurityType FUT in
 * user field 167 before the parent's roll handling runs. The execution, cancel, replace and
 * common-order overrides only call the parent.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class GoldmanSachsFutureAndRollsTranslator extends GenericFuturesAndRollsTranslator {

    public GoldmanSachsFutureAndRollsTranslator() {
        super();
        // runtimeClassName is inherited, and getVersion is called during construction, so a
        // subclass override of getVersion is what gets logged.
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
    public String getVersion() {
        return "1.0.1_07-29-2015";
    }

    @Override
    public TicketMessage setExecutionSpecificData(final Execution exec) throws Exception {
        return super.setExecutionSpecificData(exec);
    }

    @Override
    protected void setOrderCancelNotAffectingTheOriginal(final OrderCancel ordCancel) {
        super.setOrderCancelNotAffectingTheOriginal(ordCancel);
    }

    @Override
    protected void setOrderReplaceNotAffectingTheOriginal(final OrderReplace ordReplace) {
        super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
    }

    @Override
    protected void setZOrderCommonNotAffectingTheOriginal(final ZOrder order) {
        super.setZOrderCommonNotAffectingTheOriginal(order);
    }

    @Override
    protected void setZOrderForRoll(final ZOrder order) {
        // Rolls are sent with SecurityType (tag 167) FUT
        order.setUserDefinedField(167, "FUT");
        super.setZOrderForRoll(order);
    }

}
