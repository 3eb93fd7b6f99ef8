/*
 * Adjusts outgoing new, replace and cancel orders for a group of futures destinations on top of
 * the parent Asia translator. New and replace orders first get ExecInst chosen from the
 * destination name, then pass through the parent, then through setCustomFields; cancels skip the
 * ExecInst step. setCustomFields reads the instrument's underlying class from the security master.
 * For index-type classes it swaps in the OLY_BB_TCM identifier and maps the primary exchange to an
 * exchange destination code through exDestMap, which the constructor fills.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Nezu_Thomson_GS_FUT_AsiaTranslator extends Nezu_Thomson_AsiaTranslator{
    final String className = this.getClass().getName();
    
    /**
     * Destination names that force ExecInst to "1"; names in destList3 force "3".
     */
    private List destList1 = Arrays.asList(new String[]{"GS_DMA", "GS_ALGO"});
    private List destList3 = Arrays.asList(new String[]{"GS_Manual"});
    
    /**
     * ULY_INST_CLASS values that trigger the identifier and exchange rewrite in setCustomFields.
     */
    private List ULY_INST_CLASSList = Arrays.asList(new String[]{"EQINDX_FT", "INDX"});

    
    private final String OLY_BB_TCM = "OLY_BB_TCM";
    private final String ULY_INST_CLASS = "ULY_INST_CLASS";
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    /**
     * Maps a primary-exchange code to an ExDestination code and is filled once in the constructor;
     * it is a raw map, so lookups are cast to String.
     */
    private HashMap exDestMap = new HashMap();
    
    @Override
    public String getVersion() {
        return "4.0.1";
    }
    
    public Nezu_Thomson_GS_FUT_AsiaTranslator(){
        
        Log.notice(className, "child constructor getVersion() ", getVersion());
        exDestMap.put("HKFE", "HKG");
        exDestMap.put("JO", "OSE");
        exDestMap.put("SGX","SGX");
        exDestMap.put("JT", "TSE");
        
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        // ExecInst is chosen before the parent call, so the parent works with the
        // destination-specific value.
        ord.ExecInst = getMyExecInst(ord.ExecInst, ord.getDestinationName());
        ord = (ZOrder) super.setOrderSpecificData(ord);
        // Runs after the parent, so the IDSource, SecurityID and ExDestination set here are the
        // ones the returned message carries.
        setCustomFields(ord);
        return (TicketMessage) ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        ord.ExecInst = getMyExecInst(ord.ExecInst, ord.getDestinationName());
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        setCustomFields(ord);
        return (TicketMessage) ord;
    }
    
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
        setCustomFields(ord);
        return (TicketMessage) ord;
    }
    
    protected String getMyExecInst(String execInst, String destName) {
        
        String returnVal = execInst;
        // A name in neither list keeps the incoming ExecInst, even if it is null; the first list
        // is checked first.
        if (destList1.contains(destName)) {
            returnVal = "1";
        } else if (destList3.contains(destName)) {
            returnVal = "3";
        }
        
        return returnVal;
    }
    
    private void setCustomFields(SymbolMessage symMsg) {
        
        Security sec = sm.getSecurity(symMsg.getSymbolWithSuffix());
        String tmp = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), ULY_INST_CLASS);
        
        if (ULY_INST_CLASSList.contains(tmp)) {
            symMsg.IDSource = "101";
            symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), OLY_BB_TCM);
            // A PRIMARY_EXCH value found in exDestMap is replaced by its mapped code; a code
            // missing from the map gives null, and ExDestination is then left unchanged.
            String prim = (String) exDestMap.get(sec.getValue("PRIMARY_EXCH"));
            
            // Only order messages carry ExDestination, so a cancel keeps just the identifier
            // changes.
            if (prim != null && !prim.equals("") && (symMsg instanceof OrderMessage)) {
                ((OrderMessage) symMsg).ExDestination = prim;
            }
        }
    }
    
}
