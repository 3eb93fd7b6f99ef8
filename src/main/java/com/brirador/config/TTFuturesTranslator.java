package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Translator for TT futures. Symbols are expected as "<exchange> <root><month code><year digit>",
 * e.g. "CME ESZ7".
 */
public class TTFuturesTranslator extends AbstractTranslator
{
    private HashMap futuresMonthMap;
    protected boolean traceIsOn = true;
    
    private static final String CLASSNAME = "TTFuturesTranslator";

    public TTFuturesTranslator()
    {
        futuresMonthMap = this.getMap();
    }

    /* THESE 3 methods are fill in all mandatory fields and applicable optional fields with values
     * that were not provided by the trader.
     */

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // This is set on the caller's order before the copy, so both carry FUT.
        // setExecutionSpecificData scales prices back only when the stored order has FUT.
        ord.SecurityType = "FUT";
        trace("setOrderSpecificData", "before translation  55="+ord.Symbol+ " 65="+ord.SymbolSfx);
        // copy before translation values that do not need to be changed
        ZOrder order = (ZOrder) ord.copy();
        order.HandlInst = "1";              // 21 Fix 4.3: 1 for automated orders w/no broker intervention
        order.setMinQuantity(-1);           // 110 don't want to set to zero, and field is mandatory
        order.setDisplayQuantity(-1);       // 111 don't want to set to zero, and field is mandatory
        order.IDSource = "";                // 22, this is an FX thing
        order.TransactTime = ord.SendingTime; // 60
        order.Rule80A = "A";                // 229 A: Agency Single Order, this is an equities thing, make all trades agency for now
        order.CustomerOrFirm = 0;           // 204 for options only, use 0 (customer) until better info can be determined

        // price fields must be modified based upon UOM and symbol
        if( ord.Price > 0 )                 // 44
        {
           // Prices go out times 100 and rounded, e.g. 1234.56 becomes 123456. A zero or negative
           // price is left as copied.
           order.Price = Math.round(ord.Price * 100);
        }

        if( ord.StopPx > 0 )                // 99
        {
           order.StopPx = Math.round(ord.StopPx * 100);
        }

        // determine symbol and month/year
            order.Symbol = getSymbolValueFromSymbol(ord.getSymbolWithSuffix());
            order.MaturityMonthYear = getMaturityMonthYear(ord.getSymbolWithSuffix());
            order.SecurityExchange = getExchangeFromSymbol(ord.getSymbolWithSuffix());
        trace("setOrderSpecificData", "after translation  55="+order.Symbol+" 65="+order.SymbolSfx);
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.SecurityType = "FUT";
        // copy before translation values that do not need to be changed
        OrderReplace or = (OrderReplace) ord.copy();
        or.HandlInst = "1";              // 21 Fix 4.3: 1 for automated orders w/no broker intervention
        or.setMinQuantity(-1);           // 110 don't want to set to zero, and field is mandatory
        or.setDisplayQuantity(-1);       // 111 don't want to set to zero, and field is mandatory
        or.IDSource = "";                // 22, this is an FX thing
        or.TransactTime = ord.SendingTime; // 60
        or.Rule80A = "A";                // 229 A: Agency Single Order, this is an equities thing, make all trades agency for now
        or.CustomerOrFirm = 0;           // 204 For options only, use 0 (customer) until better info can be determined

        // price fields must be modified based upon UOM and symbol
        if( ord.Price > 0 )                 // 44
        {
           or.Price = Math.round(ord.Price * 100);
        }

        if( ord.StopPx > 0 )                // 99
        {
           or.StopPx = Math.round(ord.StopPx * 100);
        }

        // determine symbol and month/year
        or.Symbol = getSymbolValueFromSymbol(ord.getSymbolWithSuffix());
        or.MaturityMonthYear = getMaturityMonthYear(ord.getSymbolWithSuffix());
        or.SecurityExchange = getExchangeFromSymbol(ord.getSymbolWithSuffix());

        return or;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        // CxlType and TransactTime are set on the caller's cancel before the copy, so the returned
        // copy also has them.
        ord.CxlType = "";                   // 125
        ord.TransactTime = ord.SendingTime; // 60
        ord.SecurityType = "FUT";
        // determine symbol and month/year
        OrderCancel or = (OrderCancel) ord.copy();
        or.Symbol = getSymbolValueFromSymbol(ord.getSymbolWithSuffix());
        or.MaturityMonthYear = getMaturityMonthYear(ord.getSymbolWithSuffix());
        or.SecurityExchange = getExchangeFromSymbol(ord.getSymbolWithSuffix());

