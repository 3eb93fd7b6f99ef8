/*
 * Fills in venue fields on outbound orders, replaces and cancels. Each method edits the message in
 * place rather than a copy and returns it. Security identifiers come from the SecurityMaster
 * singleton, with CUSIP preferred over RIC. Orders and replaces also get fixed destination,
 * exchange, currency and handling instruction values.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class FinamexTranslator extends AbstractTranslator {

    public FinamexTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
    public String getVersion() {
        return "1.0_11-10-2008";
    }

    /**
     * Field initialisers run before the constructor body, so this is set before any method can be
     * called.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * PegDifference is kept only for OrdType P and is otherwise set to NaN; a minimum quantity of
     * zero or less becomes -1.0. The replace method below applies the same rules.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        setSecurityID(ord);
        ord.SymbolSfx     = "";
        ord.ExDestination = "MX";
        ord.SecurityExchange = "MX";
        ord.Currency      = "MXN";
        ord.HandlInst     = "1";
        ord.TransactTime  = ord.SendingTime;

        if (ord.OrdType.equals("P") == false) {
            ord.PegDifference = Double.NaN;
        }
        if (Quant.lessEquals(ord.getMinQuantity(),0.0)) {
            ord.setMinQuantity(-1.0);
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        setSecurityID(ord);
        ord.SymbolSfx     = "";
        ord.ExDestination = "MX";
        ord.SecurityExchange = "MX";
        ord.Currency      = "MXN";
        ord.HandlInst     = "1";
        ord.TransactTime  = ord.SendingTime;

        if (ord.OrdType.equals("P") == false) {
            ord.PegDifference = Double.NaN;
        }
        if (Quant.lessEquals(ord.getMinQuantity(),0.0)) {
            ord.setMinQuantity(-1.0);
        }
        return ord;
    }

    /**
     * Cancels get only the security ID, an empty suffix, TransactTime and an empty CxlType; venue
     * fields stay as received.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        setSecurityID(ord);
        ord.SymbolSfx     = "";
        ord.TransactTime  = ord.SendingTime;
        ord.setCxlType("");
        return ord;
    }

    /**
     * Looks up the security by symbol plus suffix, so it must run before callers clear SymbolSfx.
     * When the security has neither a CUSIP nor a RIC, SecurityID and IDSource keep their incoming
     * values.
     */
    private TicketMessage setSecurityID(SymbolMessage ord) {
        // The CUSIP (IDSource 1) takes precedence over the RIC (IDSource 5).
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String cusipValue = sec.getCusip();
        String ricValue = sec.getRIC();

        if (cusipValue != null && !cusipValue.equals("")) {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        } else if (ricValue != null && !ricValue.equals("")) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }

        return ord;
    }

}
