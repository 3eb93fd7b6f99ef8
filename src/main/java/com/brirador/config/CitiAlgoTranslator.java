/*
 * Prepares orders, replaces and cancels on top of the generic FIX 4.2 translator, and maps
 * executions and cancel rejects back to the outbound order. New orders and replaces get SecurityID
 * from the security master (CUSIP first, then RIC), have the peg difference held in an internal
 * tag copied to tag 211, and drop a zero PegDifference. Cancels skip the security master and reuse
 * the IDSource and SecurityID of the order stored under the cancel's ticket. Executions and cancel
 * rejects take TargetSubID from the original order's SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class CitiAlgoTranslator extends GenericFix42Translator {

    /**
     * Internal negative tag holding the peg difference as text; its value is copied to tag 211
     * when non-empty, and the internal tag itself is left on the order.
     */
    private final int pegDifferenceTag = -211;
    
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    public CitiAlgoTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.1.2_08-08-2011";
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // set the securityID/idsource based on ric, cusip.
        setSecurityID(order);
        // copy the peg difference from the internal tag to tag 211
        String pegDifference = order.getUserDefinedField(pegDifferenceTag);
        // Example: an order with tag -211 = "0.02" goes out with tag 211 = "0.02"; an empty or
        // absent value leaves tag 211 untouched.
        if(pegDifference != null && !pegDifference.equals("")){
            order.setUserDefinedField(211, pegDifference);
        }

        // a zero peg difference is not sent
        if (Quant.equals(order.PegDifference, 0d)) {
            order.PegDifference = Double.NaN;
        }
        return super.setOrderSpecificData(order);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        // set the securityID/idsource based on ric, cusip.
        setSecurityID(order);

        // copy the peg difference from the internal tag to tag 211
        String pegDifference = order.getUserDefinedField(pegDifferenceTag);
        if(pegDifference != null && !pegDifference.equals("")){
            order.setUserDefinedField(211, pegDifference);
        }
        // a zero peg difference is not sent
        if (Quant.equals(order.PegDifference, 0d)) {
            order.PegDifference = Double.NaN;
        }
        return super.setOrderReplaceSpecificData(order);
    }

    /**
     * Copies IDSource and SecurityID from the order stored under the cancel's TicketID, so the
     * cancel names the security the same way that order did; with no ticket or no stored order the
     * cancel is left as is.
     */
    void getTagsFromOrigOrder(OrderCancel ord) {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder orig = t.getOrder();
            if (orig != null) {
                ord.IDSource = orig.IDSource;
                ord.SecurityID = orig.SecurityID;
            }
        }
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        // get the securityID/idsource from original order
        getTagsFromOrigOrder(order);
        return super.setOrderCancelSpecificData(order);
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // TicketID is reassigned to the outbound order's ticket before the lookup, and it stays
        // set even when the ticket store has no entry.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.TargetSubID = orig.SenderSubID;
        }

        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // Cancel rejects are mapped by ClOrdID and, unlike executions, also take the original
        // order's symbol.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }

        return exec;
    }

    private TicketMessage setSecurityID(SymbolMessage ord) {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // CUSIP wins over RIC: IDSource 1 with a CUSIP, otherwise IDSource 5 with a RIC; with
        // neither, both fields stay as they were.
        String cusipValue = sec.getCusip();
        String ricValue = sec.getRIC();
        if (cusipValue != null && !cusipValue.equals("")) {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        } else if (ricValue != null && !ricValue.equals("")) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }  
        return ord;
    }
}
