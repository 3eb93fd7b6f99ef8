/*
 * Prepares outbound futures orders, replaces and cancels. Each method stamps tag 5700 with the
 * UDF1 value that the basket holds for the ticket's symbol. It then moves the symbol suffix into
 * Symbol on a copy of the message, which it returns. Orders and replaces also set HandlInst to
 * "1", while cancels set CxlType to "C".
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
 * FutureTradeTranslator is a translator object which performs fields manipulation on future
 * messages.
 *
 */
public class FutureTradeTranslator extends AbstractTranslator {

    private static final int CUSTOM_TAG = 5700;
    private static final String ONE = "1";

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.CxlType = "C";
        // The tag is set on the message passed in before the copy is made, so the caller's message
        // also carries tag 5700.
        ord.setUserDefinedField(CUSTOM_TAG, getUDF1FromTicketID(ord.TicketID));
        ord = (OrderCancel)ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.HandlInst = ONE;
        ord.setUserDefinedField(CUSTOM_TAG, getUDF1FromTicketID(ord.TicketID));
        ord = (OrderReplace)ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return ord;
    }

    /**
     * Sets the handling instruction and the basket's UDF1 value in the custom tag,
     * then moves the symbol suffix into the symbol of a copy of the order.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.HandlInst = ONE;
        ord.setUserDefinedField(CUSTOM_TAG, getUDF1FromTicketID(ord.TicketID));
        ord = (ZOrder)ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return ord;
    }

    /**
     * Returns "" for an empty or null id, an unknown ticket, or a symbol missing from the basket.
     * The ticket's parent must be a Wave and that Wave's parent a Basket, or the casts throw.
     */
    private String getUDF1FromTicketID(String id) {
        String s = "";
        if (id != null && id.length() > 0) {
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;

            if (t != null) {
                Basket b = (Basket)((Wave)t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if (bss != null) {
                    s = bss.getUDF("UDF1");
                }
            }
        }
        return s;
    }
}
