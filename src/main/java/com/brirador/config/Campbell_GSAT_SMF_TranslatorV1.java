/*
 * Adjusts outgoing new, replace and cancel messages and incoming executions for one destination;
 * each order-side method works on a copy of the message it receives. A symbol with a slash is
 * split into a root and a one-character suffix; otherwise a security-master column can replace the
 * whole symbol. Replaces and cancels first pull a fixed set of UDFs, the effective time and the
 * delivery location from the original order in the ticket store. They then get the quantity-UDF
 * handling and the location-based routing that new orders get. Executions have their ticket ID
 * mapped back to the outbound order and the original symbol restored.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * This class has support for custom symbols (like swaps), UDF cleanups and
 * destination routing for certain delivery locations.
 * 
 */
public class Campbell_GSAT_SMF_TranslatorV1 extends AbstractTranslator
{
	/**
	 * Security-master column whose value, when it differs from the order's symbol-with-suffix,
	 * replaces the symbol and empties the suffix.
	 */
	private static final String DB_COL_NAME = "BROKER5";

	/**
	 * UDF tags carried from the original order onto replaces and cancels. A tag is copied only
	 * when the original's value is non-empty, so an empty original leaves the message's own value
	 * in place; 8110 and 8111 are not in the list.
	 */
	private int[] udfTags = new int[] { 662, 849, 8031, 8033, 8035, 8036, 8037, 8038, 8039, 8041, 8042, 8044, 8045,
			8046, 8047, 8048, 8049, 8050, 8051, 8053, 8054, 8057, 8058, 8060, 8061, 8062, 8066, 8067, 8073, 8075, 8699,
			11007, 11100, 11388 };
	
	
	private static final String className = "Campbell_GSAT_SMF_TranslatorV1";
    /**
     * UDF holding a display quantity; it is parsed as an integer, moved into the display quantity,
     * and then blanked.
     */
    private final static int MAX_FLOOR_UDF = 8111;
    /**
     * UDF holding a minimum quantity, moved into the min quantity the same way.
     */
    private final static int MIN_QTY_UDF = 8110;
    
	protected SecurityMaster sm = SecurityMaster.getInstance();

	@SuppressWarnings("all")
	public Campbell_GSAT_SMF_TranslatorV1()
	{

		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.0_04-16-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// clone order so orig is not modified.
		ord = (ZOrder) ord.copy();

		// Only a slash after the first character counts. For a combined value of BRK/B the symbol
		// becomes BRK and the suffix becomes B; only one character after the slash is kept, so
		// ABC/WS yields suffix W.
		if (containsSlash(ord.Symbol))
		{

			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);

			// Set suffix
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		} else
		{
			Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
			if (sec != null)
			{
				// Reached only for securities found in the master; when the column value equals
				// the combined symbol, symbol and suffix stay as they are.
				String broker5 = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
				if (!broker5.equals(ord.getSymbolWithSuffix()))
				{
					ord.Symbol = broker5;
					ord.SymbolSfx = "";
				}
			}
		}
		
		// Mapping Max Floor Quantity
        String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
        // A non-numeric value makes parseInt throw, and the exception leaves through the method's
        // throws clause; for example, 500 becomes display quantity 500.
        if (tmp != null && tmp.length() > 0) {
            ord.setDisplayQuantity(Integer.parseInt(tmp));
            //UDF has been remapped so we need to clear old UDF
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
        }
        
        //Mapping Min Quantity
        tmp = ord.getUserDefinedField(MIN_QTY_UDF);
        // Runs before the routing block, so a UDF value of 0 becomes min quantity 0 here, and then
        // -1 below for the listed locations.
        if (tmp != null && tmp.length() > 0) {
            ord.setMinQuantity(Integer.parseInt(tmp));
            //UDF has been remapped so we need to clear old UDF
            ord.setUserDefinedField(MIN_QTY_UDF, "");
        }
        
        
        //Destination routing for these delivery locations
        if( ord.getDeliverToLocationID().equalsIgnoreCase("101") ||
                ord.getDeliverToLocationID().equalsIgnoreCase("6") ||
                ord.getDeliverToLocationID().equalsIgnoreCase("3") ||
                ord.getDeliverToLocationID().equalsIgnoreCase("1") ) {
            
            // UDF 8031 picks the destination, ignoring case. SIGMA gives ";" and sets UDF 11007 to
            // 1; SIGMA-X or XCROSS gives 47; anything else, including a missing value, gives 6.
            String strategy = ord.getUserDefinedField(8031);
            if(strategy != null && strategy.equalsIgnoreCase("SIGMA")) {
                ord.ExDestination = ";";
                ord.setUserDefinedField(11007, "1");
            } 
            else if (strategy != null &&
                    (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS"))) {
                ord.ExDestination = "47";
            }
            else {
                ord.ExDestination = "6";
            }
            ord.TransactTime = ord.SendingTime;
            
            // Non-positive peg differences become NaN and non-positive minimum quantities become
            // -1; orders for other locations keep both as they were.
            if (Quant.lessEquals(ord.PegDifference, 0)) {
                ord.PegDifference = Double.NaN;
            }
            if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
                ord.setMinQuantity(-1);
            }
            
        }
 
