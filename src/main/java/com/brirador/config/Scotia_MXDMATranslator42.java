/*
 * Rewrites outgoing FIX 4.2 new orders, replaces and cancels using the security master record for
 * the order's symbol, then passes a modified copy to the parent translator. Futures and equities
 * may take their symbol from the EXCHSYMBOL column, and futures also get a maturity from the
 * symbol's last two characters. For an options new order, the EXCHSYMBOL value is parsed into
 * option fields on the copy, and those values are stored on the caller's order under negative tag
 * numbers. Options replaces and cancels copy listed fields from the ticket's stored order onto the
 * message under the absolute tag number. Inbound executions and cancel rejects are matched to
 * their ticket and get the stored order's symbol and SenderSubID written back.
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
import com.brirador.utils.StringUtils;
import com.portware.utils.translators.GetMessageField;

public class Scotia_MXDMATranslator42 extends Fix42Translator
{
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final int[] tagArray = {8000, 8001};
    /**
     * Option values are written to the order under these negative keys, and
     * setOptionsTags(SymbolMessage, int[]) sends them out under Math.abs of the key, so -55
     * becomes tag 55 and -202 becomes 202.
     */
    private final int SYMBOL_TAG = -55;
    private final int SYMBOLSFX_TAG = -65;
    private final int SECURITY_TYPE_TAG = -167;
    private final int MATURITY_MONTH_YEAR_TAG = -200;
    private final int PUTORCALL_TAG = -201;
    private final int STRIKE_PRICE_TAG = -202;
    private final int MATURITY_DAY_TAG = -205;
    private final int OPEN_CLOSE_TAG = 77;
    private final int RULE80A_TAG = 47;
    /**
     * Fields copied onto both options replaces and options cancels.
     */
    private final int[] optionsArray = {SYMBOL_TAG,SYMBOLSFX_TAG,SECURITY_TYPE_TAG,MATURITY_MONTH_YEAR_TAG,PUTORCALL_TAG,STRIKE_PRICE_TAG,MATURITY_DAY_TAG};
    /**
     * Copied only onto options replaces; these tags are positive, so Math.abs leaves them
     * unchanged.
     */
    private final int[] optionsArrayReplaces = {OPEN_CLOSE_TAG,RULE80A_TAG};
    private final String EXCHANGESYMBOL = "EXCHSYMBOL";

    public Scotia_MXDMATranslator42()
    {
        Log.notice(runtimeClassName, "version", this.getVersion());
    }

    @Override
    public String getVersion()
    {
        return "1.0.6_10-09-2012";
    }

    /**
     * Types 2, 4 and 8 get their own handling on a copy of the order; any other type is rejected
     * before any message is built.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        
        // A settlement type that is blank or "0" after trimming, such as " 0 ", is cleared to "".
        // A null value is left as it is.
        if((ord.SettlmntTyp != null) && (ord.SettlmntTyp.trim().length()== 0 || ord.SettlmntTyp.trim().equals("0"))){
            ord.SettlmntTyp = "";
        }
        
        // A previous close of exactly 0 is replaced by NaN before the parent translator sees the
        // order.
        if(ord.PrevClosePx  == 0)
        {
            ord.PrevClosePx = Double.NaN;
        }
        
        int securityType = sec.getSecurityType();
        
        // only security types 2 (futures), 4 (equity) and 8 (options) are supported
        if((securityType != 2)
        && (securityType != 4)
        && (securityType != 8) )
        {
            //reject the order and send the reject execution back.
            Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
            // The reject execution is fed back through the connection's incoming path, and null is
            // returned instead of a message.
            Execution exec = ticket.createOrderReject("Invalid SecurityType for order, order rejected by translator.");
            ZConnection.getInstance().processIncomingExecution(exec);
            Log.error(this.runtimeClassName, "setOrderSpecificData", "Invalid SecurityType for order, order rejected by translator.");
            return null;
        }
        // The reference to the caller's order is kept because setOptionsTags records the option
        // fields there, while every other edit goes to the copy.
        ZOrder originalOrder = ord;
        ord = (ZOrder)ord.copy();
        
        if((securityType == 2)||(securityType == 4) )
        {
            setSymbolFromExchColumn(ord);
        
            String symbol = ord.getSymbol();
            
            if(securityType == 2)
            {
                ord.SecurityType = "FUT";
                // Futures symbols end in a month code and a year digit. For example, "ABCZ3" gives
                // month code "Z" and year 3, and the symbol is sent as "ABC". A symbol of two
                // characters or fewer keeps its full text.
                ord.MaturityMonthYear = getMaturityMonthYear(symbol);
                if (symbol != null && symbol.length() > 2)
                {
                    ord.Symbol = symbol.substring(0, symbol.length() - 2);
                }
            }
            else if(securityType == 4)
            {
                ord.SecurityType = "STR";
            }
        }
        else if(securityType == 8)
        {
            // If the value is blank, the options order is only logged and goes out with no option
            // fields set.
            String exchangeSymbol = sec.getValue(EXCHANGESYMBOL);
            if (!StringUtils.isNullOrWhitespace(exchangeSymbol))
                setOptionsTags(originalOrder, ord, exchangeSymbol.trim());
            else
            {
                Log.notice(this.runtimeClassName, "setOrderSpecificData", "EXCHSYMBOL value in SMF is found to be null for Order Symbol: " +
                        originalOrder.getSymbolWithSuffix() + " and client order ID: " + originalOrder.getClOrdID());
            }
        }

        return super.setOrderSpecificData(ord);
    }

    /**
     * The settlement-type test reads the stored original order, but the result is written to the
     * incoming replace.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        Ticket tick =ZConnection.getTicketStore().get(ord.getTicketID());
        ZOrder originalOrder = tick.getOrder();
        
        if((originalOrder.SettlmntTyp != null) && (originalOrder.SettlmntTyp.trim().length()== 0 || originalOrder.SettlmntTyp.trim().equals("0"))){
            ord.SettlmntTyp = "";
        }
        
        // The settlement clear above happens before this copy, so it lands on the caller's replace
        // object.
        ord = (OrderReplace)ord.copy();
        // For options, symbol and option fields are copied first, then open/close and rule 80A,
        // then the tagArray values.
        if(sec.getSecurityType()==8){
            setOptionsTags(ord,optionsArray);
            setOptionsTags(ord,optionsArrayReplaces);
            setOptionsTags(ord,tagArray);
        }else{
            setSymbolFromExchColumn(ord);
        
            String symbol = ord.getSymbol();
            //Get these tags from original order.
            getTagsFromOrigOrder(ord);
            
            if(sec.getSecurityType()==2)
            {
                ord.SecurityType = "FUT";
                ord.MaturityMonthYear = getMaturityMonthYear(symbol);
                if (symbol != null && symbol.length() > 2)
                {
                    ord.Symbol = symbol.substring(0, symbol.length() - 2);
                }
            }
            else if(sec.getSecurityType()==4)
            {
                ord.SecurityType = "STR";
            }
        }
        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        // The cancel is copied before any change, so the caller's object is never modified here.
        ord = (OrderCancel)ord.copy();
        
        if(sec.getSecurityType()==8)
        {
           setOptionsTags(ord,optionsArray);
        } else{
            setSymbolFromExchColumn(ord);
        }
        
        // This block runs after both branches, but type 8 matches neither condition, so options
        // cancels only get the copied option fields.
        String symbol = ord.getSymbol();
        
        if(sec.getSecurityType()==2)
        {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = getMaturityMonthYear(symbol);
            if (symbol != null && symbol.length() > 2)
            {
                ord.Symbol = symbol.substring(0, symbol.length() - 2);
            }
        }
        else if(sec.getSecurityType()==4)
        {
            ord.SecurityType = "STR";
        }
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * Restores the original order's Symbol, SymbolSfx and SenderSubID on the execution.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
    {
        // The incoming key is mapped to the outbound ticket. If no ticket is found, the execution
        // is logged and returned unchanged.
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ((Ticket)ZConnection.getTicketStore().get(ticketID));
        if(t == null){                 
            Log.error(this.runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        
        ZOrder orig = t.getOrder();
        if(orig != null)
        {
            exec.Symbol = orig.Symbol;
            exec.SymbolSfx = orig.SymbolSfx;
            // The original order's SenderSubID becomes the execution's TargetSubID.
            exec.TargetSubID = orig.SenderSubID;
        }
        
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        // Unlike executions, the ticket is found by mapping the ClOrdID rather than the incoming
        // ticket key.
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
        Ticket t =((Ticket)ZConnection.getTicketStore().get(ticketID));
        if(t == null){
            Log.error(this.runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);                
            return cancelReject;
        }
        
        ZOrder orig = t.getOrder();
        if (orig != null)
        {
            // Only the symbol is restored here; the suffix is not.
            cancelReject.setSymbol(orig.getSymbol());            
            cancelReject.TargetSubID = orig.SenderSubID;
        }

        return cancelReject;
    }

    /**
     * Parses the exchange symbol into the option fields of the cloned order and stores
     * them as user defined fields on the original order.
     */
    protected void setOptionsTags(ZOrder originalOrder, ZOrder clonedOrder, String exchangeSymbol)
    {
        //Exchange symbol is expected in the format:
        //<symbol> +|-<yyyymmdd>=<strike>
        
        clonedOrder.SecurityType = "OPT";
        originalOrder.setUserDefinedField(SECURITY_TYPE_TAG,"OPT");
        
        // "+" is checked first and gives PutOrCall 1; "-" gives 0. For example, "ABC
        // +20121019=12.5" gives Symbol "ABC", MaturityMonthYear "201210", MaturityDay "19" and
        // StrikePrice 12.5.
        int putorcallIndex = -1;
        if ((putorcallIndex = exchangeSymbol.indexOf("+")) != -1)
        {
            clonedOrder.PutOrCall = 1;
            originalOrder.setUserDefinedField(PUTORCALL_TAG,"1");
        }
        else if ((putorcallIndex = exchangeSymbol.indexOf("-")) != -1)
        {
            clonedOrder.PutOrCall = 0;
            originalOrder.setUserDefinedField(PUTORCALL_TAG,"0");
        }
        // If there is neither "+" nor "-", only the security type "OPT" is set.
        if (putorcallIndex != -1)
        {//set symbol and maturityMonthYear
            clonedOrder.Symbol = exchangeSymbol.substring(0, putorcallIndex).trim();
            clonedOrder.SymbolSfx = "";
            originalOrder.setUserDefinedField(SYMBOL_TAG,clonedOrder.Symbol);
            originalOrder.setUserDefinedField(SYMBOLSFX_TAG,"");
            int equalsIndex = exchangeSymbol.indexOf("=");
            if (equalsIndex != -1)
            {
                String date = exchangeSymbol.substring(putorcallIndex + 1, equalsIndex).trim();
                // A date that is not exactly 8 characters is only logged, and the strike price is
                // still parsed.
                if(date.length() == 8){
                    clonedOrder.MaturityMonthYear = date.substring(0, 6);
                    clonedOrder.MaturityDay = date.substring(6);
                    originalOrder.setUserDefinedField(MATURITY_MONTH_YEAR_TAG,clonedOrder.MaturityMonthYear);
                    originalOrder.setUserDefinedField(MATURITY_DAY_TAG,clonedOrder.MaturityDay);
                }else{
                    Log.error(this.runtimeClassName, "setOptionsTags", "Order with Symbol: " + clonedOrder.getSymbolWithSuffix() + " and client order id: " + clonedOrder.getClOrdID() 
                        + " doesn't have a proper date format in EXCHSYMBOL column of SMF: " + exchangeSymbol);
                }
                // If the strike text fails to parse, the error is logged and StrikePrice and its
                // stored field are left as they were.
                try
                {
                    clonedOrder.StrikePrice = Double.parseDouble(exchangeSymbol.substring(equalsIndex + 1).trim());
                    originalOrder.setUserDefinedField(STRIKE_PRICE_TAG,""+clonedOrder.StrikePrice);
                }
                catch (Exception e)
                {
                    Log.error(this.runtimeClassName, "setOptionsTags", "Order with Symbol: " + clonedOrder.getSymbolWithSuffix() + " and client order id: " + clonedOrder.getClOrdID() 
                        + " doesn't have a proper strike price in EXCHSYMBOL column of SMF: " + exchangeSymbol + " " + e);
                }
            }
        }

    }
    
    /**
     * Copies the given tags from the original order onto the message.
     * @param msg
     * @param array
     */
    protected void setOptionsTags(SymbolMessage msg, int[] array){
        // A missing ticket is logged and the message is left unchanged; a ticket without an order
        // also copies nothing.
        Ticket t  = ZConnection.getTicketStore().get(msg.TicketID);
        if(t == null){
            Log.error(this.runtimeClassName, "setOptionsTags()", "orig ticket is null for TicketID " + msg.TicketID);                
            return;
        }
        ZOrder orig = t.getOrder();
        if(orig != null){
            for(int i=0;i<array.length;i++){
                String value = GetMessageField.get(orig, array[i]).trim();
                // Each value is read under its signed key from the stored order and written under
                // the positive tag on the outgoing message.
                msg.setUserDefinedField(Math.abs(array[i]), value);
            }
        }
    }
    
    /**
     * Copies the tagArray fields from the original order.
     * 
     * @param ord
     */
    protected void getTagsFromOrigOrder(OrderReplace ord){
        // Unlike setOptionsTags, the same tag numbers are used on both sides, with no sign change.
        Ticket t  = ZConnection.getTicketStore().get(ord.TicketID);
        if(t == null){
            Log.error(this.runtimeClassName, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);                
            return;
        }
        ZOrder orig = t.getOrder();
        if(orig != null){
            for(int i=0;i<tagArray.length;i++){
                ord.setUserDefinedField(tagArray[i], orig.getUserDefinedField(tagArray[i]));
            }
        }
    }
        
    /**
     * The last character must be a digit and the one before it is the month code. A non-digit is
     * logged and yields "", which the caller stores as MaturityMonthYear.
     */
    private String getMaturityMonthYear(String symbol){
        try
        {
            int yearCode = Integer.parseInt(symbol.substring(symbol.length() - 1));
            String monthCode = symbol.substring(symbol.length() - 2, symbol.length()-1);
            return MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
        }
        catch (NumberFormatException e)
        {
            Log.error(this.runtimeClassName, "setOrderSpecificData", "yearCode not in required format " + e);
        }
        return "";
    }
    
    private void setSymbolFromExchColumn(SymbolMessage ord){
        // The security is looked up again using the message's current symbol, so this must run
        // before the symbol is changed.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        String exchangeSymbol = sec.getValue(EXCHANGESYMBOL);
        // A blank or missing EXCHSYMBOL leaves the symbol and suffix untouched. Otherwise the
        // untrimmed value replaces the symbol and the suffix is cleared.
        if (exchangeSymbol != null && !exchangeSymbol.trim().equals("")){
            ord.Symbol = exchangeSymbol;
            ord.SymbolSfx = "";
        }
    }
}
