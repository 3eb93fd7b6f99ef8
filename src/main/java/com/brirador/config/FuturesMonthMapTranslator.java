/*
 * Rewrites order, replace and cancel messages whose symbol ends in a futures month letter and a
 * one-digit year, such as "ESZ5". For those it builds a CCYYMM date for user-defined field 200,
 * cuts the last two characters off the symbol and marks the message as type "FUT". The century and
 * decade are not in the symbol, so they are taken from the system clock. All three handlers then
 * put the basket symbol's UDF1 value, when there is one, into SecurityID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Translates futures symbols into symbol+datecode format
 * date symbol pattern is "[A-Z]{1,3}[0-9]{1}$"
 */
public class FuturesMonthMapTranslator extends AbstractTranslator {
    /**
     * Maps each month letter to its two-digit month: twelve letters, F for January through Z for
     * December. buildDateString treats any other letter as "not a futures symbol".
     */
    private HashMap futuresMonthMap = getMap();

    /**
     * @param ordReplace
     *            OrderReplace object
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception{
        // An empty result means the symbol is not in futures form, so the whole rewrite block is
        // skipped and only the SecurityID step below runs.
        String tmpString = buildDateString(ordReplace.getSymbol());
        if (tmpString.length() > 0) {
            // After this, edits go to the object returned by copy() instead of the argument. When
            // no date string is built, SecurityID below is written to the caller's object itself.
            ordReplace = (OrderReplace) ordReplace.copy();
            ordReplace.IDSource = "5";
            // Carries the CCYYMM date. Currency, MinQuantity, SettlmntTyp and Rule80A are then
            // blanked or set to -1 for futures.
            ordReplace.setUserDefinedField(200, tmpString);
            ordReplace.SecurityType = "FUT";
            ordReplace.Symbol = modifySymbol(ordReplace.Symbol);
            ordReplace.Currency = "";
            ordReplace.setMinQuantity(-1.0);
            ordReplace.SettlmntTyp = "";
            ordReplace.Rule80A = "";
        }
        // Runs for every message. A non-empty UDF1 value overwrites any SecurityID already set,
        // and null or "" leaves it as it was.
        String tmp = getUDF1FromTicketID(ordReplace.TicketID);
        if ((tmp != null) && (tmp.length() > 0)) {
            ordReplace.SecurityID = tmp;
        }
        return ordReplace;
    }

    /**
     * @param ordCancel
     *            OrderCancel object
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception{
        // Unlike new orders and replaces, cancels only get IDSource, the date field, SecurityType
        // and the shortened symbol; Currency and the other fields are not cleared.
        String tmpString = buildDateString(ordCancel.getSymbol());
        if (tmpString.length() > 0) {
            ordCancel = (OrderCancel) ordCancel.copy();
            ordCancel.IDSource = "5";
            ordCancel.setUserDefinedField(200, buildDateString(ordCancel.getSymbol()));
            ordCancel.SecurityType = "FUT";
            ordCancel.Symbol = modifySymbol(ordCancel.Symbol);
        }
        String tmp = getUDF1FromTicketID(ordCancel.TicketID);
        if ((tmp != null) && (tmp.length() > 0)) {
            ordCancel.SecurityID = tmp;
        }
        return ordCancel;
    }

    /**
     * @param order
     *            ZOrder object
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

        String tmpString = buildDateString(order.getSymbol());
        if (tmpString.length() > 0) {
            order = (ZOrder) order.copy();
            order.IDSource = "5";
            order.setUserDefinedField(200, tmpString);
            order.SecurityType = "FUT";
            order.Symbol = modifySymbol(order.Symbol);
            order.Currency = "";
            order.setMinQuantity(-1.0);
            order.SettlmntTyp = "";
            order.Rule80A = "";
        }

        String tmp = getUDF1FromTicketID(order.TicketID);
        if ((tmp != null) && (tmp.length() > 0)) {
            order.SecurityID = tmp;
        }

        return order;
    }

    /**
     * modify the symbol to properly reflect the futures month map
     * 
     * @param inSymbol
     *            current symbol
     * @return modified symbol - strips the month code and year digit
     */
    private String modifySymbol(String inSymbol) {
        // Null or empty input is logged and becomes "", not an exception.
        if ((inSymbol == null) || (inSymbol.length() == 0)) {
            Log.error(this.getClass().getName(),
                    "FuturesMonthMapTranslator.modifySymbol() ",
                    "symbol empty");
            return "";
        }

        // A symbol of two characters or fewer is returned unchanged, because removing two
        // characters would leave nothing.
        if (inSymbol.length() <= 2) {
            Log.error(this.getClass().getName(),
                    "FuturesMonthMapTranslator.modifySymbol() ",
                    "Invalid symbol length");
            return inSymbol;
        }

        // Drops the month letter and year digit, so "ESZ5" becomes "ES".
        return inSymbol.substring(0, inSymbol.length() - 2);

    }

