package com.brirador.config;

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
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.StringUtils;

/**
 * CSAI Specific FIX 4.2 Translator used for CS Algo
 */
public class CSAlgoTranslator extends GenericSecurityIDTranslator {

	/**
	 * User-defined tag holding the strategy. The value "P" copies SenderSubID into
	 * OnBehalfOfSubID.
	 */
	private final int strategyTag = 6061;
	/**
	 * ExecType values from the Algo side that setExecutionSpecificData maps onto ExecTransType.
	 */
	private final String TRADE = "F";
	private final String TRADE_CORRECT = "G";
	private final String TRADE_CANCEL = "H";
	private final String ORDER_STATUS = "I";

	/**
	 * Constructor
     */
	public CSAlgoTranslator(){
		Log.notice(runtimeClassName, "version", getVersion());
    }

	/**
	 * {@inheritDoc}
	 *
         * @return this translator's version
	 */
	@Override
    public String getVersion(){
    	return "v1.0.2_04-01-2015";
    }

    /**
	 * Translation for Order messages incoming from indigo and destined for Algos.
	 * {@inheritDoc}
	 * @param order the <code>ZOrder</code> message to translate
	 * @return the translated message
	 * @throws Exception
     */
	@Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		String symbol = order.getSymbolWithSuffix();
		// Orders whose field -204 is "Futures" (any case) bypass the generic translator; all other
		// orders go through it.
		if (order.getUserDefinedField(-204).length() > 0
				&& order.getUserDefinedField(-204).equalsIgnoreCase("Futures")) {
			try {
				// The year code is the last character and the month code comes from getMonthCode,
				// so "ESZ5" gives year 5 and month "Z". A non-digit last character is logged. The
				// order then continues without the generic translation, keeping only the fields
				// set before the failure.
				int yearCode = Integer.parseInt(symbol.substring(symbol.length() - 1));
				String monthCode = getMonthCode(symbol);
				order.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				order.SecurityType = "FUT";
				order.TransactTime = order.SendingTime;
				// MaturityMonthYear, SecurityType and TransactTime are set before copy() and must
				// carry across. The symbol changes below apply only to the copy.
				order = (ZOrder) order.copy();
				// send the full futures symbol rather than the base
				order.setSymbol(symbol);
				// The suffix is cleared because the full symbol, suffix included, now sits in
				// Symbol.
				order.setSymbolSfx("");
				order.MaturityDay = "";
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData","Symbol doesn't appear to be in expected futures format: " + e);
			}
		} else {
			//calling generic translator
			order = (ZOrder) super.setOrderSpecificData(order);
		}
		
		// Runs for both futures and non-futures orders, after either branch.
		String strategy = null;
		strategy = order.getUserDefinedField(strategyTag);
		if (strategy != null) {
			if (strategy.equals("P")) {
				order.setOnBehalfOfSubID(order.SenderSubID);
			}
		}
		// Peg Difference is only sent for pegged orders
		if (!order.OrdType.equals("P")) {
			order.PegDifference = Double.NaN;
		} 
		// HandlInst is forced to "1", and SettlmntTyp and Rule80A are blanked on every order,
		// overriding the generic translator.
		order.HandlInst = "1";
		//removing the settlement type
		order.SettlmntTyp = "";
		order.Rule80A = "";

