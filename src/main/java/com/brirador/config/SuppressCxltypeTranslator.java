/*
 * Blanks CxlType on outbound cancels, changing the passed OrderCancel in place and returning that
 * same object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;

public class SuppressCxltypeTranslator extends AbstractTranslator
{

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.CxlType = "";
        return ord;
    }
}