    private HashMap getMap() {
        HashMap m = new HashMap();
        m.put("F", "01");
        m.put("G", "02");
        m.put("H", "03");
        m.put("J", "04");
        m.put("K", "05");
        m.put("M", "06");
        m.put("N", "07");
        m.put("Q", "08");
        m.put("U", "09");
        m.put("V", "10");
        m.put("X", "11");
        m.put("Z", "12");
        return m;
    }

    /**
     * 
     * @param symbol
     *            futures symbol
     * @return date string in CCYYMM format
     */
    private String buildDateString(String symbol) {

        // A symbol shorter than two characters cannot hold a month letter and a year digit, so it
        // gets "" without a log entry.
        if ((symbol == null) || (symbol.length() < 2)) {
            return "";
        }
        // Takes the second-to-last character, upper-cased, so a lower-case month letter also
        // matches the map.
        String futuresMonthMapKey = (symbol.substring(symbol.length()-2,symbol.length()-1)).toUpperCase();
        if (futuresMonthMap.containsKey(futuresMonthMapKey) && 
                ("0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1)) {

            String singleDigitYear = symbol.substring(symbol.length() - 1)
                    .toUpperCase();
            String twoDigitMonth = (String) futuresMonthMap
                    .get(futuresMonthMapKey);

            // For "ESZ5" the month is "12" and the year digit is "5". With a century of "20" and a
            // decade of "2" from getDecade, the result is "202512".
            String returnString = extractCentury()
                    + getDecade(singleDigitYear, twoDigitMonth) + singleDigitYear
                    + twoDigitMonth;

            return returnString;
        } else {
             Log.error("FuturesMonthMapTranslator", "buildDateString()",
            "Invalid futures symbol " + symbol);
                return "";    
        }

    }

    /**
     * 
     * @return first two digits of the current year
     */
    private String extractCentury() {
        // A new formatter is made on each call; the first two characters of the four-digit year
        // give the century.
        SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
        return centurySlice.format(new Date()).substring(0, 2);

    }
    
    /**
     * 
     * @return single digit specifying the decade
     */
    protected String getDecade(String symbolYear, String symbolMonth) {
        SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        Date date =  new Date();
        // The last digit of the current year, which is compared with the symbol's year digit.
        String currentYear = centuryFormat.format(date).substring(3);
        // Extract current decade as an integer for computation of next decade, if necessary
        int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2,3));
        String currentMonth = monthFormat.format(date);
        
        // A symbol year, or a same-year month, that is already past is read as next decade. If the
        // clock year ends in 23, symbol year 5 keeps decade 2, while symbol year 1 gives decade 3.
        // In the same year, a month before the current one also moves up a decade.
        if (Integer.parseInt(currentYear) > Integer.parseInt(symbolYear)) {
            correctDecade += 1;
        } else if ((Integer.parseInt(currentYear) == Integer.parseInt(symbolYear)) &&
                (Integer.parseInt(currentMonth) > Integer.parseInt(symbolMonth))) {
            correctDecade += 1;
        }
        
        // The decade is returned as plain text, so 9 + 1 becomes "10", two characters long.
        return String.valueOf(correctDecade);
            
    }

    /**
     * helper function to get the udf1 value from the basket symbol
     * associated with given ticket
     * 
     * @param id
     *            ticket id
     * @return the udf1 value for given symbol from the corresponding basket
     */
    private String getUDF1FromTicketID(String id) {
        // Stays "" when the id is empty or no ticket is stored for it.
        String s = "";

        if ((id != null) && (id.length() > 0)) {
            Ticket t = (Ticket) (ZConnection.getTicketStore().get(id));
            BasketSymbolStatus bss = null;
            if (t != null) {
                // The ticket's parent must be a Wave and the Wave's parent a Basket, or these
                // casts throw ClassCastException.
                Basket b = (Basket) ((Wave) (t.getParent())).getParent();
                bss = (BasketSymbolStatus) b.getSymbol((t.getSymbol()));
                if (bss != null) {
                    // Can return null when the basket symbol has no UDF1 entry; callers check for
                    // null and for "".
                    s = (String) bss.getUDF("UDF1");
                }
            }
        }
        return s;
    }
}
