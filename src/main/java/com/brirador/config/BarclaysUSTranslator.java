package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Side "5" is sell short and "6" is sell short exempt. Both carry tag 5700 with "BCAP". Currency
 * and SecurityType are fixed for every security.
 */
public class BarclaysUSTranslator extends AbstractTranslator {

	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "BCAP";
	    
	public BarclaysUSTranslator() {
		Log.notice(runtimeClassName, 
				"version", 
				getVersion());
	}

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // TransactTime always takes the SendingTime value.
        ord.TransactTime = ord.SendingTime;

        if (ord.Side.equalsIgnoreCase("5") ||
        		ord.Side.equalsIgnoreCase("6")) {
        	// Short sales (incl. exempt): add Reg SHO tag and set LocateReqd to N
        	ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        	ord.LocateReqd = "N";
        }
        
        if (ord.Side.equalsIgnoreCase("6")) {
        	// Sell short exempt orders get Rule80A "B", all others "A"
        	ord.Rule80A = "B";
        }
        else {
        	// Every side other than "6", buys included, gets Rule80A "A".
        	ord.Rule80A = "A";	
        }
        
        // Subclasses that need another currency must set it after calling this method.
        ord.Currency = "USD";
        ord.SecurityType = "CS";

        return(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
        ord.TransactTime = ord.SendingTime;

        if (ord.Side.equalsIgnoreCase("5") ||
        		ord.Side.equalsIgnoreCase("6")) {
        	// Short sales (incl. exempt): add Reg SHO tag and set LocateReqd to N
        	ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        	ord.LocateReqd = "N";
        }
        
        if (ord.Side.equalsIgnoreCase("6")) {
        	// Sell short exempt orders get Rule80A "B", all others "A"
        	ord.Rule80A = "B";
        }
        else {
        	ord.Rule80A = "A";	
        }
        
        ord.Currency = "USD";
        ord.SecurityType = "CS";

        return(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        ord.TransactTime = ord.SendingTime;
        // CxlType is cleared. Cancels get the Reg SHO tag but no LocateReqd or Rule80A.
        ord.CxlType = "";
        if (ord.Side.equalsIgnoreCase("5") ||
        		ord.Side.equalsIgnoreCase("6")) {
        	// Short sales (incl. exempt): add Reg SHO tag
        	ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        }
        ord.SecurityType = "CS";

        return(ord);
    }

    public String getVersion(){
    	return "4.0_2";
    }

}
