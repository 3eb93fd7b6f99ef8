/*
 * Prepares outgoing orders, replaces and cancels for a Japanese destination, and reverses a sub-ID
 * tag on incoming executions and cancel rejects. Each outgoing method works on a copy. It fixes a
 * few header fields, folds the symbol suffix into Symbol, and then calls translateOutgoingSubID.
 * That helper uses the SecurityMaster fetched in the constructor to spot futures and append "FUT"
 * to the sender sub-ID. The incoming methods edit the passed message in place and strip that tag
 * from the target sub-ID, so the two sub-ID helpers act as a matching pair.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBSIJapanTigerPTTranslator extends AbstractTranslator {

    
    /**
     * Set only in the constructor; translateOutgoingSubID reads it without a null check, so every
     * outgoing path relies on the constructor's lookup having succeeded.
     */
    private SecurityMaster SM;
    
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Reassigning ord to its copy sends every later field write to the returned message, not
        // to the object the caller passed in.
        ord = (ZOrder) ord.copy();
        
        ord.Currency = "JPY";     

        ord.TransactTime = "";         

        ord.HandlInst = "1";         
        
        // Folding the suffix into Symbol must come before SymbolSfx is cleared, because
        // getSymbolWithSuffix reads both fields.
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        this.translateOutgoingSubID(ord);
        
        return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) ord.copy();

        ord.Currency = "JPY";     

        ord.TransactTime = "";          

        ord.HandlInst = "1";         
        
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        
        this.translateOutgoingSubID(ord);
        
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) ord.copy();

        ord.TransactTime = "";      
        ord.CxlType = "";
        
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        this.translateOutgoingSubID(ord);
        
        return ord;
    }


    public DBSIJapanTigerPTTranslator() {
        try 
        {
            SM = SecurityMaster.getInstance();
            Log.info(this.getClass().getName(),"Constructor", "Successfully connected to Security Master.");
        }
        catch (Exception dac)
        {
            Log.logException(5, dac);
        }
    }
    
    private void translateOutgoingSubID(SymbolMessage msg)
    {
        // SecurityID copies the already merged Symbol, so this helper must run after the caller
        // folds in the suffix; IDSource is "5" on every outgoing message.
        msg.SecurityID = msg.Symbol;
        msg.IDSource = "5";
        
        // At this point the key is the merged Symbol plus the emptied SymbolSfx; an unknown symbol
        // gives null and leaves the sub-ID and field 167 unchanged.
        Security security = this.SM.getSecurity(msg.getSymbolWithSuffix()); 
        // security type 2: future
        if(security != null && security.getSecurityType() == 2)
        {
            msg.SenderSubID = msg.SenderSubID + "FUT";
            Log.info(this.getClass().getName(), "translateOutgoingSubID", "Changed to: " + msg.SenderSubID);
            msg.setUserDefinedField(167, "FUT"); // SecurityType
        }
    }

    private void translateIncomingSubID(Message msg)
    {
        // remove FUT as a suffix
        int index = msg.TargetSubID.indexOf("FUT");
        
        if(index != -1)
        {
            // Cuts at the first "FUT" wherever it appears, not only at the end: "DESKFUT" becomes
            // "DESK", and "FUTDESK" becomes an empty string.
            msg.TargetSubID = msg.TargetSubID.substring(0, index);
            Log.info(this.getClass().getName(), "translateIncomingSubID", "Changed to: " + msg.TargetSubID);
        }
    }    
    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
     */

    public CancelReject setCancelRejectSpecificData(CancelReject ord)
            throws Exception {
        // Incoming messages are not copied; the caller's object carries the stripped TargetSubID.
        this.translateIncomingSubID(ord);
        return ord;
    }
    
    public TicketMessage setExecutionSpecificData(Execution ord)
            throws Exception {

        this.translateIncomingSubID(ord);
        return ord;
    }    
}
