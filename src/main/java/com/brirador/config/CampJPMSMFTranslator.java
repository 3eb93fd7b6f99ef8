/*
 * Rewrites outbound new orders, replaces and cancels using the security master, and links inbound
 * executions and cancel rejects back to their stored orders. When a security record exists for the
 * symbol with suffix, the message is copied and its Symbol is replaced with the BROKER6 column
 * value. The copy is then passed to the parent translator, cleared of its suffix, ID source,
 * security ID and a few other tags, and given an account chosen from the EXCHANGE6 value. With no
 * record, the message comes back unchanged and the parent is not called. Inbound executions and
 * cancel rejects find the stored order through the ticket ID mapper and ticket store, and take its
 * symbol and SenderSubID.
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

public class CampJPMSMFTranslator extends BroadCortTranslator{
	/**
	 * The value written into each tag that is cleared after the parent translator runs.
	 */
	private static String EMPTY = "";
	private SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * SMF column whose value replaces tag 55 on outbound messages.
	 */
	private static final String DB_COL_NAME = "BROKER6";
	/**
	 * SMF column holding the exchange code that fills ExDestination and decides the account in
	 * setAcct.
	 */
	private static final String DB_EXCH_COL_NAME = "EXCHANGE6";
	private final String className = getClass().getName();
	private final String ACCT = "MNN030";
	private final String XMRV = "XMRV";
	private final String NN030 = "NN030";
	
	public CampJPMSMFTranslator() {
		// getVersion is overridden, so the log shows this class's version string.
		Log.notice(className, " child getVersion() ", getVersion());
	}
	
	@Override
	public String getVersion(){
		return "1.10_07-01-2009";
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Log.debug(className, "setOrderSpecificData", "new order looking up smf w/"
				+ ord.getSymbolWithSuffix());
		// A null result means the symbol has no security-master record, and then none of the
		// translation below happens.
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			// HandlInst and ExDestination are set on the incoming object before the copy is taken,
			// so the caller's message gets these two changes too.
			ord.HandlInst = "1";
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			// make a copy of the ticketmessage
			ord = (ZOrder) ord.copy();
			// The right side runs before the assignment, so the lookup key is still the
			// untranslated symbol with suffix.
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_COL_NAME);

			// The parent runs after the symbol swap and before the clearing below, so anything it
			// puts in those tags is overwritten with empty strings.
			ord = (ZOrder) super.setOrderSpecificData(ord);

			ord.SymbolSfx = "";
			// tag 22
			ord.IDSource = EMPTY;
			// tag 48
			ord.SecurityID = EMPTY;
			// 80a
			ord.Rule80A = EMPTY;
			// settlement type
			ord.SettlmntTyp = EMPTY;

			Log.debug(className, "setOrderSpecificData", "smf record found"
					+ " sym set to " + ord.getSymbolWithSuffix());
			
			//UA support
			ord.Account = setAcct(ord.ExDestination);
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord.HandlInst = "1";
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			// make a copy of the ticketmessage
			ord = (OrderReplace) ord.copy(); 
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_COL_NAME);
			
			ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
			
			ord.SymbolSfx = "";
			//tag 22
			ord.IDSource = EMPTY;
			//tag 48
			ord.SecurityID = EMPTY;
			//80a
			ord.Rule80A = EMPTY;
			//settlement type
			ord.SettlmntTyp = EMPTY;
			
			//UA Support
			ord.Account = setAcct(ord.ExDestination);	
		}
		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			// Cancels get no HandlInst or ExDestination here, and the copy is taken before any
			// change is made.
			ord = (OrderCancel) ord.copy(); 
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_COL_NAME);
			
			ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
			
			ord.SymbolSfx = "";
			//tag 22
			ord.IDSource = EMPTY;
			//tag 48
			ord.SecurityID = EMPTY;
			//clear cancel type
			ord.CxlType = EMPTY;
			
			//UA support
			ord.Account = setAcct(TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_EXCH_COL_NAME));
		}
		return ord;
	}
	

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		// this looks up the ticket matching whatever tup entry recieved the
		// order
		exec.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		// The mapper has just replaced exec.TicketID with the outbound ticket ID for this incoming
		// key, and that ID is the key into the shared ticket store.
		final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null) {
			Log.error(className, "setExecutionSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			// With no stored ticket, the execution goes on with only its TicketID changed.
			return exec;
		} 

		final ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			exec.Symbol = origOrd.Symbol;
			exec.SymbolSfx = origOrd.SymbolSfx;
			// The report is addressed to the sub-ID that sent the order.
			exec.TargetSubID = origOrd.SenderSubID;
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
			cancelReject.setSymbol(origOrd.Symbol);
			// As with executions, TargetSubID comes from the original order's SenderSubID.
			cancelReject.TargetSubID = origOrd.SenderSubID;
		}

		return cancelReject;
	}
	
	//UA Support
	private String setAcct(String DB_COL_VAL){
		// Any value other than XMRV, including null because equals is called on the constant,
		// gives the default; e.g. "XMRV" yields "NN030" and any other exchange code yields
		// "MNN030".
		String retVal = ACCT;
		if (XMRV.equals(DB_COL_VAL)){
			retVal = NN030;
		} 
		return retVal;
	}
}
