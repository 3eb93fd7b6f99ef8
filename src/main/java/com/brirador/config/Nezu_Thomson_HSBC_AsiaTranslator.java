/*
 * Rewrites new, replace and cancel orders for one Asian routing setup, and restores the original
 * symbols on inbound executions and cancel rejects. Each outbound method runs the parent
 * translation and stamps the OLY_SEDOL value as SecurityID with IDSource "2". It tags DMA
 * destinations through DeliverToSubID, then reshapes the symbol of the copied message with
 * processSymbol. Inbound messages are matched back to their stored ticket through the ticket ID
 * mapper and the ticket store, so the original symbol is put back.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Thomson_HSBC_AsiaTranslator extends Nezu_Thomson_AsiaTranslator {
    
    final String className = this.getClass().getName();
    
    final String OLY_SEDOL = "OLY_SEDOL";
    final String OLY_BB_TCM = "OLY_BB_TCM";
    /**
     * Separator used by processSymbol when it cuts a JP symbol.
     */
    final String delim = " ";
    protected final String COMPOSITE_EXCH = "COMPOSITE_EXCH";
    protected final String JP = "JP";
    protected final String DMA = "DMA";
    
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        // The security is looked up before the parent call, using the symbol as it arrives.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        ord = (ZOrder) super.setOrderSpecificData(ord);
        // These are set after the parent call, so they override any SecurityID or IDSource the
        // parent wrote.
        ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_SEDOL);
        
        ord.IDSource = "2";
        // This is a substring match, so any destination name containing DMA anywhere gets the
        // sub-ID; for example, a name like X_DMA_Y.
        if (ord.getDestinationName().indexOf(DMA) >= 0) {
            ord.setDeliverToSubID(DMA);
        }
        
        // The symbol rewrite is applied to the object that copy() returns, and that object is what
        // the method returns.
        ord = (ZOrder) ord.copy();
        processSymbol(ord, sec);
        
        return ord;
    }
    
    private void processSymbol(SymbolMessage ord, Security sec) {
        
        // Both values come from custom security-master columns for the incoming symbol.
        String exch = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), COMPOSITE_EXCH);
        String sym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_BB_TCM);
        
        // For JP the symbol becomes the text before the first space, so "AB CD EF" gives "AB";
        // otherwise truncateSymbol keeps the first two words, giving "AB CD".
        if (exch != null && exch.equals(JP)) {
            ord.Symbol = getStringBeforeDelimeter(sym, delim);
        } else if (sym != null) {
            ord.Symbol = truncateSymbol(sym);
        }
        
        // The suffix is cleared in every case, even when no column value was found and Symbol
        // keeps its old text.
        ord.SymbolSfx = "";
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_SEDOL);
        ord.IDSource = "2";
        if (ord.getDestinationName().indexOf(DMA) >= 0) {
            ord.setDeliverToSubID(DMA);
        }
        
        ord = (OrderReplace) ord.copy();
        processSymbol(ord, sec);
        
        return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
        // Unlike new and replace, the security here is looked up after the parent call, so it uses
        // whatever symbol the parent left.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        
        ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_SEDOL);
        ord.IDSource = "2";
        
        if (ord.getDestinationName().indexOf(DMA) >= 0) {
            ord.setDeliverToSubID(DMA);
        }
        
        ord = (OrderCancel) ord.copy();
        processSymbol(ord, sec);
        
        return ord;
    }
    
    /**
     * Maps the incoming ticket key to the outbound ticket ID and, if a stored ticket exists, puts
     * the original order's symbol and suffix back. With no ticket, the message passes through
     * unchanged, and no parent execution step is invoked here.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {
            
            exec.Symbol = t.getOrder().getSymbol();
            exec.SymbolSfx = t.getOrder().getSymbolSfx();
            
        }
        return exec;
    }
    
    /**
     * Uses the same lookup as for executions, but only the ticket's symbol is restored.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            cancelReject.setSymbol(t.getSymbol());
        }
        return cancelReject;
    }
    
    private String truncateSymbol(String sym) {
        
        String retVal = sym;
        String[] tmp = sym.split(" ");
        
        // A single word such as "AB" has fewer than two parts and is returned unchanged; doubled
        // spaces produce empty parts, so "AB  CD" becomes "AB ".
        if (tmp != null && tmp.length >= 2) {
            retVal = tmp[0] + " " + tmp[1];
        }
        return retVal;
    }
    
    public Nezu_Thomson_HSBC_AsiaTranslator() {
        Log.notice(className, "child constructor getVersion() ", getVersion());
    }
    
    @Override
    public String getVersion() {
        return "4.0.4";
    }
    
    private void setHandlInst(OrderCancel ord) {
        
        // A name containing both CASH and DMA is treated as CASH; a name with neither leaves field
        // 21 untouched by this method.
        String dest = ord.getDestinationName();
        
        //If the order is CASH then set the HandlInst tag to 3 ELSE
        //If the order is DMA then set the HandlInst tag to 1
        if (dest.indexOf("CASH") >= 0) {
            ord.setUserDefinedField(21, "3");
        } else if (dest.indexOf("DMA") >= 0) {
            ord.setUserDefinedField(21, "1");
        }
    } //end setHandlInst
    
    /**
     * Returns a substring after going through the given string, starting with
     * the beginning of the string and ending with the character just before the
     * delimeter
     *
     * @param passedString The string for which the substring will be retrieved.
     * @param delimeter The delimeter right after the last character of the
     * target substring.
     * @return A substring after going through the given string, starting with
     * the beginning of the string and ending with the character just before the
     * delimeter.
     */
    private String getStringBeforeDelimeter(String passedString, String delimeter) {
        
        // A null input is treated as empty, which then falls through to the error log and is
        // returned as empty.
        String tmp = (passedString == null) ? "" : passedString;
        
        // if delimeter is not given then return the whole string
        if (delimeter.length() == 0) {
            return tmp;
        }
        
        int index = tmp.indexOf(delimeter);
        
        // The delimiter must follow at least one character: "AB CD" gives "AB", while " AB" (index
        // 0) or a string with no delimiter is logged as an error and returned whole.
        if (index > 0 && tmp.length() > 0) {
            return tmp.substring(0, index);
        }
        
        Log.error(className, "getStringBeforeDelimeter", "prefix empty");
        return tmp;
    } //end getStringBeforeDelimeter
    
}
