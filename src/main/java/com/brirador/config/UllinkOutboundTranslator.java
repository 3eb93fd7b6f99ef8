package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Rewrites outbound futures orders, replaces and cancels. A symbol counts as a future when its
 * last two characters are a month code and a year digit, as in "CLN0". Other symbols pass through
 * unchanged apart from the PegDifference rule.
 */
public class UllinkOutboundTranslator extends AbstractTranslator {

    private HashMap monthCodeToMonthMap = null;
    private HashMap monthToMonthCodeMap = null;

    public UllinkOutboundTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
        // Both maps are built once here and only read afterwards. The two are exact inverses of
        // each other.
        monthCodeToMonthMap = getMonthCodeToMonthMap();
        monthToMonthCodeMap  = getMonthToMonthCodeMap();
    }

    public String getVersion() {
        return "1.1_01-13-2009";
    }

    /**
     * Appends the month code and year digit to the symbol. For example, MaturityMonthYear "201005"
     * turns Symbol "CL" into "CLK0". An execution without a MaturityMonthYear of at least six
     * characters, such as an equity fill, is returned unchanged.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) {
        String maturityMonthYear = exec.MaturityMonthYear;
        if (maturityMonthYear == null || maturityMonthYear.length() < 6) { return exec; }
        // Character 3 is the last digit of the four-digit year, and characters 4 to 5 are the
        // two-digit month.
        final String yearDigit   = maturityMonthYear.substring (3, 4);
        final String monthDigits = maturityMonthYear.substring (4 ,6);
        final String monthCode   = (String) monthToMonthCodeMap.get(monthDigits);

        exec.Symbol              = exec.Symbol + monthCode + yearDigit;

        return exec;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        // An empty result means the symbol is not a recognised future, so only the PegDifference
        // rule below applies.
        String tmpString = buildDateString(ordReplace.getSymbol());
        if (tmpString.length() > 0) {
            ordReplace.IDSource = "5"; //fixedvalue
            ordReplace = (OrderReplace) ordReplace.copy();

            //set default value to ExDestination
            ordReplace.ExDestination = ordReplace.getDestinationName();
            //set maturity year and month from symbol
            ordReplace.setUserDefinedField(200, tmpString);
            //set the security type to FUT i.e "FUT"
            ordReplace.SecurityType = "FUT";
            //exclude symbol suffix
            ordReplace.Symbol = modifySymbol(ordReplace.Symbol);
            //remove currency
            ordReplace.Currency = "";
            //remove minimum quantity
            ordReplace.setMinQuantity(-1);
            //remove the settlement type
            ordReplace.SettlmntTyp = "";
            //remove the 80A Rule
            ordReplace.Rule80A = "";
            //set the HandlInst Should always be 1
            ordReplace.HandlInst = "1";
        }

        /*
        ** PegDifference : If PegDifference is set to 0, then Set it to NaN
        */
        double x = ordReplace.PegDifference;
        // This applies to every replace, whether or not the symbol is a future.
        if (x == 0.0) { ordReplace.PegDifference = Double.NaN; }

        return ordReplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        String tmpString = buildDateString(ordCancel.getSymbol());
        // Unlike orders and replaces, cancels keep Currency, MinQuantity, SettlmntTyp, Rule80A and
        // HandlInst as received.
        if (tmpString.length() > 0) {
            ordCancel.IDSource = "5"; //fixedvalue
            ordCancel = (OrderCancel) ordCancel.copy();

            //set the default value for userdefined field 100 like DVK
            ordCancel.setUserDefinedField(100, ordCancel.getDestinationName());
            //CancelType
            ordCancel.CxlType = "";
            //Set the value like 0517
            ordCancel.setUserDefinedField(200, buildDateString(ordCancel.getSymbol()));
            //Set the security type
            ordCancel.SecurityType = "FUT";
            //Set the symbol
            ordCancel.Symbol = modifySymbol(ordCancel.Symbol);
        }

        return ordCancel;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        String tmpString = buildDateString(order.getSymbol());
        if (tmpString.length() > 0) {
            order = (ZOrder) order.copy();

            //set default value to ExDestination
            order.ExDestination = order.getDestinationName();
            //inserting 5 in the idsource field
            order.IDSource = "5"; //fixed value

            //set maturity year and month from symbol
            order.setUserDefinedField(200, tmpString);
            //set the security type to FUT i.e "FUT"
            order.SecurityType = "FUT";
            //exclude symbol suffix
            order.Symbol = modifySymbol(order.Symbol);
            //remove currency
            order.Currency = "";
            //remove minimum quantity
            order.setMinQuantity(-1);
            //remove the settlement type
            order.SettlmntTyp = "";
            //remove the 80A Rule
            order.Rule80A = "";
            //set the HandlInst Should always be 1
            order.HandlInst = "1";
        }

        /*
        ** PegDifference : If PegDifference is set to 0, then Set it to NaN
        */
        double x = order.PegDifference;
        // This applies to every order, whether or not the symbol is a future.
        if (x == 0.0) { order.PegDifference = Double.NaN; }
        return order;
    }

    /**
     * Strips the month code and year digit, so "CLN0" becomes "CL". Null or empty input gives "".
     * Input of two characters or fewer is returned unchanged, and an error is logged.
     */
    private String modifySymbol(String inSymbol) {
        String symbol = null;
        if (inSymbol == null || inSymbol.length() == 0) {
            Log.error(this.getClass().getName(), "modifySymbol() ", "symbol empty");
            symbol = "";
        }
        else if (inSymbol.length() <= 2) {
            Log.error(this.getClass().getName(), "modifySymbol() "
                  , "Invalid symbol length"
                      );
            symbol = inSymbol;
        }
        else { symbol = inSymbol.substring(0, inSymbol.length() - 2); }
        return symbol;
    }

    /**
     * Month keys must be zero-padded ("05", not "5"), or the lookup returns null.
     */
    private HashMap getMonthToMonthCodeMap () {
        HashMap m = new HashMap();

        m.put("01", "F");
        m.put("02", "G");
        m.put("03", "H");
        m.put("04", "J");
        m.put("05", "K");
        m.put("06", "M");
        m.put("07", "N");
        m.put("08", "Q");
        m.put("09", "U");
        m.put("10", "V");
        m.put("11", "X");
        m.put("12", "Z");

        return m;
    }

    private HashMap getMonthCodeToMonthMap () {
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
     * Returns the symbol's maturity as yyyyMM, for example "201007" for "CLN0" when the current
     * date is June 2009. Returns "" when the month code or year digit is invalid, or when the
     * symbol is shorter than two characters. The symbol must be non-null, or this throws.
     */
    private String buildDateString(String symbol) {
        if (symbol.length() < 2) {
            return "";
        }
        // The second-to-last character is the month code. It is upper-cased, so "cln0" is accepted
        // as well.
        final String futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1).toUpperCase();
        final String futuresYear        = "0123456789";

        if (     !monthCodeToMonthMap.containsKey(futuresMonthMapKey)
               || futuresYear.indexOf(symbol.charAt(symbol.length() - 1)) == -1
             ) {
             Log.error(this.getClass().getName(), "buildDateString()"
                                , "Invalid futures symbol " + symbol);
             return "";
        }
        else {
        // This is only reached once the last character is known to be a digit from 0 to 9.
        final String singleDigitYear = symbol.substring(symbol.length() - 1).toUpperCase();
        final String twoDigitMonth   = (String) monthCodeToMonthMap.get(futuresMonthMapKey);

        // The result is century + decade + year digit + month, which is six characters while the
        // decade stays a single digit.
        final String returnString    =     extractCentury() + getDecade(singleDigitYear,twoDigitMonth) + singleDigitYear
                                        + twoDigitMonth;

        return returnString;
        }
    }

    /**
     * Returns the first two digits of the current local year, for example "20" in 2009.
     */
    private String extractCentury () {
        SimpleDateFormat centurySlice = new SimpleDateFormat ("yyyy");
        return centurySlice.format(new Date()).substring(0, 2);
    }

    /***
     * Returns the decade digit for a symbol like CLN0, whose last digit is the
     * year within the decade. The decade is taken from the local system date and
     * moved to the next decade when the symbol's year and month have already passed.
     * @param symbolYear single digit year from the symbol
     * @param symbolMonth two digit month from the symbol
     */
    protected String getDecade(String symbolYear, String symbolMonth){

        // Worked cases for June 2009: year digit 0 gives decade 1 (2010). Year 9 with month 05
        // gives decade 1 (2019). Year 9 with month 07 gives decade 0 (2009).
        SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        Date date = new Date();
        // currentYear is the last digit of the year, and correctDecade is its third digit.
        String currentYear = centuryFormat.format(date).substring(3);
        int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2, 3));
        String currentMonth = monthFormat.format(date);

        if(Integer.parseInt(currentYear) > Integer.parseInt(symbolYear)){
            correctDecade = correctDecade + 1;
        }else if(Integer.parseInt(currentYear) == Integer.parseInt(symbolYear)){
            // A contract whose month is the current month counts as not yet passed.
            if(Integer.parseInt(currentMonth) > Integer.parseInt(symbolMonth)){
                correctDecade = correctDecade + 1;
            }
        }
        return String.valueOf(correctDecade);
    }
}
