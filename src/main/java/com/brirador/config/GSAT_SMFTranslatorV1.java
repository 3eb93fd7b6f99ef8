/*
 * Translates new orders, replaces, cancels and executions for a venue, routing by strategy and
 * delivery location. Outbound messages are copied first. A symbol with a slash is then split into
 * a base symbol and a one-character suffix; any other symbol gets a SecurityID from the security
 * master. Replaces and cancels look up the original order in the ticket store by TicketID and
 * inherit its user-defined fields, effective time and delivery location, so getTagsFromOrigOrder
 * must run before the strategy and location checks. Executions are remapped to the outbound ticket
 * and take back the stored order's symbol.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class GSAT_SMFTranslatorV1 extends AbstractTranslator {

	/**
	 * Logs the version string once, at construction.
	 */
	public GSAT_SMFTranslatorV1()	{
		Log.notice(runtimeClassName,"version",getVersion());
	}
	
	public String getVersion()	{
		return "1.7_07-09-2009";
	}
	
	/**
	 * Tags inherited by both getTagsFromOrigOrder overloads whenever the original holds a
	 * non-empty value. 8031, the strategy read during routing, is in the list, so a replace routes
	 * on the original's strategy whenever the original carried one.
	 */
	private int[] udfTags = { 662,
								849,
								8031,
								8033,
								8035,
								8036, 8037,
								8038, 8039,
								8041, 8042,
								8044, 8045, 8046,
								8047, 8048, 8049, 8050, 8051,
								8053, 8054,
								8057, 8058,	
								8060, 8061, 8062,
								8066, 8067, 8073,
								8075, 
								8699, 11007,
								11100, 
								11388
							};

	private static final String className = "GSAT_SMFTranslatorV1";
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;
	private final String SEDOL_COLUMN = "SEDOL";
	
	protected SecurityMaster sm = SecurityMaster.getInstance();

	

	/**
	 * This is the actual new order
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// Every later change goes to the object returned by copy(), and that object is the one
		// returned.
		ord = (ZOrder) ord.copy();
		
		// A slash after the first character means the symbol is split instead of looked up. For
		// example, "XYZ/A" becomes Symbol "XYZ" and SymbolSfx "A", and SecurityID and IDSource are
		// not set on that path.
		if(containsSlash(ord.Symbol))
		{
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		else
		{
			setSecurityID(ord);
		}

		String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);

		if(tmp != null && tmp.length() > 0)
		{
			// Non-numeric text in 8111 or 8110 makes Integer.parseInt throw NumberFormatException
			// out of the method; "200" becomes display quantity 200 and the tag is blanked.
			ord.setDisplayQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MAX_FLOOR_UDF,"");
		}

		tmp = ord.getUserDefinedField(MIN_QTY_UDF);
		if(tmp != null && tmp.length() > 0)
		{
			ord.setMinQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MIN_QTY_UDF,"");
		}

		//set ExDestination for deliverToLocationID "101", "6", "3" or "1"
		if(ord.getDeliverToLocationID().equalsIgnoreCase("101") 
				|| ord.getDeliverToLocationID().equalsIgnoreCase("6")
				|| ord.getDeliverToLocationID().equalsIgnoreCase("3")
				|| ord.getDeliverToLocationID().equalsIgnoreCase("1"))
		{
			//set flag for Sigma-X
			String strategy = ord.getUserDefinedField(8031);
			// Strategy names match regardless of case, and a missing strategy falls through to the
			// last branch.
			if(strategy != null && strategy.equalsIgnoreCase("SIGMA"))
			{
			    ord.ExDestination = ";"; //set Sigma-X to place redirect
			    ord.setUserDefinedField(11007, "1");
			}
			else if (strategy != null && (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS")))
			{
			    ord.ExDestination = "47"; //set Sigma-X
			}
			else
			{
			    //set AutoEx
			    ord.ExDestination = "6";
			}
			
			// TransactTime, PegDifference and the minimum-quantity reset change only for the four
			// listed location IDs; elsewhere those fields stay as they arrived. Example: 8110
			// holding "0" first sets minimum quantity 0, which the reset below then turns into -1.
			ord.TransactTime=ord.SendingTime;  //sets TransactTime from the sending time
			
			//set PegDifference to NaN if it is zero or less
            if (Quant.lessEquals(ord.PegDifference, 0.0)) 
                ord.PegDifference = Double.NaN;
            
            //reset MinQty when it is zero or less
            if (Quant.lessEquals(ord.getMinQuantity(), 0.0))        
                ord.setMinQuantity(-1.0);
 
		}
		return ord;
	}
	

	
	/**
	 * Besides the shared tag list, this copies EffectiveTime into tag 168, ExpireTime as it is,
	 * and DeliverToLocationID, each only when non-empty. A missing ticket or original order leaves
	 * the replace unchanged.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)	{
		String tmp = null;

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)	{
			Log.error(className,"getTagsFromOrigOrder()","orig ticket is null for TicketID "+ord.TicketID);
			return;
		}
		
		ZOrder orig = t.getOrder();
		
		if(orig != null)	{
			for(int i=0;i<udfTags.length;i++)	{
				tmp = orig.getUserDefinedField(udfTags[i]);
				if(tmp != null && tmp.length() > 0)	{
					ord.setUserDefinedField(udfTags[i],tmp);
				}
			}
			
			tmp = orig.EffectiveTime;
			if(tmp != null && tmp.length() > 0)
				ord.setUserDefinedField(168,tmp);
			
			tmp = orig.ExpireTime;
			if(tmp != null && tmp.length() > 0)
				ord.ExpireTime = tmp;
			
			//Retrieving the DeliverToLocationID from original order and set for the replace order
	        tmp = orig.getDeliverToLocationID();
	        if(tmp != null && tmp.length() > 0)
	            ord.setDeliverToLocationID(tmp);


		}
	}

	/**
	 * this is the Calculated Replace Request
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		
		
		// Copying, symbol handling and tag inheritance happen in this order, so the routing below
		// sees the inherited strategy tag on the copy.
		ord = (OrderReplace) ord.copy();
		
		if(containsSlash(ord.Symbol))
		{
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		else
		{
			setSecurityID(ord);
		}
		
		getTagsFromOrigOrder(ord);

		String tmp = "";
		
		// TransactTime is stamped here for every replace that gets this far, not just for routed
		// ones.
		ord.TransactTime = ord.SendingTime;
		
		// The ticket is fetched again because getTagsFromOrigOrder does not return it. If it is
		// missing, the replace goes out with only the changes made so far.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)	{
			Log.error(className,"setOrderReplaceSpecificData()","orig ticket is null for TicketID "+ord.TicketID);
			return ord;
		}
		ZOrder orig = t.getOrder();

	/*	8111 carries the max floor and 8110 the min quantity of the original order
	 */
		if (orig != null) {
			
			// Unlike the new-order path, 8111 and 8110 are read from the original order, so a
			// replace takes the original's max floor and minimum quantity even when it carries
			// neither.
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			if(tmp != null && tmp.length() > 0)
			{
				ord.setDisplayQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MAX_FLOOR_UDF,"");
			}
			
			tmp = orig.getUserDefinedField(MIN_QTY_UDF);
			if(tmp != null && tmp.length() > 0)
			{
				ord.setMinQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MIN_QTY_UDF,"");
			}
			
			//set ExDestination for deliverToLocationID "101", "6", "3" or "1"
			//deliverToLocationID is taken from the original order
			if(orig.getDeliverToLocationID().equalsIgnoreCase("101") 
					|| orig.getDeliverToLocationID().equalsIgnoreCase("6") 
					|| orig.getDeliverToLocationID().equalsIgnoreCase("3") 
					|| orig.getDeliverToLocationID().equalsIgnoreCase("1"))
			{
				//set non-Sigma-X strategies to AUTOEX
				String strategy = ord.getUserDefinedField(8031);
				// The location test above uses the original order's location, not the replace's;
				// the strategy choice works as it does for a new order.
				if(strategy != null && strategy.equalsIgnoreCase("SIGMA"))
				{
				    //set Sigma-X to place redirect
				    ord.ExDestination = ";";
				    //set flag for Sigma-X strategies
					ord.setUserDefinedField(11007, "1");
				}
				else if (strategy != null && (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS")))
				{
				    //set to Sigma-X
				    ord.ExDestination = "47";
				}
				else
				{
				    //set to AutoEx
				    ord.ExDestination = "6";
				}
				
				ord.TransactTime=ord.SendingTime;  //sets TransactTime from the sending time
				
                //set PegDifference to NaN if it is zero or less
                if (Quant.lessEquals(ord.PegDifference, 0.0)) 
                    ord.PegDifference = Double.NaN;
                
                //reset MinQty when it is zero or less
                if (Quant.lessEquals(ord.getMinQuantity(), 0.0))        
                    ord.setMinQuantity(-1.0);
 
			}

		}
		
		return ord;
	}
	
	/**
	 * Same inheritance as for a replace, except that ExpireTime is not copied.
	 */
	protected void getTagsFromOrigOrder(OrderCancel ord)	{
		String tmp = null;

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)	{
			Log.error(className,"getTagsFromOrigOrder()","orig ticket is null for TicketID "+ord.TicketID);
			return;
		}
		
		ZOrder orig = t.getOrder();
		
		if(orig != null)	{
			for(int i=0;i<udfTags.length;i++)	{
				tmp = orig.getUserDefinedField(udfTags[i]);
				if(tmp != null && tmp.length() > 0)	{
					ord.setUserDefinedField(udfTags[i],tmp);
				}
			}
			
			tmp = orig.EffectiveTime;
			if(tmp != null && tmp.length() > 0)
				ord.setUserDefinedField(168,tmp);

			//Retrieving the DeliverToLocationID from original order and set for the cancel order
	        tmp = orig.getDeliverToLocationID();
	        if(tmp != null && tmp.length() > 0)
	            ord.setDeliverToLocationID(tmp);
			
			
			
		}
	}
	
	/**
	 * this is the Cancel Order object
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		
		ord = (OrderCancel) ord.copy();
		
		if(containsSlash(ord.Symbol))
		{
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		else
		{
			setSecurityID(ord);
		}

		String tmp = "";
		// CxlType is blanked on every cancel that reaches this point.
		ord.CxlType = "";
		ord.TransactTime = ord.SendingTime;
		
		getTagsFromOrigOrder(ord);
		
		ord.TransactTime = ord.SendingTime;
		
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)	{
			Log.error(className,"setOrderReplaceSpecificData()","orig ticket is null for TicketID "+ord.TicketID);
			return ord;
		}
		ZOrder orig = t.getOrder();

		// The cancel gets no display or minimum quantity here; only its 8111 and 8110 tags are
		// blanked when the original carried them. For the four location IDs, tag 100 is set to "6"
		// whatever strategy the original used, and no ExDestination is chosen.
		if (orig != null) {
			
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			if(tmp != null && tmp.length() > 0)
			{
				ord.setUserDefinedField(MAX_FLOOR_UDF,"");
			}
			
			tmp = orig.getUserDefinedField(MIN_QTY_UDF);
			if(tmp != null && tmp.length() > 0)
			{
				ord.setUserDefinedField(MIN_QTY_UDF,"");
			}
			
			//deliverToLocationID is taken from the original order
			if(orig.getDeliverToLocationID().equalsIgnoreCase("101")
					|| orig.getDeliverToLocationID().equalsIgnoreCase("6") 
					|| orig.getDeliverToLocationID().equalsIgnoreCase("3")
					|| orig.getDeliverToLocationID().equalsIgnoreCase("1"))
			{
				//cancel all Sigma-X and non-Sigma-X orders to AUTOEX
				ord.setUserDefinedField(100, "6");
				
				ord.TransactTime=ord.SendingTime;  //sets TransactTime from the sending time
				
			}
		}
		
		return ord;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		
		/*
		 * map the incoming ticket id to the outbound order ticket id
		 */
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		// After the mapping, TicketID names the outbound order, and that ticket's order supplies
		// the symbol with suffix that replaces the execution's. The change is logged. With no
		// ticket found, the execution keeps its incoming symbol.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t == null)	{
			Log.error(className,"setExecutionSpecificData","orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		
		ZOrder orig = t.getOrder();
		if(orig != null)	{
			Log.notice(className,"setExecutionSpecificData()","Setting symbol from "+exec.getSymbolWithSuffix()+" to "+orig.getSymbolWithSuffix());
			exec.setSymbolWithSuffix(orig.getSymbolWithSuffix());
		}

		return exec;
	}
	
	
	
	/**
	 * Uses the security master to set SecurityID and IDSource from the CUSIP, RIC or SEDOL, whichever is found first
	 */
	private TicketMessage setSecurityID(SymbolMessage ord)
	{
		// When none of the three identifiers is present, SecurityID, IDSource and SymbolSfx keep
		// their incoming values. Whichever one is used, SymbolSfx is cleared.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		String 
				cusipValue = sec.getCusip(),
				ricValue = sec.getRIC(),
				sedolValue = sm.get(ord.getSymbolWithSuffix(), SEDOL_COLUMN);
		
		if(cusipValue != null && ! cusipValue.equals(""))
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
			ord.SymbolSfx = "";
		}
		else if (ricValue != null && ! ricValue.equals(""))
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord.SymbolSfx = "";
		}
		else if (sedolValue != null && !sedolValue.equals(""))
		{
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
			ord.SymbolSfx = "";
		}
		
		return ord;
	}
	
	
	/**
	 * true if the symbol has a slash after its first character
	 */
	private boolean containsSlash(String symbol)
	{
		// For example, "XYZ/A" gives index 3 and true, "/A" gives 0 and false, and "XYZ" gives -1
		// and false.
		if(symbol.indexOf("/")>0)
			return true;
		
		return false;
	}
	
	private String getCharacterAfterSlash(String symbol)
	{
		// Returns only the single character after the first slash: "XYZ/AB" gives "A", and "XYZ/"
		// gives an empty string.
		int index = symbol.indexOf("/");
		String returnValue = "";
		if( index != -1 && symbol.length()>index+1)
			returnValue = symbol.substring(index+1,index+2);
		
		return returnValue;
	}
	
	private String getCharactersBeforeSlash(String symbol)
	{
		// Returns everything before the first slash. With no slash the result is empty, which is
		// why callers check containsSlash first.
		int index = symbol.indexOf("/");
		String returnValue = "";
		if( index != -1)
			returnValue = symbol.substring(0,index);
		
		return returnValue;
	}
	
	
}
