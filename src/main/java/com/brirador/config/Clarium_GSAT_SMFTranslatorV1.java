/*
 * Translates orders, replaces and cancels for one destination, and fills executions from the
 * stored original order. Each outbound message is copied first. A symbol containing a slash is
 * then split into symbol and a one-character suffix; otherwise its identifiers are swapped to
 * OLY_BB_TCM. Display and minimum quantity arrive in UDFs 8111 and 8110 and are moved into order
 * fields. For delivery locations 101, 6, 3 and 1, the strategy in UDF 8031 picks ExDestination.
 * Replaces and cancels depend on the ticket store: getTagsFromOrigOrder copies UDFs and times from
 * the original order, and a missing ticket is logged and the message is returned as built so far.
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

/**
 *  <br>Clarium_GSAT_SMFTranslatorV1.java
 *  <p>
 *  Description:
 *  <p> Custom translator for GSAT.
 */
public class Clarium_GSAT_SMFTranslatorV1 extends AbstractTranslator {
	/**
	 * Security master used by setTag to read the OLY_BB_TCM column.
	 */
	private SecurityMaster sM = SecurityMaster.getInstance();
    /* User defined fields copied from the original order onto replaces and cancels */
	private int[] udfTags = new int[]{
	      662,	849,	8031,	8033,
	      8035,	8036,	8037,	8038,
	      8039,	8041,	8042,	8044,	
	      8045,	8046,	8047,	8048, 
	      8049,	8050,	8051,	8053,
          8054,	8057,	8058,	8060,	
	      8061,	8062,	8066,	8067,
          8073,	8075,	8699,	11007, 
          11100,11388
                
    };	

    /**
     * Source name passed to Log.error; it is a fixed string rather than the runtime class name
     * used for the version notice.
     */
    private static final String className = "GSAT_SMFTranslatorV1";
    
