/*
 * Sets Account to MAINFUND on new orders, replaces and cancels, then lets the BroadCort translator
 * set the time stamp. Before that, replaces and cancels copy values from the original order,
 * looked up by ticket ID. Replaces get user-defined field 8031; cancels also get TargetSubID and
 * the deliver-to sub-ID. Only non-null, non-empty values are copied, so a missing ticket or order
 * leaves the message as it was.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class Numeric_REGSHO_GS_MAINFUND_CXLMAP extends Numeric_REGSHO_BroadCortTranslator {

    public Numeric_REGSHO_GS_MAINFUND_CXLMAP() {
        super();
    }

    
    /**
     * Overload for replaces: only field 8031 is carried over from the original order.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
           String tmp = null;
           Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
           if(t!=null) {
               ZOrder orig = (ZOrder) t.getOrder();
               if (orig!=null) {
                   tmp = orig.getUserDefinedField(8031);
                   if (tmp!=null && tmp.length()>0) ord.setUserDefinedField(8031,tmp);
               }
           }
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception{
        ordReplace.Account="MAINFUND";
        getTagsFromOrigOrder(ordReplace);
        return super.setOrderReplaceSpecificData(ordReplace);
    }


    /**
     * Overload for cancels: copies TargetSubID, the deliver-to sub-ID and field 8031, each only
     * when non-null and non-empty.
     */
    protected void getTagsFromOrigOrder(OrderCancel ord) {
           String tmp = null;
           Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);

           if(t!=null) {
               ZOrder orig = t.getOrder();
               if (orig!=null) {
                   tmp = orig.getTargetSubID();
                   if (tmp!=null && tmp.length()>0) ord.TargetSubID = tmp;
                   tmp = orig.getDeliverToSubID();
                   if (tmp!=null && tmp.length()>0) ord.setDeliverToSubID(tmp);
                   tmp = orig.getUserDefinedField(8031);
                   if (tmp!=null && tmp.length()>0) ord.setUserDefinedField(8031,tmp);
               }
           }

    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception{
        ordCancel.Account="MAINFUND";
        // The copy runs before the parent call, which only sets TransactTime and an empty cancel
        // type.
        getTagsFromOrigOrder(ordCancel);
        return super.setOrderCancelSpecificData(ordCancel);
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.Account = "MAINFUND";

        return super.setOrderSpecificData(order);
    }

}
