package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

/**
 * Orders go out without the account, and with currency, exchange and a RIC symbol from the
 * security master. Reports get symbol and account back from the stored order.
 */
public class CPPRBCTranslator extends  Fix42Translator {
   
	private SecurityMaster sm = SecurityMaster.getInstance();
	  
    /** Sets Symbol and SymbolSfx on the given message from the security's RIC code, if it has one. */
    private SymbolMessage setRICtoSym(SymbolMessage symMsg) {
        // Changes the message in place, so callers copy it first.
        Security security = sm.getSecurity(symMsg.getSymbolWithSuffix());
        
        
        if (security != null) {
            String ric = security.ricCode;
            if (ric != null && !ric.equals(""))
            {
	            // "ABC.N" gives Symbol "ABC" and SymbolSfx "N". No RIC leaves both as they are.
	            symMsg.Symbol = getRicSymbol(ric);
	            symMsg.SymbolSfx = getRicSuffix(ric);
            }
        }
        return symMsg;
    }
    /** clears the account for the given message */
    private void removeAccount(OrderMessage ord)    {
    	ord.Account = "";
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
    	ord = (OrderReplace)ord.copy();
    	// The account is cleared on new and replace orders only. Cancels still carry it.
    	removeAccount(ord);
    	// Must run before setRICtoSym, which replaces the symbol this lookup is keyed by.
    	Security sec =  sm.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null) {
    		ord.Currency = sec.getCurrency();
    		ord.ExDestination = sec.getExchange();
    	}
    	
    	return super.setOrderReplaceSpecificData((OrderReplace)setRICtoSym((SymbolMessage)ord));
    }
   
    /**
     * Sets the given ZOrder for NEW orders
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {	
    	ord = (ZOrder)ord.copy();
    	removeAccount(ord);
    	Security sec =  sm.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null) {
    		ord.Currency = sec.getCurrency();
    		ord.ExDestination = sec.getExchange();
    	}
    	
    	return super.setOrderSpecificData((ZOrder) setRICtoSym((SymbolMessage)ord));
    }
    
    /**
     * Set fields for an order cancel operation.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {	
    	// Copied here because setRICtoSym changes the message it is given.
    	ord = (OrderCancel)ord.copy();
    	
    	return super.setOrderCancelSpecificData((OrderCancel)setRICtoSym((SymbolMessage)ord));
    }

    
    /**
     * Maps the ticket id and restores the original symbol and account from the stored order.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        
      
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
		    // The account was cleared on the way out, so it comes from the stored order along with
		    // the symbol.
		    exec.Symbol = t.getOrder().getSymbol();
		    exec.SymbolSfx = t.getOrder().getSymbolSfx();
		    //Adding the Account
		    exec.Account = t.getOrder().Account;
		}
        
        return exec;
    }

    /**
     * Maps the ticket id and restores the original symbol and account from the stored order.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        

	
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
					
		if (t != null){
			cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
		    //Adding the Account
			cancelReject.Account = t.getOrder().Account;
		}
		
		return cancelReject;
    }
}
