/*
 * Adapts orders, replaces and cancels for a futures destination before handing them to
 * BroadCortTranslator. Each gets exchange-symbol IDSource and a fixed account. A symbol ending in
 * a digit is marked FUT with a MaturityMonthYear built from its last two characters. When the
 * security master knows the symbol, a copy is sent with the broker symbol from a custom column.
 * Executions and cancel rejects are matched to the stored original order through the ticket store
 * and get its symbol back.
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
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.HashMap;

public class BRCEFuturesTranslator extends BroadCortTranslator {
	/**
	 * Written on every outbound order, replace and cancel.
	 */
	private static final String ACCOUNT = "KYG1";
        /**
         * Security-master columns: BROKER2 supplies the symbol sent out, and EXCHANGE2 supplies
         * ExDestination.
         */
        private static final String DB_COL_NAME = "BROKER2";
        private static final String EX_COL_NAME = "EXCHANGE2";
	
	private static final String className = "BRCEFuturesTranslator";
	/**
	 * Assigned in init, which the constructor calls after the parent constructor.
	 */
	private SecurityMaster sm = null;
	
	/**
	 * Standard futures month letters mapped to two-digit months, for example "H" to "03".
	 */
	protected HashMap symbolMonthMap = new HashMap();
    
	public BRCEFuturesTranslator() {
		super();
		init();
	}
	
	private void init(){
		sm = SecurityMaster.getInstance();
		
	    symbolMonthMap.put("F","01");
	    symbolMonthMap.put("G","02");
	    symbolMonthMap.put("H","03");
	    symbolMonthMap.put("J","04");
	    symbolMonthMap.put("K","05");
	    symbolMonthMap.put("M","06");
	    symbolMonthMap.put("N","07");
	    symbolMonthMap.put("Q","08");
	    symbolMonthMap.put("U","09");
	    symbolMonthMap.put("V","10");
	    symbolMonthMap.put("X","11");
	    symbolMonthMap.put("Z","12");
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.IDSource = "8"; //Exchange symbol
		ord.HandlInst = "2";
		ord.Account = ACCOUNT;
		// a symbol ending in a digit is a future; derive MaturityMonthYear from its last two characters
		
		 if ("0123456789".indexOf(ord.Symbol.charAt(ord.Symbol.length()-1)) != -1){
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
			ord.HandlInst = "2";
		 }
		 
		 Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		 if (sec!=null){			 
			 // ExDestination is set before the copy, so it also lands on the caller's message,
			 // while the symbol change below affects only the copy.
			 ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EX_COL_NAME);			 
			 ord = (OrderReplace)ord.copy(); // copy so the original order keeps its symbol
			 // getSymbolWithSuffix still sees the original symbol here. Clearing SymbolSfx keeps
			 // the suffix off the broker symbol.
			 ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			 ord.SymbolSfx = "";
		 } 
		// The parent receives the copy when a security was found, otherwise the caller's own
		// message.
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels get no HandlInst or ExDestination.
		ord.IDSource = "8"; //Exchange symbol
		ord.Account = ACCOUNT;
		 // a symbol ending in a digit is a future; derive MaturityMonthYear from its last two characters
		 if ("0123456789".indexOf(ord.Symbol.charAt(ord.Symbol.length()-1)) != -1){
			ord.SecurityType = "FUT";			
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		 }
		 Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		 if (sec!=null){
			 // IDSource, Account and any futures fields were written before this copy, so the
			 // caller's message carries them too.
			 ord = (OrderCancel)ord.copy(); // copy so the original order keeps its symbol
			 ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			 ord.SymbolSfx = "";
		 }
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.IDSource = "8"; //Exchange symbol
		ord.HandlInst = "2";
		ord.Account = ACCOUNT;
		
		// a symbol ending in a digit is a future; derive MaturityMonthYear from its last two characters
		if ("0123456789".indexOf(ord.Symbol.charAt(ord.Symbol.length()-1)) != -1){
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
			ord.HandlInst = "2";
		}
		
		 Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		 if (sec!=null){
			 ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EX_COL_NAME);
			 ord = (ZOrder)ord.copy(); // copy so the original order keeps its symbol
			 ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			 ord.SymbolSfx = "";
		 } 
		return super.setOrderSpecificData(ord);
	}
	
	private String getMaturityMonthYear(String symbol) {
		int length = symbol.length();
		// Needs at least two characters, or substring throws. For "ESZ5", m is "Z" and the year
		// digit is 5.
		String m = symbol.substring(length-2, length-1); //second-to-last character: month code
		// the last character is the single year digit
		
		int yearDigit = 0;
		try{
			// A parse failure is ignored and leaves yearDigit at 0.
			yearDigit = Integer.parseInt(String.valueOf(symbol.charAt(length-1)));
		}catch(Exception e){
		}
		
		// MaturityMonthYearUtil turns the digit and letter into the value; each result is logged
		// at notice level.
		String maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearDigit,m);
		Log.notice(this.getClass().getName(), "getMaturityMonthYear()", "Symbol="+symbol+",MaturityMonthYear="+maturityMonthYear);
		return maturityMonthYear;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		Log.debug(className, "setExecutionSpecificData", "exec rcvd for Symbol:ExecID"+exec.getSymbolWithSuffix()+":"+exec.ExecID);
		
		// Looks up the outbound ticket so the report can carry the original order's symbol and
		// suffix instead of what came back from the broker.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
				
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t==null){ 
			Log.error(className, "setExecutionSpecificData", ("orig ticket is null TicketID "+exec.TicketID)); 
			return exec;
		}
		
		ZOrder origOrd = t.getOrder();
		if (origOrd!=null){
			exec.Symbol = origOrd.Symbol;
			exec.SymbolSfx = origOrd.SymbolSfx; 
			Log.debug(className, "setExecutionSpecificData", "exec symbol overwritten w/ Symbol:ExecID"+exec.getSymbolWithSuffix()+":"+exec.ExecID);
		}else{
			Log.error(className, "setExecutionSpecificData", "orig order missing for Symbol:ExecID"+exec.getSymbolWithSuffix()+":"+exec.ExecID);
		}
		
		return exec;		
	}
	
	//restore the original order's symbol
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{
		// Mapped by getIncomingTicketIdMapKey, like executions in this class.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
				
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t==null){ 
			Log.error(className, "setCancelRejectSpecificData", ("orig ticket is null TicketID "+cancelReject.TicketID)); 
			return cancelReject;
		}
		
		ZOrder origOrd = t.getOrder();
		if (origOrd!=null){
			// Symbol and suffix are both restored from the original order.
			cancelReject.setSymbol(origOrd.Symbol);  
			cancelReject.SymbolSfx = origOrd.SymbolSfx;
		}		
		return cancelReject;	
	}
	
	public String getVersion(){
		return "4.2 02102009";
	}
	
}
