package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;

/**
 * Adding TransactTime for ZOrder, OrderReplace and OrderCancel; new orders also get HandlInst=1
 */
public class GoldmanFuturesTranslator_Campbell extends AbstractTranslator {

    public GoldmanFuturesTranslator_Campbell() {
        super();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ordReplace) throws Exception {
        ordReplace.TransactTime = ordReplace.SendingTime;
        return ordReplace;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ordCancel) throws Exception {
        ordCancel.CxlType = "";
        ordCancel.TransactTime = ordCancel.SendingTime;
        return ordCancel;
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder order) throws Exception {

        // Only new orders get HandlInst 1 and the fixed account; replaces and cancels leave both
        // as they came in.
        order.HandlInst = "1";
        order.TransactTime = order.SendingTime;
        order.Account = "00700151";

        /**
         * This is for any LIFFE and BTEC futures market order with expiry on them. These orders get
         * TimeInForce 3 instead of the default value
         */
        if (order.OrdType.equals("1") && ("0123456789".indexOf(order.getSymbol().charAt(order.getSymbol().length() - 1)) != -1)) {
            // Reached only for market orders (OrdType 1) whose symbol is non-empty and ends in a
            // digit, e.g. a symbol ending in "5".
            final Ticker ticker = QuoteManager.getInstance().getTicker(order.getSymbolWithSuffix());
            // A missing ticker or security leaves TimeInForce unchanged.
            if (ticker != null) {
                final Security security = ticker.getSecurity();
                if (security != null) {
                    if ("LIFFE".equalsIgnoreCase(security.getExchange()) || "BTEC".equalsIgnoreCase(security.getExchange())) {
                        // Fill or kill (4) is kept; any other value, including null, becomes 3 on
                        // LIFFE or BTEC.
                        if (!"4".equals(order.TimeInForce)) { // if not fill or kill
                            order.TimeInForce = "3";
                        }
                    }
                }
            }
        }

        return order;
    }
}
