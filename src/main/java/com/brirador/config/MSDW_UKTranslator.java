/*
 * Prepares orders and replaces for a UK destination, filling in currency, security ID and exchange
 * from the security master and limiting a positive price to six decimals. Cancels pass through
 * unchanged, and an unknown symbol leaves a message exactly as it arrived.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.SecurityMaster;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MSDW_UKTranslator extends AbstractTranslator {

    /**
     * Number of decimal places passed to Fields.format_double for order and replace prices.
     */
    private static final int DECIMAL_LIMIT = 6;  // decimal limitation
    private NumberFormat fmt = new DecimalFormat();

    public MSDW_UKTranslator() {
        fmt.setMaximumFractionDigits(DECIMAL_LIMIT);
        fmt.setMinimumFractionDigits(DECIMAL_LIMIT);
    }

    /**
     * Looked up fresh on every call through the SecurityMaster singleton, so the translator keeps
     * no security state between messages.
     */
    private Security getSecurity(String symbol) {
        return SecurityMaster.getInstance().getSecurity(symbol);
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        Security security = getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            order.Currency = security.getCurrency();
            order.IDSource = "2";
            order.SecurityID = security.getCusip();
            order.ExDestination = security.getExchange();
            // Only positive prices are formatted; a zero or negative price is sent as it is.
            if (order.getPrice() > 0.0) {
                order.Price = Fields.format_double(order.Price, DECIMAL_LIMIT);
            }
        }
        return order;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
        // Applies the same mapping as for new orders, using the replace's own symbol and suffix.
        Security security = getSecurity(replace.getSymbolWithSuffix());
        if (security != null) {
            replace.Currency = security.getCurrency();
            replace.IDSource = "2";
            replace.SecurityID = security.getCusip();
            replace.ExDestination = security.getExchange();
            if (replace.getPrice() > 0.0) {
                replace.Price = Fields.format_double(replace.Price, DECIMAL_LIMIT);
            }
        }
        return replace;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
        // Cancels go out with no security-master lookup and no field changes.
        return cancel;
    }

    private double formattedPrice(double price) {
        return Double.parseDouble(fmt.format(price));
    }

}
