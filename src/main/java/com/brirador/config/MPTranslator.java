/*
 * Adjusts messages for this destination before the BroadCort handling. Every message is typed as
 * common stock, stop orders carry their stop price in Price, and cancels copy the original order's
 * Account into tag 1.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class MPTranslator extends BroadCortTranslator {

    private static final String CS = "CS";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.SecurityType=CS;

        // OrdType "3" is the FIX stop order; its Price is replaced by StopPx so both fields carry
        // the trigger level.
        if("3".equals(ord.OrdType)){
            ord.Price = ord.StopPx;
        }
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.SecurityType=CS;

        if("3".equals(ord.OrdType)){
            ord.Price = ord.StopPx;
        }

        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.SecurityType=CS;
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        // If the ticket or its order cannot be found, tag 1 is not set and the cancel is still
        // passed to the parent.
        if (t != null) {
            ZOrder orig = t.getOrder();
            if (orig != null) {
                // carry the Account of the orig order in tag 1
                ord.setUserDefinedField(1, orig.Account);
            }
        }
        return super.setOrderCancelSpecificData(ord);
    }
}
