/*
 * Adjusts outgoing new orders, replaces and cancels, and incoming executions, around
 * GSAT_SMFRICCodeTranslatorV1. Each outgoing path lets the parent translate first. When
 * FuturePriceMultiplerForBloomberg.useMultiplier() is true, the outgoing Price is then multiplied
 * by the multiplier returned for that message. New orders and replaces additionally default UDF
 * 8031 when it is missing. Executions are divided by their multiplier before the parent handles
 * them, so the parent works on prices brought back down from the scaled form.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.FuturePriceMultiplerForBloomberg;
import com.brirador.utils.Log;

public class LAM_GSAT_SMFRICCodeTranslatorV1 extends GSAT_SMFRICCodeTranslatorV1{

    /**
     * Logs getVersion() under the inherited runtimeClassName whenever an instance is created.
     */
    public LAM_GSAT_SMFRICCodeTranslatorV1() {
        Log.notice(runtimeClassName, "version", getVersion());
    }
    
    public String getVersion() { return "1.5_05-04-2009";}
    
    /**
     * The parent's result is cast back to ZOrder, so the parent must return that type; everything
     * below modifies the returned object.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder)super.setOrderSpecificData(ord);
        
        //apply the futures price multiplier
        Log.notice(this.getClass().getName(), "setOrderSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
        // Example: Price 12.25 with a multiplier of 10 becomes 122.5 after Fields.format_double to
        // 8 decimals; with the switch off, Price is untouched.
        if (FuturePriceMultiplerForBloomberg.useMultiplier() == true) {
            double convert = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
            ord.Price = Fields.format_double(ord.Price * convert, 8); 
        }
        
        // A null or empty UDF 8031 gets the fixed default; any non-empty value from the sender or
        // parent wins.
        if (ord.getUserDefinedField(8031) == null || ord.getUserDefinedField(8031).length() == 0) 
            ord.setUserDefinedField(8031, "SIGMA");
        
        return ord;
    }

    /**
     * Same order of steps as a new order: parent first, then the multiplier, then the UDF 8031
     * default.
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
        
        return ord;
    }

    /**
     * Only the price multiplier applies to cancels; UDF 8031 is not defaulted here.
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
     * Scaling runs before super.setExecutionSpecificData, the reverse of the outgoing paths, so
     * the parent sees divided prices.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        if (FuturePriceMultiplerForBloomberg.useMultiplier() == true) {
            double convert = FuturePriceMultiplerForBloomberg.getMutliplier(exec);
            Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "Rounding " + (exec.Price / convert) + " to " + 8 + " decimals");
            // Price, AvgPx and LastPx are each divided separately; for example, with a multiplier
            // of 10, LastPx 122.5 becomes 12.25.
            exec.Price = Fields.format_double(exec.Price / convert, 8);
            exec.AvgPx = Fields.format_double(exec.AvgPx / convert, 8);
            exec.LastPx = Fields.format_double(exec.LastPx / convert, 8);
        }
        
        return super.setExecutionSpecificData(exec);
    }
}
