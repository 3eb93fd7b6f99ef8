/*
 * Adapts outgoing new, replace and cancel messages, and incoming executions and cancel rejects,
 * for one destination on top of the parent translator's handling. Each outgoing method first runs
 * the parent's version, then sets the exchange from the security master, sets the basket's
 * customer as on-behalf-of sub ID, and returns a copy whose suffix changeSymbolSfx has folded into
 * the symbol. Inbound methods map the incoming ticket key back to the outbound ticket ID and
 * restore the symbol from the stored ticket's order.
 */
package com.brirador.config;

import com.brirador.base.Basket;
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class ETRADEAgency_SMF_Translator extends BroadCortTranslator {
	private static final String BLANK = "";
	/**
	 * Singleton security master, fetched once in the constructor and used by all three outgoing
	 * methods.
	 */
	protected SecurityMaster sM;
	private final String className = this.getClass().getName();

	public ETRADEAgency_SMF_Translator() {
		sM = SecurityMaster.getInstance();
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}

	public String getVersion() {
		return "4.0.7";
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		super.setOrderReplaceSpecificData(ord);
		// The key is the symbol plus suffix, so this lookup has to come before changeSymbolSfx
		// rewrites Symbol and clears SymbolSfx; a miss is only logged and SecurityExchange is not
		// set here.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityExchange = sec.getExchange();
		} else {
			Log.info(className, "setOrderReplaceSpecificData", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}

		String locationBroker = ord.getUserDefinedField(5700);
		if (locationBroker != null && locationBroker.length() > 0) // locate broker present
		{
			ord.LocateReqd = "N";
		} else {
			// Set to empty whenever user field 5700 is null or empty, so no earlier LocateReqd
			// value is carried through.
			ord.LocateReqd = "";
		}

		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket != null) {
			ord.setOnBehalfOfSubID(basket.getCustomerName());
		}

		// Everything above changes the message passed in; changeSymbolSfx below works only on the
		// returned copy.
		ord = (OrderReplace) ord.copy();
		
		changeSymbolSfx(ord);
		
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		super.setOrderSpecificData(ord);
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityExchange = sec.getExchange();
		} else {
			Log.info(className, "setOrderSpecificData", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}

		String locationBroker = ord.getUserDefinedField(5700);
		if (locationBroker != null && locationBroker.length() > 0) // locate broker present
		{
			ord.LocateReqd = "N";
		} else {
			ord.LocateReqd = "";
		}

		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket != null) {
			ord.setOnBehalfOfSubID(basket.getCustomerName());
		}

		ord = (ZOrder) ord.copy();
		changeSymbolSfx(ord);
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		super.setOrderCancelSpecificData(ord);
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityExchange = sec.getExchange();
		} else {
			Log.info(className, "setOrderCancelSpecificData", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}

		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket != null) {
			ord.setOnBehalfOfSubID(basket.getCustomerName());
		}

		ord = (OrderCancel) ord.copy();
		changeSymbolSfx(ord);
		return ord;
	}

	private void changeSymbolSfx(SymbolMessage ord) {
		// Example: Symbol "ABC" with SymbolSfx "UN.TO" gives lastIndexOf 2, so Symbol becomes
		// "ABC.UN"; "TO" (no dot) or ".TO" (dot at 0) appends nothing. Any non-empty suffix is
		// cleared either way.
		if (ord.SymbolSfx != null && ord.SymbolSfx.length() > 0) {
			int index = ord.SymbolSfx.lastIndexOf(".");

			if (index > 0) {
				ord.Symbol = ord.Symbol + "." + ord.SymbolSfx.substring(0, index);
			}
			ord.SymbolSfx = "";
		}
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The incoming key is translated to the outbound ticket ID before the store lookup; with
		// no stored ticket, Symbol and SymbolSfx stay as received.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			exec.Symbol = t.getOrder().getSymbol();
			exec.SymbolSfx = t.getOrder().getSymbolSfx();
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
		cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cr.TicketID);
		if (t != null) {
			// Unlike executions, the reject gets a single combined symbol-with-suffix value rather
			// than separate symbol and suffix fields.
			cr.setSymbol(t.getOrder().getSymbolWithSuffix());
		}
		return cr;
	}

}
