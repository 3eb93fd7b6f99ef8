package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * <p>
 * Sets tag 58 (Text) to “BUY” for a buy order and to “SELL” for a sell or short
 * sell or short exempt order.
 * </p>
 */
public class CFSBARCATranslator extends AbstractTranslator
{

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        // The two checks never both match. A side outside 1 to 6 leaves Text as received.
        if ("1".equals(ord.Side) || "3".equals(ord.Side))
        { // Buy order
            ord.Text = "BUY";
        }
        if ("2".equals(ord.Side) || "4".equals(ord.Side) || "5".equals(ord.Side) || "6".equals(ord.Side))
        {
            // Sell and short exempt and short sale order
            ord.Text = "SELL";
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // Text is written on ord itself; no copy is made.
        if ("1".equals(ord.Side) || "3".equals(ord.Side))
        { // Buy order
            ord.Text = "BUY";
        }
        if ("2".equals(ord.Side) || "4".equals(ord.Side) || "5".equals(ord.Side) || "6".equals(ord.Side))
        {
            // Sell and short exempt and short sale order
            ord.Text = "SELL";
        }
        return ord;
    }

    /**
     * Unlike the other two overrides, this one declares no checked exception.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
    {
        if ("1".equals(ord.Side) || "3".equals(ord.Side))
        { // Buy order
            ord.Text = "BUY";
        }
        if ("2".equals(ord.Side) || "4".equals(ord.Side) || "5".equals(ord.Side) || "6".equals(ord.Side))
        {
            // Sell and short exempt and short sale order
            ord.Text = "SELL";
        }
        return ord;
    }
}
