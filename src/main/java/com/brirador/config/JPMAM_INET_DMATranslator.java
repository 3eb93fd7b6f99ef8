/*
 * Prepares outbound DMA order, replace and cancel messages before passing each to the parent RIC
 * translator. All three methods look up the message's ticket and find the inbound ticket in its
 * basket with the same symbol plus suffix. They copy that inbound order's ClOrdID into ClientID;
 * with no match, ClientID keeps its incoming value. Every change is made before the super call, so
 * the parent sees the adjusted fields.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JPMAM_INET_DMATranslator extends Fix42_RIC_SMFTranslator 
{

    public JPMAM_INET_DMATranslator()
    {
        Log.notice(getClass().getName(),"JPMAM_INET_DMATranslator()", getVersion()+" 12/20/2007");
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        //use basket matching
        Ticket oTicket = ZConnection.getTicketStore().get(order.TicketID);
        // Basket matching is by symbol plus suffix, so each outbound leg is paired with the
        // inbound ticket for the same instrument in the same basket.
        Ticket iTicket = oTicket.getBasket().getInboundTicketBySymbol(order.getSymbolWithSuffix());
        if(iTicket!=null)
        {
           ZOrder inboundOrder = iTicket.getOrder();
           order.ClientID = inboundOrder.getClOrdID();
        }
        // New orders and replaces get HandlInst "1"; cancels set neither HandlInst nor the
        // quantities and are left to the parent.
        order.HandlInst = "1";

        // Quant.equals compares the quantity with 0, so a min quantity of 0 becomes -1 while 100
        // stays 100; the display quantity gets the same treatment on the next line.
        if (Quant.equals(order.getMinQuantity(),0)) order.setMinQuantity(-1d);
        if (Quant.equals(order.getDisplayQuantity(),0)) order.setDisplayQuantity(-1d);
  
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        //use basket matching
        Ticket oTicket = ZConnection.getTicketStore().get(ordReplace.TicketID);
        Ticket iTicket = oTicket.getBasket().getInboundTicketBySymbol(ordReplace.getSymbolWithSuffix());
        if(iTicket!=null)
        {
           ZOrder inboundOrder = iTicket.getOrder();
           ordReplace.ClientID = inboundOrder.getClOrdID();
        }
        ordReplace.HandlInst = "1";

        if (Quant.equals(ordReplace.getMinQuantity(),0)) ordReplace.setMinQuantity(-1d);
        if (Quant.equals(ordReplace.getDisplayQuantity(),0)) ordReplace.setDisplayQuantity(-1d);

        return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
    {
        //use basket matching
        Ticket oTicket = ZConnection.getTicketStore().get(ordCancel.TicketID);
        // Cancels only get the ClientID match.
        Ticket iTicket = oTicket.getBasket().getInboundTicketBySymbol(ordCancel.getSymbolWithSuffix());
        if(iTicket!=null)
        {
           ZOrder inboundOrder = iTicket.getOrder();
           ordCancel.ClientID = inboundOrder.getClOrdID();
        }
        return super.setOrderCancelSpecificData(ordCancel);
    }
 
}
