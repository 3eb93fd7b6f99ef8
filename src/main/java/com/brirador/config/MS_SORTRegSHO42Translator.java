/*
 * Adjusts orders, replaces and cancels in place for short sales, then returns the same object
 * without further translation. When Side is "5" or "6", user-defined tag 5700 is set to "MSCO",
 * and new orders and replaces also get LocateReqd "N". Every message has TransactTime copied from
 * SendingTime, and cancels also have CxlType cleared.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MS_SORTRegSHO42Translator extends AbstractTranslator {

    private static final int REG_SHO_TAG = 5700;
    private static final String REG_SHO_VAL = "MSCO";

    public MS_SORTRegSHO42Translator() {
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        //if short and short exempt add locate required = no and REG_SHO
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.setUserDefinedField(REG_SHO_TAG , REG_SHO_VAL);
			ord.LocateReqd = "N";
		}

        ord.TransactTime = ord.SendingTime;
        return ord;
    }


    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels get the tag for short sides but keep whatever LocateReqd they carry.
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.setUserDefinedField(REG_SHO_TAG , REG_SHO_VAL);
		}

        ord.TransactTime = ord.SendingTime;
        ord.CxlType = ""; //Get rid of it
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        //if short and short exempt add locate required = no and REG_SHO
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.setUserDefinedField(REG_SHO_TAG , REG_SHO_VAL);
			ord.LocateReqd = "N";
		}

        ord.TransactTime = ord.SendingTime;
        return ord;
    }


}
