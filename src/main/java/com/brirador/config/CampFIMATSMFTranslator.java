/*
 * Rewrites outgoing orders, replaces and cancels using custom security master columns, and puts
 * the client's symbol back on incoming executions and cancel rejects. When a security record
 * exists, the exchange column fills ExDestination (except for cancels) and the broker column
 * becomes the symbol of a copy. The parent translator formats that copy, and the SecurityID it
 * leaves is then moved into Symbol while suffix and identifier fields are blanked. Without a
 * record, the message is returned untouched and the parent is never called. Inbound messages are
 * matched to their original order through TicketIDMapper and the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class CampFIMATSMFTranslator extends FIMATTranslator {

	private SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Custom security master columns read through TranslatorUtil: BROKER6 supplies the outgoing
	 * symbol and EXCHANGE6 supplies ExDestination.
	 */
	private static final String DB_COL_NAME = "BROKER6";
	private static final String DB_EXCH_COL_NAME = "EXCHANGE6";
	private final String className = this.getClass().getName();
	
	public CampFIMATSMFTranslator() {
		Log.notice(className, " child getVersion() ", getVersion());
	}
	
	public String getVersion() {
		
		return "4.0_6";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = null;
		
		Log.debug(className, "setOrderSpecificData",
				"new order looking up smf w/"
						+ ord.getSymbolWithSuffix());
		sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		if (sec != null) {
			ord.HandlInst = "1";
			// HandlInst and ExDestination are set on the caller's message before copy(); the
			// symbol change afterwards affects only the copy.
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			ord = (ZOrder)ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord = (ZOrder)super.setOrderSpecificData(ord);
			// Takes whatever SecurityID the parent left on the message as the outgoing Symbol,
			// then blanks SymbolSfx, IDSource and SecurityID.
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.IDSource = "";
			ord.SecurityID = "";
			Log.debug(className, "setOrderSpecificData",
				"smf record found sym set to "
						+ ord.getSymbolWithSuffix()); 
			
		}
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		if (sec != null) {
			ord.HandlInst = "1";
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			ord = (OrderReplace)ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.IDSource = "";
			ord.SecurityID = "";
		}
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {

		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		if (sec != null) {
			ord = (OrderCancel)ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.IDSource = "";
			ord.SecurityID = "";
			// Cancels also blank CxlType after the parent call, and they never set ExDestination
			// or HandlInst.
			ord.CxlType = "";
		}
		return ord;
	}
	
	/**
	 * Mapping some exec fields to fields stored in original order.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		// The incoming ticket ID is swapped for the outbound order's ID, which keys the ticket
		// store; if no ticket is found, the execution returns with only TicketID changed.
		exec.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			// Replaces the symbol and suffix the broker sent with those stored on the original
			// order.
			exec.Symbol = origOrd.Symbol;
			exec.SymbolSfx = origOrd.SymbolSfx;
		}
		return exec;
	}
	
	/**
	 * Mapping some cancelreject fields to fields stored in original order.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			// Only the symbol comes from the original order; the suffix is left as received.
			cancelReject.setSymbol(origOrd.Symbol);
		}
		
		return cancelReject;
	}
}
