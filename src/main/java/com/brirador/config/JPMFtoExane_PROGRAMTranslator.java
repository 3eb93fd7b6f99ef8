package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This overrides methods from JPMFtoExane_CASHTranslator so a program string with the basket ID
 * is placed in the Text field.
 */
public class JPMFtoExane_PROGRAMTranslator extends JPMFtoExane_CASHTranslator 
{
    private static final String PROGRAM_ = "PROGRAM_";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Text is set before the parent runs, so the parent translates a message already carrying
        // it. For example, basket "B12" gives "PROGRAM_B12", and a null basket ID gives
        // "PROGRAM_null".
        ord.Text = PROGRAM_ + ord.getBasketID();
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.Text = PROGRAM_ + ord.getBasketID();
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels carry the same program text.
        ord.Text = PROGRAM_ + ord.getBasketID();
        return super.setOrderCancelSpecificData(ord);
    }
}
