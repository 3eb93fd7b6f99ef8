/*
 * Rewrites outgoing new orders, cancel/replaces and cancels for the GSALGO route. Each setter
 * looks up the symbol with suffix in the security master. When a RIC exists it becomes Symbol and
 * SecurityID, and IDSource becomes 5. TransactTime is stamped from SendingTime. New orders move
 * their own UDFs 8111 and 8110 into display and minimum quantity. Replaces instead take those
 * values, a fixed set of UDFs, and the effective and expire times from the original order, which
 * is found in the ZConnection ticket store by TicketID.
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

public class GSALGOTranslator extends AbstractTranslator {
    //UserDefinedField tags to propagate from the Order to the Order Cancel/Replace
    private int[] udfTags = {8031, 8038, 8039, 8042, 8035, 8040, 8036, 8037, 8044, 8041, 8045, 20000};
    private static final String className = "GSALGOTranslator";
    /**
     * UDF whose value becomes the display quantity; the UDF itself is then set to "" on the
     * outgoing message.
     */
    private static final int MAX_FLOOR_UDF = 8111;
    /**
     * UDF whose value becomes the minimum quantity; the UDF itself is then set to "" on the
     * outgoing message.
     */
    private static final int MIN_QTY_UDF = 8110;
    protected SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Stamped on new orders and replaces, never on cancels.
     */
    private static final String RULE80_VAL = "A";


    /**
     * Copies each tag in udfTags, in list order, from the original order to ord, but only when the
     * original's value is non-empty; otherwise ord keeps its own value. 8110 and 8111 are not in
     * that list, because setOrderReplaceSpecificData moves them separately. It writes to the
     * instance it receives, so the caller must pass the object it will return. A missing ticket
     * only logs, and a ticket with no order does nothing.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
        //copy the UDF tags from the original order to the order cancel replace
        String tmp = null;
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

        if (t == null) {
            Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            for (int i = 0; i < udfTags.length; i++) {
                tmp = orig.getUserDefinedField(udfTags[i]);
                if (tmp != null && tmp.length() > 0) {
                    ord.setUserDefinedField(udfTags[i], tmp);
                }
            }
            //carry effective and expire times over from the original order
            tmp = orig.EffectiveTime;
            // The effective time goes out as UDF 168, while the expire time below goes into the
            // ExpireTime field itself.
            if (tmp != null && tmp.length() > 0) {
                ord.setUserDefinedField(168, tmp);
            }
            tmp = orig.ExpireTime;
            if (tmp != null && tmp.length() > 0) {
                ord.ExpireTime = tmp;
            }
        }
    }

    /**
     * Step order matters here. The RIC swap may replace ord with the result of copy(), and every
     * later step writes to that object and returns it. That includes the tag copy and the second
     * ticket lookup. Example: with 8111 = "500" on the original order, the returned replace has
     * display quantity 500 and 8111 set to "". A non-numeric 8110 or 8111 value makes
     * Integer.parseInt throw NumberFormatException out of this method.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        String origSym = ord.getSymbolWithSuffix();
        // getRic yields "" rather than null when the security or its RIC is missing, so in that
        // case the symbol fields stay as sent.
        String tmp = getRic(origSym);

        if (tmp != null && tmp.length() > 0) {
            // Symbol and SecurityID both become the RIC and the suffix is cleared, so the RIC
            // alone names the instrument.
            ord = (OrderReplace) ord.copy();
            ord.SecurityID = tmp;
            ord.Symbol = tmp;
            ord.SymbolSfx = "";
        }
        ord.TransactTime = ord.SendingTime;
        // IDSource is set to 5 even when no RIC was found; SecurityID then keeps its incoming
        // value.
        ord.IDSource = "5"; //GSALGO mapping

        // This runs after the symbol swap, so it looks up the symbol as it was before the swap.
        tmp = getCurrency(origSym);
        if (tmp != null && tmp.length() > 0) {
            ord.Currency = tmp;
        }
        ord.Rule80A = RULE80_VAL;
        //copy below tags from original order to the cancel replace
        getTagsFromOrigOrder(ord);

        // The ticket store is read again, after getTagsFromOrigOrder. If the ticket is missing,
        // the replace is returned with symbol, currency, Rule80A and the copied tags set, but with
        // ExDestination left unchanged.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

        if (t == null) {
            Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            //overwrite display quantity with 8111 value from orig order
            tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
            if (tmp != null && tmp.length() > 0) {
                // A new copy() result is taken before each quantity overwrite, so each of the two
                // blocks may yield a fresh instance.
                ord = (OrderReplace) ord.copy();
                ord.setDisplayQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MAX_FLOOR_UDF, "");
            }
            //overwrite min quantity with 8110 value from orig order
            tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderReplace) ord.copy();
                ord.setMinQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MIN_QTY_UDF, "");
            }
        }
        ord.ExDestination = "";

        return ord;
    }

    /**
     * Symbol, IDSource, Rule80A and currency are handled as for replaces. Here, though, 8111 and
     * 8110 are read from the order itself, and no ticket lookup happens. Example: an order
     * carrying 8110 = "200" leaves with minimum quantity 200 and 8110 set to "". A non-numeric
     * value throws NumberFormatException.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        String origSym = ord.getSymbolWithSuffix();
        String tmp = getRic(origSym);

        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder) ord.copy();
            ord.SecurityID = tmp;
            ord.Symbol = tmp;
            ord.SymbolSfx = "";
        }

        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "5"; //GSALGO mapping
        ord.Rule80A = RULE80_VAL;

        // Uses origSym, captured before the RIC swap, which is the same key getRic looked up.
        tmp = getCurrency(origSym);
        if (tmp != null && tmp.length() > 0) {
            ord.Currency = tmp;
        }
        //move a 8111 value into the display quantity
        tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder) ord.copy();
            ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
        }
        //move a 8110 value into the min quantity
        tmp = ord.getUserDefinedField(MIN_QTY_UDF);
        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder) ord.copy();
            ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF, "");
        }
        ord.ExDestination = "";

        return ord;
    }

    /**
     * Cancels get only the RIC swap, TransactTime and IDSource 5, and CxlType is blanked. There is
     * no currency, Rule80A, quantity or ExDestination handling.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        String tmp = getRic(ord.getSymbolWithSuffix());

        if (tmp != null && tmp.length() > 0) {
            ord = (OrderCancel) ord.copy();
            ord.SecurityID = tmp;
            ord.Symbol = tmp;
            ord.SymbolSfx = "";
        }

        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "5"; //GSALGO mapping
        ord.CxlType = "";

        return ord;
    }

    /**
     * Returns the security's RIC, or "" when the security is unknown (which is logged) or its RIC
     * is null or empty. It never returns null.
     */
    protected String getRic(String symwsfx) {
        String tmp1 = "";
        Security sec = sm.getSecurity(symwsfx);

        if (sec != null) {
            tmp1 = sec.getRIC();
        } else {
            Log.error(className, "getRic()", "sec in null for " + symwsfx);
        }
        return (tmp1 != null && tmp1.length() > 0 ? tmp1 : "");
    }

    /**
     * Uses the same lookup and "" fallback as getRic, but returns the security's currency.
     */
    protected String getCurrency(String symwsfx) {
        String tmp1 = "";
        Security sec = sm.getSecurity(symwsfx);

        if (sec != null) {
            tmp1 = sec.getCurrency();
        } else {
            Log.error(className, "getCurrency()", "sec in null for " + symwsfx);
        }
        return (tmp1 != null && tmp1.length() > 0 ? tmp1 : "");
    }
}
