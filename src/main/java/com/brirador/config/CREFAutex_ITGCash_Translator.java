/*
 * Prepares outgoing orders, replaces and cancels before passing them to the inherited
 * Autex_UnsolicitatedFill_CREFTranslator logic. Each method reassigns the message to its copy().
 * It then replaces SecurityID with the ticker from the SecurityMaster record that matches the
 * symbol with suffix, and sets IDSource to "5". Next it puts the basket's strategy into both
 * Account and Text, and finally calls the superclass method with the edited message.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

public class CREFAutex_ITGCash_Translator extends Autex_UnsolicitatedFill_CREFTranslator {
    private final SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * If no security matches, SecurityID and IDSource keep their incoming values, but the basket
     * strategy is still applied.
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order = (ZOrder) order.copy();
        Security security = sm.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            //For ITG we get rid of the suffix
            order.SecurityID = security.getTickerSymbol();
            order.IDSource = "5";
        }
        // Needs a basket in the store for the message's BasketID; its strategy fills both Account
        // and Text.
        Basket basket = ZConnection.getInstance().getBasketStore().get(order.getBasketID());
        order.Account = basket.getStrategy();
        order.Text = basket.getStrategy();
        return super.setOrderSpecificData(order);
    }

    /**
     * Same steps as setOrderSpecificData, for replace messages.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace = (OrderReplace) ordReplace.copy();
        Security security = sm.getSecurity(ordReplace.getSymbolWithSuffix());
        if (security != null) {
            //For ITG we get rid of the suffix
            ordReplace.SecurityID = security.getTickerSymbol();
            ordReplace.IDSource = "5";
        }
        Basket basket = ZConnection.getInstance().getBasketStore().get(ordReplace.getBasketID());
        ordReplace.Account = basket.getStrategy();
        ordReplace.Text = basket.getStrategy();
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    /**
     * Same steps as setOrderSpecificData, for cancel messages.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws
            Exception {
        ordCancel = (OrderCancel) ordCancel.copy();
        Security security = sm.getSecurity(ordCancel.getSymbolWithSuffix());
        if (security != null) {
            //For ITG we get rid of the suffix
            ordCancel.SecurityID = security.getTickerSymbol();
            ordCancel.IDSource = "5";
        }
        Basket basket = ZConnection.getInstance().getBasketStore().get(ordCancel.getBasketID());
        ordCancel.Account = basket.getStrategy();
        ordCancel.Text = basket.getStrategy();
        return super.setOrderCancelSpecificData(ordCancel);
    }

}
