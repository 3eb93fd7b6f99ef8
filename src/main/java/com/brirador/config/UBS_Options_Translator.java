package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Fills order, replace and cancel messages from the security master, then moves the symbol suffix
 * into Symbol on the returned message.
 */
public class UBS_Options_Translator extends AbstractTranslator {

	public UBS_Options_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	protected SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * This is the method which provides an opportunity for implementers to
	 * customize the order message before sending it out.
	 *
	 * @param ord
	 *            ZOrder
	 * @exception Exception
	 *                If some customization error happens.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Keyed by symbol plus suffix. For an unknown security, SecurityID falls back to that raw
		// symbol, and field 311 and ExDestination keep their incoming values.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.setUserDefinedField(311, sec.getTickerSymbol());
			ord.ExDestination = sec.getExchange();
			ord.SecurityID = sec.getRIC();			
		}
		else {
			ord.SecurityID = ord.getSymbolWithSuffix();
		}
		
		// Only pegged orders keep a peg difference. OrdType must not be null.
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}

		ord.TransactTime = ord.SendingTime; // 60
		// This must stay below the lookup, which may have replaced ExDestination.
		ord.SecurityExchange = ord.ExDestination; // 207
		ord.MaturityDay = "";// 205
		ord.HandlInst = "1";// 21
		ord.IDSource = "5";// 22

		// Everything above is set before the copy is taken. The symbol rewrite below applies only
		// to the object returned by copy().
		ord = (ZOrder) ord.copy();
		
		// Read the combined symbol before clearing SymbolSfx. For example, Symbol "ABC" with
		// suffix "X" becomes Symbol "ABCX" with an empty suffix.
		String tmpSym = ord.getSymbolWithSuffix();
		ord.Symbol = tmpSym;
		ord.SymbolSfx = "";
		return ord;
	}

	/**
	 * This is the method which provides an opportunity for implementers to
	 * customize the order message before sending it out.
	 *
	 * @param ord
	 *            OrderReplace
	 * @exception Exception
	 *                If some customization error happens.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {			
			ord.setUserDefinedField(311, sec.getTickerSymbol());
			ord.ExDestination = sec.getExchange();
			ord.SecurityID = sec.getRIC();

		}
		else {
			ord.SecurityID = ord.getSymbolWithSuffix();
		}
		
		ord.TransactTime = ord.SendingTime; // 60
		ord.SecurityExchange = ord.ExDestination; // 207
		ord.MaturityDay = "";// 205
		ord.HandlInst = "1";// 21
		ord.IDSource = "5";// 22

		ord = (OrderReplace) ord.copy();

		String tmpSym = ord.getSymbolWithSuffix();
		ord.Symbol = tmpSym;
		ord.SymbolSfx = "";
		return ord;


	}

	/**
	 * This is the method which provides an opportunity for implementers to
	 * customize the order message before sending it out.
	 *
	 * @param ord
	 *            OrderCancel
	 * @exception Exception
	 *                If some customization error happens.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		// Cancels carry no ExDestination or SecurityExchange.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.setUserDefinedField(311, sec.getTickerSymbol());
			ord.SecurityID = sec.getRIC();
		}
		else {
			ord.SecurityID = ord.getSymbolWithSuffix();
		}

		ord.TransactTime = ord.SendingTime; // 60
		ord.setCxlType("");
		ord.IDSource = "5";// 22

		ord = (OrderCancel) ord.copy();

		String tmpSym = ord.getSymbolWithSuffix();
		ord.Symbol = tmpSym;
		ord.SymbolSfx = "";
		return ord;
	}
}
