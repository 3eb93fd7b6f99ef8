package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/*
When we process inbound autoquote orders the symbol is the long name of the security
and the SecurityID is the ticker symbol. AXAApps expects the ticker symbol to be in
the Symbol field and the long security name to be parked in tag7000. This
translator "swaps" the tags.
 */
public class AXAInboundTranslator extends AbstractTranslator
{
    public AXAInboundTranslator()
    {
    	Log.notice(this.getClass().getName(), "AXAInboundTranslator", "Version 4.0 07/06/2007");
    }

    public TicketMessage setOrderSpecificData(ZOrder order)
    {
    	Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityID= " + order.SecurityID);
        String securityId = order.SecurityID;
        // The long name must be saved to 7000 before Symbol is overwritten, or it is lost. A null
        // SecurityID leaves Symbol null.
        order.setUserDefinedField(7000, order.getSymbol());
        order.Symbol = securityId;
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
    {
    	Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "SecurityID= " + ordReplace.SecurityID);
        // The long name must be saved to 7000 before Symbol is overwritten, or it is lost. A null
        // SecurityID leaves Symbol null.
        String securityId = ordReplace.SecurityID;
        ordReplace.setUserDefinedField(7000, ordReplace.getSymbol());
        ordReplace.Symbol = securityId;
        return ordReplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
    {
    	Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()", "SecurityID= " + ordCancel.SecurityID);
        // The long name must be saved to 7000 before Symbol is overwritten, or it is lost. A null
        // SecurityID leaves Symbol null.
        String securityId = ordCancel.SecurityID;
        ordCancel.setUserDefinedField(7000, ordCancel.getSymbol());
        ordCancel.Symbol = securityId;
        return ordCancel;
    }

    public TicketMessage setExecutionSpecificData(Execution exec)
    {
        ZConnection.getInstance();
        // With no inbound ticket or order for exec.TicketID, the execution goes out as it came.
        Ticket inboundTicket = ZConnection.getInboundTicketStore().get(exec.TicketID);
        if (inboundTicket == null || inboundTicket.getOrder() == null)
            return exec;
        ZOrder inboundOrder = inboundTicket.getOrder();
        String tag7000 = inboundOrder.getUserDefinedField(7000);
        Log.debug(this.getClass().getName(), "setExecutionSpecificData()", "Replacing symbol in execution(" + exec.Symbol + ") from inbound order(" + tag7000 + ")");
        // Executions get back the long name saved in tag 7000. If 7000 is absent or empty, the
        // execution keeps its own symbol.
        if(tag7000 != null && tag7000.length()>0)
            exec.Symbol = tag7000;
        return exec;
    }
}
