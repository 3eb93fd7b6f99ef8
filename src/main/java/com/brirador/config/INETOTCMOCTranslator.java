/*
 * Prepares new, replace and cancel messages for the "STGY" route, except that order type "5" is
 * sent with a blank broker instead. For type "5" on a symbol that ZOrder.isOTC accepts, the order
 * is rewritten to TimeInForce "3", OrdType "1", a NaN price and user field 9355 "C" before the
 * ISLDTranslator rules run. Cancels take their type from the stored ticket rather than from the
 * message.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;

public class INETOTCMOCTranslator extends ISLDTranslator
{

    final String execBroker = "STGY";
        
    public INETOTCMOCTranslator()
    {
        Log.notice(getClass().getName()," child constructor getVersion() " , getVersion());      
    }
    
    public String getVersion()
    {
        return "4.0_2";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // New orders read the type through getOrderType(), whereas replaces read the OrdType field
        // directly.
        if (!ord.getOrderType().equals("5"))
        {
            ord.ExecBroker = execBroker;
        }
        else
        {
            ord.ExecBroker = "";

            if (ZOrder.isOTC(ord.getSymbolWithSuffix()))
            {
                ord.TimeInForce = "3";
                // OrdType changes here, so the parent call below sees "1" rather than "5".
                ord.OrdType = "1";
                ord.Price = Double.NaN;

                // set the tag 9355 = C
                ord.setUserDefinedField(udfTag, "C");

            }
        }
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        if (!ord.OrdType.equals("5"))
        {
            ord.ExecBroker = execBroker;
        }
        else
        {
            ord.ExecBroker = "";

            if (ZOrder.isOTC(ord.getSymbolWithSuffix()))
            {
                ord.TimeInForce = "3";
                ord.OrdType = "1";
                ord.Price = Double.NaN;

                // set the tag 9355 = C
                ord.setUserDefinedField(udfTag, "C");

            }
        }

        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
         TicketCollection tc = ZConnection.getTicketStore();
         // The cancel message's own type is not consulted; the stored ticket's OrdType decides, so
         // a ticket of type "5" yields a blank ExecBroker.
         Ticket ticket = tc.get(ord.getTicketID());
         
        if (ticket.getOrdType().equals("5"))
        {
           ord.ExecBroker = "";
        }
        else 
           ord.ExecBroker = execBroker;
        
        return ord;
    }

    private static final int udfTag = 9355;
}
