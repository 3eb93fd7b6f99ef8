/*
 * Prepares orders and replaces for an algorithmic destination, then delegates to
 * GenericSecurityIDTranslator. A discretion offset supplied in a negative-id UDF is forwarded as
 * UDF 389; otherwise the DiscretionOffset field is set to NaN. Account is blanked except for
 * symbols with suffix KS or TW, and replaces also clear UDF 7013. Cancels are not overridden here.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class ITGAlgoTranslator extends GenericSecurityIDTranslator {

	/**
	 * An input-only UDF id whose value, when non-empty, is copied to UDF 389.
	 */
	private static final int discretionOffsetTag = -389;
	
	public ITGAlgoTranslator(){
        Log.notice(runtimeClassName, "version", getVersion());
    }
    //------------------------------------------------------------------------------------------------------------------
    public String getVersion() {
    	return "1.2.4_04-27-2012";
    }
    
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
    	String discretionOffset = order.getUserDefinedField(discretionOffsetTag);
    	if (  (discretionOffset != null) && (!discretionOffset.equals("")))
    	  	 order.setUserDefinedField(389,discretionOffset);
    	else
    		order.DiscretionOffset = Double.NaN;
    			
         // The comparison ignores case, so a suffix of "ks" also keeps the account.
         if (!(order.SymbolSfx.equalsIgnoreCase("KS")) && !(order.SymbolSfx.equalsIgnoreCase("TW"))) {
        	 order.Account = "";
         }    	
    	return super.setOrderSpecificData(order);
    }
    
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
    	String discretionOffset = order.getUserDefinedField(discretionOffsetTag);
    	if (  (discretionOffset != null) && (!discretionOffset.equals("")))
    	  	 order.setUserDefinedField(389,discretionOffset);
    	else
    		order.DiscretionOffset = Double.NaN;
    	
    	// Set to an empty string on every replace, whatever the replace carried.
    	order.setUserDefinedField(7013,""); 
    	
        if (!(order.SymbolSfx.equalsIgnoreCase("KS")) && !(order.SymbolSfx.equalsIgnoreCase("TW"))) {
        	 order.Account = "";
         }    	
         // The fields are changed before delegating, so the parent sees the cleared Account and
         // the chosen offset.
         return super.setOrderReplaceSpecificData(order);
    }
}
