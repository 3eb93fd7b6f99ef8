/*
 * Prepares orders, replaces and cancels before the parent's FIX 4.2 and tag 58 handling. When the
 * security master knows the symbol, SecurityID is filled from the OLY_ISIN column with IDSource
 * "4", and SecurityExchange from EXCHANGE_CODE, which is also copied into ExDestination for orders
 * and replaces. HandlInst is derived from the destination name and LocateReqd forced to "N" for
 * those two. The message is then copied and the copy's symbol cut at the first space. Executions
 * and cancel rejects get their outbound ticket ID and stored symbol and are returned without
 * reaching super.
 */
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Thomson_Shinko_AsiaTranslator extends Thomson_AsiaTranslator {
	private SecurityMaster sm = SecurityMaster.getInstance();
	private static final String OLY_ISIN = "OLY_ISIN";
	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";

    final String className = this.getClass().getName();

    public Thomson_Shinko_AsiaTranslator() {
        Log.notice(className, " child getVersion() ", getVersion());
    }
    
    @Override
    public String getVersion() {
        return "4.0_0";
    }

    /**
     * A destination containing CASH gets "3", otherwise one containing DMA gets "1", and other
     * names are left alone. A null name throws.
     */
    private void setHandlInst(OrderMessage ordMsg) {
		String dest = ordMsg.getDestinationName();
		if (dest.indexOf("CASH") >= 0) {
			ordMsg.HandlInst = "3";
		} else if (dest.indexOf("DMA") >= 0) {
			ordMsg.HandlInst = "1";
		}
	}

	private void truncateSym(SymbolMessage symMsg) {
		String sym = symMsg.Symbol;

		// For example, "6758 JT" becomes "6758". A symbol with no space, or one starting with a
		// space, is unchanged.
		int spcIndex = sym.indexOf(" ");
		if (spcIndex > 0) {
			symMsg.Symbol = sym.substring(0, spcIndex);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {      
            // When the security is unknown, SecurityID, IDSource and the exchange fields keep
            // their incoming values.
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";

            // The parent's short-sell check for HK or KR reads the ExDestination set here.
            ord.SecurityExchange = ord.ExDestination =  TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
	
		setHandlInst(ord);

		ord.LocateReqd = "N";

		// Earlier edits also reach the caller's object, but the symbol cut below applies only to
		// the copy passed to super.
		ord = (ZOrder) ord.copy();
		truncateSym(ord);
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";
            
			ord.SecurityExchange = ord.ExDestination =  TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}

		setHandlInst(ord);

		ord.LocateReqd = "N";

		ord = (OrderReplace) ord.copy();
		truncateSym(ord);
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Cancels get no HandlInst or LocateReqd change, and ExDestination is left as received.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
        	ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";
            
        	ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}

		// Copied after the lookups so the caller's object keeps its full symbol.
		ord = (OrderCancel) ord.copy();
		truncateSym(ord);
		return super.setOrderCancelSpecificData(ord); 
	}
    
    //Execution's Symbol = t.Symbol
    public TicketMessage setExecutionSpecificData(final Execution exec) throws Exception {
    	// The mapped ID is also the key used to fetch the stored ticket below.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
        // Without a stored ticket, the execution keeps the symbol it arrived with.
        if (t != null) {
            exec.Symbol = t.getOrder().Symbol;
            exec.SymbolSfx = t.getOrder().SymbolSfx;
        }
        // Returned directly, so the parent's execution handling is not applied.
        return exec;
    }
    
    public CancelReject setCancelRejectSpecificData(final CancelReject cancelReject) throws Exception{
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		
        Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            // The reject carries the stored order's symbol with its suffix, and is returned
            // without parent processing.
            cancelReject.setSymbol( t.getOrder().getSymbolWithSuffix() );

        }
        return cancelReject;
    }
}
