/*
 * Fills new orders, replaces and cancels from the ticket's basket symbol status before handing
 * them to the parent translator. SecurityID and IDSource come from the symbol's UDFs, and orders
 * and replaces also take its currency. Short sells on orders and replaces get LocateReqd "N" and
 * tag 5700 from PBNAME, or else from the LOCATE_BROKER property for the destination, which is
 * loaded once in the constructor.
 */
package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;

import java.util.Map;
import java.util.Properties;

public class Numeric_BaseTranslator extends Fix42Translator {
	
	private final int USER_DEFINED_TAG = 5700;
	private Map serverSettings;
	/**
	 * Only set in the constructor, and stays null when the settings are missing or the lookup
	 * throws.
	 */
	private Properties locateBroker;
    /**
     * Ticket store captured when the translator is created, after super() returns.
     */
    private TicketCollection tc =  ZConnection.getTicketStore();
    
	/**
	 * In the absence of Application Properties being set, the translater would catch the exception
	 * and only log a notice here.
	 */
	public Numeric_BaseTranslator() {
		super();
		try{			
			serverSettings = ApplicationProperties.getInstance().getEffectiveData(ZConnection.getInstance().getUserProfile().getSubId());
            if (serverSettings != null) {
                locateBroker=(Properties)serverSettings.get("LOCATE_BROKER");
            }
		}
		catch(Exception e) {
			Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
		}
	}

	/**
	 * Translate ZOrder
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The basket symbol comes from the ticket's own symbol, not the order's. With no status
        // found, SecurityID, IDSource and Currency keep their incoming values.
        BasketSymbolStatus bss = getBSS(tc.get(ord.getTicketID()));
        if (bss != null) { 			
			setSecurityIdAndIDSource(ord, bss);
			ord.Currency=bss.getCurrency();
		}
        else {
        	Log.info(this.getClass().getName(),"setOrderSpecificData", "Basket Symbol Status is null for ticket" + ord.getTicketID());
        }

        if ( ord.Side.equals("5") || ord.Side.equals("6")) {
        	ord.LocateReqd = "N";
            // Without a basket symbol status, neither PBNAME nor the locate broker is consulted,
            // so tag 5700 is left as it came.
            if (bss != null) {
            	// A whitespace-only PBNAME counts as blank. PBNAME wins, and the locate broker is
            	// used only when its entry for the destination is non-empty; for example, no entry
            	// gives "" and the tag is not written.
            	if (bss.getUDF("PBNAME") != null && bss.getUDF("PBNAME").trim().length() > 0) {
            		ord.setUserDefinedField(USER_DEFINED_TAG, bss.getUDF("PBNAME"));
            	}	    	 
            	else if (locateBroker != null && !locateBroker.getProperty(ord.getDestinationName(),"").equals("") ){
            		ord.setUserDefinedField(USER_DEFINED_TAG, locateBroker.getProperty(ord.getDestinationName()));
            	}
            }
        }	    	     
   	 // The parent translates after these fields are set, so it sees the filled values.
   	 return super.setOrderSpecificData(ord);	
	}
	
	/**
	 * Translate OrderReplace
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        BasketSymbolStatus bss = getBSS(tc.get(ord.getTicketID()));
        if (bss != null) { 			
			setSecurityIdAndIDSource(ord, bss);
			ord.Currency=bss.getCurrency();
		}
        else {
        	Log.info(this.getClass().getName(),"setOrderReplaceSpecificData", "Basket Symbol Status is null for ticket" + ord.getTicketID());
        }

        if ( ord.Side.equals("5") || ord.Side.equals("6")) {
        	// Same rules as for new orders.
        	ord.LocateReqd = "N";
            if (bss != null) {
            	if (bss.getUDF("PBNAME") != null && bss.getUDF("PBNAME").trim().length() > 0) {
            		ord.setUserDefinedField(USER_DEFINED_TAG, bss.getUDF("PBNAME"));
            	}	    	 
            	else if (locateBroker != null && !locateBroker.getProperty(ord.getDestinationName(),"").equals("") ){
            		ord.setUserDefinedField(USER_DEFINED_TAG, locateBroker.getProperty(ord.getDestinationName()));
            	}
            }
        }	    	     
   	 return super.setOrderReplaceSpecificData(ord);	
	}
	
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels take SecurityID and IDSource but not Currency, and get no short-sell handling.
        BasketSymbolStatus bss = getBSS(tc.get(ord.getTicketID()));
        if (bss != null) { 			
			setSecurityIdAndIDSource(ord, bss);
		}
        else {
        	Log.info(this.getClass().getName(),"setOrderSpecificData", "Basket Symbol Status is null for ticket" + ord.getTicketID());
        }
		
		return super.setOrderCancelSpecificData(ord);
	}
	
   /**
    * @return String
    */
   @Override
   public String getVersion() {
      return "1.1_06-29-2011";
   }
   
    /**
     * A missing ticket or basket, or a symbol absent from the basket, yields the null that
     * callers check for.
     */
    private BasketSymbolStatus getBSS(Ticket ticket) {
        if (ticket == null || ticket.getBasket() == null) {
            return null;
        }
        return ticket.getBasket().getSymbol(ticket.getSymbol());
      }
    
	private void setSecurityIdAndIDSource(SymbolMessage symbolMessage, BasketSymbolStatus bss ) {
		// Overwrites both fields unconditionally with the UDF values.
		symbolMessage.SecurityID = bss.getUDF("SECURITYID");
		symbolMessage.IDSource = bss.getUDF("IDSOURCE");
	}


}
