/*
 * Stamps ExecBroker "DOTI", ClientID "STFL" and DeliverToSubID "NX" on outgoing orders, replaces
 * and cancels. Orders and replaces then pass to ISLDTranslator, which sees these values already
 * set; cancels are returned directly.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class StifelDOTITranslator extends ISLDTranslator {

    /**
     * All three values go onto each of the three message types in the same order.
     */
    final String execBroker = "DOTI";
    final String deliverToSubID = "NX";
    final String clientID = "STFL";


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.ExecBroker = execBroker;
        ord.ClientID = clientID;
		ord.setDeliverToSubID(deliverToSubID);
        return super.setOrderSpecificData(ord);
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.ExecBroker = execBroker;
        ord.ClientID = clientID;
		ord.setDeliverToSubID(deliverToSubID);

        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.ExecBroker = execBroker;
        ord.ClientID = clientID;
		ord.setDeliverToSubID(deliverToSubID);
        // No super call, so a cancel gets these three fields and nothing from ISLDTranslator.
        return ord;
    }
}
