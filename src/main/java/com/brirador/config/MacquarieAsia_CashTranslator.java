/*
 * Prepares new orders and replaces for FIX42_RIC_SMFTranslatorV3. ExDestination becomes the text
 * after the last dot of the security's RIC, and HandlInst is forced to "3". Cancels and other
 * messages use the inherited behaviour unchanged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MacquarieAsia_CashTranslator extends FIX42_RIC_SMFTranslatorV3 {
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = this.getClass().getName();

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        //if the security is found, pull the last part after the . on the RIC and set it as the exchange destination
        if (sec != null){
            // If the symbol is not in the security master, ExDestination keeps its incoming value.
            ord.ExDestination =  getStringAfterLastDelimeter(sec.getRIC());
        }

        //overwrite anything even if its populated
        ord.HandlInst = "3";

        return super.setOrderSpecificData(ord);


    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null){
            // Same as new orders: the RIC suffix sets the destination when the security is found,
            // and HandlInst is always "3".
            ord.ExDestination =  getStringAfterLastDelimeter(sec.getRIC());
        }
        ord.HandlInst = "3";
        return super.setOrderReplaceSpecificData(ord);


    }

    /**
     * Trims the input and returns the text after its last dot. For example, "ABC.T" gives "T".
     * Null, blank, dotless input, a leading dot such as ".T" (index 0) and a trailing dot all give
     * "". Every result is logged.
     */
    private String getStringAfterLastDelimeter(String passedString){
        String tmp = passedString == null ? "" : passedString.trim();
        int index = tmp.lastIndexOf(".");
        if (index > 0 && tmp.length() > 0){
            tmp = tmp.substring(index + 1);
        }else {
            tmp = "";
        }
        Log.notice(className, "getStringAfterLastDelimeter()", "Suffix " + tmp);
        return tmp;
    }
}
