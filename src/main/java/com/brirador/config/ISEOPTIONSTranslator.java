/*
 * Passes new orders through untouched. For replaces and cancels, it finds the original order by
 * TicketID in the ticket store and copies user-defined fields 5000-5004 from it into other
 * outbound tags.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class ISEOPTIONSTranslator extends AbstractTranslator {

	public TicketMessage setOrderSpecificData(ZOrder ord) {
        return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // If no ticket or no order is stored for this TicketID, the replace goes out unchanged.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder order = t.getOrder();
            if (order != null) {
                ord.setUserDefinedField(167, order.getUserDefinedField(5000));
                ord.setUserDefinedField(202, order.getUserDefinedField(5001));
                ord.setUserDefinedField(200, order.getUserDefinedField(5002));
                ord.setUserDefinedField(205, order.getUserDefinedField(5003));
                ord.setUserDefinedField(201, order.getUserDefinedField(5004));
                // Only replaces carry OpenClose in tag 77 and CustomerOrFirm, converted from int
                // to text, in tag 204; cancels do not.
                ord.setUserDefinedField(77, order.OpenClose);
                ord.setUserDefinedField(204, Integer.toString(order.CustomerOrFirm));
            }
        }
        return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder order = t.getOrder();
            if (order != null) {
                // Uses the same source fields 5000-5004 and target tags as the replace path.
                ord.setUserDefinedField(167, order.getUserDefinedField(5000));
                ord.setUserDefinedField(202, order.getUserDefinedField(5001));
                ord.setUserDefinedField(200, order.getUserDefinedField(5002));
                ord.setUserDefinedField(205, order.getUserDefinedField(5003));
                ord.setUserDefinedField(201, order.getUserDefinedField(5004));
            }
        }
        return ord;
	}

}
