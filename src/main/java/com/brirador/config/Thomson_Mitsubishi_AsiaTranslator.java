/*
 * Prepares orders, replaces and cancels before the parent's FIX 4.2 and tag 58 handling. A
 * security-master lookup fills SecurityExchange, and for non-cancels also ExDestination, from
 * EXCHANGE_CODE. HandlInst comes from the destination name, and SecurityID is set from the
 * OLY_SEDOL column with IDSource "2". The message is then copied, and only the copy has its symbol
 * cut at the first space. Executions and cancel rejects have their ticket ID mapped back and their
 * symbol restored from the stored order, and they are returned directly rather than passed to
 * super.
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

public class Thomson_Mitsubishi_AsiaTranslator extends Thomson_AsiaTranslator {
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private static final String OLY_ISIN = "OLY_ISIN";
	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";
	
    /**
     * Hides the parent's field of the same name. It is set before the constructor body runs, so
     * the log call can use it.
     */
    final String className = this.getClass().getName();

    public Thomson_Mitsubishi_AsiaTranslator() {
        Log.notice(className, " child constructor" + " getVersion() ", getVersion());
    }
    
    @Override
    public String getVersion() {
        return "4.0_1";
    }

	private void setHandlInst(OrderMessage ordMsg) {
		String dest = ordMsg.getDestinationName();
		// CASH wins over DMA when both appear. A name with neither leaves HandlInst unchanged, and
		// a null name throws.
		if (dest.indexOf("CASH") >= 0) {
			ordMsg.HandlInst = "3";
		} else if (dest.indexOf("DMA") >= 0) {
			ordMsg.HandlInst = "1";
		}
	}

	private void setIDSrcSecID(SymbolMessage symMsg, Security sec) {
		// IDSource is set to "2" whether or not the lookup found the security, because callers
		// invoke this even when sec is null.
		symMsg.IDSource = "2";
		symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,
				symMsg.getSymbolWithSuffix(), "OLY_SEDOL");
	}

	private void truncateSym(SymbolMessage symMsg) {
		String sym = symMsg.Symbol;

		// Only the part before the first space is kept, for example "7203 JT" becomes "7203". No
		// exchange is taken from the symbol here, because that comes from the lookup.
		int spcIndex = sym.indexOf(" ");
		if (spcIndex > 0) {
			symMsg.Symbol = sym.substring(0, spcIndex);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {      
			ord.SecurityExchange = ord.ExDestination =  TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}	
		setHandlInst(ord);

		// Only new orders force LocateReqd to "N"; replaces leave it as received.
		ord.LocateReqd = "N";

		setIDSrcSecID(ord, sec);

		// Edits made before this line also reach the caller's object, but the symbol cut applies
		// only to the copy.
		ord = (ZOrder) ord.copy();
		truncateSym(ord);
		// The parent then applies FIX 4.2 handling and appends the tag 58 note for short sells
		// whose ExDestination, set above, is HK or KR.
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
			ord.SecurityExchange = ord.ExDestination =  TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}

		setHandlInst(ord);
		setIDSrcSecID(ord, sec);

		ord = (OrderReplace) ord.copy();
		truncateSym(ord);
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
        	ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}

		setIDSrcSecID(ord, sec);

		ord = (OrderCancel) ord.copy();
		truncateSym(ord);
		return super.setOrderCancelSpecificData(ord); 
	}

    //Execution's Symbol = t.Symbol
    public TicketMessage setExecutionSpecificData(final Execution exec) throws Exception {
    	// The incoming ticket key is replaced with the ID of the outbound order, which is also the
    	// key into the ticket store.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {
            exec.Symbol = t.getOrder().Symbol;
            exec.SymbolSfx = t.getOrder().SymbolSfx;
        }
        // Returned without calling super, so only the ticket ID and symbol edits made here apply
        // to executions.
        return exec;
    }	

    public CancelReject setCancelRejectSpecificData(final CancelReject cancelReject) throws Exception{
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		
        Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            cancelReject.setSymbol( t.getOrder().getSymbolWithSuffix() );

        }
        // As with executions, no parent processing is applied to cancel rejects.
        return cancelReject;
    }
}
