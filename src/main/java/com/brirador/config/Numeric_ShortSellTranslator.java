/*
 * Marks outgoing new and replace orders for FIX short sells (side "5" sell short, "6" sell short
 * exempt) as not needing a locate, and stamps user-defined tag 5700. The tag value comes first
 * from the basket symbol's PBNAME field, then from a per-destination property set read once in the
 * constructor. The parent Fix42Translator then applies its own rules to the message. If loading
 * the settings fails, locateBroker stays null and only PBNAME can fill the tag. Cancels pass
 * straight through.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

public class Numeric_ShortSellTranslator extends Fix42Translator {
	
	private final int USER_DEFINED_TAG=5700;
	protected Map serverSettings;
	/**
	 * Destination name to tag 5700 value; null when settings or the LOCATE_BROKER entry are
	 * absent.
	 */
	private Properties locateBroker;
	
	public Numeric_ShortSellTranslator() {
		try {
			// Settings are looked up by the logged-in user's sub id, so one instance serves that
			// profile only.
			serverSettings =  ApplicationProperties.getInstance().getEffectiveData(ZConnection.getInstance().getUserProfile().getSubId());
			if (serverSettings != null) {
				locateBroker = (Properties) serverSettings.get("LOCATE_BROKER");
			}
		} catch (Exception e) {
			// Any failure here is logged but not rethrown, so the translator is still built,
			// without broker data.
			Log.notice (this.getClass().getName(),
							"Application properties not set. See error: ", e);
		}
	}
	
	@Override
	public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception
	{
		// Only short-sell sides get the locate flag and tag; other sides go straight to the
		// parent.
		if(ord.Side.equals ("5") || ord.Side.equals ("6")){
			ord.LocateReqd = "N";
			Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
			BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
			if(bss != null){
				// A PBNAME of only spaces counts as missing, so e.g. "  " falls through to the
				// destination lookup.
				if(bss.getUDF("PBNAME") != null && bss.getUDF("PBNAME").trim().length() > 0){
					// Use ABSM from UDF
					ord.setUserDefinedField(USER_DEFINED_TAG, bss.getUDF("PBNAME"));
				} else if (locateBroker != null && !locateBroker.getProperty(ord.getDestinationName(), "").equals("")){
					// Use ABSM from LocateBroker Data Set
					ord.setUserDefinedField(USER_DEFINED_TAG, locateBroker.getProperty(ord.getDestinationName()));
				}
			}
		}
		// Runs after the tag is set, so the parent sees the short-sell changes.
		return super.setOrderSpecificData(ord);
	}
    
	@Override
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception
    {
		// Same rules as for new orders, applied to the replace message.
		if(ord.Side.equals ("5") || ord.Side.equals ("6")){
			ord.LocateReqd = "N";
			Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
			BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
			if(bss != null){
				if(bss.getUDF("PBNAME") != null && bss.getUDF("PBNAME").trim().length() > 0){
					// Use ABSM from UDF
					ord.setUserDefinedField(USER_DEFINED_TAG, bss.getUDF("PBNAME"));
				} else if (locateBroker != null && !locateBroker.getProperty(ord.getDestinationName(), "").equals("")){
					// Use ABSM from LocateBroker Data Set
					ord.setUserDefinedField(USER_DEFINED_TAG, locateBroker.getProperty(ord.getDestinationName()));
				}
			}
		}
		return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception
    {
    	return super.setOrderCancelSpecificData(ord);
    }	
	   
	
	@Override
	public String getVersion() {
		return "1.0_06-16-2010";
	}

}
