/*
 * Adapts outgoing and incoming messages for one destination over the parent translator, with extra
 * handling for short sides "5" and "6". Each outgoing method runs the parent's version, sets the
 * exchange from the security master, and stamps short messages with UDF_VAL in user field 5700
 * plus a locate marker. It then sets the basket's customer as on-behalf-of sub ID and returns a
 * copy with the suffix folded into the symbol. Executions take their ticket ID and symbol from the
 * stored ticket and become restatements when a short fill with ExecType "0" differs in price from
 * the order. Cancel rejects get the combined symbol.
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

public class ETRADE_SMF_TSXTranslator extends BroadCortTranslator {
	/**
	 * Locate marker, written to LocateReqd on new and replace orders and to user field 114 on
	 * cancels.
	 */
	private static final String N = "N";
	/**
	 * Value put into user field 5700 on every short-side outgoing message.
	 */
	private static final String UDF_VAL = "PFSI";
	protected SecurityMaster sM;
	private final String className = this.getClass().getName();

	public ETRADE_SMF_TSXTranslator() {
		sM = SecurityMaster.getInstance();
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}

	public String getVersion() {
		return "4.0.6";
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		super.setOrderReplaceSpecificData(ord);
		// Done while the suffix is still separate; after changeSymbolSfx the symbol-with-suffix
		// key would no longer match.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityExchange = sec.getExchange();
		} else {
			Log.info(className, "setOrderReplaceSpecificData", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}

		// Side is matched ignoring case; for any other side, field 5700 and LocateReqd are not set
		// here.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) // only Shorts
		{
			ord.setUserDefinedField(5700, UDF_VAL);
			ord.LocateReqd = N;
		}

		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket != null) {
			ord.setOnBehalfOfSubID(basket.getCustomerName());
		}

		// The fields above are set on the message passed in; the suffix folding below applies only
		// to the returned copy.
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

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) // only Shorts
		{
			ord.setUserDefinedField(5700, UDF_VAL);
			ord.LocateReqd = N;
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

		// Cancels carry the marker in user field 114, not in LocateReqd as new and replace orders
		// do.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.setUserDefinedField(5700, UDF_VAL);
			ord.setUserDefinedField(114, N);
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
		// Symbol "ABC" with suffix "UN.TO" gives lastIndexOf 2 and becomes "ABC.UN"; "TO" or ".TO"
		// leave the symbol as is. The suffix is emptied in every non-empty case.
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

		// Without a stored ticket there is no order price to compare, so only the mapped ticket ID
		// is applied.
		if (t == null)
			return exec;

		Log.notice(className, "setExecutionSpecificData()", "Ticket Price=" + t.getOrderPrice() + ", Exec Price=" + exec.Price);
		// short sale fills at a price other than the order price are reported as restated
		if (exec.ExecType.equals("0") && (exec.Side.equals("5") || exec.Side.equals("6")))
		{
			// Example: a short order priced 20.00 with a fill at 20.10 and ExecType "0" becomes
			// ExecType "D" with reason 3; a fill at exactly 20.00 is left as is.
			if (t.getOrderPrice() != exec.Price) {
				exec.ExecType = "D";
				exec.ExecRestatementReason = 3;
			}
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
		cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
		// On a miss the reject keeps its received symbol.
		Ticket t = ZConnection.getTicketStore().get(cr.TicketID);
		if (t != null)
			cr.setSymbol(t.getOrder().getSymbolWithSuffix());
		return cr;
	}
}
