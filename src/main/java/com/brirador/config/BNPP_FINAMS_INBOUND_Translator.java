/*
 * Inbound order translator that adjusts orders, order lists, replaces and cancels before passing
 * them to the ConfigurableTranslator base. It cuts user-defined field values in a configured tag
 * range down to a maximum length. For messages from listed sender comp IDs, it splits a leading
 * bracketed account out of the Text into tag 1 and tag 58. Settings come from
 * ApplicationProperties under this translator's app ID: they are loaded at construction and
 * reloaded when a clearCache event arrives through ClientSideProcessor. For DK trades it sets
 * TargetSubID from the basket symbol behind the inbound ticket, and marks that ticket's order with
 * a DKTRADE field through an edit.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditMessage;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.DKTrade;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.UserDefinedFields;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

public class BNPP_FINAMS_INBOUND_Translator extends ConfigurableTranslator 
{
	private final String className = "BNPP_FINAMS_INBOUND_Translator";
	private Properties currentProps = new Properties();
	private final Map<String, String> map = new HashMap<String, String>();
	/**
	 * Resolved once when the translator is created; every later loadProperties reads the effective
	 * settings for this same user.
	 */
	private String USER = ZConnection.getInstance().getUserProfile().getUserId();
	private String APP_ID = "BNPP_FINAMS_INBOUND_Translator";
	private ApplicationProperties appProp = ApplicationProperties.getInstance();

	private final String MAX_CHARACTERS_LENGTH = "MAX_CHARACTERS_LENGTH";
	private final String UDF_START_RANGE = "UDF_START_RANGE";
	private final String UDF_END_RANGE = "UDF_END_RANGE";
	
	private final int DEFAULT_LENGTH = 1000;
	private final int DEFAULT_UDF_START_RANGE = 5000;
	private final int DEFAULT_UDF_END_RANGE = 5999;
	
	/**
	 * These three values are rewritten by loadProperties and resetData. Until a usable config is
	 * read they keep the 1000 and 5000 to 5999 defaults.
	 */
	private int maxCharactersLength = DEFAULT_LENGTH;
	private int udfStartRange = DEFAULT_UDF_START_RANGE;
	private int udfEndRange = DEFAULT_UDF_END_RANGE;
	
	private final String VERSION_STR = "1.4_08-30-2012";
	
	/**
	 * Written on the inbound ticket's order as a marker. setDKTradeSpecificData only issues the
	 * edit while this field is still blank.
	 */
	private final int DKTRADE_UDF_KEY = -1018;
	private final String DKTRADE_UDF_VALUE = "DKTRADE";
	
	private int TEXT_TAG = 58;
	private int ACCOUNT_TAG = 1;
	
	//used for determining which compIDs to check for this XLAT
	private Set<String> compIDSet = new HashSet<String>();  
	
	private final String COMPID_LIST = "COMPID_LIST";
	
	//ListExecInst UDF tag
	private final int ListExecInst = 69;
	
	/**
	 * Properties are loaded before the listener is registered, so the first translation already
	 * sees the configured values rather than only the defaults.
	 */
	public BNPP_FINAMS_INBOUND_Translator() 
	{		
		Log.notice(className, "version", getVersion());
		loadProperties();
		initializeApplicationPropertiesListener();
	}

	private void resetData()
	{		
		maxCharactersLength = DEFAULT_LENGTH;
		udfStartRange = DEFAULT_UDF_START_RANGE;
		udfEndRange = DEFAULT_UDF_END_RANGE;
		// drop the snapshot, so that the next config is parsed again even if it equals the last one
		saveProperties_APPID(null);
		
		//DO NOT CLEAR THE COMPID SET!  We want it to retain its last good configuration
	}
	
	private void initializeApplicationPropertiesListener()
	{		
		Log.notice(className, "initializeApplicationPropertiesListener", "Listening to app properties");				
        ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() 
        {
            // Only a Map whose source and target are both ApplicationProperties' simple name and
            // whose value is clearCache triggers a reload. Any failure is logged here so the
            // listener stays registered.
            public void handleObject(Object object) 
            {
                if (object instanceof Map) 
                {
                    try 
                    {
                        Map m = (Map) object;
                        if (ApplicationProperties.class.getSimpleName().equals(m.get("source")) && ApplicationProperties.class.getSimpleName().equals(m.get("target")) && "clearCache".equals(m.get("value"))) 
                        {
                            ApplicationProperties.getInstance().clearCache();
                            loadProperties();
                        }
                    }
                    catch (Exception e) 
                    {
                    	Log.error(className, "initializeApplicationPropertiesListener", e);                        
                    }
                }
            }
        });		
	}
		
	private void loadProperties() 
	{
		String methodName = "loadProperties";
		
		try 
		{
			// Missing user data, a missing app entry, or any throwable below all fall back to the
			// defaults and an empty snapshot.
			Map appData = appProp.getEffectiveData(USER);
			
			if(appData == null)
			{
				map.clear();
				resetData();
				return;
			}
			
			Map mapData = (Map) appData.get(APP_ID);
			
			if(mapData == null)
			{
				map.clear();
				resetData();
				return;
			}
			
			// The cast assumes the app entry is a Properties. If it is not, the ClassCastException
			// is caught below and the defaults are restored. An unchanged snapshot skips all
			// parsing.
			if (isPropertiesChanged(APP_ID, currentProps, (Properties)mapData)) 
			{
				String compIDList = (String)mapData.get(COMPID_LIST);				

				if (!StringUtils.isNullOrWhitespace(compIDList)) 
				{
					try 
					{
						// For example, "A, B" yields the set {A, B}, because each piece is trimmed
						// before it is added.
						String ids[] = compIDList.split(",");
						compIDSet.clear();
						
						for(String id : ids)							
							compIDSet.add(id.trim());												
					}
					catch (Exception e) 
					{
						Log.info(className, methodName, "Parsing error in determining compID set. Defaulting to empty set.");
						compIDSet.clear();
					}
				}				
				
				String maxLen = (String)mapData.get(MAX_CHARACTERS_LENGTH);
				if(!StringUtils.isNullOrWhitespace(maxLen))
				{
					try
					{
						// A non-numeric value such as "abc" raises NumberFormatException, and the
						// length falls back to 1000. The two range values below are handled the
						// same way.
						maxCharactersLength = Integer.parseInt(maxLen);
					}
					catch(Exception e)
					{
						Log.info(className, methodName, "Parsing error in determining maximum characters length. Defaulting to 1000.");
						maxCharactersLength = DEFAULT_LENGTH;
					}
				}
				else
					maxCharactersLength = DEFAULT_LENGTH;

				String startRange = (String)mapData.get(UDF_START_RANGE);
				if(!StringUtils.isNullOrWhitespace(startRange))
				{
					try
					{
						udfStartRange = Integer.parseInt(startRange);
					}
					catch(Exception e)
					{
						Log.info(className, methodName, "Defaulting Udf Start Range to 5000.");
						udfStartRange = DEFAULT_UDF_START_RANGE;
					}
				}
				else
					udfStartRange = DEFAULT_UDF_START_RANGE;
				
				
				String endRange = (String)mapData.get(UDF_END_RANGE);
				if(!StringUtils.isNullOrWhitespace(endRange))
				{
					try
					{
						udfEndRange = Integer.parseInt(endRange);
					}
					catch(Exception e)
					{
						Log.info(className, methodName, "Defaulting Udf End Range to 5999.");
						udfEndRange = DEFAULT_UDF_END_RANGE;
					}
				}
				else
					udfEndRange = DEFAULT_UDF_END_RANGE;
				
				// The snapshot is saved only after parsing, so the next call with identical
				// settings returns early.
				saveProperties_APPID((Properties)mapData);				
			}
		}
		catch (Throwable t) 
		{
			map.clear();
			resetData();
			Log.error(className, "loadProperties", t);
		}
	}

	/**
	 * Returns false only when both sets of properties are equal or both are null. Anything else
	 * counts as a change and causes a reparse.
	 */
	private boolean isPropertiesChanged(String appid, Properties currProp, Properties changedProp)
			throws Exception 
	{
		if (changedProp != null) 
		{
			if (changedProp.equals(currProp))
				return false;
		}
		else 
		{
			if (currProp == null)
				return false;
		}

		return true;

	}

	/**
	 * Copies the entries rather than keeping the caller's object. Passing null just empties the
	 * snapshot.
	 */
	private void saveProperties_APPID(Properties prop) 
	{
		if (currentProps != null) 
		{
			currentProps.clear();
			
			if (prop != null)
				currentProps.putAll(prop);
		}
	}

	/**
	 * When the end is above the start, the range is inclusive at both ends. Otherwise only the
	 * start bound applies. With the defaults and a length of 1000, a 1500-character value at tag
	 * 5100 becomes its first 1000 characters, and tag 6000 is untouched. If both bounds are 5000,
	 * tag 6000 is cut as well.
	 */
	private void truncateText(Message msg, UserDefinedFields udfs)
	{
		if(msg == null || udfs == null)
			return;

		Iterator<UserDefinedFields.UDF>iter = udfs.iterator();
		
		if(iter == null)
			return;
		
		while(iter.hasNext())
		{
			UserDefinedFields.UDF udf = iter.next();
			
			if(udf == null)
				continue;
			
			if(udfEndRange > udfStartRange)
			{
				if(udf.tag >= udfStartRange && udf.tag <= udfEndRange)
				{
					String udfValue = udf.value;
					
					if(udfValue != null && udfValue.length() > maxCharactersLength)
					{
						udfValue = udfValue.substring(0, maxCharactersLength);
						// The shortened value is written back through the message, which changes
						// the field that is being iterated.
						msg.setUserDefinedField(udf.tag, udfValue);
					}
				}				
			}
			else if(udf.tag >= udfStartRange)
			{
				String udfValue = udf.value;
				
				if(udfValue != null && udfValue.length() > maxCharactersLength)
				{
					udfValue = udfValue.substring(0, maxCharactersLength);
					msg.setUserDefinedField(udf.tag, udfValue);
				}				
			}
		}
	}

	/**
	 * For example, "[ACC1] buy now" sets tag 1 to "ACC1" and tag 58 to "buy now". The first '['
	 * and the first ']' are used. A ']' before the '[' or a missing bracket leaves the message
	 * unchanged.
	 */
	private void setAccountTextTags(Message msg, String textTagValue)
	{
		if(StringUtils.isNullOrEmpty(textTagValue))
			return;
		
		String senderCompID = msg.getSenderCompID();		
		
		if(StringUtils.isNullOrWhitespace(senderCompID))
		{
			Log.info(className, "setAccountTextTags", "Sender CompID is found to be null or empty for message ClOrdID: " + msg.getClOrdID());
			return;
		}
			
		// Both sides are compared trimmed, because the set entries were trimmed when loaded.
		if (!compIDSet.contains(senderCompID.trim()))
			return;
		
		// expected text format: [account] remaining text
		int bracketStartIndex = textTagValue.indexOf("[");
		int bracketEndIndex = textTagValue.indexOf("]");
		
		if((bracketStartIndex != -1) && (bracketEndIndex != -1))
		{
			if(bracketStartIndex > bracketEndIndex)
				return;
		}
		else 
			return;
		
		String accountTagValue = textTagValue.substring(bracketStartIndex+1,bracketEndIndex).trim();
		
		msg.setUserDefinedField(ACCOUNT_TAG, accountTagValue);
		
		// This always holds once ']' was found, so "[A]" sets tag 58 to an empty string.
		if(bracketEndIndex+1 <= textTagValue.length())
		{
			String textValue = textTagValue.substring(bracketEndIndex+1);		
			msg.setUserDefinedField(TEXT_TAG, textValue.trim());
		}
	}
		
    /**
     * Truncation and the account split both run before the superclass builds the ticket message.
     * Replace and cancel below follow the same order.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
    {           
    	truncateText(order, order.getUserDefinedFields());
        setAccountTextTags(order, order.Text);            	
        return super.setOrderSpecificData(order);
    }

    @Override
    public OrderList setOrderListSpecificData(OrderList orderList) throws Exception 
    {      
    	// get the ListExecInst UDF value from orderList and set it in every order inside orderList
    	String UDF69 = orderList.getUserDefinedField(69);
    	boolean isEmpty = StringUtils.isNullOrWhitespace(UDF69);

    	if(!isEmpty)	
    		UDF69=UDF69.trim();
    	
    	// The list's own fields are cut first, then each child order gets the same treatment as a
    	// single order.
    	truncateText(orderList, orderList.getUserDefinedFields());
    	Vector<ZOrder> orders = orderList.getOrders();
		
    	if(orders != null)
    	{
    		for(ZOrder order: orders)
    		{
           	 	truncateText(order, order.getUserDefinedFields());
             	setAccountTextTags(order, order.Text);
             			
				//set the ListExecInst UDF in every order
             	if(!isEmpty) 
             		order.setUserDefinedField(ListExecInst, UDF69);
           }
        }

    	return super.setOrderListSpecificData(orderList);
    }
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception 
    {        	
		truncateText(ordReplace, ordReplace.getUserDefinedFields());
        setAccountTextTags(ordReplace, ordReplace.Text);            	
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception 
    {        	
		truncateText(ordCancel, ordCancel.getUserDefinedFields());
        setAccountTextTags(ordCancel, ordCancel.Text);            	
        return super.setOrderCancelSpecificData(ordCancel);
    }

    
    @Override
	public DKTrade setDKTradeSpecificData(DKTrade dkTrade)	throws Exception 
	{
		String methodName = "setDKTradeSpecificData";
		
		// The superclass runs first, and the ticket ID is taken from its result. Each missing link
		// below logs and returns the trade without a TargetSubID change.
		dkTrade = super.setDKTradeSpecificData(dkTrade);

		// set the dk on the target sub id of the basket's user group
		String ticketID = dkTrade.getTicketID();
		
		if(StringUtils.isNullOrEmpty(ticketID))
		{
			Log.info(className, methodName, "Cannot find the TicketID for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()+ " and Ticket ID: " + dkTrade.getTicketID());				
			return dkTrade;
		}
		
		// The outbound ticket ID is mapped to its inbound counterpart before the lookup.
		Ticket ticket = getInboundTicket(TicketIDMapper.getInstance().getInboundOrderTicketID(ticketID));
		
		if (ticket == null) 
		{
			Log.info(className, methodName, "Cannot find the corresponding inbound ticket for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()+ " and Ticket ID: " + dkTrade.getTicketID());				
			return dkTrade;
		}
		
		String basketID = ticket.getBasketID();
		
		if(StringUtils.isNullOrEmpty(basketID))
		{
			Log.info(className, methodName, "Cannot find the basket \"" + basketID+"\" for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()+ " and Ticket ID: " + dkTrade.getTicketID());				
			return dkTrade;
		}

		Basket basket = (Basket) ZConnection.getBasketStore().get(basketID);
		
		if(basket == null)
		{
			Log.info(className, methodName, "No Basket \"" + basketID+"\" exists for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()+ " and Ticket ID: " + dkTrade.getTicketID());				
			return dkTrade;
		}
		
		BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
		
		if(bss == null)
		{
			Log.info(className, methodName, "Cannot find the bss for the dkTrade with Client Order Id: " + dkTrade.getClOrdID()+ " and Ticket ID: " + dkTrade.getTicketID());				
			return dkTrade;
		}	

		// The DK is routed to the user group that owns this symbol within the ticket's basket.
		dkTrade.TargetSubID = bss.getUserGroup();
		
		String udf = ticket.getOrder().getUserDefinedField(DKTRADE_UDF_KEY);
		
		// The edit is issued only when the marker is blank, so repeated DKs on a ticket that
		// already carries it cause no further edits.
		if(StringUtils.isNullOrWhitespace(udf))
		{
			Map<Integer, String> fixMsgMap = new HashMap<Integer, String>();
			fixMsgMap.put(DKTRADE_UDF_KEY, DKTRADE_UDF_VALUE);
			EditMessage eMessage = new EditMessage(ticket.getID(), null, (short) 1, fixMsgMap, 2);
			Message.edit(new EditMessage[] {eMessage});
		}
		
		if(Log.isLogDebug())
			Log.debug(className, methodName, "DKTrade Message: " + dkTrade.toRawString());
		
		return dkTrade;
	}

	/**
	 * Looks in the inbound ticket store first and falls back to the Inbox. Returns null when
	 * neither holds the ID.
	 */
	private Ticket getInboundTicket(String ticketID)
    {
    	Ticket inboundTicket = (Ticket) ZConnection.getInboundTicketStore().get(ticketID);
    	if (inboundTicket == null)
    	{
    		inboundTicket = (Ticket) Inbox.getInstance().get(ticketID);
    	}
    	return inboundTicket;
    }

	/**
	 * Also logged by the constructor when the translator starts.
	 */
	@Override
	public String getVersion() 
	{
		return VERSION_STR;
	}

}
