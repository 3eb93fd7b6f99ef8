/*
 * Fills in security identification on equity orders, replaces and cancels before passing them to
 * BroadCortTranslator. Each method looks up the security, reads its IDSOURCE column, and picks
 * CUSIP, RIC or the SEDOL column as SecurityID. Orders and replaces also get short-sell markings
 * and the security's currency. The base class's method runs last on the already changed message,
 * and its result is returned.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class MSDW_PT_Translator extends BroadCortTranslator {

    protected SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Sent in user-defined field 5700 on short-sell orders and replaces.
     */
    protected final String REG_SHO_VAL = "CITI";
    private final String IDSOURCE_COLUMN = "IDSOURCE";
    private final String SEDOL_COLUMN = "SEDOL";


    /**
     * If IDSOURCE is 1, CUSIP is sent as SecurityID (48) and the IDSOURCE is set to 1 If IDSOURCE is 5, RIC is sent as SecurityID (48) and the IDSOURCE is set to 5 Else, SEDOL is
     * sent as SecurityID and IDSOURCE is set to 2
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // An unknown symbol (sec null) keeps its SecurityID, IDSource and Currency.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);

        Log.notice(this.getClass().getName(), "setOrderSpecificData()", "IDSOURCE for symbol " + ord.Symbol + " is " + idSource);

        // Only the exact values "1" and "5" select CUSIP or RIC. Any other or missing IDSOURCE
        // falls back to the SEDOL column with IDSource 2, and that fallback runs only for a known
        // security.
        if (idSource != null && idSource.equals("1")) {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        } else if (idSource != null && idSource.equals("5")) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        } else if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
        }
        // Sides 5 and 6 (FIX sell short and sell short exempt) get field 5700 set and LocateReqd
        // forced to "N".
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5700, this.REG_SHO_VAL);
            ord.LocateReqd = "N";
        }
        // Currency is overwritten only for a known security.
        if (sec != null)
            ord.Currency = sec.getCurrency();

        // Runs after the changes above, so the base class receives the identifiers and currency
        // set here.
        return super.setOrderSpecificData(ord);
    }


    /**
     * Mirrors setOrderSpecificData for replaces, including the short-sell fields and currency, so
     * the amended order carries the same identifiers as the original.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);

        Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "IDSOURCE for symbol " + ord.Symbol + " is " + idSource);


        if (idSource != null && idSource.equals("1")) {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        } else if (idSource != null && idSource.equals("5")) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        } else if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
        }
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5700, this.REG_SHO_VAL);
            ord.LocateReqd = "N";
        }
        if (sec != null)
            ord.Currency = sec.getCurrency();
        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Sets the SecurityID (48) and IDSource(22) similar to setOrderSpecificData()
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        // Cancels get only SecurityID and IDSource; this method sets no short-sell field,
        // LocateReqd or currency.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);

        if (idSource != null && idSource.equals("1")) {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        } else if (idSource != null && idSource.equals("5")) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        } else if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
        }
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * Beyond building the base class, the constructor only logs a fixed version string.
     */
    public MSDW_PT_Translator() {
        super();
        Log.notice(this.getClass().getName(), "constructor", "4.0.1");
    }
}
