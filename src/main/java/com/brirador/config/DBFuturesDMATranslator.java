/*
 * Prepares outgoing futures and options orders, replaces and cancels, then hands each to the
 * inherited translator, and fills incoming executions and cancel rejects from the stored original
 * order. Each outgoing path fixes the routing fields, reads MaturityMonthYear from the month code
 * and year at the end of the symbol, sets FUT or OPT, and takes the security ID from the security
 * master before calling super. Incoming replies go through TicketIDMapper and the ticket store to
 * find the original order. The security master handle and the month map are set up in init, which
 * the constructor runs first.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class DBFuturesDMATranslator extends Fix42Translator {
	private static final String className = "DBFuturesDMATranslator";

	public DBFuturesDMATranslator() {
		// init must run before any translate call because it assigns sm; the field initializer
		// setting sm to null runs before the constructor body, so this assignment stands.
		init();
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.0_07-20-2009";
	}
	private SecurityMaster sm = null;
	
	/**
	 * Zero-padded months keyed by futures month code; only getAltMaturityMonthYear reads it.
	 */
	protected HashMap symbolMonthMap = new HashMap();
	
	private void init() {
		sm = SecurityMaster.getInstance();
		symbolMonthMap.put("F", "01");
		symbolMonthMap.put("G", "02");
		symbolMonthMap.put("H", "03");
		symbolMonthMap.put("J", "04");
		symbolMonthMap.put("K", "05");
		symbolMonthMap.put("M", "06");
		symbolMonthMap.put("N", "07");
		symbolMonthMap.put("Q", "08");
		symbolMonthMap.put("U", "09");
		symbolMonthMap.put("V", "10");
		symbolMonthMap.put("X", "11");
		symbolMonthMap.put("Z", "12");
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {	
		// A null or empty TargetSubID falls back to SenderSubID, and ClientID then copies
		// whichever value won.
		if (ord.TargetSubID == null || "".equals(ord.TargetSubID)) {
			ord.TargetSubID = ord.SenderSubID;
		}
		ord.ClientID = ord.TargetSubID;
		ord.HandlInst = "1";
		// A non-empty ExDestination becomes SecurityExchange; otherwise the security master's
		// exchange goes into field 207. ExDestination is blanked in both cases.
		String exDestination = ord.ExDestination;
		if (exDestination != null && !exDestination.equals("")){
			ord.SecurityExchange = ord.ExDestination;
		} else {
			setSecurityExchange(ord);
		}
		ord.ExDestination = "";
		// The symbol must be non-empty, since charAt on an empty symbol throws. A last character
		// that is neither a digit nor a month code after a four-digit year leaves MaturityMonthYear
		// unchanged.
		String symbol = ord.getSymbolWithSuffix();
		// trailing digit: month code + year digit; four digits + month code: year + month code
		if ( "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1 ) {
			ord.MaturityMonthYear = getMaturityMonthYear(symbol);
		} else if (symbol.matches(".*\\d{4}[FGHJKMNQUVXZ]")) {
			ord.MaturityMonthYear = getAltMaturityMonthYear(symbol);
		}
		ord.SecurityType = "FUT";
		// Any PutOrCall other than -1 makes the order an option, overriding the FUT set just
		// above.
		if ( ord.PutOrCall != -1 ) {
			ord.SecurityType = "OPT";
		}
		// A zero or negative peg offset becomes NaN and a zero or negative minimum quantity
		// becomes -1; positive values pass through.
		if ( Quant.lessEquals(ord.PegDifference, 0) )
			ord.PegDifference = Double.NaN;
		if (Quant.lessEquals(ord.getMinQuantity(),0)){
			ord.setMinQuantity(-1);
		}
		ord.Rule80A = "";  //set to blank
		// The security ID is filled after exchange and maturity are set and before the superclass
		// builds the message.
		setSecurityID(ord);
		return super.setOrderSpecificData(ord); 
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {	
		if (ord.TargetSubID == null || "".equals(ord.TargetSubID)) {
			ord.TargetSubID = ord.SenderSubID;
		}
		ord.ClientID = ord.TargetSubID;
		ord.HandlInst = "1";
		String exDestination = ord.ExDestination;
		if (exDestination != null && !exDestination.equals("")){
			ord.SecurityExchange = ord.ExDestination;
		} else {
			setSecurityExchange(ord);
		}
		ord.ExDestination = "";
    	// Unlike new orders, this reads Symbol without suffix, a trailing digit forces FUT even
    	// when PutOrCall is set, no four-digit-year form is recognised, and a symbol fitting
    	// neither branch keeps its incoming SecurityType.
    	if ( "0123456789".indexOf(ord.Symbol.charAt(ord.Symbol.length() - 1)) != -1 ) { 
    		ord.SecurityType = "FUT";
    		ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
    	} else if ( ord.PutOrCall != -1 ) {
    		ord.SecurityType = "OPT";
    	}
    	if ( Quant.lessEquals(ord.PegDifference, 0) )
    		ord.PegDifference = Double.NaN;
		if (Quant.lessEquals(ord.getMinQuantity(),0)){
			ord.setMinQuantity(-1);
		}
		ord.Rule80A = "";  //set to blank
    	setSecurityID(ord);
		return super.setOrderReplaceSpecificData(ord); 
	}

	// copies TargetSubID, ClientID and SecurityExchange from the original order
	protected void getTagsFromOrigOrder(OrderCancel ord) {
		String tmp = null;
		// Without a stored ticket the cancel keeps its own TargetSubID, ClientID and
		// SecurityExchange; when one is found, only non-empty original values overwrite them.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)  {
			Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		
		ZOrder orig = t.getOrder();
		tmp = orig.TargetSubID;
		if (tmp != null && tmp.length() > 0) {
			ord.TargetSubID = tmp;
		}
		tmp = orig.ClientID;
		if(tmp != null && tmp.length() > 0) {
			ord.ClientID = tmp;
		}
		tmp = orig.SecurityExchange;
		if(tmp != null && tmp.length() > 0) {
			ord.SecurityExchange = tmp;
		}
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {	
		// Same month and type rule as replaces; an empty Symbol throws on charAt.
		if ( "0123456789".indexOf(ord.Symbol.charAt(ord.Symbol.length() - 1)) != -1 ) {
    		ord.SecurityType = "FUT";
    		ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		} else if ( ord.PutOrCall != -1 ) {
    		ord.SecurityType = "OPT";
    	}
		
		// Original-order tags are copied after the maturity step and before setSecurityID.
		getTagsFromOrigOrder(ord);
		setSecurityID(ord);
		return super.setOrderCancelSpecificData(ord); 
	}

	private String getMaturityMonthYear(String symbol) {
		int length = symbol.length();
		// E.g. ABZ9 gives m "Z" (next-to-last character) and yearDigit 9 (last). Callers check
		// that the last character is a digit, so the parse succeeds; a failed parse would leave
		// yearDigit at 0.
		String m = symbol.substring(length-2, length-1);
		int yearDigit = 0;
		try {
			yearDigit = Integer.parseInt(String.valueOf(symbol.charAt(length - 1)));
		} catch (Exception ex){}
		String maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearDigit, m);
		Log.notice(this.getClass().getName(), "getMaturityMonthYear()", "Symbol=" + symbol + ",MaturityMonthYear=" + maturityMonthYear);
		return maturityMonthYear;
	}

	private String getAltMaturityMonthYear(String symbol) {
		// symbol ends with a four-digit year followed by the month code
		int length = symbol.length();
		// E.g. ABC2009Z gives 2009 + 12 = 200912. The caller checks this form first, so the
		// substrings and the map lookup always succeed.
		String m = symbol.substring(length-1, length);
		String y = symbol.substring(length-5, length-1);
		
		return y + (String)symbolMonthMap.get(m);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		// The incoming key is mapped to the TicketID of the outbound order, which locates the
		// original ticket.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t == null)  {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			// With no ticket the execution goes on with only TicketID changed.
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			// TargetSubID takes the original order's SenderSubID, carrying the sender's sub-ID
			// back on the reply.
			exec.TargetSubID = orig.SenderSubID;
		} 
		return exec;
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		
		// Cancel rejects are mapped by ClOrdID rather than the incoming map key, and only Symbol,
		// without suffix, is copied.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t == null)  {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		} 
		return exec;
	}
	
	private void setSecurityExchange(OrderMessage ord){
		// A symbol missing from the security master leaves field 207 unset.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		String exchange = sec == null ? null : sec.getExchange();

		if(exchange != null && !exchange.equals("")){
			ord.setUserDefinedField(207, exchange);   //set securityExchange in Outgoing Message
		}
	}
	
	private void setSecurityID(SymbolMessage ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String cusipValue = sec == null ? null : sec.getCusip();
		String ricValue = sec == null ? null : sec.getRIC();
		
		// A CUSIP wins over a RIC; IDSource uses the FIX codes 1 for CUSIP and 5 for RIC. With
		// neither, SecurityID and IDSource keep their earlier values and only an error is logged.
		if ( cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		} else if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		} else {
			Log.error(className, "setSecurityID", "SecurityMaster lookup failed for symbol: "
					+ ord.getSymbolWithSuffix() + ". Unable to populate FIX tags 22/48.");
		}
	}


}
