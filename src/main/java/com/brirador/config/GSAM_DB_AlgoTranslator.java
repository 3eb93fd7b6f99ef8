/*
 * Adjusts new orders and replaces before Fix42Translator handles them. SettlmntTyp is blanked and
 * PegDifference is set to NaN. When the security master has a RIC, it becomes SecurityID with
 * IDSource 5. Cancels go to the parent as is, while executions and cancel rejects are returned
 * untouched, without calling the parent.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class GSAM_DB_AlgoTranslator extends Fix42Translator {

    private SecurityMaster sM = SecurityMaster.getInstance();

    public GSAM_DB_AlgoTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0_12-05-2009";
    }
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.SettlmntTyp = "";
        // Both fields are cleared before setTag and the parent run, so the parent sees them
        // already blank.
        order.PegDifference =  Double.NaN;
        order = (ZOrder)setTag(order);
        return super.setOrderSpecificData(order);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace.SettlmntTyp = "";
        ordReplace.PegDifference =  Double.NaN;
        ordReplace = (OrderReplace)setTag(ordReplace);
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        return super.setOrderCancelSpecificData(ordCancel);
    }
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setExecutionSpecificData(com.brirador.message.Execution)
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Returned without calling the parent, so executions are not rewritten on this route.
        return exec;
    }
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        return cancelReject;
    }

    /**
     * Takes the shared SymbolMessage type so one helper serves both orders and replaces. It
     * changes and returns the same object, which keeps the callers' casts back valid. A null,
     * blank or all-space RIC leaves SecurityID and IDSource as they came in.
     */
    private SymbolMessage setTag(SymbolMessage ord) {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix()); // get security
        String ricValue = sec.getRIC();
        if ( ricValue != null && ricValue.trim().length() > 0 ) {
            ord.IDSource = "5";
            ord.SecurityID = ricValue;
        }
         return ord;
    }

}
