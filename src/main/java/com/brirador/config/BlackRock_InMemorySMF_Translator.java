/*
 * Enriches new orders, replaces and cancels by building a Security record from their identifier,
 * description, lot size, exchange, currency and type fields, then adding it to the shared
 * SecurityMaster or editing the one already there. The constructor loads a set of security-type
 * codes from the property file. New orders whose SecurityType is in that set get ".<type>"
 * appended to their symbol, and setExecutionSpecificData strips that suffix off executions and
 * splits the rest into symbol and suffix. Replaces and cancels take the symbol of their original
 * inbound ticket, found through TicketIDMapper and Inbox, before registering the security.
 * getEditObject compares the new record with the stored one field by field, so an edit carries
 * only the values that differ.
 */
package com.brirador.config;

import com.brirador.base.EditSecurity;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BlackRock_InMemorySMF_Translator extends AbstractTranslator
{

	/**
	 * Singleton shared with every other user of the security master; all adds, edits and refreshes
	 * below go through it.
	 */
	private final SecurityMaster securityMaster=SecurityMaster.getInstance();

	/**
	 * User-defined field number read as the lot size; a missing or non-numeric value leaves the
	 * lot size at 0.
	 */
	private static final int LOT_SIZE = 561;

	private static final String COMMA = ",";

	private static final String DOT = ".";

	//to get the value of the property key to set the Security type
	private static final String BR_TRANSLATOR_TAG167_KEY = "BR_TRANSLATOR_TAG167";

	/**
	 * Used when the property key is absent.
	 */
	private static final String BR_TRANSLATOR_TAG167_DEFAULT_VALUES = "NONE,PS,WAR";

  private final String className  =  this.getClass().getName();

  /**
   * Holds the trimmed type codes from the property; filled only in the constructor and read by the
   * order and execution paths.
   */
  private Set securityTypeSet = new HashSet();            //NOPMD



	public BlackRock_InMemorySMF_Translator()
	{
		Log.notice(className, "BlackRock_InMemorySMF_Translator", this.getVersion() + " 1/20/2009");

		String securityTypeValues = PropertyFile.getInstance().getProperty(BR_TRANSLATOR_TAG167_KEY,BR_TRANSLATOR_TAG167_DEFAULT_VALUES);

		if(securityTypeValues != null) {
		  // Splitting "NONE, PS,,WAR" gives "NONE", " PS", "" and "WAR"; the empty entry is
		  // skipped and the rest are trimmed, so the set becomes {NONE, PS, WAR}.
		  String[] securityTypeArray = securityTypeValues.split(COMMA);
			if(securityTypeArray.length > 0 ) {
			  String presetSecurityType = null;
			  for(int i = 0; i < securityTypeArray.length; i++) {
		      presetSecurityType = securityTypeArray[i];
			    if ( presetSecurityType != null && presetSecurityType.length() > 0 ) {
			      securityTypeSet.add(presetSecurityType.trim());
			    }
			  }  // End inner for
			}  // End if
		} // End securityTypeValues
	}


	
  /**
   * Mutates and returns the same order object rather than a copy, so the suffixed symbol is what
   * travels on.
   */
  public TicketMessage setOrderSpecificData(ZOrder order)
	{
    String symbolWithSuffix = order.getSymbolWithSuffix();
		Iterator iter = securityTypeSet.iterator();

    // A symbol "IBM.N" with SecurityType "PS" becomes "IBM.N.PS"; setExecutionSpecificData
    // reverses exactly this form.
    if ( securityTypeSet.contains(order.SecurityType) ) {
      order.setSymbolWithSuffix(symbolWithSuffix + DOT + order.SecurityType );  //RIC + Exch + 167 + sec Type
    }
    
    //Adding security information to the Security Master
		String ticker = "";
		// Built after the suffix is applied, so the security master key includes the type suffix.
		Security security = new Security(order.getSymbolWithSuffix());
		security.ricCode = order.SecurityID;
		security.setDisplayName(order.SecurityDesc);
		int lotSize = 0;
		try
		{
			// Integer.parseInt throws NumberFormatException for both null and non-numeric text, so
			// either case is logged and falls through with 0.
			lotSize = Integer.parseInt(order.getUserDefinedField(LOT_SIZE));
		}
		catch(NumberFormatException nfe)
		{
			Log.notice(this.getClass().getName(),"setOrderSpecificData()","Error while parsing lot size for symbol"+order.getSymbolWithSuffix());
		}
		security.setLotSize(lotSize);
		
		// A blank exchange falls back to "US" for the record only; the ticker below uses the
		// SecurityExchange as given, with a missing one left empty.
		security.exchange = (order.SecurityExchange == null || order.SecurityExchange.length() == 0) ? "US" : order.SecurityExchange;

		security.setCurrency(order.Currency);

		// Kept when SecurityType is not an integer, which includes every text code such as "PS" or
		// "NONE".
		int securityType = 730;
		try {
		  securityType = Integer.parseInt(order.SecurityType); 
		} catch (NumberFormatException nfe)
		{
			Log.notice(this.getClass().getName(),"setOrderSpecificData()","Error while parsing SecurityType for symbol"+order.getSymbolWithSuffix());
		}

		security.setSecurityType(securityType);

		// A null exchange becomes empty here, leaving a double space in the ticker that the
		// replaceAll below collapses.
		String tickerExchange = order.SecurityExchange == null ? "" : order.SecurityExchange;
		// IDSource must be non-null, since a NullPointerException here is not caught. With
		// IDSource "5" and SecurityID "VOD.L" on exchange "LN", the ticker is "VOD LN Equity".
		// With "1", only the first eight characters of the ID are used.
		if(order.IDSource.equals("5"))
		{
			ticker = getStringBeforeDelimeter(order.SecurityID) + " " + tickerExchange + " Equity";
		}
		else if(order.IDSource.equals("1"))
		{
			ticker = getFirst8Charaters(order.SecurityID) + " " + tickerExchange + " Equity";
		}
		else
		{
			ticker = order.SecurityID + " " + tickerExchange + " Equity";
		}

		// An empty exchange gives "VOD  Equity", which becomes "VOD Equity".
		security.tickerSymbol = ticker.replaceAll("  ", " ");
		try
		{
			// An existing symbol is edited with only the changed fields, and an unknown one is
			// added whole. Any failure is logged and the order is still returned.
			if(securityMaster.isValidSymbol(security.getSymbol()))
			{
				securityMaster.editSecurity(getEditObject(security));
			}
			else
			{
				securityMaster.addSecurity(security);
			}
			securityMaster.refresh(security.getSymbol(),false);
		}
		catch(Exception e)
		{
		  Log.notice(this.getClass().getName(),"setOrderSpecificData()","Error occured while trying to add symbol to security master ", e);
			e.printStackTrace();
		}
    
    return order;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
	{
		// Maps the incoming key to the inbound ticket ID. If no ticket is found, the error is
		// logged and the replace keeps its own symbol for the security record.
		order.TicketID = TicketIDMapper.getInstance().getInboundOrderTicketID(order.getIncomingTicketIdMapKey());
		Ticket t = Inbox.getInstance().getInboundTicket(order.TicketID);

		if (t == null){
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + order.TicketID );
		}else{
			ZOrder origOrd = t.getOrder();
			if ( origOrd != null){
				order.setSymbolWithSuffix(origOrd.getSymbolWithSuffix());	 
			}
		}		    
    
    //Adding security information to the Security Master
		String ticker = "";
		// Built from the original order's symbol when one was found, so the same security record
		// as the new order is targeted.
		Security security = new Security(order.getSymbolWithSuffix());
		security.ricCode = order.SecurityID;
		security.setDisplayName(order.SecurityDesc);
		int lotSize = 0;
		try
		{
			lotSize = Integer.parseInt(order.getUserDefinedField(LOT_SIZE));
		}
		catch(NumberFormatException nfe)
		{
			Log.notice(this.getClass().getName(),"setOrderSpecificData()","Error while parsing lot size for symbol"+order.getSymbolWithSuffix());
		}
		security.setLotSize(lotSize);
		
		security.exchange = (order.SecurityExchange == null || order.SecurityExchange.length() == 0) ? "US" : order.SecurityExchange;

		security.setCurrency(order.Currency);

		int securityType = 730;
		try {
		  securityType = Integer.parseInt(order.SecurityType); 
		} catch (NumberFormatException nfe)
		{
			Log.notice(this.getClass().getName(),"setOrderSpecificData()","Error while parsing SecurityType for symbol"+order.getSymbolWithSuffix());
		}
		
		security.setSecurityType(securityType);

		// Same ticker rules as for new orders: IDSource "5" keeps the ID text before the first
		// dot, "1" keeps its first eight characters, and anything else uses the whole ID.
		if(order.IDSource.equals("5"))
		{
			ticker = getStringBeforeDelimeter(order.SecurityID) + " " + order.SecurityExchange + " Equity";
		}
		else if(order.IDSource.equals("1"))
		{
			ticker = getFirst8Charaters(order.SecurityID) + " " + order.SecurityExchange + " Equity";
		}
		else
		{
			ticker = order.SecurityID + " " + order.SecurityExchange + " Equity";
		}

		security.tickerSymbol = ticker.replaceAll("  ", " ");

		try
		{
			if(securityMaster.isValidSymbol(security.getSymbol()))
			{
				securityMaster.editSecurity(getEditObject(security));
			}
			else
			{
				securityMaster.addSecurity(security);
			}
		}
		catch(Exception e)
		{
		  Log.notice(this.getClass().getName(),"setOrderSpecificData()","Error occured while trying to add symbol to security master" + e);
		  
		}
    
    return order;
	}


	public TicketMessage setOrderCancelSpecificData(OrderCancel order)
	{
		order.TicketID = TicketIDMapper.getInstance().getInboundOrderTicketID(order.getIncomingTicketIdMapKey());
		// Looks up the original ticket the same way as for replaces, so the cancel registers under
		// the original order's symbol.
		Ticket t = Inbox.getInstance().getInboundTicket(order.TicketID);

		if (t == null){
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + order.TicketID );
		}else{
			ZOrder origOrd = t.getOrder();
			if ( origOrd != null){
				order.setSymbolWithSuffix(origOrd.getSymbolWithSuffix());	 
			}
		}		    
    
    //Adding security information to the Security Master
		String ticker = "";
		Security security = new Security(order.getSymbolWithSuffix());
		security.ricCode = order.SecurityID;
		security.setDisplayName(order.SecurityDesc);
		int lotSize = 0;
		try
		{
			lotSize = Integer.parseInt(order.getUserDefinedField(LOT_SIZE));
		}
		catch(NumberFormatException nfe)
		{
			Log.notice(this.getClass().getName(),"setOrderCancelSpecificData()","Error while parsing lot size for symbol"+order.getSymbolWithSuffix());
		}
		security.setLotSize(lotSize);
		
		// Falls back to "US" for the record when the exchange is null or empty.
		security.exchange = (order.SecurityExchange == null || order.SecurityExchange.length() == 0) ? "US" : order.SecurityExchange;

		int securityType = 730;
		try {
		  securityType = Integer.parseInt(order.SecurityType); 
		} catch (NumberFormatException nfe)
		{
			Log.notice(this.getClass().getName(),"setOrderCancelSpecificData()","Error while parsing SecurityType for symbol"+order.getSymbolWithSuffix());
		}
		
		security.setSecurityType(securityType);

		if(order.IDSource.equals("5"))
		{
			ticker = getStringBeforeDelimeter(order.SecurityID) + " " + order.SecurityExchange + " Equity";
		}
		else if(order.IDSource.equals("1"))
		{
			ticker = getFirst8Charaters(order.SecurityID) + " " + order.SecurityExchange + " Equity";
		}
		else
		{
			ticker = order.SecurityID + " " + order.SecurityExchange + " Equity";
		}

		security.tickerSymbol = ticker.replaceAll("  ", " ");

		try
		{
			if(securityMaster.isValidSymbol(security.getSymbol()))
			{
				securityMaster.editSecurity(getEditObject(security));
			}
			else
			{
				securityMaster.addSecurity(security);
			}
		}
		catch(Exception e)
		{
		  Log.notice(this.getClass().getName(),"setOrderSpecificData()","Error occured while trying to add symbol to security master" + e);
		  
		}
    
    return order;
	}


	/**
	 * The symbol "IBM.N.PS" ends in "PS", which is in the set, so the copy gets symbol "IBM" and
	 * suffix "N". "IBM.PS" gives symbol "IBM" with an empty suffix. A symbol whose last part is
	 * not in the set is returned untouched.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
    String symbol = exec.getSymbolWithSuffix();
		String endString = getStringAfterLastDelimiter(symbol);
		if(securityTypeSet.contains(endString)){
			// Changes go to a copy, so the execution object passed in keeps its suffixed symbol.
			exec = (Execution)exec.copy();
			String newSymbol = getStringBeforeLastDelimiter(symbol).trim();
			// The first dot separates symbol from suffix; a dot at position 0 is not treated as a
			// separator.
			int index = newSymbol.indexOf(".");
			if (index > 0){
				exec.setSymbol(newSymbol.substring(0, index));
				exec.setSymbolSfx(newSymbol.substring(index+1));
			}
			else 
			{
				exec.setSymbol(newSymbol);
				exec.setSymbolSfx("");
			}	
		}
    return exec;
	}


  /**
   * Returns IDs shorter than eight characters unchanged, and returns null unchanged as well; every
   * call logs the ID.
   */
  private String getFirst8Charaters(String securityId)
	{
		Log.notice(this.getClass().getName(),"getFirst8Charaters()", securityId);
		if(securityId != null && securityId.length() >= 8)
		{
			return securityId.substring(0,8);
		}
		
		return securityId;
	}


	/**
	 * Requires the symbol to already exist in the master, because the stored record is
	 * dereferenced at once; callers reach here only after isValidSymbol succeeds. The equals
	 * checks also require the new record's string getters to be non-null.
	 */
	private EditSecurity getEditObject(Security newSecurity)
	{
		Security existingSecurity = SecurityMaster.getInstance().getSecurity(newSecurity.getSymbol());
		// Starts with no changes, and each differing field below is set on the edit while equal
		// fields stay untouched.
		EditSecurity editSecurity = new EditSecurity(existingSecurity.getSymbol());

		if(!newSecurity.getTickerSymbol().equals(existingSecurity.getTickerSymbol()))
		{
      editSecurity.setTicker(newSecurity.getTickerSymbol());
		}

		if(!newSecurity.getExchange().equals(existingSecurity.getExchange()))
		{
      editSecurity.setExchange(newSecurity.getExchange());
		}

		if(!newSecurity.getRIC().equals(existingSecurity.getRIC()))
		{
      editSecurity.setRIC(newSecurity.getRIC());

		}

		if(!newSecurity.getCusip().equals(existingSecurity.getCusip()))
		{
      editSecurity.setCUSIP(newSecurity.getCusip());
		}

		if(!newSecurity.getSector().equals(existingSecurity.getSector()))
		{
      editSecurity.setSector(newSecurity.getSector());
		}

		if(!newSecurity.getIndustry().equals(existingSecurity.getIndustry()))
		{
      editSecurity.setIndustry(newSecurity.getIndustry());
		}

		if(newSecurity.getExchangeRate() != existingSecurity.getExchangeRate())
		{
      editSecurity.setExchangeRate(newSecurity.getExchangeRate());
		}

		if(!newSecurity.getCurrency().equals(existingSecurity.getCurrency()))
		{
      editSecurity.setCurrency(newSecurity.getCurrency());
		}

		if(newSecurity.getTickSize() != existingSecurity.getTickSize())
		{
      editSecurity.setTickSize(newSecurity.getTickSize());
		}

		if(newSecurity.getPriceMultiplier() != existingSecurity.getPriceMultiplier())
		{
      editSecurity.setPriceMultiplier(newSecurity.getPriceMultiplier());
		}
		if(newSecurity.getMultiplier() != existingSecurity.getMultiplier())
		{
      editSecurity.setMultiplier(newSecurity.getMultiplier());
		}

		if(newSecurity.getLotSize() != existingSecurity.getLotSize())
		{
			editSecurity.setLotSize(newSecurity.getLotSize());
		}

		if(!newSecurity.getDisplayName().equals(existingSecurity.getDisplayName()))
		{
						editSecurity.setDisplayName(newSecurity.getDisplayName());
		}

		if(newSecurity.getSecurityType() != existingSecurity.getSecurityType()) {
						editSecurity.setSecurityType(newSecurity.getSecurityType());
		}
		
		String newValue;
    String existingValue;
    
    // Only keys present on the new record are compared, so custom values found only on the stored
    // record are left as they are.
    for(Iterator iter = newSecurity.getCustomDataMap().keySet().iterator(); iter.hasNext();)
		{
			String key = (String)iter.next();
			newValue = newSecurity.getValue(key);
			existingValue = existingSecurity.getValue(key);
			if(!newValue.equals(existingValue)) {
			  editSecurity.setValue(key, newValue);
			}

		}
		return editSecurity;
	}



    /**
     * Returns the String portion before the first occurence of the delimeter
     *
     */
    private String getStringBeforeDelimeter(String passedString) {
      // "VOD.L" gives "VOD"; ".L" is kept whole because the dot is at index 0; null gives "".
      String tmp = passedString == null ? "" : passedString.trim();
      int index = tmp.indexOf(DOT);
      if ( index > 0 && tmp.length() > 0)
        tmp = tmp.substring(0, index);
      return tmp;
    }

    /**
     * Returns the String portion after the last occurence of the delimeter
     *
     */
    private String getStringAfterLastDelimiter(String passedString) {
      String tmp = passedString == null ? "" : passedString.trim();
      // "IBM.N.PS" gives "PS"; a string with no dot is returned whole.
      int index = tmp.lastIndexOf(DOT);

      if ( index > 0 )
        tmp = tmp.substring(index + 1);

      return tmp;
    }

    /**
     * Returns the String portion before the last occurrence of the delimiter
     *
     */
    private String getStringBeforeLastDelimiter(String passedString) {
      String tmp = passedString == null ? "" : passedString.trim();
      // "IBM.N.PS" gives "IBM.N"; a string with no dot is returned whole.
      int index = tmp.lastIndexOf(DOT);

      if ( index > 0 )
        tmp = tmp.substring(0, index);

      return tmp;
    }


}
