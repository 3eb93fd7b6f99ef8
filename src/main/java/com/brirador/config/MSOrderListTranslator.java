/*
 * Routes new orders as single-order lists. setOrderSpecificData wraps the order in an OrderList,
 * sends it straight over the FIX connection, and returns null. Replaces and cancels are returned
 * for sending with ListID set from the ticket's basket "UDF1" value. As a result, all messages for
 * one basket symbol share one list id.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.Vector;

public class MSOrderListTranslator extends AbstractTranslator {

    private ZConnection zconn = ZConnection.getInstance();

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        // TransactTime mirrors SendingTime.
        ord.ListID = getUDF1FromTicketID(ord.TicketID);
        ord.TransactTime = ord.SendingTime;
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        OrderList ol = this.createOrderList(ord);
        ol.setUserDefinedField(60, ord.SendingTime); // TransactTime
        // Sent here. The null return means no message is handed back.
        zconn.getFixConnection().sendMessage(ol);
        
        return null;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        ord.ListID = getUDF1FromTicketID(ord.TicketID);

        ord.CxlType = "";

        return ord;
    }

    /**
     * A one-element list whose header fields are copied from the order.
     */
    private OrderList createOrderList(ZOrder order) {

        OrderList ol = new OrderList();
        ol.setListID(getUDF1FromTicketID(order.TicketID));
        ol.SenderSubID = order.SenderSubID;
        ol.SenderCompID = order.SenderCompID;
        ol.TargetSubID = order.TargetSubID;
        ol.TargetCompID = order.TargetCompID;
        ol.SendingTime = order.SendingTime;
        ol.setOnBehalfOfCompID(order.getOnBehalfOfCompID());
        Vector orders = new Vector();
        orders.add(order);
        ol.setOrders(orders);
        return ol;
    }

    /**
     * Follows the ticket to its parent Wave, then that wave's parent Basket, then the basket's
     * entry for the ticket symbol, and reads its "UDF1". The result is an empty string for a null
     * or empty id, an unknown ticket, or a symbol with no basket entry.
     */
    private String getUDF1FromTicketID(String id) {

        String s = "";
        if (id != null && id.length() > 0) {
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null) {
                // Both casts require the ticket's parent to be a Wave whose parent is a Basket.
                Basket b = (Basket) ((Wave) t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if (bss != null) {
                    s = bss.getUDF("UDF1");
                }
            }
        }
        return s;
    }
}
