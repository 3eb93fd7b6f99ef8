/*
 * Sets DeliverToCompID to "GFIFT" on every order, replace and cancel, changing the passed message
 * in place and returning it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * translation for GFI.
 * Sets DeliverToCompID to "GFIFT" on all outbound messages.
 */

public class GFITranslator extends AbstractTranslator {
    /**
     * Static but not final, so an assignment anywhere would change the value for all instances.
     */
    private static String GFI_STRING = "GFIFT";

    public GFITranslator()
    {
    }

    public TicketMessage setOrderReplaceSpecificData (OrderReplace ordReplace) throws Exception
    {
        ordReplace.setDeliverToCompID(GFI_STRING);
        return ordReplace;
    }


    public TicketMessage setOrderSpecificData (ZOrder order) throws Exception
    {
        order.setDeliverToCompID(GFI_STRING);
        return order;
    }

    public TicketMessage setOrderCancelSpecificData (OrderCancel oc) throws Exception
    {
        oc.setDeliverToCompID(GFI_STRING);
        return oc;
    }
}
