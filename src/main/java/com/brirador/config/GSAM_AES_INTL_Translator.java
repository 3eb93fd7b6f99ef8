/*
 * Wraps AES_INTL_Translator: each new order, replace and cancel first goes through the parent's
 * handling, and any message on side 5 or 6 then gets Text set to COVERED.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GSAM_AES_INTL_Translator extends AES_INTL_Translator {
    final static String TEXT = "COVERED";

    public GSAM_AES_INTL_Translator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // The parent runs first, so this Text replaces any Text the parent set; Side is read from
        // the parent's result.
        ord = (ZOrder)super.setOrderSpecificData(ord);
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.Text = TEXT;
        }
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.Text = TEXT;
        }
        return ord;

    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.Text = TEXT;
        }
        return ord;
    }
}
