/*
 * Prepares orders, replaces and cancels in place, filling security data from the master, blanking
 * two UDF tags and copying SendingTime into TransactTime before returning the same object. Cancels
 * receive SecurityID and IDSource but no currency. Replaces also take effective time, expire time,
 * display quantity and non-empty tags 847 to 849 and 7400 to 9700, except 9616, from the stored
 * order of the ticket named by their TicketID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * This translator sets the currency and the SecurityID (RIC) from the security master.
 * This translator requires the security master file.
 * This translator clears the UserDefinedFields 12865 (LMX) and 52662.
 */
public class LehmanLMX_V31Translator extends AbstractTranslator {

    protected SecurityMaster sm = SecurityMaster.getInstance();

    protected String className = "LehmanLMX_V31Translator";

    public LehmanLMX_V31Translator() {
        Log.notice(className, "LehmanLMXV31Translator() constructor", "version = " + getVersion());
    }

    /**
     * These are instance constants rather than static ones; they are blanked on the message
     * itself, not on a copy, so the caller's object loses both values.
     */
    final int UDF_TAG1 = 12865;
    final int UDF_TAG2 = 52662;

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.Currency = sec.getCurrency();
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }

        ord.setUserDefinedField(UDF_TAG1, "");
        ord.setUserDefinedField(UDF_TAG2, "");

        // TransactTime is taken from SendingTime as it stands when this method runs.
        ord.TransactTime = ord.SendingTime;

        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.Currency = sec.getCurrency();
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

        if (t != null) {
            ZOrder orig = (ZOrder) t.getOrder();
            if (orig != null) {
                // The stored order's values take precedence: ExpireTime and display quantity are
                // replaced even if the replace carried its own.
                ord.setUserDefinedField(168, orig.EffectiveTime);
                ord.ExpireTime = orig.ExpireTime;
                ord.setDisplayQuantity(orig.getDisplayQuantity());

                String tmp = null;

                // carry over the non-empty tags 847-849 and 7400-9700 (except 9616) from the original order
                for (int i = 847; i <= 849; i++) {
                    tmp = orig.getUserDefinedField(i);
                    if ((tmp != null) && (tmp.length() > 0)) {
                        ord.setUserDefinedField(i, tmp);
                    }
                }

                for (int i = 7400; i <= 9700; i++) {
                    tmp = orig.getUserDefinedField(i);
                    // Tag 9616 is never carried over, so the replace keeps its own value for it; a
                    // non-empty value at tag 7500 is copied, while an empty one is skipped.
                    if ((tmp != null) && (tmp.length() > 0) && (i != 9616)) {
                        ord.setUserDefinedField(i, tmp);
                    }
                }
            }
        }

        // The tags are blanked after the carry-over loops; neither tag falls in the copied ranges.
        ord.setUserDefinedField(UDF_TAG1, "");
        ord.setUserDefinedField(UDF_TAG2, "");

        ord.TransactTime = ord.SendingTime;

        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels get no currency; if the security is missing from the master, SecurityID and
        // IDSource are left as they were.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }

        ord.setUserDefinedField(UDF_TAG1, "");
        ord.setUserDefinedField(UDF_TAG2, "");

        ord.TransactTime = ord.SendingTime;

        return ord;
    }

    @Override
    public String getVersion() {
        return "4.0.6";
    }
}
