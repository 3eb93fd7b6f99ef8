/*
 * After the FIX 4.2 parent builds new orders, replaces and cancels, this sets IDSource "5" and,
 * when the security is known, the security's ticker as SecurityID. Executions get their ticket ID
 * mapped back to the outbound order ticket and TargetSubID copied from that order's SenderSubID,
 * without calling the parent.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

public class ParaFix42Translator extends Fix42Translator
{
    private SecurityMaster sM = SecurityMaster.getInstance();

  public ParaFix42Translator(){}


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord = (ZOrder)super.setOrderSpecificData(ord);
        // Set even when the lookup below finds nothing, in which case SecurityID keeps the
        // parent's value.
        ord.IDSource = "5";
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            ord.SecurityID = sec.getTickerSymbol();
        }
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.IDSource = "5";
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            ord.SecurityID = sec.getTickerSymbol();
        }
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        ord.IDSource = "5";
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            ord.SecurityID = sec.getTickerSymbol();
        }
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec)
    {
        // If the mapped ticket is not stored, the execution goes out with the mapped ID but
        // without TargetSubID.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t!=null)
            exec.TargetSubID = t.getOrder().SenderSubID;
	return exec;
    }
}
