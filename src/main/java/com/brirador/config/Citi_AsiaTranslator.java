/*
 * Prepares order, replace and cancel messages and then delegates each one to a BroadCortTranslator
 * instance, returning that result. Each method sets the ID source and uses the suffixed symbol as
 * the security ID, then looks the symbol up in the security master. When doSide accepts the side
 * and the security's exchange is in a fixed list, the method adds a fixed user-defined field; for
 * HK it also replaces Text with a fixed phrase. Orders and replaces additionally take their
 * currency from the security master, while cancels do not. The constructor calls init, which
 * acquires the security master before any message can be handled.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Arrays;
import java.util.List;

/**
 * Citi_AsiaTranslator.java
 */
public class Citi_AsiaTranslator extends AbstractTranslator {

    /**
     * All three methods end in this delegate, so its return value is what callers receive.
     */
    protected AbstractTranslator bct = new BroadCortTranslator();

    private static final int UDF_TAG = 8031;
    private static final String UDF_VAL = "AutoShortSell";


    protected final String HK = "HK";
    protected final String sac = "Settlement Ability Confirmed";

    /**
     * The exchange codes are compared with Security.exchange using equals, so a null exchange
     * never matches.
     */
    private List exchangeList = Arrays.asList(new String[] {HK, "JQ", "JO", "JT", "JX"});
    protected SecurityMaster sM = null;
    /**
     * getClass gives the runtime class, so log lines from a subclass carry the subclass's own
     * name.
     */
    private final String className = this.getClass().getName();

    public Citi_AsiaTranslator() {

        Log.notice(className, "child constructor", getVersion());
        init();
    }

    private void init() {
        sM = SecurityMaster.getInstance();
        Log.info(className, "init", "this trans will send " + UDF_TAG + " for the following exchanges "+ exchangeList.toString());
    }


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.IDSource = "2";
        // The suffixed symbol overwrites any SecurityID set earlier.
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.HandlInst = "1";
        // A symbol that the SecurityMaster lacks goes out without 8031 and with Currency as it came.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec == null) {
            return bct.setOrderSpecificData(ord);
        }
        Log.info(className, "setOrderSpecificData", "sym " + ord.getSymbolWithSuffix() + " rcvd with exch " + sec.exchange );
        // For example, side "5" on exchange HK gets both the UDF and the new Text, side "5" on JT
        // gets the UDF but keeps its Text, and a side that doSide rejects changes neither.
        if (doSide(ord.Side) && exchangeList.contains(sec.exchange)) {
            ord.setUserDefinedField(UDF_TAG, UDF_VAL);
            ord.Text = HK.equals(sec.exchange) ?  sac : ord.Text;
        }
        // Once the security is known, Currency is set whether or not the UDF was added.
        ord.Currency = sec.getCurrency();
        return bct.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.IDSource = "2";
        ord.SecurityID = ord.getSymbolWithSuffix();
        // HandlInst is set on orders and replaces, but not on cancels.
        ord.HandlInst = "1";
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec == null) {
            return bct.setOrderReplaceSpecificData(ord);
        }
        if (doSide(ord.Side) && exchangeList.contains(sec.exchange)) {
            ord.setUserDefinedField(UDF_TAG, UDF_VAL);
            ord.Text = HK.equals(sec.exchange) ?  sac : ord.Text;
        }
        ord.Currency = sec.getCurrency();
        return bct.setOrderReplaceSpecificData(ord); 
    }

    /**
     * A cancel gets the same UDF and Text handling but keeps its currency and HandlInst.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.IDSource = "2";
        ord.SecurityID = ord.getSymbolWithSuffix();
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec == null) {
            return bct.setOrderCancelSpecificData(ord);
        }
        if (doSide(ord.Side) && exchangeList.contains(sec.exchange)) {
            ord.setUserDefinedField(UDF_TAG, UDF_VAL);
            ord.Text = HK.equals(sec.exchange) ?  sac : ord.Text;
        }
        return bct.setOrderCancelSpecificData(ord);
    }


    /**
     * make sure this is a sell short or sell short exempt
     * @param side = String
     * @return boolean
     */
    protected boolean doSide(String side) {
            // The literals call equals, so a null side returns false instead of throwing.
            return "5".equals(side) || "6".equals(side);
    }


    public String getVersion() {
    	return "4.0_4";
    }

}
