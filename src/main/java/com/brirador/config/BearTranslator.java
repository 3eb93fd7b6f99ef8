/*
 * Sets HandlInst to 1 (FIX's automated private execution) and blanks IDSource on new orders and
 * replaces, and marks side 5 short sales as needing no locate. Cancels only get IDSource blanked,
 * and each method edits and returns the message passed in.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BearTranslator extends AbstractTranslator {

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace.HandlInst = "1";
        ordReplace.IDSource = "";
        if (ordReplace.Side.equals("5")) {
            ordReplace.LocateReqd = "N";
        }
        return ordReplace;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        ordCancel.IDSource = "";
        return ordCancel;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.HandlInst = "1";
        order.IDSource = "";
        if (order.Side.equals("5")) {
            order.LocateReqd = "N";
        }
        return order;
    }
}