    /**
     * UDF carrying the display quantity; when present, its text must parse as an int.
     */
    private static final int MAX_FLOOR_UDF = 8111;
    /**
     * UDF carrying the minimum quantity, parsed the same way as the display quantity.
     */
    private static final int MIN_QTY_UDF = 8110;

	
	public Clarium_GSAT_SMFTranslatorV1() {
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	/**
	 * Version of this Translator
	 * @return String
	 */
	public String getVersion(){
		return "1.0_04-18-2009";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
	    // The steps below change this copy, which is what gets returned, not the incoming
	    // reference.
	    ord = (ZOrder)ord.copy();
	    // A slash counts only after the first character. For symbol with suffix ABC/D the order
	    // gets Symbol ABC and SymbolSfx D; without a slash, setTag may replace the identifiers
	    // instead.
	    if(containsSlash(ord.Symbol))
	    {
	      String symbolWithSfx = ord.getSymbolWithSuffix();
	      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
	      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
	    }
	    else
	    {
	      setTag(ord);
	    }
	    // move display and minimum quantity out of their UDFs
	    String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
	    // A non-empty value is moved into DisplayQuantity and the UDF is blanked, so the value is
	    // carried only in the quantity field. Text that is not an int throws NumberFormatException
	    // out of this method.
	    if(tmp!=null && tmp.length()>0){
	    	ord.setDisplayQuantity(Integer.parseInt(tmp));
	    	ord.setUserDefinedField(MAX_FLOOR_UDF,"");
	    }
	    
	    tmp = ord.getUserDefinedField(MIN_QTY_UDF);
	    if(tmp!=null && tmp.length()>0){
	    	ord.setMinQuantity(Integer.parseInt(tmp));
	    	ord.setUserDefinedField(MIN_QTY_UDF,"");
	    }

	    // strategy based ExDestination for these delivery locations
		if (ord.getDeliverToLocationID().equalsIgnoreCase("101")
				|| ord.getDeliverToLocationID().equalsIgnoreCase("6")
				|| ord.getDeliverToLocationID().equalsIgnoreCase("3")
				|| ord.getDeliverToLocationID().equalsIgnoreCase("1") 
			) {
			String strategy = ord.getUserDefinedField(8031);
			// SIGMA gives ExDestination ';' plus UDF 11007 = 1. SIGMA-X or XCROSS give 47.
			// Anything else, including no strategy at all, gives 6.
			if (strategy != null
					&& strategy.equalsIgnoreCase("SIGMA")) {
				ord.ExDestination = ";";
				ord.setUserDefinedField(11007, "1");
			} else if (strategy != null
					&& (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS"))) {
				ord.ExDestination = "47";
			} else {
				ord.ExDestination = "6";
			}
			ord.TransactTime = ord.SendingTime;
			// non-positive values are cleared
			if (Quant.lessEquals(ord.PegDifference, 0.0)) {
			    ord.PegDifference = Double.NaN;
			}
			if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
			    ord.setMinQuantity(-1.0);
			}
		}
	    return ord;
	  }
	
	/**
	 * Fetches the original order by this replace's TicketID and overlays its non-empty values, so
	 * empty values on the original never overwrite what the replace already has. EffectiveTime
	 * goes into UDF 168 rather than into a field.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()",
					"orig ticket is null for TicketID "
							+ ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// udfs
			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && (tmp.length() > 0)) {
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}

			tmp = orig.EffectiveTime;
			if (tmp != null && (tmp.length() > 0)) {
				ord.setUserDefinedField(168, tmp);
			}
			tmp = orig.ExpireTime;
			if (tmp != null && (tmp.length() > 0)) {
				ord.ExpireTime = tmp;
			}
			tmp = orig.getDeliverToLocationID();
			if (tmp != null && (tmp.length() > 0)) {
				ord.setDeliverToLocationID(tmp);
			}
		}
	}

	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		ord = (OrderReplace)ord.copy();
		 if(containsSlash(ord.Symbol))
		    {
		      String symbolWithSfx = ord.getSymbolWithSuffix();
		      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
		      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		    }
		 else
		    {
		      setTag(ord);
		    }
		 // Runs after the symbol step and before the routing block. As a result, UDF 8031 used
		 // below holds the original order's strategy whenever that was non-empty.
		 getTagsFromOrigOrder(ord);
		
	    String tmp = "";
	    ord.TransactTime = ord.SendingTime;
	    // The ticket is fetched again here. If it is missing, the replace is returned with only
	    // the symbol step, the copied tags and TransactTime applied.
	    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
	    if (t == null) {
		        Log.error(className, "setOrderReplaceSpecificData()",
			"orig ticket is null for TicketID " + ord.TicketID);
		    
		    return ord;
		  
	    }
	    ZOrder orig = t.getOrder();
	    if (orig != null) {
	        // move display and minimum quantity out of the original order's UDFs
	        tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
	        if(tmp!=null && tmp.length()>0){
	        	ord.setDisplayQuantity(Integer.parseInt(tmp));
	        	ord.setUserDefinedField(MAX_FLOOR_UDF,"");
	        }
	        
	        tmp = orig.getUserDefinedField(MIN_QTY_UDF);
	        if(tmp!=null && tmp.length()>0){
	        	ord.setMinQuantity(Integer.parseInt(tmp));
	        	ord.setUserDefinedField(MIN_QTY_UDF,"");
	        }
	
	        // strategy based ExDestination for these delivery locations
			if (orig.getDeliverToLocationID().equalsIgnoreCase("101")
					|| orig.getDeliverToLocationID().equalsIgnoreCase("6")
					|| orig.getDeliverToLocationID().equalsIgnoreCase("3")
					|| orig.getDeliverToLocationID().equalsIgnoreCase("1") 
				) {
				String strategy = ord.getUserDefinedField(8031);
				if (strategy != null
						&& strategy.equalsIgnoreCase("SIGMA")) {
					ord.ExDestination = ";";
					ord.setUserDefinedField(11007, "1");
				} else if (strategy != null
						&& (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS"))) {
					ord.ExDestination = "47";
				} else {
					ord.ExDestination = "6";
				}
				ord.TransactTime = ord.SendingTime;
				// non-positive values are cleared
				if (Quant.lessEquals(ord.PegDifference, 0.0)) {
				    ord.PegDifference = Double.NaN;
				}
				if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
				    ord.setMinQuantity(-1.0);
				}
			}
	    }
	    
	    return ord;
	}
	
	protected void getTagsFromOrigOrder(OrderCancel ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()",
					"orig ticket is null for TicketID "
							+ ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// udfs
			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && (tmp.length() > 0)) {
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}

			tmp = orig.EffectiveTime;
			if (tmp != null && (tmp.length() > 0)) {
				ord.setUserDefinedField(168, tmp);
			}
			tmp = orig.getDeliverToLocationID();
			if (tmp != null && (tmp.length() > 0)) {
				ord.setDeliverToLocationID(tmp);
			}
		}
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		// Like the other outbound paths, the cancel is copied before the symbol step changes it.
		ord = (OrderCancel)ord.copy();
		 if(containsSlash(ord.Symbol))
		    {
		      String symbolWithSfx = ord.getSymbolWithSuffix();
		      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
		      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		    }
		 else
		    {
		      setTag(ord);
		    }
		// u125
		String tmp = "";
        // Cancels always go out with an empty CxlType.
        ord.CxlType = "";
        // u60
        ord.TransactTime = ord.SendingTime;
		
		// Copies the listed UDFs, EffectiveTime and delivery location from the original order;
		// unlike the replace overload, ExpireTime is not copied for cancels.
		getTagsFromOrigOrder(ord);

        // u60
        ord.TransactTime = ord.SendingTime;
		
	    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
	    if (t == null) 
	    {
	        Log.error(className, "setOrderReplaceSpecificData()","orig ticket is null for TicketID " + ord.TicketID);
		    return ord;
	    }
	    
	    ZOrder orig = t.getOrder();
	    if (orig != null) 
	    {
	        // Cancels carry no quantities, so the quantity UDFs are only blanked, and only when
	        // the original order had them set.
	        tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
	        if(tmp!=null && tmp.length()>0){
	        	ord.setUserDefinedField(MAX_FLOOR_UDF,"");
	        }
	        
	        tmp = orig.getUserDefinedField(MIN_QTY_UDF);
	        if(tmp!=null && tmp.length()>0){
	        	ord.setUserDefinedField(MIN_QTY_UDF,"");
	        }
	
	        // For the four delivery locations, tag 100 is set directly to 6 without looking at the
	        // strategy UDF.
	        if(orig.getDeliverToLocationID().equalsIgnoreCase("101") || orig.getDeliverToLocationID().equalsIgnoreCase("6") || orig.getDeliverToLocationID().equalsIgnoreCase("3") || orig.getDeliverToLocationID().equalsIgnoreCase("1")) {
				ord.setUserDefinedField(100, "6");
				ord.TransactTime = ord.SendingTime;
			}
	    }
	    return ord;
	}
	
	/**
	 * Changes the execution in place: maps TicketID to the outbound order ticket, then copies the
	 * original order's Symbol. With no stored ticket, the execution is returned carrying only the
	 * new TicketID.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	    if (t == null) 
	    {
	        Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
		    return exec;
	    }
	    ZOrder orig = t.getOrder();
	    if (orig != null) {
	    	exec.Symbol = orig.getSymbol(); 
	    }
		return exec;
	}
	
	  private boolean containsSlash(String symbol)
	  {
	    // Index 0 is excluded, so /ABC is treated as having no slash.
	    if(symbol.indexOf("/")>0) return true;
	    return false;
	  }
	  
	  private String getCharacterAfterSlash(String symbol)
	  {
	    int index = symbol.indexOf("/");
	    String returnValue = "";
	    if(index!=-1 && symbol.length()>index+1)
	    {
	      // Only one character after the first slash is taken: ABC/DE gives D, and ABC/ gives an
	      // empty suffix.
	      returnValue = symbol.substring(index+1,index+2);
	    }
	    return returnValue;
	  }
	  
	  private String getCharactersBeforeSlash(String symbol)
	  {
	    int index = symbol.indexOf("/");
	    String returnValue = "";
	    if(index!=-1)
	    {
	      // ABC/D gives ABC. Without a slash the result is empty, which is why callers test
	      // containsSlash first.
	      returnValue = symbol.substring(0,index);
	    }
	    return returnValue;
	  }
	
	/**
	 * Sets SecurityID, IDSource and Symbol from OLY_BB_TCM when it differs from the symbol.
	 */
	  private TicketMessage setTag(SymbolMessage ord) 
	  {
	    
	    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	    String OLY_BB_TCM=TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "OLY_BB_TCM");
	    
	    // IDSource is A here. When OLY_BB_TCM equals the symbol with suffix the message is left as
	    // is; either way it is changed in place and returned.
	    if(OLY_BB_TCM.equals(ord.getSymbolWithSuffix())==false){
	      ord.SecurityID = OLY_BB_TCM;
	      ord.IDSource = "A";
	      ord.Symbol=OLY_BB_TCM;
	    }
	  
	  return ord;
	}
}
