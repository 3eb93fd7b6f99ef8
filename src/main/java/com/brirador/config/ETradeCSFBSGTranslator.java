/*
 * Applies route-specific changes to new, replace and cancel orders sent to the broker named in
 * ExecBroker. Every override edits the object from copy(), takes SecurityExchange from the
 * security master when the symbol is found, and blanks SecurityID and IDSource. It also moves the
 * part of SymbolSfx before its last dot onto Symbol and clears the suffix. The customer name of
 * the basket in the ZConnection basket store becomes OnBehalfOfSubID. Replace orders also receive
 * user-defined field 6440 from the original order on the ticket stored in ZConnection.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class ETradeCSFBSGTranslator extends AbstractTranslator {

    protected SecurityMaster securityMaster = SecurityMaster.getInstance();

    private final String className = getClass().getName();
    private static final String BLANK = "";

    /**
     * Overwrite parent functionality for this consoulodation basket specific prop
     * @param order
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) {
        Log.info("ETradeTokyoUBSTranslator", "setOrderSpecificData", "started");
        ZOrder copyOrder = (ZOrder) order.copy();
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
        // Get the exchange from security master
        Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
        // The lookup uses the incoming order, whose symbol and suffix are still separate. A miss
        // leaves the copied SecurityExchange in place.
        if (security != null) {
            copyOrder.SecurityExchange = security.getExchange();
        }
        copyOrder.SecurityID = "";
        copyOrder.IDSource = "";
        copyOrder.HandlInst = "1";
        copyOrder.ExecBroker = "CSFB Singapore";
        // The suffix must be consumed before it is cleared on the next line. Symbol "MN" with
        // SymbolSfx "O.S" becomes "MN.O"; a suffix lacking a dot adds nothing.
        copyOrder.Symbol = copyOrder.Symbol + getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");
        copyOrder.SymbolSfx = "";
        // If the basket store has no entry for this basket id, the copied OnBehalfOfSubID is kept.
        if (basket != null) {
            copyOrder.setOnBehalfOfSubID(basket.getCustomerName());
        }
        return copyOrder;
    }

    /**
     * Overwrite parent functionality for this consoulodation basket specific prop
     * @param order OrderReplace
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
        Log.info("ETradeTokyoUBSTranslator", "setOrderReplaceSpecificData", "started");
        OrderReplace copyOrder = (OrderReplace) order.copy();
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
        // Get the exchange from security master
        Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            copyOrder.SecurityExchange = security.getExchange();
        }
        copyOrder.SecurityID = "";
        copyOrder.IDSource = "";
        copyOrder.HandlInst = "1";
        copyOrder.ExecBroker = "CSFB Singapore";
        copyOrder.Symbol = copyOrder.Symbol + getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");
        copyOrder.SymbolSfx = "";
        // The value is looked up on the ticket's original order, not on this replace, and is blank
        // when either is missing.
        copyOrder.setUserDefinedField(6440, getTagFromOrigOrder(copyOrder, 6440));
        if (basket != null) {
                copyOrder.setOnBehalfOfSubID(basket.getCustomerName());
        }
        return copyOrder;
    }

    /**
     * Overwrite parent functionality for this consoulodation basket specific prop
     * @param order OrderCancel
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
        // The cancel path matches the others, except that HandlInst is left as copied and no 6440
        // field is added.
        Log.info("ETradeTokyoUBSTranslator", "setOrderCancelSpecificData", "started");
        OrderCancel copyOrder = (OrderCancel) order.copy();
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
        // Get the exchange from security master
        Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            copyOrder.SecurityExchange = security.getExchange();
        }
        copyOrder.SecurityID = "";
        copyOrder.IDSource = "";
        copyOrder.ExecBroker = "CSFB Singapore";
        copyOrder.Symbol = copyOrder.Symbol + getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");
        copyOrder.SymbolSfx = "";
        if (basket != null) {
                copyOrder.setOnBehalfOfSubID(basket.getCustomerName());
        }
        return copyOrder;
    }

    // Returns "." plus the part before the last delimiter; blank when there is no such part
    private String getStringBeforeDelimeter(String passedString, String delimeter) {

        // Keeps only the text before the last delimiter and prefixes a dot, so "O.S.T" gives
        // ".O.S". Null or empty input, no delimiter, or a leading delimiter such as ".S" returns
        // blank; an empty delimiter returns the input unchanged.
        String tmp;
        tmp = passedString == null ? BLANK : passedString;
       Log.notice(className, "getStringBeforeDelimeter", "The delimiter is " + delimeter + " and the length is " + delimeter.length());
        if ( tmp.length() == 0 ) {
            return BLANK;
        } else {
            if (delimeter.length() != 0) {
                int index = tmp.lastIndexOf( delimeter );
                if ( index > 0 ) {
                    tmp =  "." + tmp.substring(0,index);
                } else {
                    tmp = BLANK;
                }
                Log.notice(className, "getStringBeforeDelimeter", "The index is " + index + ", the passed string string " + passedString + ", the desired string is " + tmp);
            }
        }
        return tmp;
    }

    private String getDelimeter(String inString) {

        // The result is "." if present, otherwise " " if present, otherwise blank, so a string
        // containing both yields ".".
        String returnString;
        returnString = inString.indexOf(".") != -1 ? "." : BLANK;

        if ( returnString.length() == 0 ) {
            returnString = inString.indexOf(" ") != -1 ? " " : BLANK;
        }
        return returnString;
    }

    protected String getTagFromOrigOrder( SymbolMessage symMsg, int tag ) {

        Ticket ticket;
        ZOrder orig = null;
        String tmp = BLANK;

        // The ticket store is keyed by the message's TicketID. The field value comes back only
        // when both the ticket and its original order exist; otherwise the result is blank.
        ticket = ZConnection.getTicketStore().get(symMsg.TicketID);

        if (ticket != null) {
            orig = ticket.getOrder();
            if (orig != null) {
                tmp = orig.getUserDefinedField(tag);
            }
        }

        return tmp;
    }
}
