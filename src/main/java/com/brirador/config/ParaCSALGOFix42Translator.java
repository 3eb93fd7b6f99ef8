/*
 * Turns orders into FIX 4.2 messages for this route by letting the parent build each message first
 * and then overriding fields. It sets IDSource "5" with the security's ticker as SecurityID and
 * sets HandlInst. Futures, marked by "2" in user field -167, get tag 200 filled with a yyyymm
 * date. That date comes from buildDateString, which combines the month code and year digit at the
 * end of the symbol with the current century and a decade chosen by getDecade. Executions and
 * cancel rejects get their ticket ID mapped back to the outbound order ticket, and TargetSubID is
 * copied from the stored order.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * FIX 4.2 translator that sends the ticker symbol as SecurityID (IDSource 5)
 * and marks futures orders with security type FUT and a settlement date.
 */
public class ParaCSALGOFix42Translator extends Fix42Translator
{
    private SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Month-code table built once in the constructor and only read by buildDateString.
     */
    private HashMap futuresMonthMap;

public String getVersion() { return "1.0_03-17-2009"; }

    public ParaCSALGOFix42Translator() {
        Log.notice(runtimeClassName , "getVersion() " , getVersion() );
        futuresMonthMap = getMap();
    }

    @SuppressWarnings("boxing")
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // The parent runs first, so every field set below overrides what the parent produced.
        ord = (ZOrder) super.setOrderSpecificData(ord);


