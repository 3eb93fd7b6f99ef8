/*
 * Routes new orders, cancels and replaces by RIC: each method looks up the symbol with its suffix
 * in the security master. On a hit, it sets SecurityID to the RIC with IDSource "5" and puts the
 * RIC into Symbol on the object returned by copy(). On a miss the message goes to the parent
 * translator as it came. Executions and cancel rejects get their ticket ID mapped back to the
 * outbound ticket, and their symbol is restored from the order held on that ticket in the shared
 * ticket store.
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

public class Fix42_RIC_SMF_DMATranslator extends BroadCortTranslator {

	/**
	 * Singleton security master, fetched once when the translator is built and shared by the three
	 * order paths.
	 */
	protected SecurityMaster sM = SecurityMaster.getInstance();
	
	private final String className = this.getClass().getName();
	
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5"; // RICCode
            // SecurityID and IDSource are written before this copy, so the incoming order carries
            // them too; the Symbol, SymbolSfx and HandlInst edits below go only to the object
            // copy() returns.
            ord = (ZOrder)ord.copy();
            
            ord.Symbol = ord.SecurityID;
            // Suffix is cleared so that it is not added again to a Symbol that now holds the full
            // RIC.
            ord.SymbolSfx = "";
            ord.HandlInst = "1";
        }
        return super.setOrderSpecificData(ord);
    }
    
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5"; // RICCode
            // Unlike new orders and replaces, cancels get no HandlInst here.
            ord = (OrderCancel)ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
        }
        return super.setOrderCancelSpecificData(ord);
    }
    
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5"; // RICCode
            ord = (OrderReplace)ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.HandlInst = "1";
        }
        return super.setOrderReplaceSpecificData(ord);
    }
    
   	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
   		// Must come first, because the ticket store below is keyed by the outbound ticket ID, not
   		// the incoming key.
   		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			// With no ticket found, the report goes out with only TicketID rewritten; nothing is
			// thrown.
			return exec;
		}
		// The cast throws ClassCastException if the ticket holds an order of another type.
		ZOrder orig = (ZOrder)t.getOrder();
		if(orig != null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}
		return exec;
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
	{
   		// Same mapping and lookup as executions; here Symbol is set through setSymbol rather than
   		// the field.
   		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = (ZOrder)t.getOrder();
		if(orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.SymbolSfx = orig.getSymbolSfx();
		}
		return exec;
	}
}
