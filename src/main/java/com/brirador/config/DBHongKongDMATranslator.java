/*
 * Prepares new, replace and cancel orders by first running them through a BroadCortTranslator,
 * then setting IDSource to 5. When SecurityMaster knows the symbol plus suffix, the symbol is
 * swapped for that security's RIC. Replaces and cancels also carry the account of the order stored
 * under the same TicketID in the ticket store, in Account and in user-defined field 1
 * respectively. Executions go the other way: their ticket ID is mapped back to the outbound order,
 * and the symbol and suffix of the stored order are restored.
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBHongKongDMATranslator extends AbstractTranslator
{

    protected BroadCortTranslator bct = new BroadCortTranslator();
    protected SecurityMaster sm = SecurityMaster.getInstance();
    final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
	{
		ord = (ZOrder)bct.setOrderSpecificData(ord);
		ord.IDSource = "5"; // 5 = RIC
        
        if ( ord.Side.equals("5") || ord.Side.equals("6") )
        {
            ord.LocateReqd = "Y";
        }
        
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        
        // Exchange is set before copy() and symbol after it, so the RIC and the empty suffix land
        // only on the object copy() returns. With no SecurityMaster match the order keeps its own
        // symbol and suffix.
        if ( sec != null )
        {
            ord.SecurityExchange = sec.exchange;
            ord = (ZOrder) ord.copy();
            ord.Symbol = sec.getRIC();
            ord.SymbolSfx = "";
        }

        return ord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);
		ord.IDSource = "5"; // 5 = RIC
        
        if ( ord.Side.equals("5") || ord.Side.equals("6") )
        {
            ord.LocateReqd = "Y";
        }
        
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        
        if ( sec != null )
        {
            ord.SecurityExchange = sec.exchange;
            ord = (OrderReplace)ord.copy();
            ord.Symbol = sec.getRIC();
            ord.SymbolSfx = "";
        }

        // Account comes from the stored order, not the replace. If the store holds no ticket for
        // this TicketID, the chained calls end in an exception that leaves the method.
        ord.Account = ZConnection.getInstance().getTicketStore().get(ord.TicketID).getOrder().Account;
        
        return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		ord = (OrderCancel)bct.setOrderCancelSpecificData(ord);
		ord.IDSource = "5"; // 5 = RIC
		
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        
        if ( sec != null )
        {
            ord.SecurityExchange = sec.exchange;
            ord = (OrderCancel)ord.copy();
            ord.Symbol = sec.getRIC();
            ord.SymbolSfx = "";
        }

		ord.setUserDefinedField(1, ZConnection.getInstance().getTicketStore().get(ord.TicketID).getOrder().Account);

		return ord;
	}

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {

        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getInstance().getTicketStore().get(exec.TicketID);

        // With no ticket, the execution is returned with only its TicketID changed to the mapped
        // value.
        if ( t == null )
        {
            Log.error(className, "setExecutionSpecificData","orig ticket is null TicketID "+exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if ( orig != null )
        {
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
        }
        return exec;
    }

	public String getVersion()
	{
		return "4.0_2";
	}
}
