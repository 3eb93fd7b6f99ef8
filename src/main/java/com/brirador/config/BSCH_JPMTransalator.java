/*
 * Sends a copy of each order, replace or cancel with its SecurityID set to the CUSIP from the
 * SecurityMaster, where one is known. IDSource is set to "4", and SendingTime is copied from
 * TransactTime.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BSCH_JPMTransalator extends AbstractTranslator {
    
    private final String className = this.getClass().getName();

    public BSCH_JPMTransalator() {
    }
    
    private SymbolMessage doTranslation(SymbolMessage symMsg) {
        // Copying here means the message passed in is not modified; the log text names
        // setOrderSpecificData for all three message types.
        symMsg = (SymbolMessage) symMsg.copy();   
        Log.notice(className,"setOrderSpecificData","Inside the translator");
        
        if(SecurityMaster.getInstance()  == null)
            Log.notice(className,"setOrderSpecificData","Security Master Instance is null");
        
        SecurityMaster master = SecurityMaster.getInstance();
        // A null master or an unknown symbol leaves SecurityID as received, and so does an empty
        // or null CUSIP.
        Security security = master == null ? null : master.getSecurity(symMsg.getSymbolWithSuffix());        
        
        if (security != null){
            String cusip = security.cusip;            
            if (cusip != null && !cusip.equals("")) {
                symMsg.SecurityID = cusip;
                Log.notice(className,"setOrderSpecificData","The Cusip is "+cusip+" and symbol is "+symMsg.Symbol);
            }                                        
        }
            
        // Set even when no CUSIP was found, so a message can carry IDSource "4" with its original
        // SecurityID.
        symMsg.IDSource = "4";   
        return symMsg;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
        ord = (OrderReplace) doTranslation(ord);
        ord.SendingTime = ord.TransactTime;
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) 
            throws Exception {
       ord = (ZOrder)doTranslation(ord);        
       ord.SendingTime = ord.TransactTime;
       return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        ord = (OrderCancel)doTranslation(ord);        
        ord.SendingTime = ord.TransactTime;
        return ord;
    }

}
