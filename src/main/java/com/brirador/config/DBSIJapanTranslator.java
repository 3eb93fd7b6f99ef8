package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sends JPY and a blank TransactTime.
 */
public class DBSIJapanTranslator extends AbstractTranslator {
   
    /**
     * Edits the passed order in place; no copy is made, so the caller sees these changes.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.Currency = "JPY";     

        // the destination currently does NOT support this field
        ord.TransactTime = "";         

        return ord;
    }
        

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.Currency = "JPY";     

        // the destination currently does NOT support this field
        ord.TransactTime = "";         

        return ord;
    }


    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // the destination currently does NOT support this field
        ord.TransactTime = "";         

        return ord;
    }

 }
