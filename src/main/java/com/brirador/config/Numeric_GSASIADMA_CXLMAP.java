/*
 * Adds a fixed DeliverToLocationID of 101 to new orders, replaces and cancels on top of the parent
 * translator, and clears ExDestination on new orders and replaces. Replaces and cancels also copy
 * selected fields from the original order, which is looked up in the ZConnection ticket store by
 * TicketID. That copy runs before the parent, so the parent receives the copied values. The
 * location and ExDestination are set after the parent, so they take effect over anything the
 * parent set. New orders and replaces on sides 5 and 6 get LocateReqd N.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class Numeric_GSASIADMA_CXLMAP extends Numeric_GSALGO_Global_Translator {
    private static final String tag5700= "MSDW:BEST:GSCO:PW:DBKS" ;

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The parent chain runs first, so the location, cleared ExDestination and LocateReqd set
        // below are the values that go out.
        ord = (ZOrder) super.setOrderSpecificData(ord);
        ord.setDeliverToLocationID("101") ;
        ord.ExDestination="";
        if (ord.Side.equals("5") || ord.Side.equals("6")){
           ord.LocateReqd = "N";
        }
        return ord ;
    }

    @Override
    protected void getTagsFromOrigOrder(OrderReplace ord) {

        // When the ticket or its order is missing, the replace is left unchanged. Field 8031 is
        // copied only when it is non-empty, so an empty original value never clears one already on
        // the replace.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t != null) {
            ZOrder orig = t.getOrder();
            if(orig != null){
                //These Fields need to be copied from Original Order to the Replace
                ord.Account = orig.Account;


                String tag8031 = orig.getUserDefinedField(8031);
                if(tag8031 != null && tag8031.length() > 0) {
                    ord.setUserDefinedField(8031,tag8031);
                }
            }
        }
    }
       @Override
        public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception {

        // The copy must happen before the parent call so that the parent chain sees the original
        // Account and field 8031.
        this.getTagsFromOrigOrder(ord);
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.setDeliverToLocationID("101") ;
        ord.ExDestination="";


        if (ord.Side.equals("5") || ord.Side.equals("6")){
            ord.LocateReqd = "N";
        }

        return ord ;
    }

    /**
     * Uses the same lookup as the replace version, and also carries over TargetSubID and
     * DeliverToSubID, each only when the original has a non-empty value.
     */
    protected void getTagsFromOrigOrder(OrderCancel ord) {

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t != null) {
            ZOrder orig = t.getOrder();
            if(orig != null){
                //These Fields need to be copied from Original Order to the Cancel
                ord.Account = orig.Account;

                //Set target Sub Id as tag57 from the original order
                String tag57 = orig.getTargetSubID();
                if(tag57 != null && tag57.length() > 0) {
                    ord.TargetSubID = tag57;
                }

                //Copy DeliverToSubId (tag129) of the original order to the Cancel
                String tag129 = orig.getDeliverToSubID();
                if(tag129 != null && tag129.length() > 0) {
                    ord.setDeliverToSubID(tag129);
                }

                String tag8031 = orig.getUserDefinedField(8031);
                if(tag8031 != null && tag8031.length() > 0) {
                    ord.setUserDefinedField(8031,tag8031);
                }
            }
        }
    }


    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord) throws Exception {

        this.getTagsFromOrigOrder(ord);
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        // Unlike new orders and replaces, a cancel keeps its ExDestination and LocateReqd.
        ord.setDeliverToLocationID("101") ;
        return ord ;
    }
}
