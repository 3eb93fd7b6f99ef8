/*
 * Prepares outbound FIX 4.2 orders, replaces and cancels by putting the security master's CUSIP
 * into SecurityID. It then defers to the Fix42Translator parent, so the fields set here are
 * already in place when the parent runs. Executions and cancel rejects are mapped from the
 * incoming ticket key to the outbound ticket ID. The SenderSubID of that ticket's stored order is
 * copied into TargetSubID. The security master instance is held in a field shared with subclasses.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

public class ABAutex42SMFTranslator extends Fix42Translator {
    private final String className = this.getClass().getName();

    protected SecurityMaster sm = SecurityMaster.getInstance();
    private static final String N = "N";

    public ABAutex42SMFTranslator() {
        Log.notice(className, " child constructor getVersion() ", this.getVersion());

        // Only logs an error when SMF verification is off; construction still completes.
        if(!PropertyFile.getInstance().smfVerifyIsOn()) {
            Log.error(className, "", "SMFVERIFY not set to on, check config");
        }
    }

    /**
     * @param ord ord in question
     * @return TicketMessage message set up for the wire
     * @throws Exception base exception
     */
    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) throws Exception {
        // Short-sell sides (FIX Side 5 and 6) are marked as not needing a locate before the parent
        // builds the message.
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
            ord.LocateReqd = N;
        processOutboundSymbolMessage(ord);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(com.brirador.message.OrderReplace ord) throws Exception {
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
            ord.LocateReqd = N;
        processOutboundSymbolMessage(ord);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(com.brirador.message.OrderCancel ord) throws Exception {
        processOutboundSymbolMessage(ord);
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        // When the ticket is not found in the store, TargetSubID is left as it was and the
        // execution is still returned.
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t != null)
            exec.TargetSubID = t.getOrder().SenderSubID;
        return exec;
    }


	public com.brirador.message.CancelReject setCancelRejectSpecificData(com.brirador.message.CancelReject cancelReject) throws Exception{

        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if(t != null)
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        return cancelReject;
    }


    private void processOutboundSymbolMessage(SymbolMessage symMsg){

        // If getSecurity returns null for the symbol-plus-suffix key, the chained getCusip call
        // throws NullPointerException; IDSource 1 marks SecurityID as a CUSIP.
        symMsg.SecurityID = sm.getSecurity(symMsg.getSymbolWithSuffix()).getCusip();
        symMsg.IDSource = "1";
    }

}
