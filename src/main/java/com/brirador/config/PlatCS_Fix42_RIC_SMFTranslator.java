/*
 * Sends orders through the BroadCort parent with the security's RIC as SecurityID, IDSource "5"
 * and an empty SymbolSfx when the security is known; new orders and replaces also get HandlInst
 * "1". Executions and cancel rejects are mapped back to the outbound order ticket. Symbol and
 * SymbolSfx are then restored from the order stored on that ticket, without calling the parent.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class PlatCS_Fix42_RIC_SMFTranslator extends BroadCortTranslator
{
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = this.getClass().getName();

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            // SecurityID and IDSource are assigned on the incoming object before copy() is called.
            // SymbolSfx is cleared only on the object copy() returns, and that object is what
            // reaches the parent.
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (ZOrder)ord.copy();
            ord.SymbolSfx = "";
        }


        // Set whether or not the security was found.
        ord.HandlInst = "1";
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        // Cancels get the same identifier and suffix handling but no HandlInst.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderCancel)ord.copy();
            ord.SymbolSfx = "";
        }

        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderReplace)ord.copy();
            ord.SymbolSfx = "";
        }

        ord.HandlInst = "1";
        return super.setOrderReplaceSpecificData(ord);
    }




    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {

        // The ticket ID must be mapped first, because the stored ticket is looked up by the
        // outbound ID.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // A missing ticket is logged and the execution is returned with the mapped ID but its own
        // symbol.
        if (t == null)
        {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }


        ZOrder orig = t.getOrder();
        if (orig != null)
        {
            // The execution carries the symbol and suffix of the stored order rather than the
            // suffix-free form sent out.
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
        }

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
    {

        // Same mapping, early return on a missing ticket, and symbol restore as for executions.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
        if (orig != null)
        {
            // Symbol and SymbolSfx are restored from the original order.
            exec.setSymbol(orig.getSymbol());
            exec.SymbolSfx = orig.getSymbolSfx();
        }

        return exec;
    }
}
