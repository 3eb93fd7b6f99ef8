/*
 * Prepares orders, replaces and cancels by setting a fixed deliver-to sub ID, filling currency and
 * RIC from the security master, and clearing TargetSubID. Each message is then handed to a
 * BroadCortTranslator, and that translator's result is returned. Replaces also copy effective
 * time, expire time, display quantity and any non-empty tags 847 to 849 and 7400 to 9700 from the
 * stored order of their ticket.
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

public class LehmanLMX_V31NumericTranslator extends AbstractTranslator {

    /**
     * This is the second-stage translator: every public method ends by delegating to it, so its
     * changes are applied after this class's own.
     */
    protected AbstractTranslator bct = new BroadCortTranslator();

    private static final String DTM = "DTM";
    protected SecurityMaster sm = SecurityMaster.getInstance();

    protected String className = getClass().getName();

    public LehmanLMX_V31NumericTranslator() {
        Log.notice(className, "child constructor", "version = " + getVersion());
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.setDeliverToSubID(DTM);

        // Security data is applied only when the symbol is found in the master; otherwise
        // Currency, SecurityID and IDSource stay as they came.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.Currency = sec.getCurrency();
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }

        // TargetSubID is cleared before delegation, so the downstream translator sees it empty.
        ord.TargetSubID = "";

        return bct.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setDeliverToSubID(DTM);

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
                // ExpireTime is overwritten even when the stored value is empty; only the tag
                // loops below skip empty values.
                ord.setUserDefinedField(168, orig.EffectiveTime);
                ord.ExpireTime = orig.ExpireTime;
                ord.setDisplayQuantity(orig.getDisplayQuantity());

                String tmp = null;

                // carry over the non-empty tags 847-849 and 7400-9700 from the original order
                for (int i = 847; i <= 849; i++) {
                    tmp = orig.getUserDefinedField(i);
                    if ((tmp != null) && (tmp.length() > 0)) {
                        ord.setUserDefinedField(i, tmp);
                    }
                }

                // This loop checks 2301 tag numbers on each replace; a tag that is empty on the
                // stored order keeps the replace's own value.
                for (int i = 7400; i <= 9700; i++) {
                    tmp = orig.getUserDefinedField(i);
                    if ((tmp != null) && (tmp.length() > 0)) {
                        ord.setUserDefinedField(i, tmp);
                    }
                }
            }
        }

        ord.TargetSubID = "";

        return bct.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setDeliverToSubID(DTM);
        // Cancels get no security master data; only the sub IDs change.
        ord.TargetSubID = "";

        return bct.setOrderCancelSpecificData(ord);
    }

    @Override
    public String getVersion() {
        return "4.0_6";
    }
}
