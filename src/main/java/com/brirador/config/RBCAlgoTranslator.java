/*
 * Prepares outbound new and replace orders. The peg and discretion offsets are copied from the
 * negative-numbered user-defined tags to tags 211 and 389; when that tag is absent or empty, the
 * matching field is set to NaN instead. A minimum quantity of 0 or less becomes -1. The order is
 * then passed to the parent security-ID translator. If the result has suffix TO or currency CAD,
 * the symbol-with-suffix read beforehand is put back and the suffix is emptied.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class RBCAlgoTranslator extends GenericSecurityIDTranslator {
    protected SecurityMaster sm = SecurityMaster.getInstance();
    private final int pegOffsetTag = -211;
    private final int discretionOffsetTag = -389;
    private final int strategyTag = 847;

    public RBCAlgoTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
    public String getVersion() {
        return "1.4.12_12-14-2011";
    }

    /*
     * Converts PegDifference, DiscretionOffset and Min Qty
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        String pegDifference = ord.getUserDefinedField(pegOffsetTag);

        if (pegDifference != null && !(pegDifference.equals(""))) {
            ord.setUserDefinedField(211, pegDifference);
        } else {
            ord.PegDifference = Double.NaN;
        }

        String discretionOffset = ord.getUserDefinedField(discretionOffsetTag);

        if (discretionOffset != null && !(discretionOffset.equals(""))) {
            ord.setUserDefinedField(389, discretionOffset);
        } else {
            ord.DiscretionOffset = Double.NaN;
        }

        // 0 becomes -1, and so does -5; a positive value such as 100 is left as it is.
        if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
            ord.setMinQuantity(-1);
        }

        // Read before the parent call so the Canadian branch below restores this combined value
        // rather than whatever Symbol the parent leaves.
        String symbol = ord.getSymbolWithSuffix();
        ord = (ZOrder) super.setOrderSpecificData(ord);

        // Tested on the parent's result, and case is ignored, so a suffix of "to" also matches.
        if (ord.SymbolSfx.equalsIgnoreCase("TO") || ord.Currency.equalsIgnoreCase("CAD")) {
            // Set Symbol to non RIC symbol suffix
            ord.setSymbol(symbol);
            ord.setSymbolSfx("");
        }
        return ord;
    }

    /*
     * Converts PegDifference, DiscretionOffset and Min Qty
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        String pegDifference = ord.getUserDefinedField(pegOffsetTag);

        if (pegDifference != null && !(pegDifference.equals(""))) {
            ord.setUserDefinedField(211, pegDifference);
        } else {
            ord.PegDifference = Double.NaN;
        }

        String discretionOffset = ord.getUserDefinedField(discretionOffsetTag);

        if (discretionOffset != null && !(discretionOffset.equals(""))) {
            ord.setUserDefinedField(389, discretionOffset);
        } else {
            ord.DiscretionOffset = Double.NaN;
        }

        String strategy = null;
        strategy = ord.getUserDefinedField(strategyTag);

        // Only replaces whose tag 847 is absent or exactly "1021" keep a discretion offset. For
        // example, "1021" keeps the value copied above, while "1000" resets DiscretionOffset to
        // NaN even though tag 389 was already set.
        if (strategy != null && !(strategy.equals("1021"))) {
            ord.DiscretionOffset = Double.NaN;
        }

        if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
            ord.setMinQuantity(-1);
        }
        String symbol = ord.getSymbolWithSuffix();
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

        if (ord.SymbolSfx.equalsIgnoreCase("TO") || ord.Currency.equalsIgnoreCase("CAD")) {
            // Set Symbol to non RIC symbol suffix
            ord.setSymbol(symbol);
            ord.setSymbolSfx("");
        }
        return ord;
    }
}
