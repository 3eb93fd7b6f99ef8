/*
 * Reroutes outgoing new orders and replaces. The incoming order type is moved into ExDestination.
 * A copy then gets OrdType E and the value of LAVA_STRING, as IOIid on orders and as user field 23
 * on replaces, before the parent runs. Cancels are inherited unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class AutexLavaTranslator extends AutexFix42Translator
{
    private final String LAVA_STRING = "8675309";
    private final long LAVA_LONG = 8675309;
    private final String className = getClass().getName();

    public AutexLavaTranslator() {
        super();
        Log.notice(className, " child constructor getVersion() ", getVersion());
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.ExDestination = ord.getOrderType();
            // ExDestination is written on the incoming message before copy() is taken, while
            // OrdType and IOIid are set only on the copy that is passed on.
            ord = (ZOrder)ord.copy();
            ord.OrdType = "E";
            ord.IOIid = LAVA_STRING;
            return super.setOrderSpecificData(ord);

    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.ExDestination = ord.OrdType;
            // Same order as for new orders, except that the fixed value goes into user field 23
            // rather than IOIid.
            ord = (OrderReplace)ord.copy();
            ord.OrdType = "E";
            ord.setUserDefinedField(
                    23,
                    LAVA_STRING);
            return super.setOrderReplaceSpecificData(ord);

    }

    public String getVersion()
    {
        return "1.1_10-28-2009";
    }

}
