/*
 * Runs each new order, replace or cancel through a privately held translator instance first, then
 * through the parent's handling. Where both set a field, the parent's value is the one sent.
 * Executions are left entirely to the parent.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Numeric_GSEUROV2_REDITranslator extends Numeric_Global_REDITranslator {
    /**
     * Created once per instance and used only as the first step in the three message methods
     * below.
     */
    private GSEUROV2Translator gsEUROV2Translator = new GSEUROV2Translator();

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order = (ZOrder) gsEUROV2Translator.setOrderSpecificData(order);
        return super.setOrderSpecificData(order);

    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        order = (OrderReplace) gsEUROV2Translator.setOrderReplaceSpecificData(order);
        return super.setOrderReplaceSpecificData(order);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        order = (OrderCancel) gsEUROV2Translator.setOrderCancelSpecificData(order);
        return super.setOrderCancelSpecificData(order);
    }
}
