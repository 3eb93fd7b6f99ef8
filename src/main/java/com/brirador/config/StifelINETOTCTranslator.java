/*
 * Sets ExecBroker "STGY" and ClientID "STFL" on orders and replaces before ISLDTranslator handles
 * them. Cancels get only the ExecBroker and are returned without the base class.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class StifelINETOTCTranslator extends ISLDTranslator {

    /**
     * The only value shared by all three handlers; ClientID is written inline and only for orders
     * and replaces.
     */
    final String execBroker = "STGY";


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.ExecBroker = execBroker;
        ord.ClientID = "STFL";
        return super.setOrderSpecificData(ord);
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.ExecBroker = execBroker;
        ord.ClientID = "STFL";
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // ClientID is left as it arrived, and no super call is made for cancels.
        ord.ExecBroker = execBroker;
        return ord;
    }
}
