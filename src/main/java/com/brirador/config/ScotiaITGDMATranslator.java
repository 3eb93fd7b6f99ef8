/*
 * Adjusts new orders and replaces in place, then hands them to the FIX 4.2 parent. Orders with
 * side "5" or "6" get LocateReqd "N" and, when the LOCATE_BROKER settings were loaded, field 5700
 * looked up by destination name. Peg difference is cleared for non-"P" order types, and
 * non-positive display and minimum quantities are set to -1.0. The locate table is read once in
 * the constructor, and both handlers apply the same rules.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

public class ScotiaITGDMATranslator extends Fix42Translator {

	/**
	 * Null when the server settings or their LOCATE_BROKER entry are missing, or loading failed;
	 * field 5700 is then not set.
	 */
	private Properties locateBoker;
	protected Map  serverSettings;
	public ScotiaITGDMATranslator() {	
		Log.notice(runtimeClassName, "version", getVersion());
		try {
			this.serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if(serverSettings != null) {
				locateBoker = (Properties)serverSettings.get("LOCATE_BROKER");
			}
		}
		catch (Exception e) {
			// A load failure is only logged, so the translator is still built without locate data.
			Log.notice(this.getClass().getName(), "","Exception " + e);
		}

	}		
	
    public String getVersion() {
        return "1.1_01-16-2013";
    }
	
    /**
     * Sets the locate broker for short sells and clears unused peg,
     * display and minimum quantity values.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{   
        // These changes are made on the argument itself; no copy is taken before the order goes to
        // the parent.
        if(ord.Side.equals("6") || ord.Side.equals("5"))
        {
        	ord.LocateReqd = "N";
        	if(locateBoker!=null) {
        		// The value is the LOCATE_BROKER property whose key is this order's destination
        		// name.
        		ord.setUserDefinedField(5700,(locateBoker.getProperty(ord.getDestinationName())));
        	}
        }
        if(!ord.OrdType.equals("P"))
        {
            // Any order type other than "P" has PegDifference set to NaN, discarding a value the
            // order may have carried.
            ord.PegDifference =  Double.NaN;  
        }
        // Zero or negative display and minimum quantities are both replaced by -1.0.
        if(Quant.lessEquals(ord.getDisplayQuantity(), 0.0))
        {
            ord.setDisplayQuantity(-1.0);
        }
        if(Quant.lessEquals(ord.getMinQuantity(), 0.0))
        {
            ord.setMinQuantity(-1.0);
        }
        return super.setOrderSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {        
        // Same rules as for new orders, applied to the replace before the parent translation.
        if(ord.Side.equals("6") || ord.Side.equals("5"))
        {
        	ord.LocateReqd = "N";
        	if(locateBoker!=null) {
        		ord.setUserDefinedField(5700,(locateBoker.getProperty(ord.getDestinationName())));
        	}
        }
        if(!ord.OrdType.equals("P"))
        {
            ord.PegDifference =  Double.NaN;  
        }
        if(Quant.lessEquals(ord.getDisplayQuantity(), 0.0))
        {
            ord.setDisplayQuantity(-1.0);
        }
        if(Quant.lessEquals(ord.getMinQuantity(), 0.0))
        {
            ord.setMinQuantity(-1.0);
        }
        return super.setOrderReplaceSpecificData(ord);
    }
}
