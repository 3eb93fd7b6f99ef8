/*
 * Stamps every new order, replace and cancel the same way. TransactTime is copied from
 * SendingTime, and TargetSubID is fixed to "MSPOOL". Sides "5" and "6" (compared ignoring case)
 * also get tag 5700 set to a constant.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class MSPool42Translator extends AbstractTranslator {

    /**
     * Written into TargetSubID on every message by setTargetSubID.
     */
    private static final String TARGET_SUB = "MSPOOL";
    /**
     * Tag added only for sides "5" and "6", carrying REG_SHO_VAL.
     */
    private static final int REG_SHO_TAG = 5700;
    private static final String REG_SHO_VAL = "DBAB";

    public MSPool42Translator() {
        super();
        Log.notice(this.getClass().getName(), " child constructor getVersion() ", this.getVersion());
    }

    @Override
    public String getVersion() {
        return "4.0_1";
    }

    /**
     * Shared by all three message types through their common SymbolMessage type.
     */
    private void setTargetSubID(SymbolMessage symMsg) {
        symMsg.TargetSubID = TARGET_SUB;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;

        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        }

        ord.TransactTime = ord.SendingTime;

        setTargetSubID(ord);

        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;

        ord.CxlType = "";
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        }

        ord.TransactTime = ord.SendingTime;
        ord.CxlType = "";

        setTargetSubID(ord);

        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;

        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        }

        ord.TransactTime = ord.SendingTime;

        setTargetSubID(ord);

        return ord;
    }
}
