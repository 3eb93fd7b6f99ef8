/*
 * Adjusts outbound futures order, replace and cancel messages and inbound executions and cancel
 * rejects for one FIX 4.2 route. Each outbound method edits the object returned by copy(): it
 * marks the security type "FUT", takes MaturityMonthYear from the symbol, and multiplies the price
 * when FuturePriceMultiplerForBloomberg says so. The parent Fix42Translator then does its own
 * processing. Executions go the other way: their prices are divided by the same multiplier, and
 * fills whose symbol starts with a configured prefix get LastPx and AvgPx scaled by 100. The
 * constructor fills that prefix list once from application properties, and later calls only read
 * it.
 */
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
import com.brirador.utils.Fields;
import com.brirador.utils.FuturePriceMultiplerForBloomberg;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class JPMAM_UBS_FUTURES_ALGO_Translator extends Fix42Translator {

	/**
	 * Runtime class name, used as the source tag in this class's log calls.
	 */
	private final String className = this.getClass().getName();
	
	/**
	 * Symbol prefixes from the MultiplierSymbolSet property. It stays the initial empty list if
	 * the settings are missing or loading throws, so no execution is then scaled by 100.
	 */
	private ArrayList<String> symbolArrayList = new ArrayList<String>();
	
	private final String MULTIPLIER_SYMBOL_SET = "MultiplierSymbolSet";
	
	public JPMAM_UBS_FUTURES_ALGO_Translator() {
		Log.notice(this.getClass().getName(), " Version ", getVersion() );
		// loading other values for multiplier
		try {
			// Path to the configuration: the "server" settings map, then a Properties entry under
			// this class's name, then its MultiplierSymbolSet value. Any exception in that chain
			// is logged, and construction still succeeds.
			Map serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if (serverSettings != null) { 
				Properties prop = (Properties)serverSettings.get("JPMAM_UBS_FUTURES_ALGO_Translator");
				if (prop != null) {
					symbolArrayList = loadsymbolArrayList((String)prop.get(MULTIPLIER_SYMBOL_SET));
				} else {
						Log.notice(this.getClass().getName(), "", "Application property not set for JPMAM_UBS_FUTURES_ALGO_Translator");	
				}
			} else {
				Log.notice(this.getClass().getName(), "", "Application property not set ");
			}
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "Constructor()", "Exception " + e);
		}
	}
	
	private ArrayList<String> loadsymbolArrayList(String value) {
		ArrayList<String> locSymbolArrayList = new ArrayList();
		// Entries are trimmed and blanks dropped, so " ES, ,NQ " yields [ES, NQ]. A null value
		// makes split throw, and the constructor's catch logs that.
		String[] columns = value.split(",");
		for (int i = 0;  i < columns.length; i++) {
			if ( (columns[i] != null) && (columns[i].trim().length() > 0) ) {
				locSymbolArrayList.add(columns[i].trim());
			}
		}		
		Log.notice(this.getClass().getName(), "loaded values from Application property for " + MULTIPLIER_SYMBOL_SET + " ", getSymbolArray(locSymbolArrayList));
		return locSymbolArrayList;
}
	
	/**
	 * Builds a comma-joined string only for logging, with a trailing comma, e.g. [ES, NQ] gives
	 * "ES,NQ,".
	 */
	private String getSymbolArray(ArrayList  arList) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < arList.size(); i++) {
			sb.append((String) arList.get(i)).append(",");
		}
		return sb.toString();
	}

	public String getVersion(){
		return "1.0_02-12-2010";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// All later edits go to the copy, and that copy is what the parent translator receives.
		ord=(ZOrder)ord.copy();
		ord.SecurityType = "FUT";
		
		// set MaturityMonthYear from the symbol
		ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
		
		// if Peg Difference is 0 or less, remove the PegDifference
		if (ord.PegDifference <= 0.0)
			ord.PegDifference = Double.NaN;
			
		// set 80A to blank
		ord.Rule80A = "";
		
		// Check for Futures Multiplier for Bloomberg
		Log.notice(className, "setOrderSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		// Outbound prices are multiplied and rounded to 8 decimals, e.g. 0.9512 with a multiplier
		// of 100 is sent as 95.12. setExecutionSpecificData divides by the multiplier to undo
		// this.
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
			ord.Price = Fields.format_double(((ord.Price * multiplier)),8); 
		}
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Same steps as setOrderSpecificData, so replaces carry the same symbol, maturity and
		// price scaling as the original order.
		ord=(OrderReplace)ord.copy();
		ord.SecurityType = "FUT";

		// set MaturityMonthYear from the symbol
		ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
		
		// if Peg Difference is 0 or less, remove the PegDifference
		if (ord.PegDifference <= 0.0)
			ord.PegDifference = Double.NaN;
		
		// set 80A to blank
		ord.Rule80A = "";
		
		// Check for Futures Multiplier for Bloomberg
		Log.notice(className, "setOrderReplaceSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
			ord.Price = Fields.format_double(((ord.Price * multiplier)),8); 
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels get the type, maturity and price scaling but leave PegDifference and Rule80A as
		// they are.
		ord=(OrderCancel)ord.copy();
		ord.SecurityType = "FUT";
		
		// set MaturityMonthYear from the symbol
		ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
		
		// Check for Futures Multiplier for Bloomberg
		Log.notice(className, "setOrderCancelSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
			ord.Price = Fields.format_double(((ord.Price * multiplier)),8); 
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) {
    	// Maps the execution's ClOrdID back to the outbound ticket so the original order can be
    	// found in the ticket store.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	// TargetSubID is copied from the original order's SenderSubID. With no ticket it is left
    	// unset and only a notice is logged.
    	if(t!=null){
    		ZOrder orignalOrder =t.getOrder();
    		if(orignalOrder!=null)
    			exec.TargetSubID=orignalOrder.SenderSubID;
    	}else
    		Log.notice(getClass().getName(),"setExecutionSpecificData()","outbound Ticket null for execution ClOrdID " + exec.ClOrdID);
	
        // Check for Futures Multiplier for Bloomberg
        Log.notice(className, "setExecutionSpecificData", "Reset price/mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		// Reverses the outbound scaling, e.g. a fill at 95.12 with a multiplier of 100 returns as
		// 0.9512. Price, AvgPx and LastPx are each rounded to 8 decimals.
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(exec);
			Log.notice(className, "setExecutionSpecificData()", "Rounding " + exec.Price/multiplier + " to 8 decimals");
			exec.Price = Fields.format_double(((exec.Price/multiplier)),8); 
			exec.AvgPx = Fields.format_double(((exec.AvgPx/multiplier)),8); 
			exec.LastPx = Fields.format_double(((exec.LastPx/multiplier)),8); 
		}

		// The 100x adjustment applies only when the ticket was found and SecurityType is "FUT". It
		// also needs the ticket symbol to start with a configured prefix, and the first matching
		// prefix ends the search.
		boolean multiplierFlag = false;
		if (t != null && exec.SecurityType.equals("FUT")) {    	
	    	for (int i = 0;  i < symbolArrayList.size(); i++) { 
	    		if ( t.getSymbol().startsWith(symbolArrayList.get(i)) ) {
					multiplierFlag = true;
					break;
				}
	    	}					
		}
        // This runs after the division above. The decimal count comes from the unscaled value,
        // e.g. 99.125 has 3 decimals and becomes 9912.5 at 3 decimals.
        if (multiplierFlag) {
        	exec.LastPx = Fields.format_double(((exec.LastPx*100)),getNumOfDecimals(exec.LastPx)); 
			exec.AvgPx = Fields.format_double(((exec.AvgPx*100)),getNumOfDecimals(exec.AvgPx));
        }
        
		return exec;
	}
	
		/**
		 * Locale.ROOT guarantees '.' as the separator that getNumOfDecimals searches for. The
		 * pattern prints up to 20 fraction digits, with no grouping and no trailing zeros.
		 */
		private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#.####################", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT));
		
		/**
		 * Counts the digits after the point in the formatted price: 99.125 formats as "99.125" and
		 * gives 3, while 100.0 formats as "100", has no point and gives 0.
		 */
		private static int getNumOfDecimals(double price) {
		String tickString = PRICE_FORMAT.format(price);
		if (tickString.indexOf('.') < 0) {
			return 0;
		} else {
			return tickString.substring(tickString.indexOf('.')).length() - 1;
		}
	}
	/**
	 * Resolves the reject's ClOrdID to the outbound ticket and sets TargetSubID from the original
	 * order. If the ticket is missing, it logs an error and returns the reject unchanged.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		com.brirador.base.Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		// set the original sender
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}    
}
