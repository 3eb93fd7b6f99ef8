/*
 * Sets a fixed DeliverToCompID and DeliverToSubID pair on new orders, replaces and cancels for one
 * destination, changing the passed objects in place. Orders and replaces with OrdType P also get
 * ExecInst R. A pegged replace with no PegDifference of its own takes the original order's value,
 * found through the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class NYFix_ARCAPEGTranslator extends AbstractTranslator {

    public NYFix_ARCAPEGTranslator() {
        Log.notice(getClass().getName(), " child constructor getVersion() ", getVersion());
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.setDeliverToCompID("TAL");
        ord.setDeliverToSubID("ARCA");
        // ExecInst is set before the ticket lookup, so a replace whose ticket is missing still
        // goes out with R but without any peg carry-over.
        if (ord.OrdType.equals("P"))
        {
            ord.ExecInst = "R";
            Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
            if (t == null)
            {
                Log.error("className", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
                return ord;
            }
            ZOrder orig = t.getOrder();
            // Carry over the peg difference of the original order if the replace has none
            if (orig != null && orig.OrdType.equals("P") && !Double.isNaN(orig.PegDifference) && Double.isNaN(ord.PegDifference))
            {
                ord.PegDifference = orig.PegDifference;
            }
        }
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order.setDeliverToCompID("TAL");
        order.setDeliverToSubID("ARCA");
        if (order.OrdType.equals("P"))
            order.ExecInst = "R";
        return order;
    }
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.setDeliverToCompID("TAL");
        ord.setDeliverToSubID("ARCA");
        return ord;
    }

    public String getVersion()
    {
        return "4.0_4";
    }
}
