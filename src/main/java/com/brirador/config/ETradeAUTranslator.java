/*
 * Rewrites outgoing new, replace and cancel orders for one broker route. Each override works on
 * the object returned by copy() and fills SecurityExchange from the security master when the
 * symbol is known. It then blanks SecurityID and IDSource, sets ExecBroker, folds the part of
 * SymbolSfx before its last dot into Symbol, and puts the basket's customer name into
 * OnBehalfOfSubID. Basket and ticket data come from the shared stores on ZConnection, so those
 * values are filled only when entries exist under the order's ids. Replaces also carry
 * user-defined field 6440 forward from the ticket's original order.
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

public class ETradeAUTranslator extends AbstractTranslator {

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
        Log.info("ETradeAUTranslator", "setOrderSpecificData", "started");
        ZOrder copyOrder = (ZOrder) order.copy();
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
        // The lookup reads the incoming order, so it sees Symbol and SymbolSfx before they are
        // merged and cleared below. When no security is found, the copied SecurityExchange is
        // kept.
        Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            copyOrder.SecurityExchange = security.getExchange();
        }
        copyOrder.SecurityID = "";
        copyOrder.IDSource = "";
        copyOrder.HandlInst = "1";
        copyOrder.ExecBroker = "ET AU ASX";
        Log.info("ETradeAUTranslator", "setOrderSpecificData", "The symbol before translation is " );
        // SymbolSfx must be read here, before it is blanked on the next line. For Symbol "XY" and
        // SymbolSfx "Z.W" the helper returns ".Z", giving "XY.Z". A suffix with no dot yields
        // blank and leaves Symbol unchanged.
        copyOrder.Symbol = copyOrder.Symbol + getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");
        copyOrder.SymbolSfx = "";
        // With no basket under the order's basket id, OnBehalfOfSubID keeps whatever the copy
        // already held.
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
        Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            copyOrder.SecurityExchange = security.getExchange();
        }
        copyOrder.SecurityID = "";
        copyOrder.IDSource = "";
        copyOrder.HandlInst = "1";
        copyOrder.ExecBroker = "ET AU ASX";
        copyOrder.Symbol = copyOrder.Symbol + getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");
        copyOrder.SymbolSfx = "";
        // Field 6440 is taken from the original order on the ticket, not from the replace itself;
        // it is blank when the ticket or its order is missing.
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
        // Same steps as the new-order path, except that HandlInst is left as copied and no 6440
        // field is set.
        Log.info("ETradeTokyoUBSTranslator", "setOrderCancelSpecificData", "started");
        OrderCancel copyOrder = (OrderCancel) order.copy();
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
        Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            copyOrder.SecurityExchange = security.getExchange();
        }
        copyOrder.SecurityID = "";
        copyOrder.IDSource = "";
        copyOrder.ExecBroker = "ET AU ASX";
        copyOrder.Symbol = copyOrder.Symbol + getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");
        copyOrder.SymbolSfx = "";
        if (basket != null) {
                copyOrder.setOnBehalfOfSubID(basket.getCustomerName());
        }
        return copyOrder;
    }

    // Returns "." plus the part before the last delimiter; blank when there is no such part
    private String getStringBeforeDelimeter(String passedString, String delimeter) {

        // Only the last delimiter counts, and only the text before it is kept, so "A.B.C" gives
        // ".A.B". Null or empty input, a missing delimiter, or a delimiter at index 0 such as ".B"
        // all give blank. An empty delimiter returns the input unchanged, with no leading dot.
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

    /**
     * Picks "." if the string contains one, else " " if it contains a space, else blank; the dot
     * wins when both are present.
     */
    private String getDelimeter(String inString) {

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

        // The message's TicketID keys the shared ticket store. Blank is returned when no ticket or
        // no original order is found; otherwise the result is whatever the original order holds in
        // that field.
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
