package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 *  Adds the LaBranche ESP specific tags to messages sent through the BroadCort translator
 */
public class LaBrancheESPTranslator extends BroadCortTranslator  {
    private final static int	UDFLOWEST=5000;
    private final static int	UDFHIGHEST=9999;
    private final static String	TAG5700="LaBranche";

    /**
     * Sides 5 and 6 get tag 5700 and LocateReqd Y. This happens before the BroadCort handling
     * runs.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // LaBranche ESP needs certain tags on short sales
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5700, TAG5700);
            ord.LocateReqd="Y";
        }
        return super.setOrderSpecificData( ord );
    }

    /**
     *  LaBranche ESP needs certain tags
     */
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception {
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5700, TAG5700);
            ord.LocateReqd="Y";
        }

        // This runs after the short sale tags are set. Non-empty user defined fields from the
        // original order therefore overwrite the replace's own values for the same tags, including
        // 5700.
        getTagsFromOrigOrder(ord);

        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Cancels get tag 5700 on short sales but no LocateReqd.
     */
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception {
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5700, TAG5700);
        }

        return super.setOrderCancelSpecificData(ord);
    }

    // LaBranche ESP needs the OrderReplace message to have the same user defined tags (User defined fields) as the originating order
    protected void getTagsFromOrigOrder(OrderReplace ord) {
        Ticket t=null;
        ZOrder orig=null;
        String tmp=null;

        int i;

        // When no ticket or original order is found, the replace keeps only its own user defined
        // fields.
        t=ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            orig=t.getOrder();
            if (orig != null) {
                // put user defined fields in to the replace order
                for (i=UDFLOWEST; i <= UDFHIGHEST; i++) {
                    tmp=orig.getUserDefinedField(i);
                    if (tmp != null && tmp.length() > 0) {
                        ord.setUserDefinedField(i, tmp);
                    }
                }
            }
        }
    }
}
