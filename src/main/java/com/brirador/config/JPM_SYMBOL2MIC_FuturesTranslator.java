/*
 * Runs the parent futures translator's handling for new and replace orders. Afterwards it replaces
 * ExDestination with the exchangeMap value when the resulting root symbol is itself a key of that
 * map. Otherwise ExDestination stays equal to the SecurityExchange the parent chose. Each call
 * logs the symbol and ExDestination.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JPM_SYMBOL2MIC_FuturesTranslator extends JPM_Futures_Translator {


    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order = (ZOrder) super.setOrderSpecificData(order);

        if (exchangeMap.containsKey(order.getSymbol())) {
            order.ExDestination = (String)exchangeMap.get(order.getSymbol());
        }
        Log.notice(
            getClass().getName(),
            "setOrderSpecificData()",
            "Setting tag 100 for Root Symbol "
            + order.getSymbol()
            + " to "
            + order.ExDestination);
        return order;

    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
    throws Exception {
        order = (OrderReplace) super.setOrderReplaceSpecificData(order);

        // The logged value is ExDestination as the parent left it, because the override below
        // comes after this log.
        Log.notice(
            getClass().getName(),
            "setOrderReplaceSpecificData()",
            "Setting tag 100 for Root Symbol "
            + order.getSymbol()
            + " to "
            + order.ExDestination);

        if (exchangeMap.containsKey(order.getSymbol()))
        {
            order.ExDestination =
                    (String) exchangeMap.get(order.getSymbol());
        }

        return order;
    }
}
