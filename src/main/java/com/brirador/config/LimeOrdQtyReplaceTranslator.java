package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Adds one quantity check in front of the replace handling inherited from
 * HydeParkARCALimeTranslator.
 */
public class LimeOrdQtyReplaceTranslator extends HydeParkARCALimeTranslator
{
    /**
     * @param ordReplace @see com.brirador.message.OrderReplace
     *
     * Looks to see if the order quantity has changed and if it
     * has not changed we strip off the ordqty from the transmission.
     */
    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        // No ticket for the replace's TicketID throws NullPointerException on the next line.
        Ticket outboundTicket = ZConnection.getTicketStore().get(ordReplace.TicketID);
        ZOrder order = outboundTicket.getOrder();

        // If the quantity is unchanged from the stored order, NaN clears OrdQty before the parent
        // handles the same object.
        if( Quant.equals( order.getOrderQuantity(), ordReplace.getOrderQuantity()) )
        {
            ordReplace.setOrderQty( Double.NaN );
        }
        return super.setOrderReplaceSpecificData(ordReplace);
    }
}
