/*
 * Rewrites outgoing orders, replaces and cancels and then hands them to the BroadCortTranslator
 * versions of the same methods. Each message first goes through translate, which works on a copy:
 * it folds the symbol suffix into Symbol and clears SymbolSfx. It then copies IDSource and
 * SecurityID from the inbound order held under the same symbol in the message's basket.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class AXA_Autex_international_tlator extends BroadCortTranslator {

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace = (OrderReplace) translate(ordReplace);
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        ordCancel = (OrderCancel) translate(ordCancel);
        return super.setOrderCancelSpecificData(ordCancel);
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order = (ZOrder) translate(order);
        return super.setOrderSpecificData(order);
    }

    private TicketMessage translate(SymbolMessage msg) {
        // The edits below go to the object returned by copy(), and that object is what the public
        // methods pass to super.
        msg = (SymbolMessage) msg.copy();
        msg.Symbol = msg.getSymbolWithSuffix();
        msg.SymbolSfx = "";

        Basket b = ZConnection.getBasketStore().get(msg.getBasketID());

        // With no basket for the ID, or no inbound ticket for the symbol, IDSource and SecurityID
        // keep whatever the message carried.
        if (b != null) {
            Ticket t = b.getInboundTicketBySymbol(msg.getSymbolWithSuffix());

            if (t != null) {
                ZOrder inOrder = t.getOrder();
                msg.IDSource = inOrder.IDSource;
                msg.SecurityID = inOrder.SecurityID;
            }
        }
        return msg;
    }

}
