/*
 * Moves a custom order type between OrdType and tag 8001 in both directions, moves a positive
 * discretion offset into tag 389, and then hands each message to the parent international
 * translator. On new orders a stored type in 8001 becomes OrdType; on executions of types "7",
 * "T", "U" and "V" the type moves back into 8001 and OrdType is sent as "2".
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class TempletonOutboundTranslator extends TempletonESPIntnlTranslator {

    private final int CUSTOM_ORDTYPE_TAG = 8001;
    private final int CUSTOM_DISCRETION_OFFSET_TAG = 389;

    private final String OT_7 = "7";
    private final String OT_T = "T";
    private final String OT_U = "U";
    private final String OT_V = "V";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        ord = (ZOrder)ord.copy();
    // get stored off ordtype and then reset it
        String ordtype = ord.getUserDefinedField(CUSTOM_ORDTYPE_TAG);
        double discre = ord.DiscretionOffset;

        if(!ordtype.equals("")) {
            ord.setUserDefinedField(CUSTOM_ORDTYPE_TAG,"");
            ord.OrdType = ordtype;
        }

        // Example: an offset of 0.05 is written to tag 389 as "0.05"; zero or negative offsets
        // write nothing.
        if (discre > 0) {
            ord.setUserDefinedField(CUSTOM_DISCRETION_OFFSET_TAG, Double.toString(discre));
        }

        // Set to NaN for every order, whether or not tag 389 was written.
        ord.DiscretionOffset = Double.NaN;

        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        String ordtype = exec.OrdType;
        // OrdType "T" goes out as "2" with "T" in tag 8001; any type other than the four listed is
        // restored unchanged before the parent runs.
        exec.OrdType = "2";
        if(ordtype.equals(OT_7))
            exec.setUserDefinedField(CUSTOM_ORDTYPE_TAG, OT_7);
        else if(ordtype.equals(OT_T))
            exec.setUserDefinedField(CUSTOM_ORDTYPE_TAG, OT_T);
        else if(ordtype.equals(OT_U))
            exec.setUserDefinedField(CUSTOM_ORDTYPE_TAG, OT_U);
        else if(ordtype.equals(OT_V))
            exec.setUserDefinedField(CUSTOM_ORDTYPE_TAG, OT_V);
        else // any other ordtype is kept as it was
            exec.OrdType = ordtype;

        return super.setExecutionSpecificData(exec);
    }
}
