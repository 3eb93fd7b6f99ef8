package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sends every request to the sub ID held in DeliverToSubID and stamps TransactTime from
 * SendingTime. Short sales are also marked for a locate.
 */
public class NumericMLCODMATranslator extends AbstractTranslator {
    /**
     * Protected so a subclass can assign another sub ID. It is read on every call.
     */
    protected String DeliverToSubID = "DMA";

    @Override
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception {
        // This body matches setOrderSpecificData, and the two should change together. Sides 5 and
        // 6 are the FIX short-sale sides.
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DeliverToSubID);

        /*
         * For short sale orders do the following:
         */
        if( ord.Side.equals( "5" ) || ord.Side.equals( "6" ) ) {
            /*
             * set standard FIX tag "LocateReqd" (Indicates whether or not the
             * broker is to locate the stock before executing a sell order) to
             * "Y"
             */
            ord.LocateReqd = "Y";

            /*
             * set user defined field 5700 which is the borrower ID list
             */
            ord.setUserDefinedField( 5700, "MSCO:BEST:GSCO:PW:DBKS" );
        }

        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DeliverToSubID);
        // CxlType is emptied on every cancel, whatever value arrived.
        ord.CxlType = "";
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DeliverToSubID);
        
        /*
         * For short sale orders do the following:
         */
        if( ord.Side.equals( "5" ) || ord.Side.equals( "6" ) ) {
            /*
             * set standard FIX tag "LocateReqd" (Indicates whether or not the
             * broker is to locate the stock before executing a sell order) to
             * "Y"
             */
            ord.LocateReqd = "Y";

            /*
             * set user defined field 5700 which is the borrower ID list
             */
            ord.setUserDefinedField( 5700, "MSCO:BEST:GSCO:PW:DBKS" );
        }

        return ord;
    }
}
