/*
 * Copies SendingTime into TransactTime on outgoing new, replace and cancel messages and clears
 * CxlType on cancels; each message is edited in place and returned without calling the base
 * translator. BrevanHowardToCSFBSMFTranslator runs these methods before its own.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BroadCortTranslator extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception
    {
        ordReplace.TransactTime = ordReplace.SendingTime;
        return ordReplace;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        ordCancel.TransactTime = ordCancel.SendingTime;
        ordCancel.setCxlType("");
        return ordCancel;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.TransactTime = order.SendingTime;
        return order;
    }
}
