/*
 * Adjusts new orders and replaces, then hands them to GenericSecurityIDTranslator. Each method
 * reads a peg offset from user-defined field -211 and a strategy code from field 6061. Both
 * methods apply the same two steps in the same order.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class MacqAlgoTranslator extends GenericSecurityIDTranslator {

    private final int strategyTag = 6061;
    private static final int pegDifferenceTag = -211;

    public MacqAlgoTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0.1_07-06-2011";
    }


    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String pegDifference = ord.getUserDefinedField(pegDifferenceTag);
		// A non-empty field overrides PegDifference, and text that is not a number throws out of
		// the method. A zero offset then becomes NaN, whether it was parsed or already present.
		// For example, "0" becomes 0.0 and then NaN, while "0.05" stays 0.05.
		if (pegDifference!=null && !pegDifference.equals("")) ord.PegDifference = Double.parseDouble(pegDifference);
		if (Quant.equals(ord.PegDifference, 0.0)) ord.PegDifference = Double.NaN;

        String strategy = null;
        strategy = ord.getUserDefinedField(strategyTag);
        // Only strategy "P" copies SenderSubID into OnBehalfOfSubID. Any other value, or no value,
        // leaves it unchanged.
        if ((strategy != null) && (strategy.equals("P")))
               ord.setOnBehalfOfSubID(ord.SenderSubID);

		return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String pegDifference = ord.getUserDefinedField(pegDifferenceTag);
		if (pegDifference!=null && !pegDifference.equals("")) ord.PegDifference = Double.parseDouble(pegDifference);
		if (Quant.equals(ord.PegDifference, 0.0)) ord.PegDifference = Double.NaN;

        String strategy = null;
        strategy = ord.getUserDefinedField(strategyTag);
        if ((strategy != null) && (strategy.equals("P")))
               ord.setOnBehalfOfSubID(ord.SenderSubID);

        return super.setOrderReplaceSpecificData(ord);
    }


}
