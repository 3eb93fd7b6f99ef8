/*
 * Stamps ExecBroker "SPDY" and ClientID "STFL" on outgoing orders, replaces and cancels. Orders
 * and replaces then go on to ISLDTranslator, while cancels are returned directly after the stamp.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class StfielSPDYTranslator extends ISLDTranslator {

    /**
     * The same two values are applied to all three message types handled here.
     */
    final String execBroker = "SPDY";
    final String clientID = "STFL";


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.ExecBroker = execBroker;
        ord.ClientID = clientID;
        return super.setOrderSpecificData(ord);
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        ord.ExecBroker = execBroker;
        ord.ClientID = clientID;
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.ExecBroker = execBroker;
        ord.ClientID = clientID;
        // Returned without a super call, so cancels skip whatever ISLDTranslator does with them.
        return ord;
    }
}
