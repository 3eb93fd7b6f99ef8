/*
 * Maps outbound futures messages through the security master and a LehmanFutures2Translator before
 * handing them to the parent translator. For new orders, replaces and cancels that have an SMF
 * record, SecurityExchange is set from EXCHANGE4 on the incoming message. A copy then gets its
 * Symbol from BROKER4 and an empty suffix, and that copy goes through the helper translator. The
 * parent translator runs last on the result, whether or not a record was found. Executions and
 * cancel rejects are linked to the stored order through the ticket ID mapper and ticket store, and
 * take only its symbol.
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

public class CampToLehmanFuturesSMFTranslator extends BroadCortTranslator{

	private SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * SMF column giving the contract name put in tag 55.
	 */
	private static final String DB_COL_NAME = "BROKER4";
	/**
	 * SMF column giving the value for SecurityExchange.
	 */
	private static final String DB_EXCH_COL_NAME = "EXCHANGE4";
	private final String className = getClass().getName();
	/**
	 * Each instance owns its helper; it runs on the translated copy, so it sees the BROKER4 symbol
	 * and empty suffix.
	 */
	private LehmanFutures2Translator lf2t = new LehmanFutures2Translator();
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// With no record, the message skips the SMF and helper steps and goes straight to the
		// parent.
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			// Set before the copy, so the caller's object also gets SecurityExchange.
			ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),
					DB_EXCH_COL_NAME);
			// make a copy of the ticketmessage
			ord = (OrderReplace) ord.copy(); 
			// The lookup key is evaluated before the assignment, so it is still the untranslated
			// symbol with suffix.
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),
					DB_COL_NAME);

			ord.SymbolSfx = "";
			
			ord = (OrderReplace) lf2t.setOrderReplaceSpecificData(ord);
		}
		
		// The helper runs first and the parent second, so the parent works on the helper's output.
		return super.setOrderReplaceSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),
					DB_EXCH_COL_NAME);
			// make a copy of the ticketmessage
			ord = (OrderCancel) ord.copy(); 
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),
					DB_COL_NAME);

			ord.SymbolSfx = "";
			
			// Cancels take the same path as replaces: exchange, copy, symbol, then helper.
			ord = (OrderCancel) lf2t.setOrderCancelSpecificData(ord);
		}
		
		return super.setOrderCancelSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Log.debug(className, "setOrderSpecificData", "new order looking up smf w/"
				+ ord.getSymbolWithSuffix());
		// As with replaces, a missing record sends the incoming order straight to the parent.
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.SecurityExchange = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),
					DB_EXCH_COL_NAME);
			// make a copy of the ticketmessage
			ord = (ZOrder) ord.copy();

			//tag55/contract name
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(),
					DB_COL_NAME);
			
			ord.SymbolSfx = "";

			Log.debug(className, "setOrderSpecificData", "smf record found"
					+ " sym set to " + ord.getSymbolWithSuffix());
			
			// Runs after the debug line, so the logged symbol is the BROKER4 value before the
			// helper changes anything.
			ord = (ZOrder) lf2t.setOrderSpecificData(ord);
		}
		
		return super.setOrderSpecificData(ord);
	}


	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		// this looks up the ticket matching whatever tup entry recieved the
		// order
		exec.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		// TicketID now holds the outbound ID from the mapper, and that ID is the key into the
		// ticket store.
		final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null) {
			Log.error(className, "setExecutionSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			// With no stored ticket, only TicketID has changed.
			return exec;
		} 

		final ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			// Only symbol and suffix are restored; TargetSubID is left as received.
			exec.Symbol = origOrd.Symbol; 
			exec.SymbolSfx = origOrd.SymbolSfx;
		}

		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(
			CancelReject cancelReject) throws Exception{
		
		// this looks up the ticket matching whatever tup entry recieved the
		// order
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

		final Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		} 

		final ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			// Cancel rejects get only the symbol from the stored order, not its suffix.
			cancelReject.setSymbol(origOrd.Symbol);

		}

		return cancelReject;
	}
}
