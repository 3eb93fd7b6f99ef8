/*
 * For short-sell sides "5" and "6", new orders and replaces get LocateReqd "N" and tag 5700 filled
 * before the parent translator runs. The PBNAME UDF of the order's symbol in its basket wins. When
 * that is empty, the LOCATE_BROKER properties are loaded afresh from application settings for the
 * user's SubId and looked up by destination name. Other sides, cancels, executions and cancel
 * rejects pass to the parent unchanged.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

/**
 * This is the Numeric version of MLALGO_Translator translator that
 * add a UDF tag 5700 for short sells.
 * 
 * It writes the PBNAME on tag 5700.
 * 
 */
public class Numeric_BAMLAlgoTranslator extends MLALGO_Translator {

	/**
	 * Runtime class name, used only by the constructor log.
	 */
	private String className = this.getClass().getName();
	
	/**
	 * Reloaded on each fallback. If the settings lookup returns null, the value from an earlier
	 * call is kept and still used.
	 */
	private Properties locateBroker;
	/**
	 * Holds the effective application settings from the latest fallback lookup; the locate-broker
	 * properties are read from its LOCATE_BROKER entry.
	 */
	protected Map serverSettings;
	private int TAG = 5700;
	/**
	 * UDF key read from the basket symbol status.
	 */
	private String PBNAME = "PBNAME";
    
    /**
     * Constructor.
     */
    public Numeric_BAMLAlgoTranslator() {
    	super();
    	Log.notice(this.className, "getVersion() ", getVersion());
    }
    
    /**
     * @return String
     */
     @Override
     public String getVersion() {
          return "1.0.1_06-15-2010";
     }
     
     @Override
     public TicketMessage setOrderSpecificData(ZOrder ord)
     throws Exception {
    	 // Any exception in this block is logged at info level and rethrown, so the order does not
    	 // go to the parent.
    	 try{
	    	 // Sides other than "5" and "6" go straight to the parent with the order untouched.
	    	 if (ord.Side.equals("5") || ord.Side.equals("6") ) {
	    		 ord.LocateReqd = "N";
	    		 Basket basket = null;
	    		 BasketSymbolStatus bss = null;

	    		 // The basket ID is trimmed before lookup. With no basket ID the basket lookup is
	    		 // skipped and the LOCATE_BROKER fallback below is used.
	    		 if (ord.getBasketID() != null)
	    			 basket = ZConnection.getBasketStore().get(ord.getBasketID().trim());
	
	    		 if(basket != null)
	    		 {
	    			 // The basket symbol is found by symbol with suffix.
	    			 bss = basket.getSymbol(ord.getSymbolWithSuffix());
	    		 }
	    		 
		    	 String tagValue = "";
		    	 
		    	 if(bss != null)
		    		 tagValue = bss.getUDF(PBNAME);
		    	 
		    	 // Logged at info for every short sell, including an empty value.
		    	 Log.info(this.getClass().getName(), "Tag value: ",tagValue);
		    	 
		    	 // For example, PBNAME "ABC" writes "ABC" to tag 5700. A missing basket, a missing
		    	 // symbol, or a null or empty PBNAME falls through to the locate-broker branch.
		    	 if(tagValue != null && tagValue.length() > 0)
		    	 {
		    		 ord.setUserDefinedField(TAG, tagValue);
		    	 }
		    	 else
		    	 {
		    		 // Settings are fetched on each fallback rather than once at construction.
		    		 serverSettings = ApplicationProperties.getInstance().getEffectiveData(ZConnection.getInstance().getUserProfile().getSubId());
	                if (serverSettings != null) {
	                    locateBroker=(Properties)serverSettings.get("LOCATE_BROKER");
	                    Log.info(this.getClass().getName(),"setOrderSpecificData", "Successful Application Properties lookup of LocateBroker.");
	                }
	                if(locateBroker != null)
	                {
	                	// The property is keyed by destination name. A destination that is not
	                	// listed gives null from getProperty, which is passed to
	                	// setUserDefinedField as is.
	                	ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
	                }
		    	 }
			 	}
    	 }
		 catch(Exception e)
		 {
			 Log.info(this.getClass().getName(), "Exception: ", e.getMessage());
			 throw e;
		 }	    	     
    	 // Reached only when no exception was thrown; the parent sees the order with LocateReqd
    	 // and tag 5700 already set.
    	 return super.setOrderSpecificData(ord);
     }

     @Override
     public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
         throws Exception {
    	 try{
        	 // Same short-sell handling as for new orders, applied to the replace before the
        	 // parent translates it.
        	 if (ord.Side.equals("5") || ord.Side.equals("6") ) {
                 ord.LocateReqd = "N";	
                 Basket basket = null;
	    		 BasketSymbolStatus bss = null;

	    		 // Replaces look up the basket from their own basket ID, trimmed, exactly as new
	    		 // orders do.
	    		 if (ord.getBasketID() != null)
	    			 basket = ZConnection.getBasketStore().get(ord.getBasketID().trim());
	
	    		 if(basket != null) 
	    		 {
	    			 bss = basket.getSymbol(ord.getSymbolWithSuffix());
	    		 }
	    		 
		    	 String tagValue = "";
		    	 
		    	 if(bss != null) 
		    		 tagValue = bss.getUDF(PBNAME);
		    	 
		    	 Log.info(this.getClass().getName(), "Tag value: ",tagValue);
		    	 
		    	 if(tagValue != null && tagValue.length() > 0)
		    	 {
		    		 ord.setUserDefinedField(TAG, tagValue);
		    	 }
		    	 else
		    	 {
		    		 serverSettings = ApplicationProperties.getInstance().getEffectiveData(ZConnection.getInstance().getUserProfile().getSubId());
	                if (serverSettings != null) {
	                    locateBroker=(Properties)serverSettings.get("LOCATE_BROKER");
	                    Log.info(this.getClass().getName(),"setOrderReplaceSpecificData", "Successful Application Properties lookup of LocateBroker.");
	                }
	                if(locateBroker != null)
	                {
	                	ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
	                }
		    	 }
			 	}
    	 }
		 catch(Exception e)
		 {
			 Log.info(this.getClass().getName(), "Exception: ", e.getMessage());
			 throw e;
		 }	    	     
    	 return super.setOrderReplaceSpecificData(ord);
     }
     
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
        throws Exception {
        return super.setOrderCancelSpecificData(ord);
    }
    
    /**
     * @param exec Execution ticket object.
     * @return Execution ticket object.
     * @throws Exception when process error.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
        throws Exception {   	 	
    		return super.setExecutionSpecificData(exec);
    }
    /**
     * @param cancelReject Cancel Reject ticket object
     * @return Cancel Reject ticket object to FIX adapter.
     * @throws Exception when process error
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
        throws Exception {
    		return super.setCancelRejectSpecificData(cancelReject);
    }
     

}
