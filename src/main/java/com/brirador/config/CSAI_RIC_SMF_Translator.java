/*
 * Translates outbound orders, replaces and cancels by filling SecurityID, IDSource and, for orders
 * and replaces, Currency from the SecurityMaster entry for the symbol. It can also swap the symbol
 * for user-defined field 7000 taken from the basket's inbound tickets, then clears the suffix and
 * passes the message to Fix42Translator. Executions and cancel rejects coming back are mapped to
 * the outbound order's ticket, and that order's symbol is copied onto them.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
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

import java.util.Collections;
import java.util.Iterator;

public class CSAI_RIC_SMF_Translator extends Fix42Translator {
    /**
     * Shared SecurityMaster singleton, queried by symbol with suffix in each outbound method.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = this.getClass().getName();

    public CSAI_RIC_SMF_Translator() {
        // The version text here must be kept in step with getVersion.
        Log.notice(className, "CSAI_RIC_SMF_Translator()", "02-19-2009 - Version 1.3");
    }

    /**
     * @param ord ZOrder input message
     * @return TicketMessage Message with all tag translations complete.
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Log.notice(className, "setOrderSpecificData()", "Before Transaltion, Tag SymbolSfx=" + ord.SymbolSfx);

        // Looked up with the symbol as received, before any field 7000 rewrite. If no security is
        // found, IDSource, SecurityID and Currency keep their incoming values.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            String exchange = sec.getExchange();
            // Only the exact exchange "USA" gives "1". A null or any other exchange gives "2".
            if (exchange != null && exchange.equals("USA"))
                ord.IDSource = "1";
            else
                ord.IDSource = "2";

            ord.SecurityID = sec.getRIC();
            ord.Currency = sec.getCurrency();
        }

        // take the symbol from tag 7000 of the inbound orders, if present
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        // Either a missing basket or no status for this symbol gives an empty iterator, so the
        // loop is skipped and the not-found notice is logged.
        BasketSymbolStatus bss = basket == null ? null : basket.getSymbol(ord.getSymbolWithSuffix());
        Iterator iter = bss == null ? Collections.EMPTY_LIST.iterator() : bss.getInboundTickets().iterator();
        boolean inboundOrderFound = false;
        while(iter.hasNext()) {
            Ticket inTicket = (Ticket) iter.next();
            ZOrder inboundOrder = inTicket.getOrder();
            if(inboundOrder != null){
                String tag7000 = inboundOrder.getUserDefinedField(7000);
                // Every inbound ticket is checked and the loop does not stop at a match, so the
                // last non-empty field 7000 wins. With inbound values "ABC" then "XYZ", the
                // message is copied twice and ends up with symbol "XYZ".
                if(tag7000 != null && tag7000.length()>0) {
                    // The symbol is set on the object returned by copy(), and later steps and the
                    // return use that object. The IDSource, SecurityID and Currency already set
                    // above are on the message before copying.
                    ord = (ZOrder) ord.copy();
                    ord.setSymbolWithSuffix(tag7000);
                    inboundOrderFound = true;
                }
            }
        }
        if(!inboundOrderFound)
            Log.notice(className, "", "Inbound Order not found for "+ord.getSymbolWithSuffix());    

        // Cleared after any rewrite, so the outbound message carries only the symbol.
        ord.SymbolSfx = "";

        Log.notice(className, "setOrderSpecificData()", "After Translation, Tag SymbolSfx=" + ord.SymbolSfx);
        return super.setOrderSpecificData(ord);
    }

    /**
     * @param ord OrderCancel input message
     * @return TicketMessage Message with all tag translations complete.
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Log.notice(className, "setOrderSpecificData()", "Before Transaltion, Tag SymbolSfx=" + ord.SymbolSfx);
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            String exchange = sec.getExchange();
            if (exchange != null && exchange.equals("USA"))
                ord.IDSource = "1";
            else
                ord.IDSource = "2";

            // Unlike the order and replace paths, Currency is not set for cancels.
            ord.SecurityID = sec.getRIC();
        }


        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = basket == null ? null : basket.getSymbol(ord.getSymbolWithSuffix());
        Iterator iter = bss == null ? Collections.EMPTY_LIST.iterator() : bss.getInboundTickets().iterator();
        boolean inboundOrderFound = false;
        while(iter.hasNext()) {
            Ticket inTicket = (Ticket) iter.next();
            ZOrder inboundOrder = inTicket.getOrder();
            if(inboundOrder != null){
                String tag7000 = inboundOrder.getUserDefinedField(7000);
                if(tag7000 != null && tag7000.length()>0) {
                    ord = (OrderCancel) ord.copy();
                    ord.setSymbolWithSuffix(tag7000);
                    inboundOrderFound = true;
                }
            }
        }
        if(!inboundOrderFound)
            Log.notice(className, "", "Inbound Order not found for "+ord.getSymbolWithSuffix());


        ord.SymbolSfx = "";
        Log.notice(className, "setOrderCancelSpecificData()", "Before Transaltion, Tag SymbolSfx=" + ord.SymbolSfx);
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * @param ord OrderReplace input message
     * @return TicketMessage Message with all tag translations complete.
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Log.notice(className, "setOrderReplaceSpecificData()", "Before Transaltion, Tag SymbolSfx=" + ord.SymbolSfx);
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            String exchange = sec.getExchange();
            if (exchange != null && exchange.equals("USA"))
                ord.IDSource = "1";
            else
                ord.IDSource = "2";

            ord.SecurityID = sec.getRIC();
            ord.Currency = sec.getCurrency();
        }

        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = basket == null ? null : basket.getSymbol(ord.getSymbolWithSuffix());
        Iterator iter = bss == null ? Collections.EMPTY_LIST.iterator() : bss.getInboundTickets().iterator();
        boolean inboundOrderFound = false;
        while(iter.hasNext()) {
            Ticket inTicket = (Ticket) iter.next();
            ZOrder inboundOrder = inTicket.getOrder();
            if(inboundOrder != null){
                String tag7000 = inboundOrder.getUserDefinedField(7000);
                if(tag7000 != null && tag7000.length()>0) {
                    ord = (OrderReplace) ord.copy();
                    ord.setSymbolWithSuffix(tag7000);
                    inboundOrderFound = true;
                }
            }
        }
        if(!inboundOrderFound)
            Log.notice(className, "", "Inbound Order not found for "+ord.getSymbolWithSuffix());


        ord.SymbolSfx = "";

        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * @param exec Execution input message
     * @return TicketMessage Message with all tag translations complete.
     * @throws Exception
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Replaces the incoming TicketID with the outbound order's ticket ID, found through the
        // mapper key. The ticket store lookup below depends on this.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // If the ticket is unknown, the execution goes back with only TicketID changed.
        if (t == null) {
            Log.error(className,"setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null)  {
            // Copies the original order's symbol with suffix, not the field 7000 value, onto the
            // execution.
            exec.setSymbolWithSuffix(orig.getSymbolWithSuffix());
        }
        return exec;
    }

    /**
     * @param exec CancelReject input message
     * @return CancelReject Message with all tag translations complete.
     * @throws Exception
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(className,"setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            // Only the base symbol is copied here, not the suffix as in executions.
            exec.setSymbol(orig.getSymbol());
            // OrdStatus "8" or "4" is blanked. Any other status passes through.
            if(exec.OrdStatus.equals("8") || exec.OrdStatus.equals("4"))
                exec.OrdStatus = "";
        }
        return exec;
    }
    
    /**
     * Returns the translator's version
     * 
     * @return translator's version
     */
    @Override
    public String getVersion(){
        // Must match the string logged by the constructor.
        return "02-19-2009 - Version 1.3";
    }
}
