/*
 * Adds calendar-spread handling on top of the DMA futures translation, which it reaches through a
 * held delegate rather than by inheritance. For new, replace and cancel messages the delegate runs
 * first. If the per-CompID multileg setting marks the symbol as multileg, the result is tagged as
 * a one-order list with TargetSubID CALSPREAD and OnBehalfOfCompID FUT. Its symbol is then rebuilt
 * from the security's RIC, and its side is swapped when the underlying appears in the inverse
 * setting. Executions also go through the delegate first; leg reports then get rewritten IDs and
 * ExecTransType, and spread reports may have their side swapped. Both settings are read once, in
 * the constructor.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Map;
import java.util.Properties;

public class LAMFuturesCS_DMACalspreadTranslator extends AbstractTranslator{
	/**
	 * Each message method calls this instance first, so every calendar-spread change is applied on
	 * top of its output.
	 */
	protected LAMFuturesCS_DMATranslator lamFuturesCSDMATranslator = new LAMFuturesCS_DMATranslator();

	
	/**
	 * FIX tag numbers used as keys for getUserDefinedField and setUserDefinedField; 442 is read
	 * from executions, while 66 to 69 and 73 are written onto multileg orders.
	 */
	private static final int MultiLegReportingType = 442;
	/**
	 * isMultiLegFuture overwrites this with the setting of the CompID it last checked; because the
	 * field is static, every instance sees that latest value.
	 */
	public static String MULTILEG_IDENTIFIER = "-";
	/**
	 * Also static, and rewritten each time isMultiLegFuture parses a setting as a number.
	 */
	private static int multiLegCutOff=-1;
	
	/**
	 * Key under which a leg execution keeps its ExecTransType before that field is set to 3.
	 */
	public static final int EXECTRANSTYPE_UDF = -100;
	private static final int ListID = 66;	
	private static final int TotNoOrders = 68;	
	private static final int ListExecInst = 69;
	private static final int NoOrders = 73;
	private static final int ListSeqNo = 67;
	
	/**
	 * Maps a TargetCompID to its multileg identifier, which is either a length cutoff or a
	 * substring; it stays null when the server settings have no MULTILEG_IDENTIFIER entry.
	 */
	private Properties brokerSpecificSetting;
	/**
	 * Maps a CompID to a comma-separated list of two-character underlyings whose side is swapped.
	 */
	private Properties  inverseSymbolSetting = null;
	
	/**
	 * Key under which a leg execution keeps its ExecID before that field is rewritten.
	 */
	public static final int LINK_ID_TAG = 8241; 

	/**
	 * If loading fails, the exception is only logged and both settings stay null. No order is then
	 * treated as multileg and none is inverted, so the order methods return the delegate's output
	 * unchanged. Leg executions are still rewritten.
	 */
	public LAMFuturesCS_DMACalspreadTranslator() {
		try {
			Map serverSettings = ApplicationProperties.getInstance()
			.getEffectiveData("server");
			if (serverSettings != null) {
				brokerSpecificSetting = (Properties) serverSettings
					.get("MULTILEG_IDENTIFIER");
				inverseSymbolSetting = (Properties) serverSettings.get("INVERSE_SIDE");

			}
		} catch (Exception ex) {
			Log.notice(this.getClass().getName(), "", "Exception " + ex);
		}
	}
	

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		// Read before the delegate runs, so the multileg test and the SecurityMaster lookup key on
		// the incoming symbol even though the delegate rewrites Symbol.
		String symbolWithSfx = order.getSymbolWithSuffix();

		order =  (OrderReplace)lamFuturesCSDMATranslator.setOrderReplaceSpecificData(order);
		if (isMultiLegFuture(symbolWithSfx, order.TargetCompID)) {
			order.TargetSubID = "CALSPREAD";
			// ListID reuses the ClOrdID, and the order count, sequence number and NoOrders are all
			// fixed at 1, so each spread goes out as a list holding a single order.
			order.setUserDefinedField(ListID,order.getClOrdID());
			order.setUserDefinedField(TotNoOrders,"1");
			order.setUserDefinedField(ListExecInst,buyOrSell(order.getSide()));
			order.setUserDefinedField(NoOrders,"1");
			order.setOnBehalfOfCompID("FUT");
			order.setUserDefinedField(ListSeqNo, "1");
			order.IDSource = "5";
			
			// ADD multileg
			order = (OrderReplace)order.copy();
			Security security = SecurityMaster.getInstance()
					.getSecurity(symbolWithSfx);
			// If the security is in SecurityMaster, its RIC must be one that getMultirootFormat can
			// split (at least four characters). Otherwise the symbol is left as the delegate set it.
			String ricCode = security != null ? security.getRIC() : null;

			// With an unknown security the symbol set by the delegate is kept and the message
			// still carries the CALSPREAD tagging.
			if (ricCode != null) order.setSymbolWithSuffix(getMultirootFormat(ricCode)); // change the
																// symbol here

			String underlyingSymbol = symbolWithSfx.length() >= 2 ? symbolWithSfx.substring(0, 2) : symbolWithSfx;
			underlyingSymbol = underlyingSymbol.trim();

			// need to reverse the side if required
			if (isInverseRequired(underlyingSymbol, order.TargetCompID)) {
				order = (OrderReplace)order.copy();
				// Only sides 1 and 2 are swapped; any other side code stays as it is, and
				// buyOrSell turns it into SELL.
				if (order.Side.equals("1")) {
					order.Side = "2";
				}else if (order.Side.equals("2")) {
					order.Side = "1";
				}
				// Recomputed because ListExecInst was set from the side before the swap.
				order.setUserDefinedField(ListExecInst,buyOrSell(order.Side));
				Log.notice(this.getClass().getName(),
						"isInverseRequired()",
						"Switching the side to " + order.Side);
			} else {
				Log.notice(this.getClass().getName(),
				"setOrderReplaceSpecificData()",
				"Inverse Symbol list not set or symbol " + underlyingSymbol
						+ " in list");
			}
		}
		return order;
	}
	
	/**
	 * Returns true only when the underlying equals one entry of the CompID's comma-separated list,
	 * ignoring case.
	 */
	private boolean isInverseRequired(String underlyingSymbol, String targetCompId)
	{
		if (inverseSymbolSetting == null)
		{
			return false;
		}
		String inverseSymbols = inverseSymbolSetting.getProperty(targetCompId);
		// The indexOf test is just a quick filter: with the list "ESX,NQ", the underlying "ES"
		// passes it but matches no entry, so the result is false.
		if(inverseSymbols != null && inverseSymbols.indexOf(underlyingSymbol) != -1)
		{
			// Entries are compared as split, so the list must not put spaces around its commas.
			String [] symbols = inverseSymbols.split(",");
			for(int i = 0; i < symbols.length; i++)
			{
				String symbol = symbols[i];
				if(underlyingSymbol.equalsIgnoreCase(symbol))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		String symbolWithSfx = order.getSymbolWithSuffix();

		// Same steps as the replace path, applied to a cancel.
		order =  (OrderCancel)lamFuturesCSDMATranslator.setOrderCancelSpecificData(order);
		if (isMultiLegFuture(symbolWithSfx, order.TargetCompID)) {
			order.TargetSubID = "CALSPREAD";
		 	order.setUserDefinedField(ListID,order.getClOrdID());
		 	order.setUserDefinedField(TotNoOrders,"1");
		 	order.setUserDefinedField(ListExecInst,buyOrSell(order.Side));
		 	order.setUserDefinedField(NoOrders,"1");
		 	order.setOnBehalfOfCompID("FUT");
		 	order.setUserDefinedField(ListSeqNo, "1");
		 	order.IDSource = "5";
		   
		    // added multileg
		    order = (OrderCancel)order.copy();
		    Security security = SecurityMaster.getInstance().getSecurity(symbolWithSfx);
		    String ricCode = security != null ? security.getRIC() : null;
		    
		    if (ricCode != null) order.setSymbolWithSuffix(getMultirootFormat(ricCode));	// change the symbol here
		   
		    String underlyingSymbol = symbolWithSfx.length() >= 2 ? symbolWithSfx.substring(0, 2) : symbolWithSfx;
		    underlyingSymbol = underlyingSymbol.trim();
		    
		    // need to reverse the side if required
		    if(isInverseRequired(underlyingSymbol, order.TargetCompID))
		    {
						order = (OrderCancel)order.copy();
					if (order.Side.equals("1")) {
						order.Side = "2";
					}else if (order.Side.equals("2")) {
						order.Side = "1";
					}
					order.setUserDefinedField(ListExecInst,buyOrSell(order.Side));
		    			Log.notice(this.getClass().getName(), "isInverseRequired()", "Switching the side to " + order.Side);
		    }else
		    {
		    			Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "Inverse Symbol list not set or symbol " + underlyingSymbol + " in list");
		    }
		}
		return order;
	}
	
	  /**
	   * Same steps as the replace path, applied to a new order.
	   */
	  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
	    String symbolWithSfx = order.getSymbolWithSuffix();
	    
	    order =  (ZOrder)lamFuturesCSDMATranslator.setOrderSpecificData(order);

	  	if(isMultiLegFuture(symbolWithSfx, order.TargetCompID))
	  	{
		    order.TargetSubID = "CALSPREAD";
			order.setUserDefinedField(ListID,order.getClOrdID());
			order.setUserDefinedField(TotNoOrders,"1");
			order.setUserDefinedField(ListExecInst,buyOrSell(order.getSide()));
			order.setUserDefinedField(NoOrders,"1");
			order.setOnBehalfOfCompID("FUT");
			order.setUserDefinedField(ListSeqNo, "1");
			order.IDSource = "5";
			
	        // added multileg
	        order = (ZOrder)order.copy();
	        
	        Security security = SecurityMaster.getInstance()
					.getSecurity(symbolWithSfx);
	        String ricCode = security != null ? security.getRIC() : null;
			if (ricCode != null) order.setSymbolWithSuffix(getMultirootFormat(ricCode)); // change the symbol
																// here
			String underlyingSymbol = symbolWithSfx.length() >= 2 ? symbolWithSfx.substring(0, 2) : symbolWithSfx;
			underlyingSymbol = underlyingSymbol.trim();
			// need to reverse the side if required
			if (isInverseRequired(underlyingSymbol, order.TargetCompID)) {
				order = (ZOrder)order.copy();
				if (order.Side.equals("1")) {
						order.Side = "2";
				} else if (order.Side.equals("2")) {
						order.Side = "1";
				}
				order.setUserDefinedField(ListExecInst,buyOrSell(order.Side));
				Log.notice(this.getClass().getName(), "isInverseRequired()", "Switching the side to " + order.Side);
			} else {
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Inverse Symbol list not set or symbol " + underlyingSymbol + " in list");
			}
	    }
  		return order;
	  	    }
	  
	  
	  /**
	   * Unlike the order methods, this path does not depend on the multileg setting; it runs the
	   * delegate, then branches on tag 442 of the report.
	   */
	  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {		 
			exec = (Execution) lamFuturesCSDMATranslator.setExecutionSpecificData(exec);
			String symbolWithSfx = exec.getSymbolWithSuffix();
		    String underlyingSymbol = symbolWithSfx.length() >= 2 ? symbolWithSfx.substring(0, 2) : symbolWithSfx;
		    underlyingSymbol = underlyingSymbol.trim();
			
			String tag442 = exec.getUserDefinedField(MultiLegReportingType);
			// Value 2 marks a leg report. Its original ExecTransType and ExecID are kept in
			// user-defined fields before being overwritten.
			if (tag442 != null && tag442.equals("2")) { // Individual leg
				// translate ExecTransType -> EXECTRANSTYPE_UDF
				exec.setUserDefinedField(EXECTRANSTYPE_UDF,exec.ExecTransType);
				// hard set it with STATUS
				exec.ExecTransType = "3";
				// translate ExecID -> LINK_ID_TAG
				exec.setUserDefinedField(LINK_ID_TAG,exec.ExecID);
				// hard set it with ExecID + "." + tag442 + "." + Side
				exec.ExecID = exec.ExecID + "." + tag442 + "." + exec.Side;
		        if (exec.ExecRefID != null && exec.ExecRefID.length() > 0)
		        {
		        	// translate ExecRefID -> ExecRefID + "." + tag442 + "." + Side
		        	exec.ExecRefID = exec.ExecRefID + "." + tag442 + "." + exec.Side;
		        }
			    Log.notice(this.getClass().getName(), "setExecutionSpecificData()", 
			    		"Leg - Changed ExecTransType to STATUS for ExecId " + exec.ExecID);
			} 
			// Only spread-level reports (442 = 3) are inverted. The list is looked up by
			// SenderCompID because this is an inbound report, and the side is changed on the
			// object the delegate returned.
			if (tag442 != null && tag442.equals("3") && isInverseRequired(underlyingSymbol, exec.SenderCompID))
			    {
							if (exec.Side.equals("1")) {
								exec.Side = "2";
							}else if (exec.Side.equals("2")) {
								exec.Side = "1";
							}
							exec.setUserDefinedField(ListExecInst,buyOrSell(exec.Side));
			    			Log.notice(this.getClass().getName(), "isInverseRequired()", "Switching the side to " + exec.Side);
			    }else
			    {
			    			// This also logs for every report that is not a spread report,
			    			// including those without tag 442.
			    			Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "Inverse Symbol list not set or symbol " + underlyingSymbol + " in list");
			    }
			return exec;
		}
	  

	  /**
	   * Splits the RIC into two halves and keeps the whole first half plus the last two characters
	   * of the second. With an odd length the middle character is dropped: "ESH9-ESM9" gives
	   * "ESH9" and "ESM9", so the result is "ESH9-M9".
	   */
	  private String getMultirootFormat(String symbolWithSfx)
	  {
	    String formattedSymbol = symbolWithSfx;
	    String firstLeg = "";
	    String secondLeg = "";
	    int length = symbolWithSfx.length();

	    if (length % 2 == 0) {
	      firstLeg = symbolWithSfx.substring(0, length / 2);
	      secondLeg = symbolWithSfx.substring(length / 2);
	    }
	    else {
	      firstLeg = symbolWithSfx.substring(0, length / 2);
	      secondLeg = symbolWithSfx.substring(length / 2 + 1);
	    }

	    String maturityMonthYear = secondLeg.substring(secondLeg.length() - 2);
	    formattedSymbol = firstLeg + "-" + maturityMonthYear;
	    Log.notice(getClass().getName(), "getMultirootFormat()", "New formatted symbol=" + formattedSymbol);
	    return formattedSymbol;
	  }

	  
	  /**
	   * Side 1 maps to BUY; every other side code maps to SELL.
	   */
	  private String buyOrSell(String side)
	  {
		if (side.equals("1")) {
			return "BUY";
		}
		return "SELL";
	  }


	  /**
	   * The per-CompID setting is used two ways. A positive integer acts as a length cutoff: with
	   * "6", any symbol longer than six characters is multileg. Any other setting is tried as a
	   * substring.
	   */
	  private boolean isMultiLegFuture(String symbol, String targetCompID)
	  {
	    if (this.brokerSpecificSetting == null) {
	      Log.notice(getClass().getName(), "isMultiLegFuture()", "Multileg Settings not configured");
	      return false;
	    }
	    // A null or empty setting for this CompID makes the symbol non-multileg.
	    MULTILEG_IDENTIFIER = this.brokerSpecificSetting.getProperty(targetCompID);
	    if ((MULTILEG_IDENTIFIER == null) || (MULTILEG_IDENTIFIER.length() == 0)) {
	      Log.notice(getClass().getName(), "isMultiLegFuture()", "Multileg Settings not configured for " + targetCompID);
	      return false;
	    }
		try {
			// "6" parses to a positive cutoff and decides by length alone. "0" or "-2" parse but
			// are not positive, and "-" does not parse at all; each of these falls through to the
			// substring test.
			multiLegCutOff = Integer.parseInt(MULTILEG_IDENTIFIER);
			if(multiLegCutOff > 0)
				return symbol.length() > multiLegCutOff;
		} catch (Exception e) {
		}
	    
	    if (symbol.indexOf(MULTILEG_IDENTIFIER) != -1) {
	      return true;
	    }
	    return false;
	  }
	  
	public String getVersion(){
		return "1.5 20091215";
	}

}
