package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class ABGSEuro_CASHTranslator extends AbstractTranslator {

    static final int EXPIREDATETAG = 432;

    public ABGSEuro_CASHTranslator() {
    }

    /**
     * abstract implementation
     * @param ord ord in question
     * @return TicketMessage message set up for the wire
     * @throws Exception base exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Without a basket, or without an inbound ticket for the symbol, Currency and SecurityID
        // stay as they arrived.
        com.brirador.base.Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        if(b != null) {
            Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
            if(t != null) {
                ZOrder inOrder = t.getOrder();
                // An empty inbound currency never overwrites the replace's currency.
                if(inOrder.Currency != null && inOrder.Currency.length() > 0)
                    ord.Currency = inOrder.Currency;
                // SecurityID carries the inbound order's symbol with its suffix.
                ord.SecurityID = inOrder.getSymbolWithSuffix();
            }
        }

        ord.HandlInst = "3";
        //need to include transactTime
        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "5";

        // Only TimeInForce "6" adds tag 432, which holds SendingTime cut at its last "-".
        if (ord.TimeInForce.equals("6"))
            ord.setUserDefinedField(EXPIREDATETAG, removeHourMin(ord.SendingTime));


        // A minimum quantity of zero or less is sent as -1.
        if (Quant.lessEquals(ord.getMinQuantity(),0))
            ord.setMinQuantity(-1);

        return ord;
    }

    /**
     * abstract implementation
     * @param ord ord in question
     * @return TicketMessage message set up for the wire
     * @throws Exception base exception
     */
    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) throws Exception {
        // Uses the same basket lookup and defaults as replaces.
        com.brirador.base.Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        if(b != null) {
            Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
            if(t != null) {
                ZOrder inOrder = t.getOrder();
                if(inOrder.Currency != null && inOrder.Currency.length() > 0)
                    ord.Currency = inOrder.Currency;
                ord.SecurityID = inOrder.getSymbolWithSuffix();
            }
        }
        ord.HandlInst = "3";
        //need to include transactTime
        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "5";

        if (ord.TimeInForce.equals("6"))
            ord.setUserDefinedField(EXPIREDATETAG, removeHourMin(ord.SendingTime));

        if (Quant.lessEquals(ord.getMinQuantity(),0))
            ord.setMinQuantity(-1);

        return ord;
    }

    /**
     * abstract implementation
     * @param ord ord in question
     * @return TicketMessage message set up for the wire
     * @throws Exception base exception
     */
    public TicketMessage setOrderCancelSpecificData(com.brirador.message.OrderCancel ord) throws Exception {
        com.brirador.base.Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        if(b != null) {
            Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
            if(t != null)
                ord.SecurityID = t.getOrder().getSymbolWithSuffix();
        }
        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "5";
        // Cancels clear CxlType and set no HandlInst, time-in-force tag or minimum quantity.
        ord.CxlType = "";
        return ord;
    }

    /**
     * "abc-12:30:00" gives "abc". A value with no "-" makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String removeHourMin(String sendingTime) {
       return sendingTime.substring(0,sendingTime.lastIndexOf("-"));
    }
}
