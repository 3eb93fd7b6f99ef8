/*
 * Looks up each outgoing order, replace or cancel in the SecurityMaster by its suffixed symbol
 * and, when found, puts the security's RIC into the symbol. When the security is unknown, the
 * original symbol is kept. TransactTime, and CxlType for cancels, are set on the caller's message
 * before copying, so both carry them. The symbol change is made only on the copy, which is
 * returned. No parent translator is involved.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/* 
 * Sends copies of the messages with the security's RIC as the symbol
 */
public class JD_CS_Options_Translator extends AbstractTranslator {
    
    final int REG_SHO_TAG = 5700;
    
    final String SL = "SL";
    final String DB = "DB";
    final String delim = "^";
    final String MSCO = "MSCO";
    final String GSCO = "GSCO";
    final String MS = "MS";
    final String GS = "GS";
    final String SILK = "SILK";
    final String DBAB = "DBAB";
    final String Y = "Y";
    final String N = "N";
    final String className = this.getClass().getName();
    
    
    
    protected String strategy = null;
    /**
     * Singleton instance, obtained when the translator is created and used by all three methods.
     */
    protected SecurityMaster sM =
                SecurityMaster.getInstance();
    
    
    public JD_CS_Options_Translator() {
        Log.notice(className, " child getVersion() ", getVersion());
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord1) throws Exception {
        
        ord1.TransactTime = ord1.SendingTime;
        ZOrder ord  = (ZOrder)ord1.copy();

        // The lookup uses the copy's suffixed symbol, which still equals the caller's; a null
        // result leaves that symbol in place.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.Symbol = sec.getRIC();
        }

        return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord1) throws Exception {
        
        ord1.TransactTime = ord1.SendingTime;
        OrderReplace ord = (OrderReplace)ord1.copy();

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.Symbol = sec.getRIC();
        }

        
        return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord1) throws Exception {
        ord1.TransactTime = ord1.SendingTime;
        // Cleared on the caller's cancel before copying, so the returned copy also has an empty
        // CxlType.
        ord1.CxlType = "";
        OrderCancel ord = (OrderCancel)ord1.copy();

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.Symbol = sec.getRIC();
        }
        
        return ord;
    }
    
    /**
     * Returns the version of this tranlator.
     */
    public String getVersion() {
        return "4.0_8";
    }
    
}
