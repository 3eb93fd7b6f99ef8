/*
 * Turns every new order and replace into a market order and stamps tags 7404 and 7411 with fixed
 * values, then lets JD_BaseTranslator apply its common and side 5 or 6 handling. The market
 * conversion sets OrdType to 1 and clears Price and StopPx to NaN; orders already of type 1 are
 * left untouched. Cancels use the parent's handling unchanged.
 */
package com.brirador.config;

import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JD_CITIPARTICIPATETranslator extends JD_BaseTranslator {
    
    final String className = this.getClass().getName();
    
    public JD_CITIPARTICIPATETranslator(){
        Log.notice(className, " child getVersion() ", getVersion());
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        setUdfs(ord);
        // Runs before the parent, so the parent already sees the market order type and cleared
        // prices.
        chgToMarket(ord);
        
        return super.setOrderSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        setUdfs(ord);
        chgToMarket(ord);
        
        return super.setOrderReplaceSpecificData(ord);
    }
    
    /**
     * Returns the version of this tranlator.
     */
    public String getVersion() {
        return "4.0_4";
    }
    
    private void setUdfs(Message m) {
        m.setUserDefinedField(7404, "10");
        m.setUserDefinedField(7411, "1");
        
    }
    
    private void chgToMarket(ZOrder ord) {
        if (!ord.OrdType.equals("1")) {
            ord.OrdType = "1";
            ord.Price = Double.NaN;
            ord.StopPx = Double.NaN;
        }
    }
    
    private void chgToMarket(OrderReplace ord) {
        if (!ord.OrdType.equals("1")) {
            ord.OrdType = "1";
            ord.Price = Double.NaN;
            ord.StopPx = Double.NaN;
        }
    }
    
    
    
    
    
}
