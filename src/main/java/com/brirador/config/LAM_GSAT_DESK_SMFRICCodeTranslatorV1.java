/*
 * Adjusts outgoing new orders, replaces and cancels, and incoming executions, around the
 * translation done by GSAT_SMFRICCodeTranslatorV1. Outgoing messages go through the parent first.
 * When FuturePriceMultiplerForBloomberg.useMultiplier() is true, their Price is then multiplied by
 * a per-message multiplier. New orders and replaces also get a default for UDF 8031 when it is
 * empty, and HandlInst is forced to "3". Executions run the other way: their prices are divided by
 * the multiplier looked up for the execution, and only then does the parent see them.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.FuturePriceMultiplerForBloomberg;
import com.brirador.utils.Log;

public class LAM_GSAT_DESK_SMFRICCodeTranslatorV1 extends GSAT_SMFRICCodeTranslatorV1{

    /**
     * Logs the version under the inherited runtimeClassName each time an instance is built;
     * because getVersion is overridable, a subclass override is what gets logged.
     */
    public LAM_GSAT_DESK_SMFRICCodeTranslatorV1() {
        Log.notice(runtimeClassName, "version", getVersion());
    }
    
    public String getVersion() { return "1.0_05-14-2009";}
    
    /**
     * The parent translates first and its result is cast back to ZOrder, so the parent must return
     * a ZOrder; the multiplier and defaults then act on the object the parent returned.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder)super.setOrderSpecificData(ord);
        
        //apply the futures price multiplier
        Log.notice(this.getClass().getName(), "setOrderSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
        // Example: Price 95.5 with a multiplier of 100 becomes 9550.0, formatted to 8 decimals by
        // Fields.format_double; when useMultiplier() is false the price passes through unchanged.
        if (FuturePriceMultiplerForBloomberg.useMultiplier() == true) {
            double convert = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
            ord.Price = Fields.format_double(ord.Price * convert, 8); 
        }
        
        // UDF 8031 is filled only when it is null or empty, so a value the sender already set is
        // kept.
        if (ord.getUserDefinedField(8031) == null || ord.getUserDefinedField(8031).length() == 0) 
            ord.setUserDefinedField(8031, "SIGMA");
        
        // HandlInst is overwritten unconditionally after the parent ran, replacing whatever the
        // sender or the parent put there.
        setHandlInst(ord);
        return ord;
    }

    /**
     * Follows the same sequence as new orders: parent translation, price multiplier, UDF 8031
     * default, then HandlInst.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
       ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        
        //apply the futures price multiplier
        Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
        if (FuturePriceMultiplerForBloomberg.useMultiplier() == true) {
            double convert = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
            ord.Price = Fields.format_double(ord.Price * convert, 8); 
        }
        
        if (ord.getUserDefinedField(8031) == null || ord.getUserDefinedField(8031).length() == 0) 
            ord.setUserDefinedField(8031, "SIGMA");
        
        setHandlInst(ord);
        return ord;
    }

    /**
     * Cancels get only the price multiplier; UDF 8031 and HandlInst are left as the parent
     * produced them.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        
        //apply the futures price multiplier
        Log.notice(this.getClass().getName(), "setOrderCancelSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
        if (FuturePriceMultiplerForBloomberg.useMultiplier() == true) {
            double convert = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
            ord.Price = Fields.format_double(ord.Price * convert, 8); 
        }
        
        return ord;
    }

    /**
     * Unlike the outgoing paths, the adjustment runs before the parent, so the parent receives
     * prices already divided back down. Example: Price 9550.0, AvgPx 9500.0 and LastPx 9600.0 with
     * a multiplier of 100 become 95.5, 95.0 and 96.0.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        if (FuturePriceMultiplerForBloomberg.useMultiplier() == true) {
            double convert = FuturePriceMultiplerForBloomberg.getMutliplier(exec);
            Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "Rounding " + (exec.Price / convert) + " to " + 8 + " decimals");
            exec.Price = Fields.format_double(exec.Price / convert, 8);
            exec.AvgPx = Fields.format_double(exec.AvgPx / convert, 8);
            exec.LastPx = Fields.format_double(exec.LastPx / convert, 8);
        }
        
        return super.setExecutionSpecificData(exec);
    }
    
    /**
     * Private helper shared by the new-order and replace paths; it takes OrderMessage so that both
     * message types fit.
     */
    private void setHandlInst(OrderMessage ord) {
        ord.HandlInst = "3";
    }
    
   
}
