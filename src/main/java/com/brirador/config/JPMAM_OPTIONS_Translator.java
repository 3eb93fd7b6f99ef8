package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Options Translator - populates the SecurityType of outgoing orders.
 * 
 * For option orders the contract details (maturity, put/call, strike) and
 * the symbol are taken from the matching inbound order.
 * 
 */

public class JPMAM_OPTIONS_Translator extends Fix42Translator {
	private static final String OPTIONS = "OPT";

	SecurityMaster sm = SecurityMaster.getInstance();

	public JPMAM_OPTIONS_Translator() {
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.0_08-26-2010";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception {
		// The ticket store must hold this TicketID and the ticket must have a basket, since
		// neither result is null-checked before use.
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket()
				.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		if (inboundTicket != null) {
			ZOrder inboundOrder = inboundTicket.getOrder();
			// A non-option inbound order leaves the message as received, and it passes to the
			// parent unchanged.
			if (inboundOrder.SecurityType.equalsIgnoreCase(OPTIONS)) {
				Security sec = sm.getSecurity(inboundOrder.getSymbolWithSuffix());
				if (sec != null) {
					ord.SecurityID = sec.getRIC();
					ord.IDSource = "5";
				} else {
					Log.notice(runtimeClassName, "setOrderSpecificData()", "Security not found " + inboundOrder.getSymbolWithSuffix());
				}
				// Contract fields are set even when the security lookup failed; only SecurityID
				// and IDSource depend on the master.
				ord.SecurityType = OPTIONS;
				ord.MaturityMonthYear = inboundOrder.MaturityMonthYear;
				ord.PutOrCall = inboundOrder.PutOrCall;
				ord.StrikePrice = inboundOrder.StrikePrice;

				// copy() is called only when the symbols differ. setSymbolWithSuffix then acts on
				// the object copy() returns, while the fields above were written to the passed
				// message before it.
				if ( ! ord.getSymbolWithSuffix().equals(inboundOrder.getSymbolWithSuffix())  ) {
					ord = (ZOrder) ord.copy();
					ord.setSymbolWithSuffix(inboundOrder.getSymbolWithSuffix());
				}
			}
		} else {
			Log.notice(runtimeClassName, "setOrderSpecificData()", "Inbound Ticket not found");
		}
		
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		// Same lookup and option handling as for new orders, applied to the replace.
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket()
				.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		if (inboundTicket != null) {
			ZOrder inboundOrder = inboundTicket.getOrder();
			if (inboundOrder.SecurityType.equalsIgnoreCase(OPTIONS)) {
				Security sec = sm.getSecurity(inboundOrder.getSymbolWithSuffix());
				if (sec != null) {
					ord.SecurityID = sec.getRIC();
					ord.IDSource = "5";
				} else {
					Log.notice(runtimeClassName, "setOrderReplaceSpecificData()", "Security not found " + inboundOrder.getSymbolWithSuffix());
				}
				ord.SecurityType = OPTIONS;
				ord.MaturityMonthYear = inboundOrder.MaturityMonthYear;
				ord.PutOrCall = inboundOrder.PutOrCall;
				ord.StrikePrice = inboundOrder.StrikePrice;
				
				if ( ! ord.getSymbolWithSuffix().equals(inboundOrder.getSymbolWithSuffix())  ) {
					ord = (OrderReplace) ord.copy();
					ord.setSymbolWithSuffix(inboundOrder.getSymbolWithSuffix());
				}
			}

		} else {
			Log.notice(runtimeClassName, "setOrderReplaceSpecificData()", " Inbound Ticket not found");
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		return super.setOrderCancelSpecificData(ord);
		
	}

	/**
	 * Executions bypass the parent. The incoming ticket key is mapped to the outbound order's
	 * TicketID. If that ticket is missing, the error is logged and the execution returns with only
	 * TicketID changed.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) {
		TicketIDMapper m = TicketIDMapper.getInstance();
		exec.TicketID = m.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(this.runtimeClassName,"setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig =  t.getOrder();
		if (orig != null) {
			exec.setSymbolWithSuffix(orig.getSymbolWithSuffix());
		}
		return exec;
	}
}
