/*
 * Sets DeliverToSubID to "IIG" on orders, replaces and cancels before the parent runs them through
 * its two composed translators. If either of those translators writes DeliverToSubID, its value
 * replaces "IIG". Executions and cancel rejects are inherited unchanged. The constructor logs the
 * version with a fixed suffix.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class AutexToCitiIIGTranslator extends AutexToCitiTranslator {

    public AutexToCitiIIGTranslator(){
        // The log line appends a fixed literal to the version string returned by getVersion.
        Log.notice(this.getClass().getName(), "AutexToCitiIIGTranslator()", getVersion() + " 10/02/2007" );
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // Set before delegation, so the parent's composed translators see this sub-ID and can
        // still override it.
        order.setDeliverToSubID("IIG");
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace.setDeliverToSubID("IIG");
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        ordCancel.setDeliverToSubID("IIG");
        return super.setOrderCancelSpecificData(ordCancel);
    }
}
