/*
 * Does the same RIC rewrite of outbound futures orders, replaces and cancels as the DMA variant,
 * but sets HandlInst to "3". It also maps executions back to their outbound ticket to restore the
 * identifiers that were sent. In addition it overrides cancel rejects: a reject whose OrdStatus is
 * "4" or "8" takes its status from the stored ticket instead. All outbound methods edit a copy of
 * the message the parent chain returns.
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

public class BarclaysFuturesXTPRIC_DeskTranslator  extends BarclaysFuturesXTPTranslator {

	protected SecurityMaster sM = SecurityMaster.getInstance();
	
	public BarclaysFuturesXTPRIC_DeskTranslator() {		
		Log.notice(this.getClass().getName(),"", this.getVersion()+" 01/25/2009");
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Read before super so that the incoming suffixed symbol is used. When it is null, the
		// parent's SecurityID, Symbol and ExDestination go out unchanged.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (ZOrder)super.setOrderSpecificData(ord);
		ord = (ZOrder)ord.copy();
		// Overrides the "8" set by BarclaysFuturesXTPTranslator, because it runs after the super
		// call.
		ord.IDSource = "5";
		if (sec != null) {	
			ord.SecurityID = sec.getRIC();
			ord.Symbol = sec.getRIC();
			ord.ExDestination = sec.getExchange();
		}
		ord.HandlInst = "3";
		return (TicketMessage)ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord = (OrderReplace)ord.copy();
		ord.IDSource = "5";
		if (sec != null) {
			ord.SecurityID = sec.getRIC();
			ord.Symbol = sec.getRIC();
			ord.ExDestination = sec.getExchange();
		}
		ord.HandlInst = "3";
		return (TicketMessage)ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord = (OrderCancel)ord.copy();
		// Cancels carry only the RIC identifiers: no ExDestination and no HandlInst.
		ord.IDSource = "5";
		if (sec != null) {		
			ord.SecurityID = sec.getRIC();
			ord.Symbol = sec.getRIC();
		}
		return (TicketMessage)ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getClOrdID() );
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// A missing ticket and a ticket without an order both skip the restore silently. The
		// execution then keeps the broker's identifiers, while the parent still rescales its
		// prices.
		ZOrder orignalOrder = (t != null) ? (ZOrder) t.getOrder() : null;
		if (orignalOrder != null)
		{
			exec.IDSource = orignalOrder.IDSource;
			exec.SecurityID = orignalOrder.SecurityID;
			exec.setSymbolWithSuffix(orignalOrder.getSymbolWithSuffix());
		}
		return super.setExecutionSpecificData(exec);
	}
	
	@Override
    public CancelReject setCancelRejectSpecificData( CancelReject cancelReject ) throws Exception
    {
    	String ordStatus = cancelReject.OrdStatus;
    	// Only these two status values are replaced. Any other OrdStatus, or a null one, passes
    	// through untouched.
    	if ( ordStatus != null && ( ordStatus.equals( "4" ) || ordStatus.equals( "8" ) ) )
    	{
    		Log.debug(this.getClass().getName(),"",
    				 cancelReject.OrderID + " Reject received with OrdStatus=" + 
    				ordStatus + ", overwriting with ticket's status of ");
			// The ClOrdID maps to the outbound ticket. If none is found, the reject keeps the
			// broker's OrdStatus.
			cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( cancelReject.getClOrdID() );
			Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
			if ( t != null )
			{
				cancelReject.OrdStatus = t.getStatus();    		
				Log.debug(this.getClass().getName(),"",  
						cancelReject.OrderID + " overwritten with ticket's status of " + 
						t.getStatus() );
			}
    	}
    	// The parent is never called here, so its cancel-reject handling does not apply to this
    	// class.
    	return cancelReject;
    }
	
}
