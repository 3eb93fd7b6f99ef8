/*
 * Prepares SocGen algo traffic in both directions. Outgoing orders, replaces and cancels get their
 * security identifiers from the SecurityMaster, looked up by symbol plus suffix, before
 * Fix42Translator builds them; orders and replaces also get a destination. Replaces also copy tag
 * 5035 from the original order, found in the ZConnection ticket store. Incoming executions and
 * cancel rejects do not go to the base class. Their ID is mapped through TicketIDMapper to the
 * outbound ticket, and symbol and sub-ID fields are restored from the stored order. A missing
 * ticket is logged, and the message comes back with only its TicketID changed.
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

public class SocGenAlgoTranslator extends Fix42Translator {

	/**
	 * Tag number read from the original order's user-defined fields and copied onto replaces by
	 * getTagsFromOrigOrder.
	 */
	private static final int linkIDTag = 5035; // Link ID UDF Tag

	public SocGenAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.1.1_07-15-2010";
	}

	/**
	 * Shared by setSecurityID and setExDestination, which each do their own lookup for the same
	 * message.
	 */
	SecurityMaster sm = SecurityMaster.getInstance();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		this.setSecurityID(ord);
		this.setExDestination(ord);
		
		// The test is false for NaN, so an incoming NaN stays NaN. Zero or negative values such as
		// 0.0 or -0.05 become NaN, while 0.02 passes through to the base class.
		if (ord.PegDifference<=0.0) {
			ord.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(ord);
	}

	/** Copies the link ID tag from the original order onto the replace. **/
	void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		// The replace's TicketID keys the store, and the stored ticket holds the order first sent
		// under that ID.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(runtimeClassName,"getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// Null or empty values are not copied, so the replace then keeps whatever it already
			// had in tag 5035.
			tmp = orig.getUserDefinedField(linkIDTag);
			if (tmp != null && tmp.length() > 0) {
				ord.setUserDefinedField(linkIDTag, tmp);
			}
		}
	}

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	this.setSecurityID(ord);
		this.setExDestination(ord);

		// Runs before the super call, so the copied tag is already on the message that
		// Fix42Translator processes.
		this.getTagsFromOrigOrder(ord);
		
		if (ord.PegDifference<=0.0) {
			ord.PegDifference = Double.NaN;
		}		
		return super.setOrderReplaceSpecificData(ord);
	}

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	// Cancels get only SecurityID and IDSource; they get no ExDestination, link tag or peg
    	// handling.
    	this.setSecurityID(ord);
		return super.setOrderCancelSpecificData(ord);
	}


	/**
	 * Sets TicketID from the mapper before the store lookup. It then copies Symbol and SymbolSfx,
	 * and sets TargetSubID from the original order's SenderSubID. The same exec object is
	 * returned, without calling super.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception {
		// When receipt of an exec, get the Symbol from the original Order.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName,"setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		// A ticket with no order leaves the exec's symbol fields as they arrived.
		if (orig != null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;

	}

	/**
	 * Same lookup as for executions, but keyed by ClOrdID. Only the symbol and TargetSubID are
	 * restored; no suffix is set.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject exec)
	throws Exception {
		// When receipt of a cxl rej, get the Symbol from the original Order.
		exec.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName,"setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}

	/**
	 * Sets SecurityID and IDSource for this outgoing order from the security's CUSIP, or its RIC if there is no CUSIP.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		// Both this method and setExDestination key the lookup on symbol with suffix, so a suffix
		// mismatch affects both fields.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
	
		// The CUSIP takes priority. When both CUSIP and RIC are non-empty, SecurityID is the CUSIP
		// with IDSource "1". When both are empty or null, neither field is touched.
		if (cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		} else if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		} 
		
		return (ord);
	}
	
	private void setExDestination(OrderMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String exchange = sec.getExchange();
			
		// Without an exchange, the message's own SymbolSfx is used, and that may itself be null or
		// empty.
		if (exchange !=null && !exchange.equals("")) {
			ord.ExDestination = exchange;
		}
		else {
			ord.ExDestination = ord.SymbolSfx;
		}
	}

}