		return ord;
	}

	/**
	 * Looks up the stored ticket by the replace's TicketID. With no ticket it logs and returns,
	 * with no stored order it copies nothing, and non-empty original values overwrite the
	 * replace's own.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{

		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null)
		{
			Log.error(className,  "getTagsFromOrigOrder()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return;
		} else
		{

			ZOrder orig = t.getOrder();

			if (orig != null)
			{
				for (int i = 0; i < udfTags.length; i++)
				{
					tmp = orig.getUserDefinedField(udfTags[i]);
					if (tmp != null && tmp.length() > 0)
					{
						ord.setUserDefinedField(udfTags[i], tmp);
					}
				}
				// The original's effective time goes into UDF 168, while expire time and delivery
				// location go into their own fields.
				tmp = orig.EffectiveTime;
				if (tmp != null && tmp.length() > 0)
				{
					ord.setUserDefinedField(168, tmp);
				}
				tmp = orig.ExpireTime;
				if (tmp != null && tmp.length() > 0)
				{
					ord.ExpireTime = tmp;
				}
				tmp = orig.getDeliverToLocationID();
				if (tmp != null && tmp.length() > 0)
				{
					ord.setDeliverToLocationID(tmp);
				}
			}
		}

	}

	/**
	 * The symbol is rewritten before the original's tags are copied, so UDF 8031 and the delivery
	 * location on the replace come from the original whenever the original had them.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// clone order so orig is not modified.
		ord = (OrderReplace) ord.copy();

		if (containsSlash(ord.Symbol))
		{

			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);

			// Set suffix
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		} else
		{
			Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
			if (sec != null)
			{
				String broker5 = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
				if (!broker5.equals(ord.getSymbolWithSuffix()))
				{
					ord.Symbol = broker5;
					ord.SymbolSfx = "";
				}
			}
		}

		getTagsFromOrigOrder(ord);

		String tmp = "";
		ord.TransactTime = ord.SendingTime;

		// Second lookup of the same ticket. If it is missing, the replace leaves with its mapped
		// symbol and TransactTime but no quantity or routing changes.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null)
		{
			Log.error(className, "setOrderReplaceSpecificData()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		} else
		{
			ZOrder orig = t.getOrder();
			if (orig != null)
			{
				// Mapping Max Floor Quantity
                tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
                // The quantity UDFs are read from the original order, not the replace, so the
                // replace takes the original's display and minimum quantities when those UDFs were
                // set.
                if (tmp != null && tmp.length() > 0) {
                    ord.setDisplayQuantity(Integer.parseInt(tmp));
                    //UDF has been remapped so we need to clear old UDF
                    ord.setUserDefinedField(MAX_FLOOR_UDF, "");
                }
                
                //Mapping Min Quantity
                tmp = orig.getUserDefinedField(MIN_QTY_UDF);
                if (tmp != null && tmp.length() > 0) {
                    ord.setMinQuantity(Integer.parseInt(tmp));
                    //UDF has been remapped so we need to clear old UDF
                    ord.setUserDefinedField(MIN_QTY_UDF, "");
                }
                
                
                //Destination routing for these delivery locations
                if( orig.getDeliverToLocationID().equalsIgnoreCase("101") ||
                        orig.getDeliverToLocationID().equalsIgnoreCase("6") ||
                        orig.getDeliverToLocationID().equalsIgnoreCase("3") ||
                        orig.getDeliverToLocationID().equalsIgnoreCase("1") ) {
                    
                    // The location test uses the original's delivery location, while the strategy
                    // comes from the replace, which already holds the original's UDF 8031 if that
                    // value was non-empty.
                    String strategy = ord.getUserDefinedField(8031);
                    if(strategy != null && strategy.equalsIgnoreCase("SIGMA")) {
                        ord.ExDestination = ";";
                        ord.setUserDefinedField(11007, "1"); 
                    } 
                    else if (strategy != null &&
                            (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS"))){
                        ord.ExDestination = "47";
                    }
                    else {
                        ord.ExDestination = "6";
                    }
                    ord.TransactTime = ord.SendingTime;
                    if (Quant.lessEquals(ord.PegDifference, 0)) {
                        ord.PegDifference = Double.NaN;
                    }
                    if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
                        ord.setMinQuantity(-1);
                    }
                    
                }
			
			}

		}
		return ord;
	}

	/**
	 * Same copy as the replace version, except that expire time is not carried.
	 */
	protected void getTagsFromOrigOrder(OrderCancel ord)
	{

		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null)
		{
			Log.error(className,"getTagsFromOrigOrder()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return;
		} else
		{

			ZOrder orig = t.getOrder();
			if (orig != null)
			{
				for (int i = 0; i < udfTags.length; i++)
				{
					tmp = orig.getUserDefinedField(udfTags[i]);
					if (tmp != null && tmp.length() > 0)
					{
						ord.setUserDefinedField(udfTags[i], tmp);
					}
				}
				tmp = orig.EffectiveTime;
				if (tmp != null && tmp.length() > 0)
				{
					ord.setUserDefinedField(168, tmp);
				}

				tmp = orig.getDeliverToLocationID();
				if (tmp != null && tmp.length() > 0)
				{
					ord.setDeliverToLocationID(tmp);
				}
			}
		}

	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// clone order so orig is not modified.
		ord = (OrderCancel) ord.copy();

		if (containsSlash(ord.Symbol))
		{

			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);

			// Set suffix
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		} else
		{
			Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
			if (sec != null)
			{
				String broker5 = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
				if (!broker5.equals(ord.getSymbolWithSuffix()))
				{
					ord.Symbol = broker5;
					ord.SymbolSfx = "";
				}
			}
		}

		String tmp = "";

		// CxlType is sent blank
		ord.CxlType = "";

		ord.TransactTime = ord.SendingTime;

		// Runs after the symbol mapping and the CxlType blanking, so the copied UDFs and location
		// land on the already-mapped copy.
		getTagsFromOrigOrder(ord);

		ord.TransactTime = ord.SendingTime;

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null)
		{
			Log.error(className, "setOrderReplaceSpecificData()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		} else
		{
			ZOrder orig = t.getOrder();

			if (orig != null)
			{
				// Clearing Max Floor UDF
                tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
                // On a cancel the quantity UDFs are only blanked, never turned into quantities,
                // and only when the original carried them.
                if (tmp != null && tmp.length() > 0) {
                    ord.setUserDefinedField(MAX_FLOOR_UDF, "");
                }
                
                //Clearing Min Quantity UDF
                tmp = orig.getUserDefinedField(MIN_QTY_UDF);
                if (tmp != null && tmp.length() > 0) {
                    ord.setUserDefinedField(MIN_QTY_UDF, "");
                }
                
                
                //Destination routing for these delivery locations
                if( orig.getDeliverToLocationID().equalsIgnoreCase("101") ||
                        orig.getDeliverToLocationID().equalsIgnoreCase("6") ||
                        orig.getDeliverToLocationID().equalsIgnoreCase("3") ||
                        orig.getDeliverToLocationID().equalsIgnoreCase("1") ) {
                    
                    // For the listed locations the cancel carries 6 in UDF 100, rather than a
                    // destination chosen from the strategy.
                    ord.setUserDefinedField(100, "6");
                    ord.TransactTime = ord.SendingTime;

                }
                
                
			}

		}
		return ord;
	}

	// Restore the original order's symbol on the execution
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{

		// Executions are changed in place, not copied. The incoming key is mapped to the outbound
		// order's ticket so that the stored order can be found; with no stored ticket, only
		// TicketID changes.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null)
		{
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
		} else
		{
			ZOrder orig = t.getOrder();
			if (orig != null)
			{
				exec.Symbol = orig.getSymbol();
			}
		}

		return exec;
	}

	/**
	 * Checks if the String passed in contains a slash after its first
	 * character.
	 * 
	 * @param symbol
	 *            Symbol to check slash for
	 * @return boolean indicating if the symbol contains a slash.
	 */
	private boolean containsSlash(String symbol)
	{
		// Checking if the symbol has slash in it
		if (symbol.indexOf("/") > 0)
			return true;
		return false;
	}

	/**
	 * Gets the single character immediately after the slash
	 */
	private String getCharacterAfterSlash(String symbol)
	{
		int index = symbol.indexOf("/");
		String returnValue = "";
		// Takes exactly one character, and gives an empty suffix when the slash is the last
		// character.
		if (index != -1 && symbol.length() > index + 1)
			returnValue = symbol.substring(index + 1, index + 1 + 1);
		return returnValue;
	}

	/**
	 * Returns all the characters before slash
	 */
	private String getCharactersBeforeSlash(String symbol)
	{
		int index = symbol.indexOf("/");
		String returnValue = "";
		// With no slash the result is empty, so callers test containsSlash first.
		if (index != -1)
			returnValue = symbol.substring(0, index);
		return returnValue;
	}

}
