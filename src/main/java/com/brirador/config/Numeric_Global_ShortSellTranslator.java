/*
 * Fills outgoing orders, replaces and cancels with symbol identifiers from the basket the message
 * belongs to, and adds locate data to orders and replaces on side 5 or 6. The constructor reads
 * the LOCATE_BROKER properties once, from the effective settings for the connected user's sub-ID.
 * The order and replace methods look up the message's destination name in those properties to fill
 * user-defined field 5700 and LocateReqd. Executions are mapped back to the outbound ticket and
 * addressed to the original order's SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

public class Numeric_Global_ShortSellTranslator extends Fix42Translator  {
    /**
     * Effective settings for the current user's sub-ID, or null if none were returned or loading
     * failed.
     */
    protected Map serverSettings;
    /**
     * Maps a destination name to the value sent in field 5700. It stays null when the settings or
     * the entry are missing, and the order methods then only log a notice.
     */
    private Properties locateBroker;
    
    public Numeric_Global_ShortSellTranslator() {
        super();
        // Any failure while reading the settings is logged and swallowed, so the translator is
        // still built and runs without locate data.
        try{
            serverSettings = ApplicationProperties.getInstance().getEffectiveData(ZConnection.getInstance().getUserProfile().getSubId());
            if(serverSettings != null) {
                locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
            }
        }catch (Exception e) {
            Log.notice(this.getClass().getName(),"Application properties not set. See error: ", e);
        }
    }
    
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
                 
        // On replaces, TransactTime takes the value of SendingTime.
        ord.TransactTime = ord.SendingTime;
        
        // The basket ID must resolve in the basket store, because the symbol lookup is made on the
        // result without a null check.
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        
        // If the basket has no entry for the symbol, Currency, SecurityID and IDSource keep the
        // values the message already had.
        if(bss != null) {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }

        
        if(ord.Side.equals("5")||ord.Side.equals("6")){
            // The empty-string default makes a missing broker entry and an empty one behave the
            // same. For example, a destination with no entry goes to the notice branch.
            if ( locateBroker != null && !locateBroker.getProperty(ord.getDestinationName(),"").equals("") ) {
                ord.setUserDefinedField(5700,locateBroker.getProperty(ord.getDestinationName()));
                // LocateReqd is Y when IDSource is 1 or empty and N for any other IDSource.
                // IDSource must be non-null at this point.
                if(ord.IDSource.equals("1") || ord.IDSource.equals("")){
                    ord.LocateReqd="Y";
                }else {
                    ord.LocateReqd="N";
                }
            } else {
                Log.notice(this.getClass().getName(),"OrderReplace", "LOCATE_BROKER Property UNDEFINED");
            }
        }
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
        
         // Cancels get only the time stamp and the identifiers: no Currency and no locate fields.
         ord.TransactTime = ord.SendingTime;
        
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if(bss != null) {
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      
        // Same steps as the replace path; only the notice label differs ("Order").
        ord.TransactTime = ord.SendingTime;
        
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if(bss != null) {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        
        if(ord.Side.equals("5")||ord.Side.equals("6")){
            if ( locateBroker != null && !locateBroker.getProperty(ord.getDestinationName(),"").equals("") ) {
                ord.setUserDefinedField(5700,locateBroker.getProperty(ord.getDestinationName()));
                if(ord.IDSource.equals("1") || ord.IDSource.equals("")){
                    ord.LocateReqd="Y";
                }else {
                    ord.LocateReqd="N";
                }
            } else {
                Log.notice(this.getClass().getName(),"Order", "LOCATE_BROKER Property UNDEFINED");
            }
        }
        return ord;        
    }

    public TicketMessage setExecutionSpecificData(Execution exec) {
        // Converts the inbound ticket key to the outbound ticket ID, then fetches the original
        // order. If the ticket or its order is missing, TargetSubID is left unchanged.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
        ZOrder order = t != null ? t.getOrder() : null;
        if (order != null) {
            exec.TargetSubID = order.SenderSubID;
        }
        
        return exec;
    }

    public String getVersion() {
        return "v1.0_06-03-2010";
    }
}
