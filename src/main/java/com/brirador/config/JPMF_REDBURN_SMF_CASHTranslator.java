/*
 * Swaps the pence currency code at the edge of the parent GSI SMF cash translation. Orders and
 * replaces are translated by the parent first, then "GBp" becomes "GBX". Executions have "GBX"
 * turned back into "GBp" before the parent sees them.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMF_REDBURN_SMF_CASHTranslator extends JPMF_GSI_SMF_CASHTranslator {

    private static final String BAD_CCY = "GBp";
    private static final String GOOD_CCY = "GBX";
 
    /**
     * This method sends the "GBp" currency value as "GBX".
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The parent and the swap both act on the copy() result, not the argument.
        ord = (ZOrder) ord.copy();
        ord = (ZOrder) super.setOrderSpecificData(ord);
        ord.Currency = swapCcyOut(ord.Currency);
        return ord;
    } 


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) ord.copy();
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        ord.Currency = swapCcyOut(ord.Currency);
        return ord;
    }


    public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception {
        // Executions are edited in place, not copied.
        exec.Currency = swapCcyIn(exec.Currency);
        return super.setExecutionSpecificData(exec);
    }


    /**
     * Currency must be non-null, since equals is called on it. swapCcyIn is the inverse, so "GBp"
     * goes to "GBX" and back to "GBp", while "GBP" is left alone both ways.
     */
    protected String swapCcyOut(String ccyOut) {
        return ccyOut.equals(BAD_CCY) ? GOOD_CCY : ccyOut;
    }

    protected String swapCcyIn(String ccyIn) {
        return ccyIn.equals(GOOD_CCY) ? BAD_CCY : ccyIn;
    }

}
