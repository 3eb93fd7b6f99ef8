package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.brirador.utils.format.Dates;
import com.portware.message.FixMessage;
import com.portware.message.IFixMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InboundAladdinFXTranslator extends LongviewTranslator {

	private static final String GBP = "GBP";
	private static final String GBp = "GBp"; //for fix protocol
	private static final String ZAR = "ZAR";
	private static final String ZAC = "ZAC"; //for fix protocol

	private static final int UDF_CCY = 5002;
	

	protected String className = this.getClass().getName();

	private static final int ordTypeBackupTag = -411;
	private static final int acctBackupTag = -1290;
	private static final int senderSubIDBackupTag = -1291;
	private static final int symPairBackupTag = -1292;

	private InboundFix44Translator fix44Translator;
	
	
	public InboundAladdinFXTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		fix44Translator = new InboundFix44Translator();

	}
	
	@Override
	public String getVersion() {
		return "02/25/2013-v.7";
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

		exec = (Execution) super.setExecutionSpecificData(exec);
		String execType = exec.ExecType;

		// apply the FIX 4.4 translation
		exec = (Execution)fix44Translator.setExecutionSpecificData(exec);
    	
		// Ensure that the transact time is populated.
		exec.TransactTime = exec.SendingTime;
		Ticket t = Inbox.getInstance().getInboundTicket(exec.getTicketID());
		if (t != null) {
			
			// get a copy of the execution so we can put in the modified values
			exec = (Execution) exec.copy();
						
			// if the execution is a cancel or a cancel was requested, get the last valid order;
			// otherwise use the message matching the execution's ClOrdID
			SymbolMessage symMess = null;
			if (!execType.equals("4") 
					&& !t.isCancelRequested()) {
				symMess = getInboundMessageForExecution(t, exec);
			}
			else {
				symMess = getLastValidOrder(t);
			}
			
			// apply the backup order type tag to the outgoing execution
			String backupTag = symMess.getUserDefinedField(ordTypeBackupTag);
			if (backupTag != null && backupTag.length() > 0)
				exec.OrdType = backupTag;
						
			ZOrder inbndOrder = t.getOrder();
			if (inbndOrder != null) {
				
				// apply the original currency to the outgoing execution if necessary
				String udf_ccy = inbndOrder.getUserDefinedField(UDF_CCY);
				if (GBP.equals(udf_ccy) || ZAR.equals(udf_ccy)) {
					exec.Currency = udf_ccy;
				}
				
				List<IFixMessage> parties = inbndOrder.getListTag(453) != null ? new ArrayList<IFixMessage>(inbndOrder.getListTag(453)) : new ArrayList<IFixMessage>();
				if( execType.equals("2") || execType.equals("1")) {

					if (!StringUtils.isNullOrWhitespace(exec.ExecBroker)){
						// add the ExecBroker as a party to tag 453
						IFixMessage msg = new FixMessage();
						msg.setString(448, exec.ExecBroker);
						msg.setString(447, "B");
						msg.setInt(452, 1);
						parties.add(msg);
					}
					else {
						Log.error(this.getClass().getName(), "setExecutionSpecificData", "No Executing Broker on Execution type "+exec.ExecType);
					}
				}
				exec.setListTag(453, parties);

				// re-apply the original incoming symbol pair
				String origSymbol = inbndOrder.getUserDefinedField(symPairBackupTag);
				if (!StringUtils.isNullOrWhitespace(origSymbol)) {
					exec.Symbol = origSymbol;
				}
				
				// re-apply the original incoming sender/sub id
				String origSenderSubID = inbndOrder.getUserDefinedField(senderSubIDBackupTag);
				exec.TargetSubID = StringUtils.isNullOrWhitespace(origSenderSubID) ? "" : origSenderSubID;
			}
		}

		exec.SecurityID = "";

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
		// Ensure that the transact time is populated.
		cr.TransactTime = cr.SendingTime;
		Ticket t = Inbox.getInstance().getInboundTicket(cr.getTicketID());
		if (t != null) {
			ZOrder inbndOrder = t.getOrder();
			if (inbndOrder != null) {
				// re-apply the original incoming symbol pair 
				String origSym = inbndOrder.getUserDefinedField(symPairBackupTag);
				if (origSym != null && origSym.length() > 0) {
					cr.setSymbol(origSym);
				}
				
			}
		}
		return cr;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// Set the security type and settlement type
		ord.SecurityType = "FOR";
		ord.SettlmntTyp = "0";
		
		// Time in Force is always Day
		ord.TimeInForce = "0";
		
		// Change the OrdType to use the standard fix enumeration
        if (ord.OrdType.equals("F")) {
        	ord.setUserDefinedField(ordTypeBackupTag, ord.OrdType);
        	ord.OrdType = "2";
        }
        else if (ord.OrdType.equals("C")){
        	ord.setUserDefinedField(ordTypeBackupTag, ord.OrdType);
        	ord.OrdType = "1";
        }
        
        // keep symbol pair for backup
        ord.setUserDefinedField(symPairBackupTag, ord.getSymbolWithSuffix());
        
        // scale price for GBP and ZAR
		if (ord.Currency.equals(GBP) || ord.Currency.equals(ZAR)) {
			// Add a user-defined field indicating the original incoming currency
			ord.setUserDefinedField(UDF_CCY, ord.Currency);
			
	        ord.StopPx *= 100;
	        ord.Price *= 100;
	        
			// Outbound currency code is a fixed string, not ISO 4217.
	        if (ord.Currency.equals(GBP)) {
			ord.Currency = GBp;
	        }
	        else {
	        	ord.Currency = ZAC;
	        }
		} 			        
		checkIncomingAcctInfo(ord);
		
		checkIncomingCurrencyInfo(ord);
				
		return ord;
	}
	
	/*
	 * Stores the original SenderSubID and Account in user defined fields,
	 * then takes the SenderSubID from the first party ID (tag 448) and the
	 * Account from tag 79 of the first tag 78 group.
	 */
	private void checkIncomingAcctInfo( ZOrder ord) {
		// First store SenderSubID
		if (!StringUtils.isNullOrWhitespace(ord.SenderSubID)) {
			ord.setUserDefinedField(senderSubIDBackupTag, ord.SenderSubID);
		}
		
		List<IFixMessage> list = ord.getListTag(453);
		if (list != null && list.size() > 0) {
			IFixMessage msg = list.get(0);
			try {
				String partyID = msg.getString(448);
				if (!StringUtils.isNullOrWhitespace(partyID)) {					
					ord.SenderSubID = partyID;
				}
			}
			catch (Throwable t) {
				Log.error(this.getClass().getName(), "checkIncomingAcctInfo","unable to get PartyID");
			}
		}
		
		// Store the original account
		if (!StringUtils.isNullOrEmpty(ord.Account)) {
			ord.setUserDefinedField(acctBackupTag, ord.Account);
		}
		
		List<IFixMessage> list78  = ord.getListTag(78);
		
		if (list78 != null && list78.size() > 0) {
			IFixMessage msg = list78.get(0);
			
			// Always use Tag 79, not Tag1.
			String tag79 = msg.getString(79);
			if (!StringUtils.isNullOrWhitespace(tag79)) {
				ord.Account = tag79;
			}						
		}				
	}
	
	/*
	 * Common cleanup for cancel replace methods.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// Set the security type and settlement type
		ordReplace.SecurityType = "FOR";
		ordReplace.SettlmntTyp = "0";

		// Log when the settlement date is not today
		boolean settleDateIsToday = isSettleDateToday(ordReplace.FutSettDate);
		if (!settleDateIsToday) {
			Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData", "order:"+ordReplace.getClOrdID()+" Settlement Date is not today");
		}
		
		Ticket origTicket = Inbox.getInstance().getInboundTicket(ordReplace.getTicketID());
		if (origTicket != null) {
			ZOrder origOrder = origTicket.getOrder();
			ordReplace.setSymbolWithSuffix(origOrder.getSymbolWithSuffix());
			ordReplace.Currency = origOrder.Currency;
			String udfCcy = origOrder.getUserDefinedField(UDF_CCY);
			if (GBP.equals(udfCcy) || ZAR.equals(udfCcy)) {
				ordReplace.StopPx *= 100;
				ordReplace.Price *= 100;
			}
			ordReplace.SettlCurrency = origOrder.SettlCurrency;
			
			ordReplace.Account = origOrder.Account;
			ordReplace.SecurityID = origOrder.SecurityID;
						
			ordReplace.setUserDefinedField(ordTypeBackupTag, ordReplace.OrdType);
	        if (ordReplace.OrdType.equals("F")) {
	        	ordReplace.OrdType = "2";
	        }
	        else if (ordReplace.OrdType.equals("C")){
	        	ordReplace.OrdType = "1";
	        } 
			
		}
		
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		Ticket origTicket = Inbox.getInstance().getInboundTicket(ordCancel.getTicketID());
		if (origTicket != null) {
			ZOrder origOrder = origTicket.getOrder();
			ordCancel.setSymbolWithSuffix(origOrder.getSymbolWithSuffix());
		}
		ordCancel.SecurityType = "FOR";
		return ordCancel;
	}

	/* 
	 * Retrieve the last order replace for the ticket's ClOrdID,
	 * or the original order if there is none.
	 */
	private SymbolMessage getLastValidOrder(Ticket ticket) {

		OrderReplace lastOrderReplace = ticket.getOrderReplace(ticket.getClOrdID());
		return lastOrderReplace != null ? lastOrderReplace : ticket.getOrder();
	}

	private SymbolMessage getInboundMessageForExecution(Ticket ticket, Execution exec) {

		OrderReplace lastOrderReplace = ticket.getOrderReplace(exec.ClOrdID);
		return lastOrderReplace != null ? lastOrderReplace : ticket.getOrder();
	}

	/*
	 * If SecurityMaster does not know the order's currency pair, reverse it
	 * and check again. If a valid pair is found, set it on the order and
	 * retain the original incoming pair in user defined field 48.
	 */
	private void checkIncomingCurrencyInfo( ZOrder ord) {
		String symbol = ord.getSymbolWithSuffix();

		String symbolToUse = symbol;

		boolean symbolIsGood = SecurityMaster.getInstance().isValidSymbol(symbolToUse);

		if (!symbolIsGood) {
			symbolToUse = reverseCurrencyPair(symbol);
			symbolIsGood = SecurityMaster.getInstance().isValidSymbol(symbolToUse);
			if (!symbolIsGood) {
				Log.notice(this.getClass().getName(), "checkIncomingCurrencyInfo", "order:"+ord.getClOrdID()+" : Currency pair not found "+symbolToUse);
			}
		}

		if (symbolIsGood) {
			ord.setSymbolWithSuffix(symbolToUse);

			String field48Value = "S-"+symbol;

			ord.setUserDefinedField(48, field48Value);
		}
	}		

	/*
	 * Check whether the incoming settlement date is today's date.
	 */
	private  boolean isSettleDateToday(String localSettlementDate) {

		if (StringUtils.isNullOrWhitespace(localSettlementDate)) {
			return false;
		}

		String gmtToday = Dates.getFixUtcDate();
		Date localSettDate = Dates.parseFixLocalDate(localSettlementDate);
		String gmtSettl = Dates.formatFixUtcDate(localSettDate);

		return gmtToday.equals(gmtSettl);
	}

	
	/*
	 * Methods for reversing the currency pair.
	 */
	private String reverseCurrencyPair(String symbol) {
		try {
			int pos = symbol.indexOf("/");
			if (pos <= 0|| pos == symbol.length()-1) {
				return symbol;
			}
			String base = symbol.substring(0, pos);
			int posSfx = symbol.indexOf(".");
			String terms;
			if (posSfx > pos + 1) {
				terms = symbol.substring(pos+1, posSfx);
			}
			else if (posSfx == -1)
				terms = symbol.substring(pos+1);
			else {
				return symbol;
			}
			return terms + "/" + base;
		} catch (Exception e) {
			return "";
		} 
	}
}
