/*
 * Adds to the parent translator's output: new orders and replaces get HandlInst "1". Replaces and
 * cancels copy user-defined field 5848 from the ticket's original order, found by TicketID in the
 * shared ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Translator specifc for DB SMF_ALGO
 * derived from GartmoreTranslator
 */

public class GART_DB_SMF_ALGOTranslator extends GartmoreTranslator {
    /**
     * EMPTY and UDF_TAG are public constants; the methods below write tag 5848 as a literal.
     */
    public final static String EMPTY = "";
    public final static int UDF_TAG = 5848;

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The parent's result is used, so any copy it returns is what gets edited here.
        ord = (ZOrder) super.setOrderSpecificData(ord);
        ord.HandlInst = "1";
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        Ticket t = (Ticket) (ZConnection.getTicketStore().get(ord.TicketID));

        if (t != null) {
            ZOrder orig = (ZOrder) t.getOrder();
            if (orig != null) {
                // Copies tag 5848 only when the ticket still holds its original order; otherwise
                // the replace goes out without it.
                ord.setUserDefinedField(5848,
                        (String) orig.getUserDefinedField(5848));
            }
        } else {
            Log.error(this.getClass().getName(), "",
                    "orig ticket is null for TicketID " + ord.TicketID);
            // Returning early here skips the HandlInst step, so a replace whose ticket is missing
            // keeps whatever HandlInst the parent set.
            return ord;
        }
        ord.HandlInst = "1";
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
        // The same lookup as for replaces. Both branches return the same message, so the only
        // effect of a missing ticket is the log entry.
        Ticket t = (Ticket) (ZConnection.getTicketStore().get(ord.TicketID));

        if (t != null) {
            ZOrder orig = (ZOrder) t.getOrder();
            if (orig != null) {
                ord.setUserDefinedField(5848,
                        (String) orig.getUserDefinedField(5848));
            }
        } else {
            Log.error(this.getClass().getName(), "",
                    "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        return ord;
    }

}
