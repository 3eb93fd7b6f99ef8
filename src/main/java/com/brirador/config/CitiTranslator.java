/*
 * Enriches outgoing order, replace and cancel messages with a security ID and a currency taken
 * from per-symbol UDF values in the basket that owns the ticket. The message's ticket ID is looked
 * up in the connection's ticket store. The lookup then walks from the ticket to its wave parent
 * and on to that wave's basket parent, whose entry for the ticket's symbol supplies UDF1 and UDF2.
 * Each method returns the same message object it modified, with no further translation.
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
 * Citi Translator, given some UDF info translate some other fields...
 */
public class CitiTranslator extends AbstractTranslator {
    public CitiTranslator() {
        super();
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // An empty or missing UDF1 keeps the existing SecurityID; only a non-empty value overrides
        // it.
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0) {
            ord.SecurityID = tmp;
        }
        // Transact time is copied from sending time for every message kind.
        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "1";
        tmp = getUDF2FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0) {
            ord.Currency = tmp;
        }
        return ord;
    }

    /**
     * Applies the same steps as the replace method, to a new order.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0) {
            ord.SecurityID = tmp;
        }
        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "1";
        tmp = getUDF2FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0) {
            ord.Currency = tmp;
        }
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0) {
            ord.SecurityID = tmp;
        }
        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "1";
        // A cancel has CxlType cleared and, unlike orders and replaces, receives no currency.
        ord.CxlType = "";
        return ord;
    }

    /**
     * Returns the empty string when the ID is empty, the ticket is unknown or the basket has no
     * entry for the symbol. Otherwise it passes getUDF's result through unchanged, which is why
     * callers still test for null.
     */
    private String getUDF1FromTicketID(String id) {
        String s = "";
        if (id != null && id.length() > 0) {
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null) {
                // Requires the ticket's parent to be a Wave whose parent is a Basket; any other
                // parent type throws ClassCastException.
                Basket b = (Basket) ((Wave) t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if (bss != null) {
                    s = bss.getUDF("UDF1");
                }
            }
        }
        return s;
    }

    /**
     * Same walk as getUDF1FromTicketID, but it reads UDF2.
     */
    private String getUDF2FromTicketID(String id) {
        String s = "";
        if (id != null && id.length() > 0) {
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null) {
                Basket b = (Basket) ((Wave) t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if (bss != null) {
                    s = bss.getUDF("UDF2");
                }
            }
        }
        return s;
    }
}