        return or;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        trace("setExecutionSpecificData", "b4 translation 55="+exec.Symbol+" 65="+exec.SymbolSfx);
        // Use the incoming map key to get the mapped ticket ID here since
        // ticketID will still be pointing to broker's id.

        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.
                getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if (t == null)
        {
            Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " +
                      exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();

        if (orig != null )
        {
            String secType = orig.SecurityType;
            
            if (secType != null && secType.equalsIgnoreCase("FUT")) {
                // price fields must be converted back from TT values
                exec.Price = exec.Price / 100;
                exec.LastPx = exec.LastPx / 100;
                exec.AvgPx = exec.AvgPx / 100;
            }
            
            // The exchange-format symbol is replaced with the one on the original order.
            exec.Symbol = orig.Symbol;
            exec.SymbolSfx = orig.SymbolSfx;
        }

        trace("setExecutionSpecificData", "after translation 55="+exec.Symbol+" 65="+exec.SymbolSfx);

        return exec;
    }

    private boolean isFuture(String symbol)
    {
        return ("0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1);
    }

    /** Maps the futures month code to the month of maturity */
    private HashMap getMap()
    {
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

    /** Extracts the maturity year and month (yyyyMM) from a symbol like "CME ESZ7"
     */
    private String getMaturityMonthYear(String symbol)
    {
        String outString = "";
        if (symbol != null)
        {
            try
            {
                StringTokenizer st = new StringTokenizer(symbol, " ");
                st.nextToken(); //exchange code
                String tmp = st.nextToken();
                // The month code is the second-to-last character of the second token, and the year
                // digit is the last. For "ESZ7" this gives Z, month 12, digit 7. Anything that
                // cannot be parsed is logged, and an empty string is returned.
                String futuresMonthMapKey = tmp.substring(tmp.length() - 2, tmp.length() - 1).
                                            toUpperCase();
                if (this.futuresMonthMap.containsKey(futuresMonthMapKey))
                {
                    // The year is the first three digits of the current year plus the code digit.
                    String centuryPlusYear = this.extractCentury() +
                                             tmp.substring(tmp.length() - 1).toUpperCase();
                    int year = Integer.parseInt(centuryPlusYear);
                    String monthStr = (String) futuresMonthMap.get(futuresMonthMapKey);
                    int month = Integer.parseInt(monthStr);

                    // A derived year that lies in the past is moved forward one decade.
                    if (this.doIncrementDecade(year, month))
                    {
                        year += 10;
                    }
                    outString = Integer.toString(year) + monthStr;
                }
            }
            catch (Exception e)
            {
                Log.error("", "getMaturityMonthYear()", e);
            }
        }
        if (outString.length() == 0)
        {
            Log.error("", "getMaturityMonthYear()", "cannot derive MaturityMonthYear from symbol = " +
                      symbol);
        }
        return outString;
    }

    /**
     * Returns true when theYear is before the current year, or equal to it with the current
     * one-based month past theMonth.
     */
    private boolean doIncrementDecade(int theYear, int theMonth) {
        boolean returnBool = false;
        Calendar rightNow = Calendar.getInstance();
        if (rightNow.get(Calendar.YEAR) > theYear) {
            returnBool = true;
        } else if (rightNow.get(Calendar.YEAR) == theYear) {
            if (rightNow.get(Calendar.MONTH) + 1 > theMonth) {
                returnBool = true;
            }
        }
        return returnBool;
    }

    private String extractCentury()
    {
        SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
        return centurySlice.format(new Date()).substring(0, 3);
    }

    private String getExchangeFromSymbol(String inSymbol)
    {
        String outSymbol = "";
        if (inSymbol != null)
        {
            try
            {
                StringTokenizer st = new StringTokenizer(inSymbol, " ");
                // The first space-separated token is the exchange. A null or blank symbol gives an
                // empty string, and an error is logged.
                outSymbol = st.nextToken(); //exchange code
            }
            catch (Exception e)
            {
                Log.error("", "getExchangeFromSymbol()", e);
            }
        }
        if (outSymbol.length() == 0)
        {
            Log.error("", "getExchangeFromSymbol",
                      "invalid exchange code from symbol = " +
                      inSymbol + " should be like CME ESH5");
        }
        return outSymbol;
    }

    private String getSymbolValueFromSymbol(String inSymbol)
    {
        String outSymbol = "";
        if (inSymbol != null)
        {
            try
            {
                StringTokenizer st = new StringTokenizer(inSymbol, " ");
                st.nextToken(); //exchange code
                String tmp = st.nextToken();
                // The last two characters (month code and year digit) are dropped, so "ESZ7" gives
                // "ES".
                outSymbol = tmp.substring(0, tmp.length() - 2); //the symbol - month - year digit
            }
            catch (Exception e)
            {
                Log.error("", "getSymbolValueFromSymbol()", e);
            }
        }
        if (outSymbol.length() == 0)
        {
            Log.error("", "getSymbolValueFromSymbol",
                      "invalid symbol = " + inSymbol + " , should be like CME ESH5");
            // If no root can be derived, the whole input symbol is passed through unchanged.
            outSymbol = inSymbol;
        }
        return outSymbol;
    }
    
    private void trace(String method, String message)
    {
        if (traceIsOn)
        {
            Log.debug(CLASSNAME, method, message);
        }
    }
}
