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

/**
 * Translator for the HKE ETrade destination. Each method edits a copy of the message, folds the
 * first part of the symbol suffix into Symbol, then clears SymbolSfx.
 */
public class ETradeHKETranslator extends AbstractTranslator
{
    protected SecurityMaster securityMaster = SecurityMaster.getInstance();
    private final String className = getClass().getName();
    private static final String BLANK = "";

    public TicketMessage setOrderSpecificData(ZOrder order)
    {
        Log.info("ETradeTokyoUBSTranslator", "setOrderSpecificData", "started");
        // Edits go to the copy only. The basket and security lookups below still use the original
        // order, whose symbol and suffix stay as they were.
        ZOrder copyOrder = (ZOrder) order.copy();

        //Copy the Fields from the Basket
        Basket basket = ZConnection.getBasketStore().get
            (order.getBasketID());

        //Look up the Security to copy its Exchange
        Security security = securityMaster.getSecurity
            (order.getSymbolWithSuffix());

        //Set the Exchange from the SecurityMaster if the Security is found
        if (security != null)
            copyOrder.SecurityExchange = security.getExchange();

        copyOrder.SecurityID = "";

        copyOrder.IDSource = "";

        copyOrder.HandlInst = "1";

        copyOrder.ExecBroker = "HKE ETrade";
        // This must run before SymbolSfx is blanked, because it reads the suffix. Example: Symbol
        // "5" with suffix "AB.C" becomes "5.AB"; a suffix with no "." leaves Symbol unchanged.
        copyOrder.Symbol = copyOrder.Symbol +
            getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");

        copyOrder.SymbolSfx = BLANK;

        // If the basket is not in the store, OnBehalfOfSubID keeps the value copied from the
        // order.
        if(basket != null)
            copyOrder.setOnBehalfOfSubID(basket.getCustomerName());

        return copyOrder;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
    {
        Log.info("ETradeTokyoUBSTranslator", "setOrderReplaceSpecificData",
            "started");
        OrderReplace copyOrder = (OrderReplace) order.copy();

        //Copy the Fields from the Basket
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

        //Look up the Security to copy its Exchange
        Security security = securityMaster.getSecurity
            (order.getSymbolWithSuffix());

        //Set the Exchange from the SecurityMaster if the Security is found
        if (security != null)
            copyOrder.SecurityExchange = security.getExchange();

        copyOrder.SecurityID = "";

        copyOrder.IDSource = "";

        copyOrder.HandlInst = "1";

        copyOrder.ExecBroker = "HKE ETrade";

        copyOrder.Symbol = copyOrder.Symbol +
            getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");

        copyOrder.SymbolSfx = BLANK;

        // Tag 6440 is taken from the ticket's original order, not from the replace. It becomes
        // blank when neither the ticket nor its order can be found.
        copyOrder.setUserDefinedField(6440, getTagFromOrigOrder (copyOrder,
            6440));

        if(basket != null)
            copyOrder.setOnBehalfOfSubID(basket.getCustomerName());

        return copyOrder;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order)
    {
        Log.info("ETradeTokyoUBSTranslator", "setOrderCancelSpecificData",
            "started");
        OrderCancel copyOrder = (OrderCancel) order.copy();

        //Copy the Fields from the Basket
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

        //Look up the Security to copy its Exchange
        Security security = securityMaster.getSecurity
            (order.getSymbolWithSuffix());

        //Set the Exchange from the SecurityMaster if the Security is found
        if (security != null)
            copyOrder.SecurityExchange = security.getExchange();

        // A cancel does not set HandlInst, so it keeps the copied value. Only new orders and
        // replaces force it to "1".
        copyOrder.SecurityID = "";

        copyOrder.IDSource = "";

        copyOrder.ExecBroker = "HKE ETrade";

        copyOrder.Symbol = copyOrder.Symbol +
            getStringBeforeDelimeter(copyOrder.SymbolSfx, ".");

        copyOrder.SymbolSfx = BLANK;

        if(basket != null)
            copyOrder.setOnBehalfOfSubID(basket.getCustomerName());

        return copyOrder;
    }

    /**
     * Function to get the string , before the specified character,
     * from the String passed
     *
     * @param passedString The String from which the substring
     * Has to be obtained.
     * @return The part before the last delimeter, prefixed with ".",
     * or an empty String if there is none.
     */
    private String getStringBeforeDelimeter(String passedString,
        String delimeter)
    {
        //Initilazing the return String
        String tmp = (passedString == null) ?
            BLANK : passedString;

        Log.notice(className, "getStringBeforeDelimeter",
            "The delimiter is " + delimeter + " and the length is " +
            delimeter.length());

        // Null and empty input both return blank before the delimiter is looked at.
        if (tmp.length() == 0)
            return BLANK;

        // An empty delimiter returns the input unchanged, with no "." prefix.
        if (delimeter.length() != 0)
        {
            // The last delimiter is used, so "A.B.C" gives ".A.B". Because index > 0 is required,
            // a delimiter at position 0 (".X") gives blank, not ".".
            int index = tmp.lastIndexOf(delimeter);

            /**
             *  If the index is Greater than 0 return the String
             * Before the Delimeter.
             */
            if (index > 0)
                tmp = "." + tmp.substring(0, index);
            else
                tmp = BLANK;

            Log.notice(className, "getStringBeforeDelimeter",
                "The index is " + index + ", the passed string string " +
                passedString + ", the desired string is " + tmp);
        }

        return tmp;
    }

    /**
     * Function to get the appropriate delimeter which will be used
     * To seperate the two Decimal places (be it . or a Space).
     *
     * @param inString String needed to get the appropriate delimiter
     * @return The String that is the delimter of the Decimal point
     */
    private String getDelimeter(String inString)
    {
        // A "." takes precedence. A space is checked only when no "." is present, and blank means
        // neither appears. inString must not be null.
        String returnString = (inString.indexOf(".") != -1) ? "." : BLANK;

        if (returnString.length() == 0)
            returnString = (inString.indexOf(" ") != -1) ?
                " " : BLANK;

        return returnString;
    }

    protected String getTagFromOrigOrder(SymbolMessage symMsg, int tag)
    {
        String tmp = BLANK;
        // The ticket is found by the message's TicketID. Its original order supplies the
        // user-defined field.
        Ticket t = ZConnection.getTicketStore().get(symMsg.TicketID);
        if (t != null)
        {
            ZOrder orig = t.getOrder();
            if (orig != null)
                tmp = orig.getUserDefinedField(tag);
        }

        return tmp;
    }
}
