/*
 * Edits new orders, cancels and replaces in place, without copying. When the security master knows
 * the symbol with its suffix, it sets SecurityID to the security's symbol with IDSource "2". New
 * orders and replaces also get HandlInst "3", whether or not the lookup hit; cancels do not. Each
 * message then goes to the parent translator.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class Fix42_SEDOL_SMF_CAZENOVECASHTranslator extends BroadCortTranslator {

    protected SecurityMaster sM = SecurityMaster.getInstance();
    
    private final String className = this.getClass().getName();

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.SecurityID = sec.getSymbol();
            ord.IDSource = "2"; // SEDOL
        }
        // Outside the lookup branch, so this holds for unknown securities too.
        ord.HandlInst = "3";
        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.SecurityID = sec.getSymbol();
            ord.IDSource = "2"; // SEDOL
        }
        return super.setOrderCancelSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.SecurityID = sec.getSymbol();
            ord.IDSource = "2"; // SEDOL
        }
        ord.HandlInst = "3";
        return super.setOrderReplaceSpecificData(ord);
    }
}
