/*
 * Adds the original order's strategy to cancels before the generic FIX 4.2 handling runs. The
 * cancel finds its original order in the ticket store, copies user defined field 9301 from it onto
 * a copy of the cancel, and passes that copy to the parent. The constructor logs the version that
 * getVersion returns.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * File: ScotiaAlgoTranslator.java
 * <br><br>
 * Translator for Scotia's algo orders
 */

public class ScotiaAlgoTranslator extends GenericFix42Translator {
    /**
     * The same tag number is used both to read the original order and to write the cancel.
     */
    private static final int strategyTag = 9301;

    public ScotiaAlgoTranslator() {
        super();
        // Because getVersion is overridden, this log reports this class's version string.
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
    public String getVersion() {
        return "1.0.1_12-14-2011";
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        // With no ticket, the message is returned uncopied and the parent's cancel handling is
        // skipped.
        Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
        if (t == null) {
            Log.error(runtimeClassName, "setOrderReplaceSpecificData()",
                    "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        String tmp = null;
        ZOrder orig = t.getOrder();        
        // The copy keeps the caller's cancel unchanged when the tag is added.
        ord = (OrderCancel)ord.copy();
        // carry the strategy of the original order over to the cancel
        if (orig != null) {
            tmp = orig.getUserDefinedField(strategyTag);
            // A null or empty strategy on the original leaves the copy's own field 9301 as it was.
            if (tmp != null && tmp.length() > 0) {
                ord.setUserDefinedField(strategyTag, tmp);
            }                
        }

        return super.setOrderCancelSpecificData( ord );
    }
    
}
