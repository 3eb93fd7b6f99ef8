package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Fix42Translator that adjusts symbols, locate fields and last shares/price values.
 */
public class GenericFix42Translator extends Fix42Translator {

	private static final String className = "GenericFix42Translator";
	private Properties locateBroker; 
	private Properties ignoreLastShares;
	private Map serverSettings;
	/**
	 * ExecTypes whose LastShares and LastPx are zeroed when the destination is enabled in
	 * IGNORE_INVALID_LASTSHARES. The list is checked with exact, case-sensitive string matches.
	 */
	private static String[] EXECTYPESWITHZEROLASTSHARES = {"3", "6", "4", "E", "5", "8", "D"};
	private List EXECTYPES_LIST = Arrays.asList(EXECTYPESWITHZEROLASTSHARES); 
 
	public GenericFix42Translator() {
		super();
		Log.notice(className, "version", this.getVersion());
		// Settings are loaded before the listener is registered, so the first load always happens
		// here. The listener only reloads them after a cache clear.
		this.initialize();
		this.setApplicationPropertiesListener();
		
	}
	
	/* Load Application Properties Settings */
	public void initialize() {
	
		Log.notice(className, "initialize()", "Load of Application Properties Settings and Configurations.");
		
		try {
			// If this throws, the fields keep their previous values, which are null on the first
			// load. A null map turns off both the tag 5700 lookup and the LastShares reset.
			this.serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			
			if (this.serverSettings != null) {
				this.locateBroker = (Properties) this.serverSettings.get("LOCATE_BROKER");
				this.ignoreLastShares = (Properties) this.serverSettings.get("IGNORE_INVALID_LASTSHARES");
			}
		}
		catch (Exception e) {
			Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
		}
	}
	
	public String getVersion() {
		return "1.5.8_07-05-2012";
	}
	