		return (TicketMessage) order;
    }

    /**
	 * Translation for OrderReplace messages incoming from indigo and destined for Algos.
	 * {@inheritDoc}
	 * @param order the <code>OrderReplace</code> message to translate
	 * @return the translated message
	 * @throws Exception
     */
	@Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		// Same rules as setOrderSpecificData, applied to replaces.
		String symbol = order.getSymbolWithSuffix();
		if (order.getUserDefinedField(-204).length() > 0
				&& order.getUserDefinedField(-204).equalsIgnoreCase("Futures")) {
			try {
				int yearCode = Integer.parseInt(symbol.substring(symbol.length() - 1));
				String monthCode = getMonthCode(symbol);
				order.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				order.SecurityType = "FUT";
				order.TransactTime = order.SendingTime;
				order = (OrderReplace) order.copy();
				// send the full futures symbol rather than the base
				order.setSymbol(symbol);
				order.setSymbolSfx("");
				order.MaturityDay = "";
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData","Symbol doesn't appear to be in expected futures format: " + e);
			}
		} else {
		//calling generic translator
		order = (OrderReplace) super.setOrderReplaceSpecificData(order);
		}
		
		String strategy = null;
		strategy = order.getUserDefinedField(strategyTag);
		if (strategy != null) {
			if (strategy.equals("P")) {
				order.setOnBehalfOfSubID(order.SenderSubID);
			}
		}
		// Peg Difference is only sent for pegged orders
		if (!order.OrdType.equals("P")) {
			order.PegDifference = Double.NaN;
		}
		order.HandlInst = "1";
		//removing the settlement type
		order.SettlmntTyp = "";
		order.Rule80A = "";

		return (TicketMessage) order;
    }

    /**
	 * Copies the futures tags of the original order onto the cancel message.
	 * @param ord the <code>OrderCancel</code> message to update
     */
	@Override
	void getTagsFromOrigOrder(OrderCancel ord) {
		// The ticket is looked up by the cancel's own TicketID. Fields are copied only from a
		// futures original; otherwise the cancel is left as it is.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null && orig.getUserDefinedField(-204).equalsIgnoreCase("Futures")) {
				ord.SecurityType = orig.SecurityType;
				ord.MaturityMonthYear = orig.MaturityMonthYear;
				ord.setSymbol(orig.getSymbolWithSuffix());
				ord.setSymbolSfx("");
				ord.MaturityDay = orig.MaturityDay;
				ord.TransactTime = ord.SendingTime;
			}
		}
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		// get the futures data from orig order if canceling a futures trade
		getTagsFromOrigOrder(ordCancel);
		String maturityDate = ordCancel.MaturityMonthYear;
		/*
		 * non-futures cancels go to the generic translator which handles the symbol translation
		 */
		if (StringUtils.isNullOrWhitespace(maturityDate)) {
			ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
		}
		return ordCancel;
	}

    /**
	 * Translation for Execution messages incoming from Algos and destined for indigo.
	 * {@inheritDoc}
	 * @param input the <code>Execution</code> message to translate
	 * @return the translated message
	 * @throws Exception
     */
	@Override
	public TicketMessage setExecutionSpecificData(Execution input) throws Exception {
		Execution exec = (Execution) input.copy();
		// The incoming map key is replaced by the outbound order's ticket ID. If no ticket is
		// found, the copy is returned with only that change.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			Log.notice(runtimeClassName, "setExecutionSpecificData()", "Restoring symbol back from " + input.getSymbolWithSuffix()
					+ " to " + orig.getSymbolWithSuffix());
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			exec.TargetSubID = orig.SenderSubID; 
		}
		// map the ExecType onto ExecTransType
		String execType = exec.ExecType;
		if (execType.equals(TRADE_CANCEL)) {
			exec.ExecTransType = "1";
			exec.ExecType = exec.getOrdStatus();
		} else if (execType.equals(TRADE_CORRECT)) {
			exec.ExecTransType = "2";
			exec.ExecType = exec.getOrdStatus();
		} else if (execType.equals(ORDER_STATUS)) {
			exec.ExecTransType = "3";
			exec.ExecType = exec.getOrdStatus();
		} else if (execType.equals(TRADE)) {
			exec.ExecTransType = "0";
			exec.ExecType = (exec.getLastQuantity() > 0) ? "1" : "2";
		} else if (exec.ExecTransType == null || exec.ExecTransType.length() <= 0) {
			exec.ExecTransType = "0";
		}
		return exec;
	}

    /**
	 * Translation for Cancel_Reject messages incoming from Algos and destined for indigo.
	 * {@inheritDoc}
	 * @param exec the <code>CancelReject</code> message to translate
	 * @return the translated message
	 * @throws Exception
     */
	@Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		// Unlike executions, the ticket ID is mapped from ClOrdID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}

	// month code is the second-last character, or the third-last if that one is a digit
	private String getMonthCode(String symbol) {
		// For example, "ESZ5" gives "Z". In "ESZ15" the second-last character "1" is a digit, so
		// the third-last "Z" is used instead.
		String monthCode = symbol.substring(symbol.length() - 2, symbol.length() - 1);
		
		try {
			int temp = Integer.parseInt(monthCode);
			Log.info(runtimeClassName, "getUnderlying", " Month Code is " + temp);
			monthCode = symbol.substring(symbol.length() - 3, symbol.length() - 2);
		} catch (Exception e) {

		}
		return monthCode;
	}

}
