/*
 * The value "S" is written into the message passed in, which is modified in place and returned.
 * When reached through BRUTOTCReportingTranslator, that message is already a copy carrying an
 * empty field 7999.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/*-----------------------------------------------------------------------------
  purpose     : set tag 9303 on every order and replace
 ----------------------------------------------------------------------------*/
public class BRUTOTCTranslator extends AbstractTranslator
{
    private final String VAL_9303 = "S";

    public BRUTOTCTranslator()
    {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception
    {
        ord.setUserDefinedField(9303, VAL_9303);
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.setUserDefinedField(9303, VAL_9303);
        return ord;
    }

}
