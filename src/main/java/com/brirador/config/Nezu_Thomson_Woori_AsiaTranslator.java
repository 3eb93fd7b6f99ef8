/*
 * Adapts outbound orders, replaces and cancels for a Thomson Asia route, and restores symbols on
 * inbound executions and cancel rejects. For outgoing messages it looks up the symbol-with-suffix
 * in the security master, fills SecurityID and exchange fields from custom columns, and sets fixed
 * flags. It then copies the message and trims the symbol at its first space before handing the
 * copy to the parent translator. Inbound messages are matched to the stored outbound ticket
 * through the ticket-ID mapper, and that ticket's order supplies the original symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Thomson_Woori_AsiaTranslator extends Thomson_AsiaTranslator{

    private SecurityMaster sm = SecurityMaster.getInstance();

    private static final String OLY_ISIN="OLY_ISIN";
    private static final String EXCHANGE_CODE="EXCHANGE_CODE";
    final String className = this.getClass().getName();

	public Nezu_Thomson_Woori_AsiaTranslator()
	{
		Log.notice(className, " child constructor getVersion() ", getVersion()); 
	}

    /**
     * HandlInst is chosen by substring of the destination name: CASH gives 3, otherwise DMA gives
     * 1. A name containing neither leaves HandlInst as it was, and a name containing both gets 3
     * because CASH is tested first.
     */
    private void setHandlInst(OrderMessage ordMsg) {
        String dest = ordMsg.getDestinationName();
        if (dest.indexOf("CASH") >= 0) {
            ordMsg.HandlInst = "3" ;
        } else if (dest.indexOf("DMA") >= 0) {
            ordMsg.HandlInst = "1" ;
        }
    }

    /**
     * Keeps only the text before the first space, so "0005 HK" becomes "0005". A symbol with no
     * space, or one starting with a space (index 0), is left unchanged.
     */
    private void truncateSym(SymbolMessage symMsg) {
        String sym = symMsg.Symbol;
        int spcIndex = sym.indexOf(" ");
        if (spcIndex > 0) {
            symMsg.Symbol = sym.substring(0,spcIndex); 
        }
    }

    
    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) throws Exception
	{
	    // The security lookup needs the full symbol-with-suffix, so it must happen before
	    // truncateSym trims the symbol.
	    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	    if (sec != null) {
    	    ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),OLY_ISIN);
            // Both SecurityExchange and ExDestination take the EXCHANGE_CODE column here; the
            // cancel path sets only SecurityExchange.
            ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),EXCHANGE_CODE);
    	}
	    setHandlInst(ord);
	    ord.LocateReqd = "N" ;
	    ord.IDSource = "4";
		// The symbol is trimmed on the object returned by copy(), and that object is what reaches
		// the parent.
		ord = (ZOrder) ord.copy();
	    truncateSym(ord);
		return super.setOrderSpecificData(ord);
	}
	
    public TicketMessage setOrderReplaceSpecificData(com.brirador.message.OrderReplace ord) throws Exception
	{
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),OLY_ISIN);
            ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),EXCHANGE_CODE);
        }
        setHandlInst(ord);
	    ord.IDSource = "4";
        ord = (OrderReplace) ord.copy();
		truncateSym(ord);
		return super.setOrderReplaceSpecificData(ord);
	}

    public TicketMessage setOrderCancelSpecificData(com.brirador.message.OrderCancel ord) throws Exception
	{
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),OLY_ISIN);
            ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),EXCHANGE_CODE);
        }
	    ord.IDSource = "4";
        ord = (OrderCancel) ord.copy();
		truncateSym(ord);
		return super.setOrderCancelSpecificData(ord);
	}

    public TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) throws Exception
	{
    	// The incoming map key is turned into the outbound ticket ID. When no stored ticket
    	// exists, Symbol and SymbolSfx stay as received.
    	exec.TicketID = com.brirador.sahara.communicator.TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	Ticket t = com.brirador.sahara.communicator.ZConnection.getTicketStore().get(exec.TicketID);
    	if(t != null) {
    		exec.Symbol = t.getOrder().Symbol;
    		exec.SymbolSfx = t.getOrder().SymbolSfx;
    	}
    	return exec;	
	}

    public CancelReject setCancelRejectSpecificData(com.brirador.message.CancelReject cancelReject) throws Exception
	{
		cancelReject.TicketID = com.brirador.sahara.communicator.TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = com.brirador.sahara.communicator.ZConnection.getTicketStore().get(cancelReject.TicketID);
	 	if (t != null) { 	 
		 // Cancel rejects get the combined symbol-with-suffix, whereas executions get Symbol and
		 // SymbolSfx as separate fields.
		 cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
	 	}
	 	return cancelReject;
	}

    @Override
    public String getVersion() {
    	return "4.0_1";
    }

}
