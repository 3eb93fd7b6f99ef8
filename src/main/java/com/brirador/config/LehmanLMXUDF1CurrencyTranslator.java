/*
 * Prepares outbound orders, replaces and cancels by pulling data from the inbound ticket in the
 * same basket that has the outbound message's symbol. Orders and replaces take the inbound
 * currency, when it is non-empty, and use the inbound symbol as SecurityID; cancels get only
 * SecurityID. Orders and LMX replaces are returned as copies with the LMX and connection point
 * fields blanked, so the caller's message keeps those values. Replaces also take the target
 * strategy, and for strategy "2" the participation rate, from the stored order of the ticket named
 * by their TicketID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Takes the currency and the security ID from the inbound ticket of the same
 * symbol and clears the LMX and connection point fields on outgoing messages.
 */
public class LehmanLMXUDF1CurrencyTranslator extends AbstractTranslator {

    /**
     * When the stored order's LMX_UDF_FIELD holds "LMX", a replace takes the LMX path below, and
     * the two new-time tags supply its effective and expire times.
     */
    private static final int LMX_UDF_FIELD = 12865;
    private static final int NEW_EFFECTIVE_TIME = 52660;
    private static final int NEW_EXPIRE_TIME = 52661;
    private static final int CONNECTION_POINT_FIELD = 52662;

    /**
     * These strategy tags are copied from the stored order onto each replace; the participation
     * rate is copied only when the strategy is "2".
     */
    private static final int TARGET_STRATEGY_TAG = 847;
    private static final int PARTICIPATION_RATE_TAG = 849;

    private static final String className = "LehmanLMXUDF1CurrencyTranslator";

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

        // If the basket, the inbound ticket or the inbound order is missing, the order keeps its
        // own currency and security ID, and no exception is raised.
        Basket b = ((Basket) ZConnection.getBasketStore().get(order.getBasketID()));
        if (b != null) {
            // take the currency from the underlying inbound ticket
            // and set it on the outbound order.
            Ticket t = b.getInboundTicketBySymbol(order.getSymbolWithSuffix());
            if (t != null) {
                ZOrder inOrder = (ZOrder) t.getOrder();
                if (inOrder != null) {
                    // A null or empty inbound currency leaves whatever currency the outbound order
                    // already has.
                    if ((inOrder.Currency != null) && (inOrder.Currency.length() > 0)) {
                        order.Currency = inOrder.Currency;
                    }
                    order.SecurityID = inOrder.getSymbolWithSuffix();
                    order.IDSource = "5";
                }
            }
        }

        // The fields are blanked on a copy, so the order passed in keeps its LMX and connection
        // point values; the copy, not the argument, is returned.
        ZOrder copy = (ZOrder) order.copy();

        copy.setUserDefinedField(LMX_UDF_FIELD, "");
        copy.setUserDefinedField(CONNECTION_POINT_FIELD, "");

        return copy;
    }

    @SuppressWarnings("unused")
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Basket b = ((Basket) ZConnection.getBasketStore().get(ord.getBasketID()));
        if (b != null) {
            // take the currency from the underlying inbound ticket
            // and set it on the outbound order.
            Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
            if (t != null) {
                ZOrder inOrder = (ZOrder) t.getOrder();
                if (inOrder != null) {
                    if ((inOrder.Currency != null) && (inOrder.Currency.length() > 0)) {
                        ord.Currency = inOrder.Currency;
                    }
                    ord.SecurityID = inOrder.getSymbolWithSuffix();
                } else {
                    // the inbound ticket has no order; log and go on
                    Log.info(className, "setOrderReplaceSpecificData()",
                            "inOrder is null for sym " + ord.getSymbolWithSuffix());
                }
                // IDSource is set whenever the inbound ticket is found, even if that ticket's
                // order is null and SecurityID was left untouched.
                ord.IDSource = "5";
            }
        }

        // This lookup is keyed by the replace's TicketID in the global ticket store, not by symbol
        // within the basket as above.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

        if (t != null) {
            ZOrder order = (ZOrder) t.getOrder();

            if (order != null) {
                // The stored order's strategy always overwrites the one on the replace, and the
                // check on the next line reads the value just copied.
                ord.setUserDefinedField(TARGET_STRATEGY_TAG, order.getUserDefinedField(TARGET_STRATEGY_TAG));
                if ("2".equals(ord.getUserDefinedField(TARGET_STRATEGY_TAG))) {
                    ord.setUserDefinedField(PARTICIPATION_RATE_TAG, order.getUserDefinedField(PARTICIPATION_RATE_TAG));
                }

                // Only stored orders marked "LMX" take this path: the new effective time goes to
                // tag 168 and the new expire time to ExpireTime, and then a copy is returned with
                // the new-time, LMX and connection point fields blanked.
                if ("LMX".equals(order.getUserDefinedField(LMX_UDF_FIELD))) {
                    String newEffectiveTime = ord.getUserDefinedField(NEW_EFFECTIVE_TIME);
                    String newExpireTime = ord.getUserDefinedField(NEW_EXPIRE_TIME);

                    ord.setUserDefinedField(168, newEffectiveTime);
                    ord.ExpireTime = newExpireTime;

                    OrderReplace copy = (OrderReplace) ord.copy();

                    copy.setUserDefinedField(LehmanLMXUDF1CurrencyTranslator.NEW_EFFECTIVE_TIME, "");
                    copy.setUserDefinedField(LehmanLMXUDF1CurrencyTranslator.NEW_EXPIRE_TIME, "");

                    copy.setUserDefinedField(LehmanLMXUDF1CurrencyTranslator.LMX_UDF_FIELD, "");
                    copy.setUserDefinedField(LehmanLMXUDF1CurrencyTranslator.CONNECTION_POINT_FIELD, "");

                    return copy;
                }
            } else {
                Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Order for ["
                        + ord.getSymbolWithSuffix() + "] was not found!");
            }
        } else {
            Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Ticket for ["
                    + ord.getSymbolWithSuffix() + "] was not found!");
        }

        // Non-LMX replaces, and replaces whose ticket or stored order is missing, are returned as
        // the same object with no fields blanked.
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Basket b = ((Basket) ZConnection.getBasketStore().get(ord.getBasketID()));
        if (b != null) {
            // take the security ID from the underlying inbound ticket.
            Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
            // Both the inbound ticket and its order must exist; otherwise the cancel goes out
            // unchanged.
            if (t != null && t.getOrder() != null) {
                ord.SecurityID = t.getOrder().getSymbolWithSuffix();
                ord.IDSource = "5";
            }
        }

        return ord;
    }
}
