/*
 * Prepares algorithmic orders and replaces for one destination, then hands them to the parent
 * security-ID translator; it also fills routing fields on executions and cancel rejects from the
 * original order. Before the parent call, orders and replaces get ExDestination from the security
 * master, an optional display size from user-defined tag -111, and a cleared PegDifference unless
 * they are pegged. The parent call comes last so that it sees these values. Incoming messages are
 * first mapped to the outbound TicketID, and that ID is then used to look up the original order in
 * the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Map;

public class MizuhoAlgoTranslator extends GenericSecurityIDTranslator {

    protected SecurityMaster sm = SecurityMaster.getInstance();
    private static final int displaySizeTag = -111;
    private Map serverSettings;

    public MizuhoAlgoTranslator() {

        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0.1_04-13-2011";
    }


    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

        setExDestination(order);

        // When tag -111 is present it must hold a number: a non-numeric value makes parseDouble
        // throw, and the exception leaves the method before the parent translator runs.
        if (!order.getUserDefinedField(displaySizeTag).equals("")) {
                double displaySize = Double.parseDouble(order.getUserDefinedField(displaySizeTag));
                order.setDisplayQuantity(displaySize);
        }

        // Only OrdType "P" keeps its PegDifference; for any other order type it is set to NaN.
        if (!order.OrdType.equalsIgnoreCase("P"))
            order.PegDifference = Double.NaN;


        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {

        setExDestination(order);

        if (!order.getUserDefinedField(displaySizeTag).equals("")) {
                double displaySize = Double.parseDouble(order.getUserDefinedField(displaySizeTag));
                order.setDisplayQuantity(displaySize);
        }

        if (!order.OrdType.equalsIgnoreCase("P"))
            order.PegDifference = Double.NaN;

        return super.setOrderReplaceSpecificData(order);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // set tag 57 (TargetSubID) from the original order's SenderSubID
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


    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // set tag 57 (TargetSubID) from the original order's SenderSubID
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " +exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }


        return exec;
    }

    private void setExDestination(OrderMessage ord) {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // ExDestination falls back to SymbolSfx when the symbol is unknown or its exchange is
        // empty; for example, an unknown symbol with suffix "X" sends ExDestination "X".
        String exchange = (sec != null) ? sec.getExchange() : null;

        if (exchange != null && !exchange.equals("")) {
            ord.ExDestination = exchange;
        } else
            ord.ExDestination = ord.SymbolSfx;
    }

}
