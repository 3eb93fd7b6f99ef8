/*
 * Stamps orders, replaces and cancels with a value read from the UDF1 field of the symbol's entry
 * in its basket. New orders carry it as user-defined tag 66, with SendingTime in tag 60. Replaces
 * and cancels put it in ListID directly, and replaces also copy SendingTime into TransactTime.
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

public class MorganStanleyTranslator extends AbstractTranslator {

    public MorganStanleyTranslator() {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // set the ListID tag
        ord.ListID = getUDF1FromTicketID(ord.TicketID);
        ord.TransactTime = ord.SendingTime;
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.setUserDefinedField(60, ord.SendingTime); // Transact time
        ord.setUserDefinedField(66, getUDF1FromTicketID(ord.TicketID));
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.ListID = getUDF1FromTicketID(ord.TicketID);
        ord.CxlType = "";// this field is sent blank
        return ord;
    }

    /**
     * Walks from the ticket to its parent Wave, then to that wave's parent Basket and the basket's
     * entry for the ticket symbol; the ticket's parent must be a Wave under a Basket for the casts
     * to hold. Returns an empty string for a null or empty id, an unknown ticket, or a symbol not
     * in the basket.
     */
    private String getUDF1FromTicketID(String id) {
        String s = "";
        if (id != null && id.length() > 0) {
            // get the Ticket from BasketSymbolStatus
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null) {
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
