/*
 * Each handler sets DeliverToSubID to DMA and then returns the parent translator's result. Because
 * the value is set before delegating, the parent sees it and has the last word. This differs from
 * the subclasses that set tag 129 after the super call.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/*
 * Sets DeliverToSubID to DMA on new orders, replaces and cancels.
 */
public class Numeric_REGSHO_LehmanDMATranslator extends Numeric_REGSHO_BroadCortTranslator
 {

    public Numeric_REGSHO_LehmanDMATranslator() {
        // Logs a notice once each time an instance is built.
        Log.notice(this.getClass().getName(), "Numeric_REGSHO_LehmanDMATranslator()", "4.0 11/28/2007");
    }


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    	{
                // Set before the super call, so any DeliverToSubID the parent assigns replaces it.
                ord.setDeliverToSubID("DMA");

                return super.setOrderSpecificData(ord);
	}

	   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
		{
			ord.setDeliverToSubID("DMA");

			return super.setOrderReplaceSpecificData(ord);
	   }

	 public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
           ord.setDeliverToSubID("DMA");

           return super.setOrderCancelSpecificData(ord);
    }

 }