	/**
	 * On the outbound side the symbol and locate fields are set.
	 * USD orders are copied so that the in-memory order is not changed.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		if (ord.Currency.equals("USD")){
			// Only USD orders are copied. For other currencies, the PrevClosePx and PegDifference
			// changes below are made on the caller's object.
			ord = (ZOrder)ord.copy();

			if (this.containsASlash(ord.Symbol)) {
				String symbolWithSfx = ord.getSymbolWithSuffix();
				// Example: "AIG/WS A" gives Symbol "AIG" and SymbolSfx "WS".
				ord.Symbol = this.getNeededCharactersBeforeSlash(symbolWithSfx);
				ord.SymbolSfx = this.getNeededCharactersAfterSlash(symbolWithSfx);
			}

			/** If this order is marked as short sell set the locate required value. **/
			if (ord.Side.equals("5") || ord.Side.equals("6")) {
				ord.LocateReqd = "N";

				if (this.locateBroker != null) {
					// Tag 5700 gets the value mapped to this destination. getProperty returns null
					// when the destination has no entry.
					ord.setUserDefinedField(5700, this.locateBroker.getProperty(ord.getDestinationName()));
				}
			}
		}
		
		/** If prevClosePx tag is zero, set the tag to blank. **/
		if (ord.PrevClosePx == 0) {
			// NaN marks the field as blank, so a zero value is not sent.
			ord.PrevClosePx = Double.NaN;
		}
		
		if (ord.PegDifference == 0) {
			ord.PegDifference = Double.NaN;
		}
		
		return super.setOrderSpecificData(ord);
		
	}

	/**
	 * On the outbound side the symbol and locate fields are set.
	 * USD orders are copied so that the in-memory order is not changed.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		/** If this is a USD order, set the symbol and locate fields if necessary. **/
		if (ord.Currency.equals("USD")){
			ord = (OrderReplace)ord.copy();

			if (this.containsASlash(ord.Symbol)) {
				String symbolWithSfx = ord.getSymbolWithSuffix();
				ord.Symbol = this.getNeededCharactersBeforeSlash(symbolWithSfx);
				ord.SymbolSfx = this.getNeededCharactersAfterSlash(symbolWithSfx);
			}
			
			/** If this order is marked as short sell set the locate required value. **/
			if (ord.Side.equals("5") || ord.Side.equals("6")) {
				ord.LocateReqd = "N";

				if (this.locateBroker != null) {
					ord.setUserDefinedField(5700, this.locateBroker.getProperty(ord.getDestinationName()));
				}
			}
		}
		
		if (ord.PegDifference == 0) {
			ord.PegDifference = Double.NaN;
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}
	
	void getTagsFromOrigOrder(OrderCancel ord) {
	
		// The cancel takes the symbol and suffix of the original order. With no ticket or no
		// order, the cancel keeps its own symbol.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				ord.Symbol = orig.Symbol;
				ord.SymbolSfx = orig.SymbolSfx;
			}
		} 
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// getTagsFromOrigOrder changes its argument, so it works on a copy to leave the caller's
		// cancel untouched.
		OrderCancel cln = (OrderCancel)ord.copy();
		getTagsFromOrigOrder(cln);
		return super.setOrderCancelSpecificData(cln);
	}

	
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

      // TicketID is replaced with the mapped outbound ID before the store lookup. The lookup
      // depends on that ID.
      exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
      Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
      
      /**
       * If the ticket is NULL, log it and return the exec unchanged.
       */
      if (t == null) {
				Log.error(className, "setExecutionSpecificData", 
					"orig ticket is null TicketID " + exec.TicketID);
					
				// The exec goes back with the mapped TicketID but with its symbol and other fields
				// unchanged.
				return exec;
      }
      
      ZOrder orig = t.getOrder();
      // Stays empty when there is no original order. The IGNORE_INVALID_LASTSHARES lookup then
      // uses "" as the key.
      String destination = "";
      
			if (orig != null) {
				
				Log.notice(className, "setExecutionSpecificData()", 
					"Setting symbol from " + exec.getSymbolWithSuffix() + " to " + orig.getSymbolWithSuffix());

				exec.Symbol = orig.getSymbol();
				exec.SymbolSfx = orig.getSymbolSfx();
				exec.TargetSubID  = orig.SenderSubID;
				destination = orig.getDestinationName();
			}

      /** If this exec message is a bust message and the execType is 4 or Cancelled, set the execType to D for restated **/
      String execType = exec.getExecType();
      
      // ExecTransType "1" is a FIX cancel, that is, a bust.
      if (exec.getExecTransType().equals("1")) {
          
          if (execType.equals("4")) {
              Log.notice(className, "setExecutionSpecificData", 
                  	"Bust message received with ExecType of Cancelled. ExecType changed to RESTATED for ExecID: " + exec.getExecID() + ".");
              
              exec.ExecType = "D";
          }
      }
      
        
      /** Set LastQty and LastPrice to 0, if a proper value is set for this destination. **/
      if (this.ignoreLastShares != null) {
      	
      	try {
      		String value = ignoreLastShares.getProperty(destination);
      		
      		// Only "true", "yes" or "on", in any case, enable the reset. A missing or other value
      		// leaves the values as they are.
      		if (!StringUtils.isNullOrEmpty(value) && 
      				(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") ||
      						value.equalsIgnoreCase("on")))
      		{
      			// execType was read before the bust rewrite, so an exec changed from "4" to "D" is
      			// still checked as "4". Both codes are in the list.
      			String execTypeFIXValue = execType;
      			if (isExecTypeWithZeroLastShares(execTypeFIXValue))
      			{
      				// Only positive quantities are reset; zero or negative quantities are left as
      				// they are.
      				if (exec.getLastQuantity() > 0) {
      					exec.setLastShares(0.0);
      					exec.LastPx = 0.00;
      					
      					Log.notice(className, "setExecutionSpecificData", 
              				"LastQty and LastPx has been reset to zero for ExecID: " + exec.getExecID() + ".");
      				}
      			}
      		}
      	} 
      	catch (Exception e) {
		}
      }

      /** New exec with ExecType and OrdStatus 9 (suspended): reset LastQty and LastPx to zero **/
      if ((exec.getExecTransType().equals("0")) 
      && (execType.equals("9"))) {
        // ExecType and OrdStatus must both be "9". This reset applies whatever the
        // IGNORE_INVALID_LASTSHARES setting is.
        if ((exec.getOrdStatus().equals("9")) 
        && (exec.getLastQuantity() > 0)) {
				exec.setLastShares(0.0);
				exec.LastPx = 0.0;
				Log.notice(className, "setExecutionSpecificData", 
				"LastQty and LastPx has been reset to zero for ExecID: " + exec.getExecID() + ".");
        }
      }
  
       
      return exec;
   
  }


  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
      // Cancel rejects are mapped by ClOrdID, while executions use the incoming ticket ID key.
      cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
      Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

      if (t == null) {
	Log.error(className, "setCancelRejectSpecificData", 
	    "orig ticket is null TicketID " + cancelReject.TicketID);
	return cancelReject;
      }
	ZOrder orig = t.getOrder();
      
      if (orig != null) {
	// Only the symbol is copied here. SymbolSfx is not set, unlike for executions.
	cancelReject.setSymbol(orig.getSymbol());
	cancelReject.TargetSubID  = orig.SenderSubID;
      }

      return cancelReject;
   
  }
  
	protected boolean containsASlash(String symbol) {

		// The test is > 0, so a slash at position 0 does not count. "/WS" is not split.
		if (symbol.indexOf("/") > 0)
			return true;
		else
			return false;
	}

	protected String getNeededCharactersAfterSlash(String symbol) {

		int index = symbol.indexOf("/");
		String returnValue = "";

		if (index == -1)
			;
		else {
			// A trailing slash, as in "ABC/", gives an empty suffix.
			if (symbol.length() > index + 1) {
				returnValue = symbol.substring(index + 1);
			}
		}

		// replace anything after ' ';  Example AIG/WS A goes to WS
		int spaceIndex = returnValue.indexOf(" ");
		if (spaceIndex == -1)
			;
		else {
			// A space that is the last character is not cut, so "WS " stays "WS ".
			if (returnValue.length() > spaceIndex + 1) {
				returnValue = returnValue.substring(0, spaceIndex);
			}
		}

		return returnValue;
	}

	protected String getNeededCharactersBeforeSlash(String symbol) {

		int index = symbol.indexOf("/");
		String returnValue = "";

		if (index == -1)
			;
		else {
			// With no slash this returns "". Callers only reach it after containsASlash is true.
			returnValue = symbol.substring(0, index);
		}
		return returnValue;
	}

	private boolean isExecTypeWithZeroLastShares(String execTypeFIXValue) {
		
		if (this.EXECTYPES_LIST.contains(execTypeFIXValue))
		{
			return true;
		}
		return false;
	}
	
	
	//add subscription to listen for application properties cache reset
	private void setApplicationPropertiesListener() {
		
		//add ObjectListener to ClientSideProcessor so we listen for all handleObject() calls
		ClientSideProcessor.getInstance().addObjectListener(new ObjectListener()
		{
			public void handleObject(Object object) 
			{
				// Objects that are not Maps are ignored. A Map missing "source", "target" or
				// "value" throws, and the exception is swallowed below.
				if (object instanceof Map)
				{
					try
					{
						Map map = (Map)object;
						
						//listening for keys source=ApplicationProperties; target=ApplicationProperties, value=clearCache;
						if (map.get("source").equals("ApplicationProperties"))
						{
							if (map.get("target").equals("ApplicationProperties"))
							{
								if (map.get("value").equals("clearCache"))
								{
									// The cache is cleared first so that initialize reads fresh
									// settings.
									ApplicationProperties.getInstance().clearCache();
									GenericFix42Translator.this.initialize();
								}
							}
						}
					}
					catch (Exception e) {}
				}
			}
		});
	}
}
