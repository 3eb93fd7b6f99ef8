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
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 *
 * InboundABTranslator is a concrete translator implementation for translating
 * inbound IMSG messages from AutoBahn to Indigo2.
 *
 * The following translations are made: <br>
 * <br>
 *
 * 1. for every inbound order, order replace and order cancel, the original
 * symbol is stored in the message's UserDefined field with an ID of -1 and the
 * original suffix in a user defined field with an ID of -3. If SecurityMaster
 * does not know the symbol, it is looked up through IDSource/SecurityID; on
 * success the symbol is replaced, the suffix is emptied and the user defined
 * field -2 is set to the IDSource used. <br>
 *
 * 2. for every execution and order cancel reject whose order had its symbol
 * changed, the original symbol (and for executions the original suffix) is
 * restored. <br>
 *
 * <br>
 */
public class InboundABTranslator extends AbstractTranslator {
    private static final int ORIG_SYM_UDF = -1;
    private static final int ORIG_SFX_UDF = -3;
    private static final int CHGD_SYM_FLAG_UDF = -2;

    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    private String className = this.getClass().getName();
    
    private static final String SQL1 = "SELECT SYMBOL FROM SMFTABLE WHERE ";
    private static final String SQL2 = " = '";
    private static final String SQL3 = "'";
    
    
    public InboundABTranslator() {
        Log.notice(className, " child getVersion() ", getVersion());
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        processInboundSymbolMessage(ord);
        return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        processInboundSymbolMessage(ord);
        return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        processInboundSymbolMessage(ord);
        return ord;
    }
    
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        
        Log.debug(className, "setExecutionSpecificData", "unmodified exec.Symbol " + exec.Symbol + " exec.SymbolSfx " + exec.SymbolSfx);
        
        Ticket t = Inbox.getInstance().getInboundTicket(exec.TicketID);
        if (t != null) {
            ZOrder origIBOrder = t.getOrder();
            String flag = origIBOrder.getUserDefinedField(CHGD_SYM_FLAG_UDF);
            if (flag != null && flag.length() > 0) {
                exec = (Execution)exec.copy();
                
                exec.Symbol = origIBOrder.getUserDefinedField(ORIG_SYM_UDF);
                exec.SymbolSfx = origIBOrder.getUserDefinedField(ORIG_SFX_UDF);  // set back the suffix
                
                Log.debug(className, "setExecutionSpecificData", "modified exec.Symbol " + exec.Symbol + " exec.SymbolSfx " + exec.SymbolSfx);
            }
        }
        
        return exec;
    }
    
    public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
        Ticket t = Inbox.getInstance().getInboundTicket(cr.TicketID);
        if (t != null) {
            ZOrder origIBOrder = t.getOrder();
            String flag = origIBOrder.getUserDefinedField(CHGD_SYM_FLAG_UDF);
            if (flag != null && flag.length() > 0) {
                cr = (CancelReject)cr.copy();
                cr.setSymbol(origIBOrder.getUserDefinedField(ORIG_SYM_UDF));
            }
        }
        
        return cr;
    }
    
    
    
    private void processInboundSymbolMessage(SymbolMessage symMsg) throws Exception {
        
        Log.debug(className, "processInboundSymbolMessage", "unmodified sym=" + symMsg.Symbol + " sfx=" + symMsg.SymbolSfx);
        
        Security[] secArray = null;
        
        // get symbol + suffix from incoming message
        if(symMsg.getSymbolWithSuffix() == null) {
            return;
        }
        
        // set user defined (needed when returning symbol downstream to client)
        symMsg.setUserDefinedField(ORIG_SYM_UDF, symMsg.Symbol);   // store the original symbol
        symMsg.setUserDefinedField(ORIG_SFX_UDF, symMsg.SymbolSfx);    // store the original suffix
        
        // check that we today know about this symbol
        if(sm.isValidSymbol(symMsg.getSymbolWithSuffix())) {
            // yes
            return;
        } else { // no, SecurityMaster cannot find that symbol
            // look for other ways to identify the symbol to SecurityMaster
            
            String idSource = symMsg.IDSource; // is there an IDSource?
            String secID = symMsg.SecurityID; // is there a SecurityID?
            String query = "";
            if (idSource != null && idSource.length() > 0 && secID != null && secID.length() > 0) { // yes on both?
                // escape quotes for the SQL literal
                String escapedSecID = secID.replace("'", "''");
                if (idSource.equals("1")) { // check the security ID -- idSource = CUSIP
                    query = SQL1 + "CUSIP" + SQL2 + escapedSecID + SQL3;
                    
                    secArray = sm.getData(query);
                    Log.debug(className, symMsg.getSymbolWithSuffix(), query);
                    if (secArray.length == 1) {
                        Log.debug(className, "SUCCESS " + symMsg.getSymbolWithSuffix(), query);
                        symMsg.Symbol = secArray[0].getSymbol(); // good symbol
                        symMsg.SymbolSfx = "";   // make suffix empty
                        symMsg.setUserDefinedField(CHGD_SYM_FLAG_UDF, "1");
                        Log.debug(className, "processInboundSymbolMessage", "modified sym=" + symMsg.Symbol + " sfx=" + symMsg.SymbolSfx);
                    }
                    return;
                    
                } //if (idSource.equals("1"))
                
                if (idSource.equals("4")) { // check the security ID -- idSource = ISIN
                    Log.debug(className, symMsg.getSymbolWithSuffix(), query);
                    query = SQL1 + "ISIN" + SQL2 + escapedSecID + SQL3;
                    secArray = sm.getData(query);
                    Log.debug(className, symMsg.getSymbolWithSuffix(), query);
                    if (secArray.length == 1) {
                        Log.debug(className, "SUCCESS " + symMsg.getSymbolWithSuffix(), query);
                        symMsg.Symbol = secArray[0].getSymbol(); // good symbol
                        symMsg.SymbolSfx = "";   // make suffix empty
                        symMsg.setUserDefinedField(CHGD_SYM_FLAG_UDF, "4");
                        Log.debug(className, "processInboundSymbolMessage", "modified sym=" + symMsg.Symbol + " sfx=" + symMsg.SymbolSfx);
                    }
                    return;
                    
                }  // if (idSource.equals("4"))
                
                
                if (idSource.equals("2")) { // check the security ID -- idSource = SEDOL
                    query = SQL1 + "SEDOL" + SQL2 + escapedSecID + SQL3;
                    
                    secArray = sm.getData(query);
                    Log.debug(className, symMsg.getSymbolWithSuffix(), query);
                    if (secArray.length == 1) {
                        Log.debug(className, "SUCCESS " + symMsg.getSymbolWithSuffix(), query);
                        symMsg.Symbol = secArray[0].getSymbol(); // good symbol
                        symMsg.SymbolSfx = "";   // make suffix empty
                        symMsg.setUserDefinedField(CHGD_SYM_FLAG_UDF, "2");
                        Log.debug(className, "processInboundSymbolMessage", "modified sym=" + symMsg.Symbol + " sfx=" + symMsg.SymbolSfx);
                    }
                } // if (idSource.equals("2"))
            } // if (idSource != null && idSource.length() > 0 && secID != null && secID.length() > 0)
        } // !sm.isValidSymbol
        return;
    } // private void processInboundSymbolMessage(SymbolMessage symMsg)
    
    
    public String getVersion() {
        return "4.1_2";
    }
    
} // public class InboundABTranslator extends AbstractTranslator
