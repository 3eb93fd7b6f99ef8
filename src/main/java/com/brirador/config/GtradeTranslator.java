/*
 * Fills new orders, replaces and cancels from the basket that owns their ticket; cancels take only
 * the SecurityID value, not Currency. Each message also gets TransactTime from SendingTime,
 * OnBehalfOfSubID from SenderSubID, and a fixed IDSource. New orders and replaces additionally get
 * HandlInst, and short-side ones get LocateReqd N. The two private lookups go from ticket to wave
 * to basket through the shared ticket store.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Adding TransactTime for ZOrder, OrderReplace and OrderCancel. SecurityID and Currency are taken from the UDF1 and
 * UDF2 fields of the basket symbol the ticket belongs to.
 */
public class GtradeTranslator extends AbstractTranslator {

    public GtradeTranslator() {
        super();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ordReplace) throws Exception {
        String tmp = getUDF1FromTicketID(ordReplace.TicketID);
        // A null or empty result means no basket value was found, so SecurityID keeps the value it
        // arrived with.
        if (tmp != null && tmp.length() > 0) {
            ordReplace.SecurityID = tmp;
        }
        tmp = getUDF2FromTicketID(ordReplace.TicketID);
        if (tmp != null && tmp.length() > 0) {
            ordReplace.Currency = tmp;
        }
        if (ordReplace.Side.equalsIgnoreCase("5") || ordReplace.Side.equalsIgnoreCase("6")) {
            /**
             * This is a short order here, so set LocateReqd explicitly to 'N'
             */
            ordReplace.LocateReqd = "N";
        }
        // HandlInst, IDSource, OnBehalfOfSubID and TransactTime are set on every replace, whether
        // or not the basket lookup found anything.
        ordReplace.HandlInst = "1";
        ordReplace.IDSource = "5";
        ordReplace.setOnBehalfOfSubID(ordReplace.SenderSubID);
        ordReplace.TransactTime = ordReplace.SendingTime;
        return ordReplace;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ordCancel) throws Exception {
        String tmp = getUDF1FromTicketID(ordCancel.TicketID);
        if (tmp != null && tmp.length() > 0) {
            ordCancel.SecurityID = tmp;
        }
        if (!ordCancel.Side.equalsIgnoreCase("5") && ordCancel.Side.equalsIgnoreCase("6")) {

        }
        ordCancel.IDSource = "5";
        ordCancel.setOnBehalfOfSubID(ordCancel.SenderSubID);
        ordCancel.TransactTime = ordCancel.SendingTime;
        // Cancels get no Currency or LocateReqd handling; CxlType is cleared through its setter.
        ordCancel.setCxlType("");
        return ordCancel;
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder order) throws Exception {
        String tmp = getUDF1FromTicketID(order.TicketID);
        if (tmp != null && tmp.length() > 0) {
            order.SecurityID = tmp;
        }
        tmp = getUDF2FromTicketID(order.TicketID);
        if (tmp != null && tmp.length() > 0) {
            order.Currency = tmp;
        }
        if (order.Side.equalsIgnoreCase("5") || order.Side.equalsIgnoreCase("6")) {
            /**
             * This is a short order here, so set LocateReqd explicitly to 'N'
             */
            order.LocateReqd = "N";
        }
        order.HandlInst = "1";
        order.IDSource = "5";
        order.setOnBehalfOfSubID(order.SenderSubID);
        order.TransactTime = order.SendingTime;

        return order;
    }

    private String getUDF1FromTicketID(final String id) {
        String s = "";
        // Returns an empty string, not null, when the ticket ID is null or empty, the ticket is
        // not in the store, or the basket has no entry for the ticket's symbol. Callers also test
        // the result for null.
        if (id != null && id.length() > 0) {

            final Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null) {

                // Assumes the ticket's parent is a Wave whose parent is a Basket. Any other parent
                // type throws ClassCastException out of the translate call.
                final Basket b = (Basket) ((Wave) t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());

                if (bss != null) {
                    s = bss.getUDF("UDF1");
                }
            }
        }
        return s;
    }

    private String getUDF2FromTicketID(final String id) {
        String s = "";
        if (id != null && id.length() > 0) {

            final Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null) {

                // Follows the same ticket-to-wave-to-basket path as getUDF1FromTicketID, with the
                // same empty-string results, but reads UDF2.
                final Basket b = (Basket) ((Wave) t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());

                if (bss != null) {
                    s = bss.getUDF("UDF2");
                }
            }
        }
        return s;
    }
}
