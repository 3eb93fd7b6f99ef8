/*
 * Adds a security-master lookup on top of the BroadCortTranslator handling of new, replace and
 * cancel orders. Each handler first lets the superclass change the message, then looks up the
 * symbol with its suffix in the SecurityMaster singleton. On a hit it sets SecurityID to the RIC,
 * IDSource to "5" and a mapped SecurityType, then switches to the object returned by copy(),
 * replaces Symbol with the ticker symbol and clears the suffix. A miss is logged with the ClOrdID,
 * and the message goes out with only the superclass's changes.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class CSFBBEUROAESSMFTranslator extends BroadCortTranslator {

	/**
	 * Filled once by init() in the constructor and read by every handler, so it must be set before
	 * any message is translated.
	 */
	protected SecurityMaster sM = null;
    private static final String CLASSNAME = "CSFBBEUROAESSMFTranslator";

    public CSFBBEUROAESSMFTranslator() {
        init();
    }

    private void init(){

        sM = SecurityMaster.getInstance();

    }


	/***************************************************************************
	 * Get OrderReplace specific Data for messaging.
	 **************************************************************************/
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // The superclass call's return value is not kept; only changes it makes to ord itself
        // reach the lookup below.
        super.setOrderReplaceSpecificData(ord);

        // Looked up with the suffix still attached; the suffix is cleared only afterwards, on the
        // copy.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord.SecurityType = getMappedSecurityType(sec);
            ord=(OrderReplace)ord.copy();
            ord.Symbol = sec.getTickerSymbol();
            ord.setSymbolSfx("");        }
        else {
            Log.error(CLASSNAME, "", "secmastr lookup failed for clordid "+ord.getClOrdID());
        }
        return ord;
	}
	
	/***************************************************************************
	 * Get Order(New) specific Data for messaging.
	 **************************************************************************/
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
        super.setOrderSpecificData(ord);

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord.SecurityType = getMappedSecurityType(sec);
            ord=(ZOrder)ord.copy();
            ord.Symbol = sec.getTickerSymbol();
            ord.setSymbolSfx("");

        }
        else {
            Log.error(CLASSNAME, "", "secmastr lookup failed for clordid "+ord.getClOrdID());
        }
        return ord;
	}

	/***************************************************************************
	 * Get OrderCancel specific data for messaging.
	 **************************************************************************/
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        super.setOrderCancelSpecificData(ord);

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord.SecurityType = getMappedSecurityType(sec);
            ord=(OrderCancel)ord.copy();
            ord.Symbol = sec.getTickerSymbol();
            ord.setSymbolSfx("");
        }
        else {
            Log.error(CLASSNAME, "", "secmastr lookup failed for clordid "+ord.getClOrdID());
        }
        return ord;
	}
	
	/**
	 * Turns the numeric type into its decimal text and swaps only the value 2 for "FUT": 2 gives
	 * "FUT", while 7 would give "7".
	 */
	protected String getMappedSecurityType(Security sec){

		String securityTypeString = "";
		securityTypeString = Integer.toString(sec.getSecurityType());
		if("2".equals(securityTypeString)){
			securityTypeString = "FUT";}

		return  securityTypeString;

	}
}
