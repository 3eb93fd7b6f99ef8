/*
 * Sets Citi DMA routing on new orders and replaces before passing them to
 * JD_Fix42_RIC_SMFTranslatorV3. Each one gets tag 7411 set to 40, and the order type decides the
 * destination and tag 7472. Type 2 goes to ARCA with 7472 13 and a display quantity capped at 200.
 * Type B goes to NYSE with 7472 11 and ExecInst J when the symbol is listed, otherwise to NNMS
 * with 7472 15. Other types get only 7411, and cancels go straight to the parent.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JD_CitiDMATranslator extends JD_Fix42_RIC_SMFTranslatorV3
{
    /**
     * Internal routing broker tags specific for Citi DMA
     */
    private static int tag7411 = 7411;
    private static int tag7472 = 7472;
  
    /**
     * Constructor
     */
    public JD_CitiDMATranslator() 
    {
        super();
        Log.notice(this.getClass().getName(), " child getVersion() ", getVersion());
    }
  
    /**
     * Returns the version of this tranlator.
     */

    public String getVersion() 
    {
        return "1.1_11-23-2009";
    }
  
    /**
     * Sets the routing tags and destination of a new order.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
    {
        ord.setUserDefinedField(tag7411, "40");
        
        if (ord.getOrdType().equals("2")) 
        {
            ord.setUserDefinedField(tag7472, "13");
            ord.setDeliverToCompID("ARCA");
            // The comparison is strict: an order of 500 is shown as 200, while 200 or less leaves
            // the display quantity as received.
            if (Quant.greater(ord.getOrderQuantity(), 200.0))
            {
                ord.setDisplayQuantity(200.0);
            }
        }
        else if (ord.getOrdType().equals("B"))
        {
            // Listing is decided from the suffixed symbol, so the suffix must be present for the
            // NYSE branch to apply.
            if (ZOrder.isListed(ord.getSymbolWithSuffix()))
            {
                ord.setDeliverToCompID("NYSE");
                ord.setUserDefinedField(tag7472, "11");
                ord.ExecInst = "J";
            }
            else
            {
                ord.setDeliverToCompID("NNMS");
                ord.setUserDefinedField(tag7472, "15");
            }
	}
        // The parent runs after routing, so it sees these fields; the cast requires it to return a
        // ZOrder.
        ord = (ZOrder)super.setOrderSpecificData(ord);
        return ord;
    }

    /**
     * Sets the routing tags and destination of a replace.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
    {
        // Mirrors setOrderSpecificData through getOrderType, so routing changes must be made in
        // both methods.
        ord.setUserDefinedField(tag7411, "40");
        
        if (ord.getOrderType().equals("2")) 
        {
            ord.setUserDefinedField(tag7472, "13");
            ord.setDeliverToCompID("ARCA");
            if (Quant.greater(ord.getOrderQuantity(), 200.0))
            {
                ord.setDisplayQuantity(200.0);
            }
        }
        else if (ord.getOrderType().equals("B"))
        {
            if (ZOrder.isListed(ord.getSymbolWithSuffix()))
            {
                ord.setDeliverToCompID("NYSE");
                ord.setUserDefinedField(tag7472, "11");
                ord.ExecInst = "J";
            }
            else
            {
                ord.setDeliverToCompID("NNMS");
                ord.setUserDefinedField(tag7472, "15");
            }
	}

        // The cast requires the parent to return an OrderReplace.
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        return ord;
    }
}
