/*
 * Adds desk routing on top of the parent RIC/SMF translation by editing the passed message in
 * place before the parent runs. For a new order, cancel or replace, order type "2" gets
 * TargetSubID "MSDESK", and Text is always overwritten with the basket ID. A cancel takes its
 * order type from the ticket held in the shared ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;

public class JPMF_MS_PROGRAMTranslator extends Fix42_RIC_SMFTranslator {

    private static final String TARGET_SUB = "MSDESK";

    public JPMF_MS_PROGRAMTranslator() {
        Log.notice(getClass().getName(), " child getVersion() ", getVersion());
    }

    public String getVersion() {
        return "4.0_3";
    }

    /**
     * Sets the TargetSubID field (tag 57) to the desk value.
     */
    private void setTargetSubID(SymbolMessage symMsg) {
        symMsg.TargetSubID = TARGET_SUB;
    }


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // Order type must be non-null, since equals is called on it.
        if (ord.getOrderType().equals("2")) {
            setTargetSubID(ord);
        }
        // Text is set before super runs, so the parent translation sees the basket ID.
        ord.Text = ord.getBasketID();
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        // The ticket must already be stored under the cancel's ticket ID, or ticket is null and
        // the type check cannot run.
        TicketCollection tc = ZConnection.getTicketStore();
        Ticket ticket = tc.get(ord.getTicketID());
        if (ticket.getOrderType().equals("2")) {
            setTargetSubID(ord);
        }
        ord.Text = ord.getBasketID();
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        if (ord.OrdType.equals("2")) {
            setTargetSubID(ord);
        }
        ord.Text = ord.getBasketID();
        return super.setOrderReplaceSpecificData(ord);
    }
}
