package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * Puts a RIC or SEDOL in SecurityID before Fix42Translator runs. New orders and replaces also
 * carry the connection point field with an empty value.
 */
public class BarclaysSMF_LMXTranslator extends Fix42Translator {

	private final static int CONNECTION_POINT_FIELD = 52662;
	
	public BarclaysSMF_LMXTranslator() {
		Log.notice(runtimeClassName, 
				"version", 
				getVersion());
	}


	public String getVersion(){
		return "1.0_09-08-2009"; 
	}

	protected SecurityMaster sm = SecurityMaster.getInstance();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Runs before super so the parent sees SecurityID and IDSource already filled.
		setSecurityID(ord);
		
		// Set "Connection Point" field
		ord.setUserDefinedField(CONNECTION_POINT_FIELD, ""); 

		// Only send PegDifference for Pegged orders
		if (!ord.OrdType.equals("P")) {
			// NaN marks PegDifference as unset, so only orders with OrdType "P" keep it.
			ord.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(ord);
	}

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
		setSecurityID(ord);
		
		// Set "Connection Point" field
		ord.setUserDefinedField(CONNECTION_POINT_FIELD, ""); 

		// Only send PegDifference for Pegged orders
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
		setSecurityID(ord);
        return super.setOrderCancelSpecificData(ord);
    }
    
    /**
     * setSecurityID - set the security id to either RIC (tag 48) or SEDOL (tag 48)
     * 
     * RIC takes precedence over SEDOL.  SEDOL is pulled from the 'SEDOL' field of the security master.
     *  
     */
	
	private TicketMessage setSecurityID( SymbolMessage ord) {
		
		/*
		 * pull the RIC or SEDOL for the given symbol (ord.Symbol_SFX)	
		 */
		com.brirador.base.Security sec = 
				sm.getSecurity(ord.getSymbolWithSuffix());
		
		if (sec == null) {
			return ord;
		}
		
		String ricValue = sec.getRIC();
		String sedolValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
		
		/*
		 * Set the SecurityID and IDSource if the appropriate value is found.
		 * RIC takes precendence over SEDOL.
		 */
		
		if (ricValue != null && !ricValue.equals("")) {
			// If both RIC and SEDOL are null or empty, SecurityID and IDSource keep whatever the
			// order already held.
			ord.SecurityID = ricValue;
			ord.IDSource = "5"; // RIC code
		} else if (sedolValue != null && !sedolValue.equals("")) {
			ord.SecurityID = sedolValue;
			ord.IDSource = "2"; // SEDOL
		}
		
		// Returns the same object it was given.
		return ord;
	}
}
