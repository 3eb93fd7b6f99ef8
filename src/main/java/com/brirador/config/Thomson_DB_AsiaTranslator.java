/*
 * Prepares orders, replaces and cancels for DB_* destinations before the parent's FIX 4.2 and tag
 * 58 handling. A security-master lookup fills ExDestination from the EXCHANGE_CODE column.
 * HandlInst and DeliverToSubID are derived from the destination name, IDSource and SecurityID are
 * blanked, and LocateReqd is forced to "N". The message is then copied, and only the copy has its
 * symbol split into Symbol and SecurityExchange before it goes to super. For executions and cancel
 * rejects, the ticket ID is mapped back to the outbound one, and the symbol data is restored from
 * the stored ticket's order.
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

public class Thomson_DB_AsiaTranslator extends Thomson_AsiaTranslator {
	private SecurityMaster sm = SecurityMaster.getInstance();
	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";

    private static final String DB_CASH = "DB_CASH";
    private static final String DB_DMA = "DB_DMA";
    private static final String DB_ALGO = "DB_ALGO";
    private static final String DB_SWAP = "DB_SWAP";
    
    public Thomson_DB_AsiaTranslator() {
        Log.notice(this.getClass().getName(), " child constructor" + " getVersion() ", getVersion());
    }
	
    @Override
    public String getVersion() {
        return "4.0_2";
    }
    
	private void setHandlInst(OrderMessage ordMsg) {
		String dest = ordMsg.getDestinationName();
		// CASH is checked first, so a name containing both CASH and DMA gets "3". A name with
		// neither leaves HandlInst as it was, and a null destination name throws.
		if (dest.indexOf("CASH") >= 0) {
			ordMsg.HandlInst = "3";
		} else if (dest.indexOf("DMA") >= 0) {
			ordMsg.HandlInst = "1";
		}
	}

	// "SYM EXCH ..." -> Symbol "SYM", SecurityExchange "EXCH"
	private void truncateSym(SymbolMessage symMsg) {
		String sym = symMsg.Symbol;

		// spcIndex > 0 means that a symbol with no space, or one starting with a space, is left
		// untouched and no exchange is set.
		int spcIndex = sym.indexOf(" ");
		if (spcIndex > 0) {
			symMsg.Symbol = sym.substring(0, spcIndex);

			String se = sym.substring(spcIndex+1);
			// Example: "0005 HK EQUITY" gives SecurityExchange "HK". A trailing space, as in "0005
			// ", gives an empty SecurityExchange.
			int secSpcIndex = se.indexOf(" ");
			if (secSpcIndex>0) {
				se = se.substring(0, secSpcIndex);
			}

			// Other SymbolMessage types keep only the shortened Symbol.
			if (symMsg instanceof ZOrder) {
				((ZOrder)symMsg).SecurityExchange = se;
			} else if (symMsg instanceof OrderReplace) {
				((OrderReplace)symMsg).SecurityExchange = se;
			} else if (symMsg instanceof OrderCancel) {
				((OrderCancel)symMsg).SecurityExchange = se;
			}
		}
	}
	private void setIDSource(SymbolMessage symMsg) {

        symMsg.IDSource = "";

	}

	private void setDeliverToSubID(SymbolMessage symMsg) {
		String deliverToSubID = null;
		// Matching uses exact equality, so any other destination name leaves DeliverToSubID as it
		// was.
		if (symMsg.getDestinationName().equals(DB_CASH)) {
			deliverToSubID = DB_CASH;
        } else if (symMsg.getDestinationName().equals(DB_DMA)) {
			deliverToSubID = DB_DMA;
        } else if (symMsg.getDestinationName().equals(DB_ALGO)) {
			deliverToSubID = DB_ALGO;
        } else if (symMsg.getDestinationName().equals(DB_SWAP)) {
			deliverToSubID = DB_SWAP;
		}
		if (deliverToSubID != null) {
			symMsg.setDeliverToSubID(deliverToSubID);
		}
	}

	private void setSecurityID(SymbolMessage symMsg) {

		symMsg.SecurityID = "";

	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			// When the security is unknown, ExDestination keeps its incoming value, and the
			// parent's HK/KR short-sell check then uses that value.
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}

		setHandlInst(ord);
		setIDSource(ord);
		setDeliverToSubID(ord);
		setSecurityID(ord);

        ord.LocateReqd = "N";

		// Every edit above also changes the caller's object, but the symbol split below touches
		// only the copy, so the caller keeps the full symbol.
		ord = (ZOrder) ord.copy();
		truncateSym(ord);
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);			
		}

		setHandlInst(ord);
		setIDSource(ord);
		setDeliverToSubID(ord);
		setSecurityID(ord);

        ord.LocateReqd = "N";
        
		ord = (OrderReplace) ord.copy();
		truncateSym(ord);
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Cancels get no HandlInst, ExDestination or LocateReqd change, and the incoming object is
	 * never modified after the copy is taken.
	 */
	public TicketMessage setOrderCancelSpecificData(final OrderCancel ord) throws Exception{
        setIDSource(ord);
		setDeliverToSubID(ord);
		setSecurityID(ord);

		OrderCancel ordCopy = (OrderCancel) ord.copy();

		truncateSym(ordCopy);

		return super.setOrderCancelSpecificData(ordCopy);
	}
	
    public TicketMessage setExecutionSpecificData(final Execution exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        // The stored order still holds the unsplit fields. If no ticket is found, the execution
        // keeps the symbol fields it arrived with.
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {
                exec.Symbol = t.getOrder().Symbol;
                exec.SymbolSfx = t.getOrder().SymbolSfx;
                exec.SecurityExchange = t.getOrder().SecurityExchange;
        }

        return super.setExecutionSpecificData(exec);
    }	
    
    public CancelReject setCancelRejectSpecificData(final CancelReject cancelReject) throws Exception{
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            // The cancel reject is given the stored order's symbol together with its suffix.
            cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
        }
        return super.setCancelRejectSpecificData(cancelReject);
    }
}
