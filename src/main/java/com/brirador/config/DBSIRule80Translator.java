/*
 * Adjusts outgoing messages. Orders and replaces get Rule80A "Y", one instrument's symbol is
 * remapped, and cancels inherit a user-defined field from the original order in the ticket store
 * and have field 47 blanked. No security master lookup is made; every rule depends only on the
 * message and the stored ticket.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class DBSIRule80Translator extends AbstractTranslator {


    private final int ORDER_DATA_UDF_FIELD = 5848;

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        
        // A missing ticket or stored order just skips the carry-over of field 5848.
        Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
        
        if(t != null)
        {
            ZOrder order = (ZOrder) t.getOrder ();
            if(order != null)
            {                
                String strategyParms = order.getUserDefinedField (ORDER_DATA_UDF_FIELD);
                if(! strategyParms.equals(""))
                {
                    ord.setUserDefinedField (ORDER_DATA_UDF_FIELD, strategyParms);
                }
            }
        }
        
        ord.TransactTime = "";         
        ord.CxlType = "";

        // The remap works on a copy, which also carries the edits already made above to the passed
        // cancel.
        if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N"))
        {
                ord = (OrderCancel) ord.copy();
                ord.Symbol = "VIA";
                ord.SymbolSfx = "B";
        }

        // Applied after the remap, so the blanked field 47 lands on whichever object is returned.
        ord.setUserDefinedField (47, "");
        
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

        if (order.Symbol.equals("VIAb") && order.SymbolSfx.equals("N"))
        {
                order = (ZOrder) order.copy();
                order.Symbol = "VIA";
                order.SymbolSfx = "B";
        }       
        // Set after the remap, so it goes on the copy when one was made and on the caller's order
        // otherwise; replaces follow the same order.
        order.Rule80A = "Y";
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {

        if (ordReplace.Symbol.equals("VIAb") && ordReplace.SymbolSfx.equals("N"))
        {
                ordReplace = (OrderReplace) ordReplace.copy();
                ordReplace.Symbol = "VIA";
                ordReplace.SymbolSfx = "B";
        }
        ordReplace.Rule80A = "Y";
        return ordReplace;
    }

}
