/*
 * Prepares outbound futures orders, replaces and cancels, and fills in the inbound executions and
 * cancel rejects that answer them, before or after the FIX 4.2 parent translation. Each outbound
 * message is resolved in the security master and copied. Its symbol is then swapped for the
 * EXCHSYMBOL column, and it is accepted only when the security's type is 5. Accepted messages are
 * tagged FUT with a maturity month-year, get the CUSIP in field 9506 (new and replace only) and
 * have their SenderSubID remapped through a table loaded once from the server settings in the
 * constructor. Inbound messages use TicketIDMapper and the ticket store to put back the stored
 * order's symbol and return its SenderSubID as TargetSubID.
 */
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
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ScotiaBloombergFutTradeBookTranslator extends Fix42Translator {

    /**
     * Shared security master, read both for the type check and for the exchange-symbol rewrite.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();

    /**
     * Security-master column whose value replaces the outgoing symbol.
     */
    private final String EXCHANGESYMBOL = "EXCHSYMBOL";

    //to remap SenderSubIDS
    private Map<String,String> senderSubID_Map;
    
    public ScotiaBloombergFutTradeBookTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());

        //senderSubID properties
        try {
            // Any failure here, including a missing SENDER_SUBID_MAP entry that reaches the loader
            // as null, is only logged, so construction still succeeds without a remap table.
            Map serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
            if(serverSettings != null) {
                senderSubID_Map = loadsenderSubID_Map((Properties)serverSettings.get("SENDER_SUBID_MAP"));
            }
        }catch (Exception e) {
            Log.notice(this.getClass().getName(), "","Exception " + e);
        }
    }

    /** Builds a map of trimmed keys and values from the given properties. */
    private Map<String,String> loadsenderSubID_Map(Properties senderSubID_Prop) {
        Map<String,String> returnMap = new HashMap<String,String>();
        Iterator itr = senderSubID_Prop.keySet().iterator();
        while(itr.hasNext()) {
            // Keys and values are both trimmed; if two entries trim to the same key, the one
            // iterated last wins.
            String key = ((String)itr.next()).trim();
            String value = senderSubID_Prop.getProperty(key).trim();
            returnMap.put(key, value);
        }
        return returnMap;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // The security is resolved from the symbol as received, before the rewrite below, so the
        // type-5 check uses the original symbol rather than the exchange symbol.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        // The symbol, type, maturity and user-field changes that follow are made on the object
        // returned by copy(), not on the argument.
        ord = (ZOrder) ord.copy();
        ord = (ZOrder) setSymbolFromExchColumn(ord);

        // A null security or any type other than 5 goes to the else branch, which throws with the
        // ClOrdID in the message, so the order is rejected instead of forwarded.
        if(sec != null && sec.getSecurityType() == 5) {
            ord.SecurityType = "FUT";
            // Maturity is read from the already rewritten symbol: for a symbol ending "H5", 5
            // becomes the year and "H" the month code given to MaturityMonthYearUtil.
            ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());

            if(sec != null) {
                String cusipStr = sec.getCusip();
                // Field 9506 is set only for a non-empty CUSIP; otherwise it is left off the
                // order.
                if(cusipStr != null && cusipStr.length() > 0) { 
                    ord.setUserDefinedField(9506, cusipStr);
                }
            }

            // Remapping happens after the symbol and futures fields are set and just before the
            // parent translation.
            this.setSenderSubID(ord);

            return super.setOrderSpecificData(ord);
        }
        else {
            throw new Exception("Rejecting message as SecurityType is not 5." + "ClOrdID = "+ ord.getClOrdID());
        }
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{

        // Same sequence as for new orders: type check on the original symbol, then rewrite, FUT
        // tagging, CUSIP and SenderSubID remap.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        ord = (OrderReplace) ord.copy();
        ord = (OrderReplace) setSymbolFromExchColumn(ord);

        if(sec != null && sec.getSecurityType() == 5) {

            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());

            if(sec != null) {
                String cusipStr = sec.getCusip();
                if(cusipStr != null && cusipStr.length() > 0) { 
                    ord.setUserDefinedField(9506, cusipStr);
                }
            }

            this.setSenderSubID(ord);

            return super.setOrderReplaceSpecificData(ord);
        }
        else {
            throw new Exception("Rejecting message as SecurityType is not 5." + "ClOrdID = "+ ord.getClOrdID());
        }
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{

        // Cancels follow the same type-5 rule and FUT tagging but carry no CUSIP field.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        ord = (OrderCancel) ord.copy();
        ord = (OrderCancel) setSymbolFromExchColumn(ord);

        if(sec != null && sec.getSecurityType() == 5) {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());

            setSenderSubID(ord);

            return super.setOrderCancelSpecificData(ord);

        }
        else {
            throw new Exception("Rejecting message as SecurityType is not 5." + "ClOrdID = "+ ord.getClOrdID());
        }
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // The parent runs first; the ticket is then found by mapping the reject's ClOrdID to the
        // outbound ticket ID.
        cancelReject = super.setCancelRejectSpecificData(cancelReject);
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(ticketID);

        if (t != null) {
            // Unless a replace is pending on the ticket, the reject takes the ClOrdID of the
            // ticket's latest cancel, when there is one.
            if (!t.isReplaceRequested()) {
                OrderCancel orderCancel = t.getLatestOrderCancel();
                if (orderCancel != null)
                    cancelReject.setClOrdID(orderCancel.getClOrdID());
            }

            ZOrder orig = t.getOrder();

            // The reject gets the stored order's symbol, and its TargetSubID is set from that
            // order's SenderSubID.
            if(orig != null) { 
                cancelReject.setSymbol(orig.getSymbol());
                cancelReject.TargetSubID = orig.SenderSubID; 
            }
        }

        return cancelReject;
    }

    public TicketMessage setExecutionSpecificData(Execution exec)
    {
        // Maps the incoming key to the outbound ticket ID. If no ticket is found, the execution is
        // logged and returned with only TicketID changed.
        exec.TicketID =
            TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig == null)
            return exec;

        // Symbol and suffix come from the ticket's stored order, not from the execution as
        // received.
        exec.Symbol = orig.Symbol;
        exec.SymbolSfx = orig.SymbolSfx;
        exec.TargetSubID = orig.SenderSubID;

        return exec;
    }


    /**
     * Uses the last character as a year digit and the one before it as the month code. A non-digit
     * year is logged and yields "". A one-character symbol throws StringIndexOutOfBoundsException,
     * which is not caught here.
     */
    private String getMaturityMonthYear(String symbol) {
        String yearCode;
        String monthCode;

        String maturityMonthYear = "";

        try {
            yearCode = symbol.substring(symbol.length()-1);
            int year = Integer.parseInt(yearCode);
            monthCode = symbol.substring(symbol.length()-2, symbol.length()-1);
            maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(year, monthCode);

        } catch (NumberFormatException e) {
            Log.error(runtimeClassName, "getMaturityMonthYear()", "yearCode not in required format " + e);
        }

        return maturityMonthYear;
    }

    public String getVersion() {
        return "1.4_12-08-2009";
    }

    /**
     * Takes the EXCHSYMBOL value as it stands (its whitespace is trimmed only for the emptiness
     * test) and clears the suffix. A missing security or a blank column is only logged and leaves
     * the symbol unchanged.
     */
    private SymbolMessage setSymbolFromExchColumn(SymbolMessage ord) {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            String exchSymbol = sec.getValue(EXCHANGESYMBOL);
            if (exchSymbol != null && exchSymbol.trim().length() >0) {
                ord.Symbol = exchSymbol;
                ord.SymbolSfx = "";
            }else {
                Log.notice(runtimeClassName, "setSymbolFromExchColumn()", "Exchsymbol column is null for Symbol" + ord.getSymbolWithSuffix());
            }
        }else {
            Log.notice(runtimeClassName, "setSymbolFromExchColumn()", "Security is null for Symbol" + ord.getSymbolWithSuffix());
        }

        return ord;
    }

    /**
     * Looks up the current SenderSubID in the table; only a non-empty mapped value replaces it, so
     * unmapped IDs pass through.
     */
    private SymbolMessage setSenderSubID(SymbolMessage ord) {

        String key = ord.SenderSubID;

        if(this.senderSubID_Map != null) {
            String value = this.senderSubID_Map.get(key);
            if(value != null && value.length() > 0) {
                ord.SenderSubID = value;
            }
        }
        return ord;
    }

}
