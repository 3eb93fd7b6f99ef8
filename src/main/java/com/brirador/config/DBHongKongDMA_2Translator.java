/*
 * Handles Hong Kong DMA orders without a SecurityMaster lookup. After BroadCortTranslator runs and
 * IDSource is set to 5, each order is copied and its Symbol is replaced by getSymbolWithSuffix()
 * with the suffix cleared, so symbol and suffix travel as one field. Replaces take Account, and
 * cancels take user-defined field 1, from the order stored in the ticket store. On the way back,
 * executions and cancel rejects have their ticket ID mapped to the outbound order's and take
 * symbol data from that stored order.
 */
package com.brirador.config;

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

public class DBHongKongDMA_2Translator extends AbstractTranslator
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
        
        // The merged symbol is read from the copy before SymbolSfx is cleared; clearing it first
        // would drop the suffix from the merged value.
        ord = (ZOrder)ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        
        return ord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);
		ord.IDSource = "5"; // 5 = RIC
        
        if ( ord.Side.equals("5") || ord.Side.equals("6") )
        {
            ord.LocateReqd = "Y";
        }
        
        ord = (OrderReplace)ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        
        ord.Account = ZConnection.getInstance().getTicketStore().get(ord.TicketID).getOrder().Account;
        
        return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		ord = (OrderCancel)bct.setOrderCancelSpecificData(ord);
		ord.IDSource = "5"; // 5 = RIC
		
        ord = (OrderCancel)ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.setSymbolSfx("");
        
        ord.setUserDefinedField(1, ZConnection.getInstance().getTicketStore().get(ord.TicketID).getOrder().Account);

		return ord;
	}

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // TicketIDMapper turns the incoming key into the outbound order's TicketID, which then
        // keys the ticket store lookup.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket)ZConnection.getInstance().getTicketStore().get(exec.TicketID);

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
    
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception 
    {
        // TicketID is reassigned before the null check, so the reject carries the mapped ID even
        // when no ticket is found.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
    
        Ticket t = (Ticket)ZConnection.getInstance().getTicketStore().get(cancelReject.TicketID);

        if ( t == null )
        {
            Log.error(className, "setCancelRejectSpecificData","orig ticket is null TicketID "+cancelReject.TicketID);
            return cancelReject;
        }
        
        // Sets the reject's symbol to the stored order's symbol joined with its suffix, the same
        // form the order methods put in Symbol. Executions instead get symbol and suffix
        // separately.
        cancelReject.setSymbol(((ZOrder)t.getOrder()).getSymbolWithSuffix());
        
        return cancelReject;
    }
}
