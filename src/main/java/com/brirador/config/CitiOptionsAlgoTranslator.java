/*
 * Before passing an order or a replace to the generic options translation, copies two user-defined
 * fields stored under negative keys into the positive keys of the same magnitude. When a field is
 * null or empty, it instead sets the matching order field to NaN. Both methods run these identical
 * steps and differ only in the message type and the superclass method they call last.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * This Class serves to see if the UDFs
 * DiscretionOffset(-389)
 * PegOffset(-211)
 * are supplied
 * If so then their values are copied to tags 389 and 211,
 * otherwise the corresponding order fields are cleared
 */

public class CitiOptionsAlgoTranslator extends GenericOptionsTranslator {
    /**
     * The negative keys hold the incoming values, and the copy goes to the positive key with the
     * same digits.
     */
    private final int discretionOffsetTag = -389;
    private final int pegOffsetTag = -211;

    public CitiOptionsAlgoTranslator() {
        // runtimeClassName comes from the superclass, so the version line is logged under the
        // concrete class.
        Log.notice(runtimeClassName,"version", this.getVersion());
    }


    public String getVersion() {
        return "1.0.1_06-15-2012";
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        String discretionOffset = ord.getUserDefinedField(discretionOffsetTag);
        // Null and the empty string both count as not supplied; a value such as "0.05" is copied
        // verbatim under 389.
        if ( discretionOffset != null && !discretionOffset.equals("")) {
            ord.setUserDefinedField(389, discretionOffset);
        } else {
            // NaN marks the field as unset rather than leaving whatever value the order already
            // carried.
            ord.DiscretionOffset = Double.NaN;
        }
        String pegOffset = ord.getUserDefinedField(pegOffsetTag);
        if (pegOffset != null && !pegOffset.equals("")){
            ord.setUserDefinedField(211, pegOffset);
        } else {
            ord.PegDifference = Double.NaN;
        }
        // The superclass runs last, so it sees both the copied fields and the NaN markers.
        return super.setOrderSpecificData(ord);
    }

    /**
     * Applies the same two checks as setOrderSpecificData, but to a replace message.
     */
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception {
        String discretionOffset = ord.getUserDefinedField(discretionOffsetTag);
        if ( discretionOffset != null && !discretionOffset.equals("")) {
            ord.setUserDefinedField(389, discretionOffset);
        } else {
            ord.DiscretionOffset = Double.NaN;
        }
        String pegOffset = ord.getUserDefinedField(pegOffsetTag);
        if (pegOffset != null && !pegOffset.equals("")){
            ord.setUserDefinedField(211, pegOffset);
        } else {
            ord.PegDifference = Double.NaN;
        }
        return super.setOrderReplaceSpecificData(ord);
    }
}
