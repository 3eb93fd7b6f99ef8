/*
 * Sets TransactTime from SendingTime, copies symbol identifiers from the basket, and passes
 * messages with IDSource 1 or empty to the parent RegSHO translator. Messages with any other
 * non-empty IDSource bypass the parent; new orders and replaces among them with side 5 or 6 get
 * LocateReqd N instead. Both order paths end by setting field 5700 to empty after the parent has
 * run, which replaces any value the parent wrote. The STAT account translator builds on these
 * results.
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

public class Numeric_Global_TransactTimeTranslator extends NumericRegSHOTranslator {

    private static final String tag5700 = "MSDW:BEST:GSCO:PW:DBKS";
    
    public Numeric_Global_TransactTimeTranslator() {
        super();
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        
        if(bss != null) {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        
        // The parent runs only for IDSource 1 or empty, and the cast expects it to return an
        // OrderReplace. IDSource must be non-null at this point.
        if (ord.IDSource.equals("1") || ord.IDSource.equals("")) {
            ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        }
         
        // For example, IDSource 4 with side 5 gives LocateReqd N, while IDSource 1 or empty keeps
        // whatever the parent set.
        if (ord.IDSource != null && ord.IDSource.length()>0) {
            if(!ord.IDSource.equals("1")){
                if(ord.Side.equals("5")||ord.Side.equals("6")) {
                    ord.LocateReqd = "N";
                }
            }
        }
        
        // Runs after the parent, so every replace leaves with field 5700 empty.
        ord.setUserDefinedField(5700,"");
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
        ord.TransactTime = ord.SendingTime;
        
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if(bss != null) {
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        
        // Cancels follow the same parent rule as orders, but they have no locate step and no field
        // 5700 reset.
        if (ord.IDSource.equals("1") || ord.IDSource.equals("")) {
            ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        }
        
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if(bss != null) {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        
        if (ord.IDSource.equals("1") || ord.IDSource.equals("")) {
            ord = (ZOrder)super.setOrderSpecificData(ord);
        }
         
        if (ord.IDSource != null && ord.IDSource.length()>0) {
            if(!ord.IDSource.equals("1")){
                if(ord.Side.equals("5")||ord.Side.equals("6")) {
                    ord.LocateReqd = "N";
                }
            }
        }
        
        // As on replaces, this comes last so any 5700 value set by the parent is replaced with
        // empty.
        ord.setUserDefinedField(5700,"");
        
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) {
        // Maps the inbound key to the outbound ticket and copies the original order's SenderSubID
        // when the ticket and its order are found.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
        ZOrder order = t != null ? t.getOrder() : null;
        if (order != null) {
            exec.TargetSubID = order.SenderSubID;
        }
        
        return exec;
    }



}
