/*
 * Copies option contract details from the inbound order onto outbound orders and replaces when
 * that inbound order has security type OPT, then defers to the Fix42Translator superclass. The
 * inbound order is found through the outbound ticket's basket by symbol with suffix. Cancels pass
 * straight through with no option fields. Executions are remapped to the outbound ticket and get
 * back the original order's symbol with suffix. Non-option orders, and orders with no matching
 * inbound ticket, reach the superclass unchanged; the second case is also logged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class TROWE_ITGNET_OPTIONS_Translator extends Fix42Translator {
    private static final String OPTIONS = "OPT";
    public TROWE_ITGNET_OPTIONS_Translator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0.3_08-06-2010";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The outbound ticket for ord.TicketID and its basket must exist in the store.
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket =
                outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            if (inboundOrder.SecurityType.equalsIgnoreCase(OPTIONS)) {
                // These fields are written on the order passed in, before any copy is taken.
                ord.Symbol = inboundOrder.getSymbolWithSuffix();
                ord.SecurityID = inboundOrder.getSymbolWithSuffix();
                ord.IDSource = "A";
                ord.SecurityType = OPTIONS; //tag 167
                ord.MaturityMonthYear = inboundOrder.MaturityMonthYear; //tag 200
                ord.PutOrCall = inboundOrder.PutOrCall; //tag 201
                ord.StrikePrice = inboundOrder.StrikePrice; //tag 202
                // When the symbols with suffix differ, the new one is set only on the copy, and
                // MaturityDay and OpenClose below then also land only on that copy.
                if(!ord.getSymbolWithSuffix().equals(inboundOrder.getSymbolWithSuffix())){
                    ord = (ZOrder) ord.copy();
                    ord.setSymbolWithSuffix(inboundOrder.getSymbolWithSuffix());
                }
                ord.MaturityDay = inboundOrder.MaturityDay;
                ord.OpenClose = inboundOrder.OpenClose; //tag 77


            }

        } else {
            Log.notice(runtimeClassName, "setOrderSpecificData()",
                    " Inbound Ticket not found");
        }
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket =
                outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            if (inboundOrder.SecurityType.equalsIgnoreCase(OPTIONS)) {
                // Same option field transfer and copy rule as for new orders.
                ord.Symbol = inboundOrder.getSymbolWithSuffix();
                ord.SecurityID = inboundOrder.getSymbolWithSuffix();
                ord.IDSource = "A";
                ord.SecurityType = OPTIONS; //tag 167
                ord.MaturityMonthYear = inboundOrder.MaturityMonthYear; //tag 200
                ord.PutOrCall = inboundOrder.PutOrCall; //tag 201
                ord.StrikePrice = inboundOrder.StrikePrice; //tag 202
                if(!ord.getSymbolWithSuffix().equals(inboundOrder.getSymbolWithSuffix())){
                    ord = (OrderReplace) ord.copy();
                    ord.setSymbolWithSuffix(inboundOrder.getSymbolWithSuffix());
                }
                ord.MaturityDay = inboundOrder.MaturityDay;
                ord.OpenClose = inboundOrder.OpenClose; //tag 77
            }

        } else {
            Log.notice(runtimeClassName, "setOrderReplaceSpecificData()",
                    " Inbound Ticket not found");
        }
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Unlike orders and replaces, cancels get no option fields from the inbound order.
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) {
        // Rectify TicketID (find yours, not the starting App's TicketID)
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        // Uses the remapped ID; a missing ticket leaves the fill with only its TicketID changed.
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.setSymbolWithSuffix(orig.getSymbolWithSuffix());
        }
        return exec;
    }

}