        // IDSource is set even when the security is unknown, in which case SecurityID keeps
        // whatever the parent left.
        ord.IDSource = "5";
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getTickerSymbol();
        }

        ord.HandlInst = "1";

        // Futures orders have "2" in user defined field -167: set the
        // settlement date and security type FUT.
        if(ord.getUserDefinedField(-167).length() > 0) {
            if (ord.getUserDefinedField(-167).equalsIgnoreCase("2"))
            {
                 // Example: symbol "ESZ5" gives month code "Z" ("12") and year digit "5". In July
                 // 2024 that yields "202512". An invalid symbol returns "" and the order is not
                 // marked FUT.
                 String tmpString = buildDateString(ord.getSymbol());
                    if (tmpString.length() > 0) {
                        ord.setUserDefinedField(200,tmpString);
                        ord.SecurityType = "FUT";
                        ord.Currency = "";
                    }
            }
        }

        // PegDifference is only kept for pegged orders (OrdType "P"); every other order type has
        // it cleared to NaN.
        if (!ord.OrdType.equals("P")) {
            ord.PegDifference = Double.NaN;
        }
       // -1 marks no minimum quantity for this route.
       ord.setMinQuantity(-1);

       //Remove SettlmntTyp
        ord.SettlmntTyp = "";

        ord.Rule80A = "";
        return ord;
    }

    @SuppressWarnings("boxing")
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        // Replaces get the same fields as new orders, except that PegDifference is left as the
        // parent set it.
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        ord.IDSource = "5";
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getTickerSymbol();
        }

       ord.HandlInst = "1";

        // Futures orders have "2" in user defined field -167: set the
        // settlement date and security type FUT.
        if(ord.getUserDefinedField(-167).length() > 0) {
            if (ord.getUserDefinedField(-167).equalsIgnoreCase("2"))
            {
                 String tmpString = buildDateString(ord.getSymbol());
                    if (tmpString.length() > 0) {
                        ord.setUserDefinedField(200,tmpString);
                        ord.SecurityType = "FUT";
                        ord.Currency = "";
                    }
            }
        }

       ord.setMinQuantity(-1);

       //Remove SettlmntTyp
       ord.SettlmntTyp = "";

      ord.Rule80A = "";


        return ord;
    }


    @SuppressWarnings("boxing")
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{

        // Cancels clear CxlType and keep Currency, unlike new orders and replaces.
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
        ord.IDSource = "5";
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	    if (sec != null) {
	      	ord.SecurityID = sec.getTickerSymbol();
	    }

       ord.CxlType = "";

        // Futures orders have "2" in user defined field -167: set the
        // settlement date and security type FUT.
        if(ord.getUserDefinedField(-167).length() > 0) {
            if (ord.getUserDefinedField(-167).equalsIgnoreCase("2"))
            {
                 String tmpString = buildDateString(ord.getSymbol());
                    if (tmpString.length() > 0) {
                        ord.setUserDefinedField(200,buildDateString(ord.getSymbol()));
                        ord.SecurityType = "FUT";
                    }
            }
        }

	    return ord;
    }

     public TicketMessage setExecutionSpecificData(Execution exec)
    {
        // Maps the incoming ticket ID back to the outbound order ticket, then copies SenderSubID
        // from the stored order if that ticket is found; the parent translator is not called.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t!=null)
            exec.TargetSubID = t.getOrder().SenderSubID;
	return exec;
    }


    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
    {

        // Same ticket-ID mapping and TargetSubID copy as for executions.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t!=null)
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
	return cancelReject;
    }
   /** futures month codes to two digit months */
   private  HashMap getMap()
    {
      HashMap m = new HashMap();
      m.put("F","01");
      m.put("G","02");
      m.put("H","03");
      m.put("J","04");
      m.put("K","05");
      m.put("M","06");
      m.put("N","07");
      m.put("Q","08");
      m.put("U","09");
      m.put("V","10");
      m.put("X","11");
      m.put("Z","12");
      return m;
     }

    /**
     * Builds a yyyymm settlement date from the month code and the year digit
     * at the end of the symbol; returns "" if the symbol is not a futures symbol.
     */
    private String buildDateString( String symbol)
    {


       // The second-to-last character is the month code. A symbol shorter than two characters
       // makes substring throw here.
       String futuresMonthMapKey = symbol.substring((symbol.length()-2),(symbol.length()-1)).toUpperCase();

       // Both conditions must hold: the month code is in the table and the last character is a
       // digit.
       if  ((futuresMonthMap.containsKey(futuresMonthMapKey))
          &&( "0123456789".indexOf( symbol.charAt(symbol.length() - 1)) != -1))
       {
         String singleDigitYear = symbol.substring( symbol.length() - 1).toUpperCase();
         String twoDigitMonth   = (String) futuresMonthMap.get( futuresMonthMapKey);

         // Century + decade + year digit + month, e.g. "20" + "2" + "5" + "12" = "202512".
         String returnString = this.extractCentury() + this.getDecade(singleDigitYear, twoDigitMonth)+ singleDigitYear + twoDigitMonth;
         return returnString;
       }
       else
       {
          Log.error("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol "+symbol);
          return "";
       }

    }


   private String extractCentury()
   {
     SimpleDateFormat centurySlice = new SimpleDateFormat( "yyyy");
     // The first two digits of the current four-digit year, e.g. "2024" gives "20".
     return centurySlice.format(new Date()).substring(0, 2);
   }

   /** decade digit of the contract year; moves to the next decade once the year/month has passed */
   protected String getDecade( String symbolYear, String symbolMonth )
   {
     SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
     SimpleDateFormat monthFormat   = new SimpleDateFormat("MM");
     Date date                      = new Date();
     // The last digit of the current year, e.g. "4" for 2024; the next line takes the decade
     // digit, 2.
     String currentYear             = centuryFormat.format(date).substring(3);
     int correctDecade              = Integer.parseInt(centuryFormat.format(date).substring(2,3));
     String currentMonth            = monthFormat.format(date);

       // A year digit already behind the current one means the next decade. Example: in July 2024,
       // year "3" gives decade 3 (2033). Year "4" with month "06" also gives 3, because month 07
       // is past 06. Year "4" with month "09" stays in decade 2.
       if( Integer.parseInt( currentYear ) > Integer.parseInt(symbolYear))
       {
         correctDecade++;
       }
       else if( Integer.parseInt(currentYear) == Integer.parseInt(symbolYear))
       {
         if( Integer.parseInt( currentMonth ) > Integer.parseInt(symbolMonth))
         {
           correctDecade++;
         }
       }

     return String.valueOf( correctDecade );
   }

    }
