/*
 * Adds one rule on top of GSAT_SMFRICCodeTranslatorV1: new and replace orders leave the parent's
 * translation with LocateReqd set to "N", while cancels pass through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GSAT_SMF_AUTEX_RICCodeTranslatorV1 extends
        GSAT_SMFRICCodeTranslatorV1 {

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

       ord = (ZOrder) super.setOrderSpecificData( ord );
       // Set after the parent call, so it overrides any LocateReqd the parent produced; the same
       // applies to replaces below.
       ord.LocateReqd = "N";
       return ord;
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
        
        ord = (OrderReplace) super.setOrderReplaceSpecificData( ord );
        ord.LocateReqd = "N"; 
        return ord;
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {

       // Only casts the parent's result; LocateReqd is not touched on cancels.
       ord = (OrderCancel) super.setOrderCancelSpecificData( ord );
        return ord;
    }

}
