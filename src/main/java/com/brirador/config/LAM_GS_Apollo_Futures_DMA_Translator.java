/*
 * Translates orders, replaces, cancels and executions for a futures route. Each message first runs
 * through two futures translators. Then, for multi-leg messages whose two-character underlying is
 * listed for the counterparty comp ID, buy and sell are swapped. The per-comp-ID list is read once
 * in the constructor and shared by all four methods through isInverseRequired. Outbound messages
 * go through the GS Apollo translator before the LAM one, and executions go through them in the
 * opposite order.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

public class LAM_GS_Apollo_Futures_DMA_Translator extends AbstractTranslator {
	
	private final LAMFuturesTranslator lamFuturesTranslator = new  LAMFuturesTranslator();
	private final GS_Apollo_Futures_DMA_Translator gsApolloFuturesTranslator = new GS_Apollo_Futures_DMA_Translator();
	/**
	 * Maps a comp ID to a comma-separated list of underlyings; it stays null when the setting is
	 * absent or loading failed, which turns every side swap off.
	 */
	private Properties inverseSymbolSetting = null;	
	/**
	 * Tag read from executions; only a value of "3" allows the side swap.
	 */
	private static final int MultiLegReportingType = 442;
	public LAM_GS_Apollo_Futures_DMA_Translator() {
	  try {
	    // Any exception while reading the settings is logged and swallowed, so the translator is
	    // still built, with no inverse list.
	    Map serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
	    if (serverSettings != null && serverSettings.containsKey("INVERSE_SIDE")) {
	    	inverseSymbolSetting = (Properties)serverSettings.get("INVERSE_SIDE");
	    }
	  } catch (Exception e) {
		Log.notice(this.getClass().getName(),
                "", "Exception "+e);   
	    
	  }		
	  
	  
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// The symbol is captured before either translator runs, so the underlying comes from the
		// symbol as it arrived.
		String originalSymbol = order.getSymbolWithSuffix();
		order = (ZOrder)gsApolloFuturesTranslator.setOrderSpecificData(order);
		order = (ZOrder)lamFuturesTranslator.setOrderSpecificData(order);
		// Set after both translators, so it overrides whatever HandlInst they chose.
		order.HandlInst = "1";
	
		// The first two characters give the underlying, e.g. "ESH9" becomes "ES"; a one-character
		// symbol is used whole, and "C H9" gives "C ", which trim reduces to "C".
		String underlyingSymbol = (originalSymbol.length() >= 2)? originalSymbol.substring(0 , 2) :originalSymbol;		
		underlyingSymbol = underlyingSymbol.trim(); // remove extra space in case of single char
		// if the SecurityType is set as MLEG and the symbol is in the inverse list, flip the side
		if (order.SecurityType.equals("MLEG") && isInverseRequired(underlyingSymbol, order.TargetCompID)) {
			// The swap is made on a copy, so the object the translators returned keeps its side;
			// sides other than 1 and 2 pass through unchanged.
			order = (ZOrder)order.copy();
			if (order.Side.equals("1")) {
				order.Side = "2";
			} else if (order.Side.equals("2")) {
				order.Side = "1";
			} 
			Log.notice(this.getClass().getName(),
			"isInverseRequired()"
			, "Switching the side to "+order.Side);			
		} else {
			Log.notice(this.getClass().getName(),
			"setOrderSpecificData()"
			, "Inverse Symbol list not set or symbol "+underlyingSymbol+"("+order.SecurityType+")"+" is not in the list");			
			
		}
		return order;		
	}
	
	/**
	 * Same steps as for new orders, applied to a replace.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		String originalSymbol = order.getSymbolWithSuffix();
		order = (OrderReplace)gsApolloFuturesTranslator.setOrderReplaceSpecificData(order);
		order = (OrderReplace)lamFuturesTranslator.setOrderReplaceSpecificData(order);
		order.HandlInst = "1";
		
		String underlyingSymbol = (originalSymbol.length() >= 2)? originalSymbol.substring(0 , 2) :originalSymbol;		
		underlyingSymbol = underlyingSymbol.trim(); // remove extra space in case of single char
		// if the SecurityType is set as MLEG and the symbol is in the inverse list, flip the side
		if (order.SecurityType.equals("MLEG") && isInverseRequired(underlyingSymbol, order.TargetCompID)) {
			order = (OrderReplace)order.copy();
			if (order.Side.equals("1")) {
				order.Side = "2";
			} else if (order.Side.equals("2")) {
				order.Side = "1";
			} 
			Log.notice(this.getClass().getName(),
			"isInverseRequired()"
			, "Switching the side to "+order.Side);			
		} else {
			Log.notice(this.getClass().getName(),
			"setOrderReplaceSpecificData()"
			, "Inverse Symbol list not set or symbol "+underlyingSymbol+"("+order.SecurityType+")"+" is not in the list");			
			
		}
		return order;		
	}
	
	
    /**
     * Same steps as for orders, except that HandlInst is not set.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		String originalSymbol = order.getSymbolWithSuffix();
		order = (OrderCancel)gsApolloFuturesTranslator.setOrderCancelSpecificData(order);
		order = (OrderCancel)lamFuturesTranslator.setOrderCancelSpecificData(order);
		String underlyingSymbol = (originalSymbol.length() >= 2)? originalSymbol.substring(0 , 2) :originalSymbol;		
		underlyingSymbol = underlyingSymbol.trim(); // remove extra space in case of single char
		// if the SecurityType is set as MLEG and the symbol is in the inverse list, flip the side
		if (order.SecurityType.equals("MLEG") && isInverseRequired(underlyingSymbol, order.TargetCompID)) {
			order = (OrderCancel)order.copy();
			if (order.Side.equals("1")) {
				order.Side = "2";
			} else if (order.Side.equals("2")) {
				order.Side = "1";
			} 
			Log.notice(this.getClass().getName(),
			"isInverseRequired()"
			, "Switching the side to "+order.Side);			
		} else {
			Log.notice(this.getClass().getName(),
			"setOrderReplaceSpecificData()"
			, "Inverse Symbol list not set or symbol "+underlyingSymbol+"("+order.SecurityType+")"+" is not in the list");			
			
		}		
		return order;
    }

 
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    	// Unlike the outbound methods, the underlying is taken from the symbol after both
    	// translators have run.
    	exec = (Execution)lamFuturesTranslator.setExecutionSpecificData(exec);
    	exec = (Execution)gsApolloFuturesTranslator.setExecutionSpecificData(exec);
		String originalSymbol = exec.getSymbolWithSuffix();
		String underlyingSymbol = (originalSymbol.length() >= 2)? originalSymbol.substring(0 , 2) :originalSymbol;		
		underlyingSymbol = underlyingSymbol.trim(); // remove extra space in case of single char
		String tag442 = exec.getUserDefinedField(MultiLegReportingType);
		// Swaps only when tag 442 equals "3". The list is looked up by SenderCompID here rather
		// than TargetCompID, and the side is changed on exec itself without a copy.
		if (tag442 != null && tag442.equals("3") && isInverseRequired(underlyingSymbol, exec.SenderCompID)) {
			if (exec.Side.equals("1")) {
				exec.Side = "2";
			} else if (exec.Side.equals("2")) {
				exec.Side = "1";
			} 
			Log.notice(this.getClass().getName(),
			"isInverseRequired()"
			, "Switching the side to "+exec.Side);			
		} else {
			Log.notice(this.getClass().getName(),
			"setExecutionSpecificData()"
			, "Inverse Symbol list not set or symbol "+underlyingSymbol+" in list");			
			
		}			
    	return exec;
    }    
    
	/**
	 * True only when the comp ID's list holds the underlying as a whole entry, ignoring case.
	 * Example: with list "ES,NQ", "ES" gives true, while for "E" indexOf matches but no entry
	 * equals it, so the result is false.
	 */
	private boolean isInverseRequired(String underlyingSymbol, String targetCompId) {
		if (inverseSymbolSetting == null) {
			return false;
		}
		String inverseSymbols = inverseSymbolSetting.getProperty(targetCompId);
		if (inverseSymbols != null && inverseSymbols.indexOf(underlyingSymbol) != -1 ) {
			String[] symbols = inverseSymbols.split(",");
			for (int i=0; i<symbols.length; i++) {
				String symbol = symbols[i];
				if (underlyingSymbol.equalsIgnoreCase(symbol)) {
					return true;
				}
			}			
		}
		return false;
	}
	public String getVersion() {
		return "1.4 20090127";
	}
}
