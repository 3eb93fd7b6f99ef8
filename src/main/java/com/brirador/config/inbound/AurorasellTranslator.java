/*
 * Stamps a fixed marker into outbound and inbound message objects through the translator hooks of
 * AbstractTranslator. Replace, cancel, new order, execution and cancel reject get the class name
 * written into their Text field. Order status instead gets a fixed strike price. Every hook
 * changes the object it receives and returns that same object, so nothing new is created.
 */
package com.brirador.config.inbound;

import com.brirador.config.AbstractTranslator;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AurorasellTranslator extends AbstractTranslator {

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception {
        // Overwrites any existing Text value, so whatever text the replace carried is lost.
        ordReplace.Text="AurorasellTranslator";
        return ordReplace;
    }
    
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
            throws Exception {
        ordCancel.Text="AurorasellTranslator";
        return ordCancel;
    }
    
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.Text="AurorasellTranslator";
        return order;
    }   
    
    @Override
    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
        execution.Text="AurorasellTranslator";
        return execution;
    }   
    
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        cancelReject.Text="AurorasellTranslator";
        return cancelReject;
    }   
    
    @Override
    public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception {
        // Unlike the other hooks, this leaves Text alone and forces StrikePrice to 100.0 on every
        // order status.
        orderStatus.StrikePrice=100.0;
        return orderStatus;
    }   

}
