/*
 * Prepares outgoing orders, replaces and cancels for a Japanese destination. Header fields are
 * fixed first; then processSymbolMessage swaps the symbol for the security's RIC, and
 * translateOutgoingSubID marks futures by appending "FUT" to the sender sub-ID. Incoming
 * executions and cancel rejects go the other way and drop that marker from the target sub-ID. Both
 * outgoing helpers read the SM field, which the constructor sets and each outgoing method fetches
 * again if it is still null. Outgoing messages are copies; incoming ones are changed in place.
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

/**
 * This is the customized Translator class.  All of the destination 
 * specific processing should go in here.
 * 
 * @version 4.0.2
 *
 */
public class DBSIRICJapanTigerTranslator extends AbstractTranslator {

    
    /**
     * Read directly by both outgoing helpers, so it must be non-null before either runs; the retry
     * in each outgoing method arranges this.
     */
    private SecurityMaster SM;
    
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception { 
        // Copying first keeps the header writes and the symbol rewrite off the caller's order.
        ord = (ZOrder) ord.copy();
        
        // Currency, TransactTime and HandlInst are overwritten whatever the caller set; replaces
        // receive the same three values.
        ord.Currency = "JPY";     

        ord.TransactTime = "";         

        ord.HandlInst = "1";         
        
        // The retry sits after the header writes but must come before processSymbolMessage and
        // translateOutgoingSubID.
        if (SM == null) SM = SecurityMaster.getInstance();
        this.processSymbolMessage(ord);
        // Symbol has already been rewritten, so this second lookup uses the RIC with an empty
        // SymbolSfx. Whether a future is detected depends on the RIC working as a lookup key.
        this.translateOutgoingSubID(ord);
        
        return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) ord.copy();

        ord.Currency = "JPY";     

        ord.TransactTime = "";          

        ord.HandlInst = "1";         
        
        if (SM == null) SM = SecurityMaster.getInstance();
        this.processSymbolMessage(ord);
        this.translateOutgoingSubID(ord);
        
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) ord.copy();

        ord.TransactTime = "";      
        // Unlike orders and replaces, cancels keep Currency and HandlInst; only TransactTime and
        // CxlType are blanked.
        ord.CxlType = "";
        
        if (SM == null) SM = SecurityMaster.getInstance();
        this.processSymbolMessage(ord);
        this.translateOutgoingSubID(ord);
        
        return ord;
    }


    public DBSIRICJapanTigerTranslator() {
        try 
        {
            // A lookup failure is only logged and leaves SM null; outgoing paths retry the lookup.
            SM = SecurityMaster.getInstance();
            Log.notice(this.getClass().getName(), "child constructor getVersion() ", this.getVersion());
        }
        catch (Exception dac)
        {
            Log.logException(5, dac);
        }
    }
    
    private void translateOutgoingSubID(SymbolMessage msg)
    {
        // A null result leaves SenderSubID and field 167 unchanged; for a future, SenderSubID
        // "DESK" becomes "DESKFUT".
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
            // Cuts at the first "FUT" anywhere: "DESKFUT" becomes "DESK", and "FUTDESK" becomes an
            // empty string.
            msg.TargetSubID = msg.TargetSubID.substring(0, index);
            Log.info(this.getClass().getName(), "translateIncomingSubID", "Changed to: " + msg.TargetSubID);
        }
    }    
    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
     */

    public CancelReject setCancelRejectSpecificData(CancelReject ord)
            throws Exception {
        // The cancel reject is not copied, so the caller sees the shortened TargetSubID.
        this.translateIncomingSubID(ord);
        return ord;
    }
    
    public TicketMessage setExecutionSpecificData(Execution ord)
            throws Exception {

        this.translateIncomingSubID(ord);
        return ord;
    }

    public String getVersion()
    {
        return "4.0.2";
    }
    
    private void processSymbolMessage(SymbolMessage sm) {
        // All four fields are replaced together only when the security is found, with the RIC used
        // as both Symbol and SecurityID; otherwise the message keeps its received values.
        Security sec = SM.getSecurity(sm.getSymbolWithSuffix());
        if (sec != null) {
            sm.Symbol = sec.getRIC();
            sm.SymbolSfx = "";
            sm.SecurityID = sec.getRIC();
            sm.IDSource = "5";
        }
    }
}
