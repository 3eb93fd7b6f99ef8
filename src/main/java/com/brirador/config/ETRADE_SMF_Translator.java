/*
 * Adapts outgoing and incoming messages for one destination over the parent translator, marking
 * short sides "5" and "6". New, replace and cancel messages run the parent's version first, then
 * get the exchange from the security master, UDF_VAL in user field 5700 when short, and the
 * basket's customer as on-behalf-of sub ID. Each is returned as a copy whose suffix is folded into
 * the symbol. Executions and cancel rejects only have their ticket ID mapped and symbol restored
 * from the stored ticket; executions are not restated here.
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

public class ETRADE_SMF_Translator extends BroadCortTranslator {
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

	public ETRADE_SMF_Translator() {
		sM = SecurityMaster.getInstance();
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}

	public String getVersion() {
		return "4.0.6";
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		super.setOrderReplaceSpecificData(ord);
		// The lookup key includes the suffix, so it has to precede changeSymbolSfx; a miss is
		// logged and leaves SecurityExchange unset here.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityExchange = sec.getExchange();
		} else {
			Log.info(className, "setOrderReplaceSpecificData", "secmastr lookup failed for clordid " + ord.getClOrdID());
		}

		// Side is matched ignoring case; other sides get neither field 5700 nor LocateReqd from
		// this method.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){ // only Shorts
			ord.setUserDefinedField(5700, UDF_VAL);
			ord.LocateReqd = N;
		}

		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket != null)
			ord.setOnBehalfOfSubID(basket.getCustomerName());

		// Changes above are made on the message passed in; changeSymbolSfx works only on the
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

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){ // only Shorts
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

		// On cancels the marker goes to user field 114 instead of LocateReqd.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){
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
		// Symbol "ABC" with suffix "UN.TO" becomes "ABC.UN"; a suffix with no dot after position
		// 0, such as "TO", is cleared without touching the symbol.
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
		// The outbound ID comes from the mapper first; with no stored ticket, Symbol and SymbolSfx
		// stay as received and no price check follows.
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
		// The reject gets one combined symbol-with-suffix value; on a miss it keeps its own.
		if (t != null)
			cr.setSymbol(t.getOrder().getSymbolWithSuffix());
		return cr;
	}
}
