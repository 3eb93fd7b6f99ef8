package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Scotia_CS_AES_Algo42Translator extends AbstractTranslator {

    /**
     * Maps a futures month code letter to a two-digit month, F as 01 through Z as 12.
     */
    private HashMap futuresMonthMap;

    private HashMap getMap(){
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
    * The second-to-last character is the month code and the last is the year digit. "ESZ5" gives
    * century + decade + "5" + "12", e.g. "cc2512" when the decade digit is 2. Any other shape is
    * logged and returns "", and callers then leave the message as is.
    */
   private String buildDateString(String symbol){ 
       // Symbols shorter than two characters throw here.
       String futuresMonthMapKey = symbol.substring(symbol.length() - 2,symbol.length() - 1).toUpperCase();
       if (futuresMonthMap.containsKey(futuresMonthMapKey) && "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1) {
           String singleDigitYear = symbol.substring(symbol.length() - 1).toUpperCase();
           String twoDigitMonth = (String) futuresMonthMap.get(futuresMonthMapKey);

           String returnString = extractCentury() + getDecade(singleDigitYear, twoDigitMonth) + singleDigitYear + twoDigitMonth;
           return returnString;
       } else {
           Log.error("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol " + symbol);
           return "";
       }
   }

   /**
    * First two digits of the current year.
    */
   private String extractCentury(){ 
       SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
       return centurySlice.format(new Date()).substring(0, 2);
   }

   /**
    * Starts from the decade digit of the current year. It moves to the next decade when the
    * contract's year digit is earlier than today's, or is the same year with an earlier month.
    * With today's year digit 4 and month 06: year 3 adds one, year 4 month 03 adds one, year 4
    * month 06 keeps it.
    */
   String getDecade(String symbolYear, String symbolMonth){
       SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
       SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
       Date date = new Date();
       String currentYear = centuryFormat.format(date).substring(3);
       int correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2, 3));
       String currentMonth = monthFormat.format(date);
       if(Integer.parseInt(currentYear) > Integer.parseInt(symbolYear)){
            correctDecade++;
       }else if(Integer.parseInt(currentYear) == Integer.parseInt(symbolYear)){
           if(Integer.parseInt(currentMonth) > Integer.parseInt(symbolMonth)){
               correctDecade++;
           }
       }
       return String.valueOf(correctDecade); 
   }

    public Scotia_CS_AES_Algo42Translator(){
        super();
        futuresMonthMap = getMap();
        Log.notice(this.runtimeClassName, "version", getVersion());
    }

    public String getVersion () {
        return "1.5_10-04-2012";
    }

    SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * translates the order specific tags of ZOrder tags to outgoing orders
     * @param order ZOrder Object, orginial ITS order.
     * @return returns the translated copy of the order
     * @throws Exception in case of any exception occurred.
     */
    public TicketMessage setOrderSpecificData(ZOrder order ) throws Exception
    {
        // These assignments run before copy(), so they land on the order passed in as well as on
        // the copy.
        order.TransactTime = order.SendingTime;
        order.HandlInst = "1";
        // Field -167 equal to "2" (any case) selects the futures path. The date goes in field 200
        // only when the symbol parses.
        if (order.getUserDefinedField(-167).length() > 0 && order.getUserDefinedField(-167).equalsIgnoreCase("2")) {
            String tmpString = buildDateString(order.getSymbol());
            if (tmpString.length() > 0) {
                order.setUserDefinedField(200, tmpString);
                order.SecurityType = "FUT";
                order.Currency = "";
            }
        }
        order = (ZOrder) order.copy();
        setSecurityID(order);
        // PegDifference is set to NaN on all but peg orders.
        if(!order.OrdType.equals("P"))
        order.PegDifference = Double.NaN;
        order.setMinQuantity(-1D);
        order.SettlmntTyp = "";
        setTag55(order);
        order.SymbolSfx ="";
        return order;
    }


    /**
     * translates the order specific tags of OrderReplace tags to outgoing orders
     * @param ordReplace OrderReplace Object, orginial ITS order.
     * @return returns the translated copy of the order replace
     * @throws Exception in case of any exception occurred.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        ordReplace.TransactTime = ordReplace.SendingTime;
        ordReplace.HandlInst = "1";
        if (ordReplace.getUserDefinedField(-167).length() > 0 && ordReplace.getUserDefinedField(-167).equalsIgnoreCase("2")) {
            String tmpString = buildDateString(ordReplace.getSymbol());
            if (tmpString.length() > 0) {
                ordReplace.setUserDefinedField(200, tmpString);
                ordReplace.SecurityType = "FUT";
                ordReplace.Currency = "";
            }
        }
        ordReplace = (OrderReplace) ordReplace.copy();
        setSecurityID(ordReplace);
        ordReplace.setMinQuantity(-1D);
        ordReplace.SettlmntTyp = "";
        setTag55(ordReplace);
        ordReplace.SymbolSfx ="";
        return ordReplace;
    }

 
    /**
     * translates the ordercancel specific tags of ZOrder tags to outgoing orders
     * @param ordCancel OrderCancel Object, orginial ITS order.
     * @return returns the translated copy of the order cancel
     * @throws Exception in case of any exception occurred.
     */
     public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
     {
        ordCancel.TransactTime = ordCancel.SendingTime;
        // Cancels blank CxlType and, unlike orders and replaces, keep Currency on the futures
        // path.
        ordCancel.CxlType = "";
        if (ordCancel.getUserDefinedField(-167).length() > 0 && ordCancel.getUserDefinedField(-167).equalsIgnoreCase("2")) {
            String tmpString = buildDateString(ordCancel.getSymbol());
            if (tmpString.length() > 0) {
                ordCancel.setUserDefinedField(200, buildDateString(ordCancel.getSymbol()));
                ordCancel.SecurityType = "FUT";
            }
        }
        ordCancel = (OrderCancel) ordCancel.copy();
        setSecurityID(ordCancel);
        setTag55(ordCancel);
        ordCancel.SymbolSfx ="";
        return ordCancel;
     }

     /**
      * Must run before setTag55 and the suffix clearing, so that SecurityID keeps the symbol with
      * suffix, sent with IDSource "5".
      */
     private TicketMessage setSecurityID( SymbolMessage ord ){
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.IDSource = "5";
        return ord;
    }


  /**
     * translates the executino specific tags of ZOrder tags to outgoing orders
     * @param exec Execution Object
     * @return returns orginial ITS execution message
     */
    public TicketMessage setExecutionSpecificData( Execution exec )
    {
        // Restores the symbol with suffix from the original order, since the outgoing message
        // carried the CUSIP in its place. Left as received when no ticket is found.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t != null) {
            exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
        }
        return exec;
    }

     /**
     * translates the cancel reject specific tags of ZOrder tags to outgoing orders
     * @param cancelReject CancelReject Object, original CancelReject message.
     * @return CancelReject message
     * @throws Exception in case of any exception occurred.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if(t != null) {
            cancelReject.setSymbol(t.getOrder().getSymbol());
        }

        return cancelReject;
    }


    private void setTag55(SymbolMessage ord) {

        // Looked up by symbol with suffix, so this must run before SymbolSfx is cleared. A
        // non-empty CUSIP replaces the symbol. Otherwise only a notice is logged.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        String cusipValue = sec.getCusip();
        if (cusipValue != null && (!cusipValue.equals(""))) {
            ord.Symbol = sec.getCusip();
        } else {
            Log.notice(runtimeClassName, "setTag55()", "cusip value for symbol " + ord.getSymbolWithSuffix() +" is empty.Tag 55 is not changed" );
        }
    }

}
