package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

/**
 * Adds a RIC symbol rewrite on top of MSDWTranslator and maps reports back to the stored order's
 * symbol.
 */
public class CPPMSDWTranslator extends MSDWTranslator {

    /** Returns a copy with Symbol and SymbolSfx taken from the security's RIC code, if it has one. */
    private SymbolMessage setRICtoSym(SymbolMessage symMsg) {
        Security security = SecurityMaster.getInstance().getSecurity(symMsg.getSymbolWithSuffix());
        if (security != null) {
            String ric = security.ricCode;
            if (ric != null && !ric.equals(""))
            {
            	// Copies only when a RIC is present. Otherwise the very object passed in is
            	// returned and handed to the parent unchanged.
            	symMsg = (SymbolMessage) symMsg.copy();
            	// "ABC.N" gives Symbol "ABC" and SymbolSfx "N". SecurityID and IDSource are left
            	// alone.
            	symMsg.Symbol = getRicSymbol(ric);
                symMsg.SymbolSfx = getRicSuffix(ric);
            }
        }
        return symMsg;
    }

    private String getRicSymbol(String ric) {
        int i = ric.indexOf("."); 
        if (i < 0)
            return ric;
        return ric.substring(0, i);
    }

    private String getRicSuffix(String ric) {
        int i = ric.indexOf("."); 
        if (i < 0)
            return "";
        return ric.substring(i + 1, ric.length());
    }

    /**
     * Set fields for an order replace operation.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	// The cast back to OrderReplace needs copy() to return the same message type it was called
    	// on.
    	return super.setOrderReplaceSpecificData((OrderReplace)setRICtoSym((SymbolMessage)ord));
    }
   
    /**
     * Sets the given ZOrder for NEW orders
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {	
    	return super.setOrderSpecificData((ZOrder) setRICtoSym((SymbolMessage)ord));
    }
    
    /**
     * Set fields for an order cancel operation.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {	
    	return super.setOrderCancelSpecificData((OrderCancel)setRICtoSym((SymbolMessage)ord));
    }

    /**
     * Maps the ticket id and restores the original symbol from the stored order.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Reports carry the stored order's symbol instead of the RIC form sent out. With no stored
        // ticket the incoming symbol stays.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {
            exec.Symbol = t.getOrder().getSymbol();
            exec.SymbolSfx = t.getOrder().getSymbolSfx();
        }

        return exec;
    }

    /**
     * Maps the ticket id and restores the original symbol from the stored order.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        

	
			cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
					cancelReject.getIncomingTicketIdMapKey());
			Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
						
			if (t != null)
				cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
			
			return cancelReject;
    }
}
