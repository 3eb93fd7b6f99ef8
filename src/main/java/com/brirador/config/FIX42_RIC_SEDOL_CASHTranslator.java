/*
 * Rewrites outgoing orders, cancels and replaces whose symbol the SecurityMaster knows: the
 * received Symbol moves into SecurityID with IDSource "2", and a copy of the message carries the
 * security's RIC in Symbol before the base translator completes it. Symbols that are not found
 * pass to the base class untouched. Executions and cancel rejects coming back have their TicketID
 * mapped to the outbound order's ticket and take their symbol from the order held in the
 * ZConnection ticket store.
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

public class FIX42_RIC_SEDOL_CASHTranslator extends BroadCortTranslator {

	/**
	 * Shared SecurityMaster instance; every outgoing message is looked up in it by symbol plus
	 * suffix.
	 */
	protected SecurityMaster sM = SecurityMaster.getInstance();
	
	private final String className = getClass().getName();
	
	public FIX42_RIC_SEDOL_CASHTranslator() {
	}

        @Override
	public TicketMessage setOrderSpecificData(ZOrder ord)throws Exception{
		// A null result means the symbol is unknown, and the message reaches the base class with
		// all fields as received.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if ( sec != null ){
			    // set SecurityID = incoming Symbol, IDSource=2
				ord.SecurityID = ord.Symbol;
				// SecurityID and IDSource are written to the incoming object before copy() is
				// called, so the caller's message carries them as well; the RIC changes below go
				// only to the copy.
				ord.IDSource ="2";
			
				// make a copy of order and overwrite the SEDOL tags with RIC tags
				ord = (ZOrder)ord.copy();
				ord.Symbol = sec.getRIC();
				ord.SymbolSfx = "";
				// HandlInst "3" is set on new orders and replaces; the cancel path leaves it
				// alone.
				ord.HandlInst ="3";
			}	
		return super.setOrderSpecificData(ord);
	}
	
        @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if ( sec != null ){
			    // set SecurityID = incoming Symbol, IDSource=2
				ord.SecurityID = ord.Symbol;
				ord.IDSource ="2";
			
				// make a copy of order and overwrite the SEDOL tags with RIC tags
				ord = (OrderCancel)ord.copy();
				ord.Symbol = sec.getRIC();
				ord.SymbolSfx = "";
			}	
		return super.setOrderCancelSpecificData(ord);
	}
	
        @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if ( sec != null ){
			    // set SecurityID = incoming Symbol, IDSource=2
				ord.SecurityID = ord.Symbol;
				ord.IDSource ="2";
			
				// make a copy of order and overwrite the SEDOL tags with RIC tags
				ord = (OrderReplace)ord.copy();
				ord.Symbol = sec.getRIC();
				ord.SymbolSfx = "";
				ord.HandlInst ="3";
			}	
		return super.setOrderReplaceSpecificData(ord);
	}
    
        @Override
	public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception{
      // The execution's TicketID is replaced by the outbound order's ticket ID, found from the
      // incoming map key; the ticket-store lookup below depends on this mapping.
      exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// With no stored ticket the error is logged and the execution returns with the mapped
		// TicketID but its symbol fields as received.
		if ( t == null ){
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		
		// Symbol and suffix come back from the stored order, replacing the RIC that went out in
		// Symbol; this method does not call the base class.
		if ( orig != null ){
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}
		return exec;
	}

        @Override
	public CancelReject setCancelRejectSpecificData( CancelReject exec ) throws Exception{
		   exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
			Ticket t = ZConnection.getTicketStore().get( exec.TicketID);
			if ( t == null ){
				Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID "+ exec.TicketID);
				return exec;
			}
			ZOrder orig = t.getOrder();
			if ( orig != null ){
				// Only Symbol is restored here; SymbolSfx keeps the value the reject arrived with.
				exec.setSymbol(orig.getSymbol());
			}
		return exec;
	}
    
}
