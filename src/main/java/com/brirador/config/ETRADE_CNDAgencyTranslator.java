/*
 * Adapts outgoing messages and incoming reports for one destination, layered over the parent
 * translator. Outgoing new, replace and cancel messages get the exchange from the security master
 * and the basket customer as on-behalf-of sub ID. Each is returned as a copy whose suffix is
 * folded into the symbol, and new and replace copies also get HandlInst "1". Executions get their
 * ticket ID and symbol from the stored ticket, and short-side executions with ExecType "0" whose
 * price differs from the order price become restatements. Cancel rejects get the combined symbol
 * from the stored ticket.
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

public class ETRADE_CNDAgencyTranslator extends BroadCortTranslator {

	protected SecurityMaster sM;
	private final String className = this.getClass().getName();

	public ETRADE_CNDAgencyTranslator() {
		sM = SecurityMaster.getInstance();
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}

	public String getVersion() {
		return "4.0.2";
	}

	/**
	 * Used by all three outgoing methods; when the store has no basket for the message's basket
	 * ID, the sub ID is not touched.
	 */
	private void setOnBehalfOfSubID(SymbolMessage symMsg) {
		Basket basket = ZConnection.getBasketStore().get(symMsg.getBasketID());
		if (basket != null) {
			symMsg.setOnBehalfOfSubID(basket.getCustomerName());
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		super.setOrderSpecificData(ord);
		// Keyed on symbol plus suffix, so it must run before changeSymbolSfx clears SymbolSfx on
		// the copy.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityExchange = sec.getExchange();
		} else {
			Log.info(className, "setOrderSpecificData", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}

		setOnBehalfOfSubID(ord);
		
		ord = (ZOrder) ord.copy();
		
		changeSymbolSfx(ord);

		// Assigned after the copy, so only the returned message carries it; cancels never set it.
		ord.HandlInst = "1";

		return ord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		super.setOrderReplaceSpecificData(ord);
		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null)
			ord.SecurityExchange = sec.getExchange();
		else
			Log.info(className, "setOrderReplaceSpecificData", "secmastr lookup failed for clordid " + ord.getClOrdID());

		setOnBehalfOfSubID(ord);
		
		ord = (OrderReplace) ord.copy();
		
		changeSymbolSfx(ord);
		
		ord.HandlInst = "1";
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		super.setOrderCancelSpecificData(ord);
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null)
			ord.SecurityExchange = sec.getExchange();
		else
			Log.info(className, "setOrderCancelSpecificData",
					"secmastr lookup failed for clordid " + ord.getClOrdID());

		setOnBehalfOfSubID(ord);

		ord = (OrderCancel) ord.copy();
		changeSymbolSfx(ord);
		return ord;
	}

	private void changeSymbolSfx(SymbolMessage ord) {
		// Symbol "ABC" with suffix "UN.TO" becomes "ABC.UN" with an empty suffix; a suffix with no
		// dot after position 0 is dropped without changing the symbol.
		if (ord.SymbolSfx != null && ord.SymbolSfx.length() > 0) {
			int index = ord.SymbolSfx.lastIndexOf(".");

			if (index > 0) {
				ord.Symbol = ord.Symbol + "." + ord.SymbolSfx.substring(0, index);
			}
			ord.SymbolSfx = "";
		}
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t != null) {
			exec.Symbol = t.getOrder().getSymbol();
			exec.SymbolSfx = t.getOrder().getSymbolSfx();
		}

		if (t != null) {
			// Logged for every execution whose ticket is found, before any restatement decision.
			Log.notice(className, "setExecutionSpecificData()",
					"Ticket Price=" + t.getOrderPrice() + ", Exec Price=" + exec.Price);
			// short sale fills at a price other than the order price are reported as restated
			if (exec.ExecType.equals("0") && (exec.Side.equals("5") || exec.Side.equals("6")))
			{
				// Example: an order priced 10.00 filled at 10.05, with ExecType "0" on side "5",
				// leaves as ExecType "D" with reason 3; a fill at 10.00, or any other side or
				// ExecType, passes through unchanged.
				if (t.getOrderPrice() != exec.Price) {
					exec.ExecType = "D";
					exec.ExecRestatementReason = 3;
				}
			}
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
		cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cr.TicketID);
		// When the lookup misses, the reject keeps the symbol it arrived with.
		if (t != null)
			cr.setSymbol(t.getOrder().getSymbolWithSuffix());
		return cr;
	}
}
