/*
 * Prepares outgoing orders, replaces and cancels for a Japanese destination by replacing the
 * symbol with the security's RIC and tagging futures, and undoes the tag on incoming executions
 * and cancel rejects. The SecurityMaster handle is taken in the constructor. If it is still null,
 * each outgoing method fetches it again at its start, before processSymbolMessage and then
 * translateOutgoingSubID use it. Outgoing methods work on a copy, while incoming ones edit the
 * passed message. getVersion supplies the string the constructor logs.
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
public class DBSIJapanTigerTranslator extends AbstractTranslator {

    
    /**
     * Shared by processSymbolMessage and translateOutgoingSubID, neither of which checks it for
     * null.
     */
    private SecurityMaster SM;
    
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception { 
        ord = (ZOrder) ord.copy();
        // This retry must come before processSymbolMessage and translateOutgoingSubID, both of
        // which dereference SM directly.
        if (SM == null) SM = SecurityMaster.getInstance();
        
        ord.Currency = "JPY";     

        ord.TransactTime = "";         

        ord.HandlInst = "1";         
        
        this.processSymbolMessage(ord);
        // Runs after processSymbolMessage. When a security was found, the futures lookup is
        // therefore keyed by the RIC now in Symbol plus the emptied SymbolSfx, not by the original
        // symbol.
        this.translateOutgoingSubID(ord);
        
        return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) ord.copy();
        if (SM == null) SM = SecurityMaster.getInstance();

        ord.Currency = "JPY";     

        ord.TransactTime = "";          

        ord.HandlInst = "1";         
        
        this.processSymbolMessage(ord);
        this.translateOutgoingSubID(ord);
        
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) ord.copy();
        if (SM == null) SM = SecurityMaster.getInstance();

        ord.TransactTime = "";      
        // Cancels blank CxlType as well, but unlike orders and replaces they keep Currency and
        // HandlInst as received.
        ord.CxlType = "";
        
        this.processSymbolMessage(ord);
        this.translateOutgoingSubID(ord);
        
        return ord;
    }


    public DBSIJapanTigerTranslator() {
        try 
        {
            SM = SecurityMaster.getInstance();
            // If SecurityMaster cannot be reached, the error is only logged and SM stays null
            // until an outgoing path retries the lookup.
            Log.notice(this.getClass().getName(), "child constructor getVersion() ", this.getVersion());
        }
        catch (Exception dac)
        {
            Log.logException(5, dac);
        }
    }
    
    private void translateOutgoingSubID(SymbolMessage msg)
    {
        // An unknown key yields null and leaves SenderSubID and field 167 unchanged; for a future,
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
            // Truncates at the first "FUT" anywhere in the string: "DESKFUT" becomes "DESK", and
            // "FUTDESK" becomes an empty string.
            msg.TargetSubID = msg.TargetSubID.substring(0, index);
            Log.info(this.getClass().getName(), "translateIncomingSubID", "Changed to: " + msg.TargetSubID);
        }
    }    
    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
     */

    public CancelReject setCancelRejectSpecificData(CancelReject ord)
            throws Exception {
        // Cancel rejects and executions are not copied, so the caller's object carries the
        // shortened TargetSubID.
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
        // The constructor logs this value through Log.notice.
        return "4.0.2";
    }
    
    private void processSymbolMessage(SymbolMessage sm) {
        // When the security is unknown, all four fields keep their received values. When it is
        // found, they are replaced together: the RIC becomes both Symbol and SecurityID, SymbolSfx
        // is emptied and IDSource is set to "5".
        Security sec = SM.getSecurity(sm.getSymbolWithSuffix());
        if (sec != null) {
            sm.Symbol = sec.getRIC();
            sm.SymbolSfx = "";
            sm.SecurityID = sec.getRIC();
            sm.IDSource = "5";
        }
    }
}
