/*
 * For orders whose TimeInForce is 4, sets user fields 9303=T and 9307=NYSE, then returns a copy
 * with field 7999 set to an empty string. New and replace orders take the same path, and neither
 * one calls the base class.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LiquidnetBrutReportingTranslator extends AbstractTranslator  {


    private static final String VAL_9303 = "T";
    private static final String VAL_9307 = "NYSE";
    private final int ORIG_CLORID_TAG = 7999;


    public TicketMessage setOrderReplaceSpecificData(OrderReplace or) throws Exception {

        if ("4".equals(or.TimeInForce)) {
            or.setUserDefinedField(9303, VAL_9303);
            or.setUserDefinedField(9307, VAL_9307);
        }
        // Fields 9303 and 9307 are written to the caller's object before copy(). Field 7999 is
        // blanked only on the returned copy.
        OrderReplace newOr = (OrderReplace) or.copy();
        newOr.setUserDefinedField(ORIG_CLORID_TAG, "");
        return newOr;
    }


    public TicketMessage setOrderSpecificData(ZOrder zo) throws Exception {
        if ("4".equals(zo.TimeInForce)) {
            zo.setUserDefinedField(9303, VAL_9303);
            zo.setUserDefinedField(9307, VAL_9307);
        }
        ZOrder newOrd = (ZOrder) zo.copy();
        newOrd.setUserDefinedField(ORIG_CLORID_TAG, ""); //empty orig clordid
        return newOrd;
    }

}
