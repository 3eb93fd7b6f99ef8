/*
 * Translates order, replace and cancel messages bound for the venue, and maps execution and
 * cancel-reject replies back onto their tickets. Each outbound method stamps TransactTime from
 * SendingTime and works on a copy of the message. It derives Account from SenderSubID, blanks the
 * sender and on-behalf-of routing fields, and splits a space-delimited symbol suffix into
 * SymbolSfx. New and replace orders also map the peg selection to ExecInst, and replaces first
 * inherit the original order's user-defined fields from the ticket store. Inbound replies find
 * their outbound ticket through the shared TicketIDMapper and ZConnection ticket store to restore
 * account, sub-ID and full symbol.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;

// Templeton ESP2 Inbound/Outbound tag translator
// user-defined fields tags start from 9000 to 9999
public class TempletonESP2Translator extends AbstractTranslator {
	private final String CLASSNAME = this.getClass().getName();
	/**
	 * Fixed once in the constructor, so a log level changed later does not turn tracing on or off.
	 */
	protected boolean traceIsOn = false;
	/**
	 * Inclusive bounds of the user-defined field range that getTagsFromOrigOrder scans, 1000 tags
	 * in all.
	 */
	private static final int UDFLOWEST = 9000;
    private static final int UDFHIGHEST = 9999;

	public TempletonESP2Translator() {
		traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);   
		Log.notice(CLASSNAME, "child constructor getVersion() ", this.getVersion());
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		trace("setOrderReplaceSpecificData()", "begin symbol="
				+ ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

		// Set on the incoming message before copy(); every assignment after the copy goes only to
		// the object that is returned.
		ord.TransactTime = ord.SendingTime;
		
		// copy the user-defined fields of the original order onto the replace
		getTagsFromOrigOrder(ord);

		ord = (OrderReplace) ord.copy();

		ord.Account = deriveAccountFromSenderSub(ord);
		// The sender and on-behalf-of fields are cleared only after Account has been derived from
		// SenderSubID, so this order of steps must hold.
		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");

		// For pegged orders the peg selection index means the opposite for buys and sells. Side 1
		// or 3 with index 1 gives ExecInst P and index 0 gives R, while side 2, 4, 5 or 6 with
		// index 0 gives P and index 1 gives R. Index 2 gives M on either side, and any other index
		// or side leaves ExecInst as it was.
		if (ord.OrdType.equals("P")) {

			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				if (ord.PegSelectionIndex == 1) {
					ord.ExecInst = "P";
				} else if (ord.PegSelectionIndex == 0) {
					ord.ExecInst = "R";
				} else if (ord.PegSelectionIndex == 2) {
					ord.ExecInst = "M";
				}
			} else if (ord.Side.equals("2")
					|| ord.Side.equals("4")
					|| ord.Side.equals("5")
					|| ord.Side.equals("6")) {
				if (ord.PegSelectionIndex == 0) {
					ord.ExecInst = "P";
				} else if (ord.PegSelectionIndex == 1) {
					ord.ExecInst = "R";
				} else if (ord.PegSelectionIndex == 2) {
					ord.ExecInst = "M";
				}
			}
		}
		
		// Runs after the peg mapping, so "ABC LN" goes out as Symbol ABC with SymbolSfx LN.
		alterSymbol(ord);
		
		trace("setOrderReplaceSpecificData()", "end symbol="
				+ ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {

		trace("setOrderCancelSpecificData()", "begin symbol="
				+ ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

		ord.TransactTime = ord.SendingTime;
		// CxlType is blanked on the message passed in, before the copy is taken.
		ord.setCxlType("");

		ord = (OrderCancel) ord.copy();

		ord.Account = deriveAccountFromSenderSub(ord);
		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");

		alterSymbol(ord);
		trace("setOrderCancelSpecificData()", "end symbol="
				+ ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

		return ord;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		trace("setOrderSpecificData()", "begin symbol="
				+ ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

		ord.TransactTime = ord.SendingTime;

		ord = (ZOrder) ord.copy();

		ord.Account = deriveAccountFromSenderSub(ord);
		ord.SenderSubID = "";
		ord.setOnBehalfOfCompID("");
		ord.setOnBehalfOfSubID("");

		// Same side-dependent peg mapping as in setOrderReplaceSpecificData.
		if (ord.OrdType.equals("P")) {

			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				if (ord.PegSelectionIndex == 1) {
					ord.ExecInst = "P";
				} else if (ord.PegSelectionIndex == 0) {
					ord.ExecInst = "R";
				} else if (ord.PegSelectionIndex == 2) {
					ord.ExecInst = "M";
				}
			} else if (ord.Side.equals("2")
					|| ord.Side.equals("4")
					|| ord.Side.equals("5")
					|| ord.Side.equals("6")) {
				if (ord.PegSelectionIndex == 0) {
					ord.ExecInst = "P";
				} else if (ord.PegSelectionIndex == 1) {
					ord.ExecInst = "R";
				} else if (ord.PegSelectionIndex == 2) {
					ord.ExecInst = "M";
				}
			}
		}
		alterSymbol(ord);
		trace("setOrderSpecificData()", "end symbol="
				+ ord.getSymbolWithSuffix() + " clordid=" + ord.getClOrdID());

		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		// The inbound reply's key is mapped back to the outbound ticket ID so the stored ticket
		// and its original order can be found.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// With no stored ticket, the execution goes back with only TicketID changed.
		if (t != null) {
			exec.Account = t.getOrder().Account;
			// The reply is addressed to the original order's SenderSubID, which the outbound
			// methods blank on the copy they send.
			exec.TargetSubID = t.getOrder().SenderSubID;
			// if the symbol recorded on the ticket has a sfx id
			// then the incoming symbol in the exec message must not.
			if (t.getSymbol().indexOf(" ") > 0) {
				exec.Symbol = t.getSymbol();
				exec.SymbolSfx = "";
			}
		}
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(
						cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		
		if (t != null) {
			cancelReject.Account = t.getOrder().Account;
			cancelReject.TargetSubID = t.getOrder().SenderSubID;

			// if the symbol recorded on the ticket has a sfx id
			// then the incoming symbol in the cancel reject must not.
			if (t.getSymbol().indexOf(" ") > 0) {
				// Only the symbol is replaced here; SymbolSfx is left as received.
				cancelReject.setSymbol(t.getSymbol());
			}

		}
		return cancelReject;
	}

	private void trace(String method, String message) {
		if (traceIsOn) {
			Log.debug(CLASSNAME, method, message);
		}
	}

	/**
	 * Upper-cases SenderSubID and replaces every USER with MUTUAL, so "trader_user1" becomes
	 * "TRADER_MUTUAL1"; a null SenderSubID gives a null Account.
	 */
	private String deriveAccountFromSenderSub(Message m) {
		String tmp = m.SenderSubID;

		if (tmp != null)
			tmp = tmp.toUpperCase().replaceAll("USER", "MUTUAL");

		return tmp;
	}
	
	/**
	 * Looks up the ticket by the replace's TicketID and copies each non-empty user-defined field
	 * of the original order onto the replace. A field that is empty on the original leaves the
	 * replace's own value untouched. A missing ticket is logged and nothing is copied.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		
		String tmp=null;
		
		Ticket t  = ZConnection.getTicketStore().get(ord.TicketID);
	    
		if(t==null) {
			Log.error(CLASSNAME,"getTagsFromOrigOrder()","orig ticket is null for TicketID "+ord.TicketID);
			return;
		}
		
	    ZOrder orig = t.getOrder();
	    if(orig!=null) {
	        for(int i=UDFLOWEST; i<= UDFHIGHEST; i++) {
	    		tmp = orig.getUserDefinedField(i);
	    		if(tmp!=null && tmp.length()>0)
	    			ord.setUserDefinedField(i,tmp);
	    	}
	    }
	}
	
	/**
	 * Splits at the first space only when it is past position 0, so a symbol with no space or a
	 * leading space is left as is. The suffix is everything after that space, trimmed, so "ABC LN"
	 * gives ABC and LN.
	 */
	private void alterSymbol(SymbolMessage message) {
		String symbol = message.getSymbol();
		int index = symbol.indexOf(" ");

		// if the symbol has delimeted postfix ID
		if (index > 0) {
			message.Symbol = symbol.substring(0, index);
			message.SymbolSfx = symbol.substring(index);

			if (message.SymbolSfx != null) {
				message.SymbolSfx = message.SymbolSfx.trim();
			}
		}
	}

}
