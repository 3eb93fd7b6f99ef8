/*
 * Fills venue fields on new, replace and cancel messages in place and returns the same object.
 * TransactTime is copied from SendingTime and SenderSubID is cleared. Orders also get a fixed
 * TargetSubID, a default ExDestination and a MinQuantity floor.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class RBC_Equities_Translator extends AbstractTranslator {

    public RBC_Equities_Translator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0";
    }


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        ord.TargetSubID = "ALGO";
        ord.SenderSubID = "";

        // ExDestination must not be null here; only an empty value gets the default "UA".
        if (ord.ExDestination.equalsIgnoreCase("")) {
            ord.ExDestination = "UA";
        }

        // This runs before the peg check below, so a "P" order with user field -40 set becomes "J"
        // and then loses its PegDifference to NaN.
        if (ord.getUserDefinedField(-40) != null &&
            ord.getUserDefinedField(-40).length() > 0) {
            ord.OrdType = "J";
        }

        if (ord.getUserDefinedField(-18) != null &&
            ord.getUserDefinedField(-18).length() > 0) {
            ord.ExecInst = "e";
        }

        if (!ord.OrdType.equals("P"))
            ord.PegDifference = Double.NaN;

        // A MinQuantity that Quant.lessEquals finds at or below zero is replaced by -1.0; for
        // example, 0.0 becomes -1.0.
        if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
            ord.setMinQuantity(-1.0);
        }

        return ord;
    }


    /**
     * Unlike new orders, replaces never look at user fields -40 or -18, so OrdType and ExecInst
     * pass through unchanged.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        ord.TargetSubID = "ALGO";
        ord.SenderSubID = "";

        if (ord.ExDestination.equalsIgnoreCase("")) {
            ord.ExDestination = "UA";
        }

        if (!ord.OrdType.equals("P"))
            ord.PegDifference = Double.NaN;

        if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
            ord.setMinQuantity(-1.0);
        }

        return ord;

    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        ord.SenderSubID = "";
        ord.setCxlType("");

        return ord;
    }

}
