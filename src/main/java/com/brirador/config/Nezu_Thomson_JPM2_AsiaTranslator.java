/*
 * Prepares outgoing new, replace and cancel messages before the parent translator handles them,
 * and fills in symbol data on executions and cancel rejects coming back. For outgoing messages it
 * looks the symbol up in the SecurityMaster singleton. It copies the EXCHANGE_CODE column into the
 * exchange fields and puts the OLY_SEDOL value in SecurityID. For new orders and replaces it also
 * sets HandlInst from the destination name and clears MinQty for JP listings. It then copies the
 * message and gives only the copy the first word of the OLY_BB_TCM value as Symbol. For incoming
 * messages it maps the ticket id to the outbound one and takes the symbol from the stored order.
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

public class Nezu_Thomson_JPM2_AsiaTranslator extends Nezu_Thomson_AsiaTranslator {
	
	/**
	 * Shared SecurityMaster used by every outgoing handler to find the Security for the message's
	 * symbol with suffix.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();

	private static final String EXCHANGE_CODE = "EXCHANGE_CODE";              // "SecurityExchange"

	private static final String SEC_ID        = "OLY_SEDOL";                  // "SecurityID" -> SEDOL
	private static final String SYMBOL        = "OLY_BB_TCM";                  // "Symbol" 
	
	final String className = this.getClass().getName();	

	@Override
	public String getVersion() {
		return "4.0_2";
	}
	
	public Nezu_Thomson_JPM2_AsiaTranslator() {
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}
	
	/**
	 * Only "CASH" and "DMA" in the destination name change HandlInst. "CASH" is tested first, so a
	 * name holding both gets "3", and a name with neither keeps the incoming value. For example,
	 * "XYZ_DMA" gives "1".
	 */
	private void setHandlInst(OrderMessage ordMsg) {
		String dest = ordMsg.getDestinationName();
		if (dest.indexOf("CASH") >= 0)
			ordMsg.HandlInst = "3";
		else if (dest.indexOf("DMA") >= 0)
			ordMsg.HandlInst = "1";
	} // setHandlInst(...)
	
	// set minQty to -1 if the symbol's COMPOSITE_EXCH is JP
	// @param sec Security ref object matching symbol in ordMsg
	// @param ordMsg message to check and possibly adjust

	private void suppressMinQty (Security sec, OrderMessage ordMsg) {
		// A symbol missing from the security master, or one with no COMPOSITE_EXCH value, leaves
		// MinQty as received.
		String compEx = sec == null ? null : sec.getValue("COMPOSITE_EXCH");
		if (compEx != null && compEx.equals("JP")) {
			ordMsg.setMinQuantity(-1.0);
		}
	}
	
	// Sends the SEDOL as the SecurityID
	private void setSedol(SymbolMessage symMsg, Security sec) {
			// With no Security, IDSource and SecurityID stay as they arrived instead of being set
			// to "2" and a blank value.
			if (sec == null) return;
			symMsg.IDSource   = "2";
			symMsg.SecurityID = sec.getValue(SEC_ID);
	} // setSedol(...)
	
	private String truncateSym(String sym) {
		// The test is > 0, not >= 0, so a string that starts with a space comes back whole. "ABC
		// XY" gives "ABC".
		int spcIndex = sym.indexOf(" ");
		if (spcIndex > 0) {
			return sym.substring(0, spcIndex);
		}
		return sym;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			// Set only when the security is known, and ExDestination receives the same exchange
			// code as SecurityExchange.
			ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setSedol(ord, sec);
		setHandlInst(ord);
		ord.LocateReqd = "N";
		
		suppressMinQty(sec, ord);
		
		// The copy is made after all edits, so it carries the exchange, SecurityID, HandlInst,
		// LocateReqd and MinQty changes. Only its Symbol differs, and the caller's order keeps the
		// original Symbol.
		ZOrder ordCop = (ZOrder) ord.copy();
		if (sec != null) ordCop.Symbol = truncateSym(sec.getValue(SYMBOL));
		
		return super.setOrderSpecificData(ordCop);
	} // setOrderSpecificData(...)
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityExchange = ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setSedol(ord, sec);
		setHandlInst(ord);
		
		suppressMinQty(sec, ord);
		
		OrderReplace ordCop = (OrderReplace) ord.copy();
		if (sec != null) ordCop.Symbol = truncateSym(sec.getValue(SYMBOL));
		
		return super.setOrderReplaceSpecificData(ordCop);
	} // setOrderReplaceSpecificData(...)
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			// Cancels get SecurityExchange only: ExDestination, HandlInst and MinQty are left as
			// received.
			ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
		}
		setSedol(ord, sec);
		
		OrderCancel ordCop = (OrderCancel) ord.copy();
		if (sec != null) ordCop.Symbol = truncateSym(sec.getValue(SYMBOL));
		
		return super.setOrderCancelSpecificData(ordCop);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// set the exec symbol from the ticket store
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		// The ticket store is keyed by the outbound ticket id mapped just above. If no ticket is
		// found, Symbol and SymbolSfx keep the values that came in.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			exec.Symbol    = t.getOrder().Symbol; 
			exec.SymbolSfx = t.getOrder().SymbolSfx;
		}
		return super.setExecutionSpecificData(exec);
	} // setExecutionSpecificData(...)

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null) {
			// Unlike executions, which set Symbol and SymbolSfx separately, the reject's symbol is
			// set from the stored order's combined symbol with suffix.
			cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
		}
		return super.setCancelRejectSpecificData(cancelReject);
	} // setCancelRejectSpecificData(...)

} // Nezu_Thomson_JPM2_AsiaTranslator
