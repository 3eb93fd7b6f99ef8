/*
 * Sets ExecInst on pegged orders (OrdType "P") for new orders and replaces, then hands the message
 * to BroadCortTranslator; cancels pass through unchanged. The mapping flips with side: for sides
 * "1" and "3", PegSelectionIndex 1 gives "P" and 0 gives "R"; for sides "2", "4", "5" and "6" it
 * is reversed.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ESPTranslator extends BroadCortTranslator
{

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	// The message is changed in place before the base translator sees it; any other side or
    	// index value leaves ExecInst as it was.
    	if (ord.OrdType.equals("P"))
    	{
    		if (ord.Side.equals("1") || ord.Side.equals("3"))
    		{
    			if (ord.PegSelectionIndex == 1)
    			{
    				ord.ExecInst = "P";	
    			} else if (ord.PegSelectionIndex == 0)
    			{
    				ord.ExecInst = "R";
    			}
    		} else if (ord.Side.equals("2") || ord.Side.equals("4") || ord.Side.equals("5") || ord.Side.equals("6"))
    		{
    			if (ord.PegSelectionIndex == 0)
    			{
    				ord.ExecInst = "P";	
    			} else if (ord.PegSelectionIndex == 1)
    			{
    				ord.ExecInst = "R";
    			}
    		}   		
    	}
        return super.setOrderReplaceSpecificData(ord); 
    }
    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {      
        return super.setOrderCancelSpecificData(ord);
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	
    	// Same mapping as for replaces, e.g. side "2" with index 0 becomes ExecInst "P".
    	if (ord.OrdType.equals("P"))
    	{
    		if (ord.Side.equals("1") || ord.Side.equals("3"))
    		{
    			if (ord.PegSelectionIndex == 1)
    			{
    				ord.ExecInst = "P";	
    			} else if (ord.PegSelectionIndex == 0)
    			{
    				ord.ExecInst = "R";
    			}
    		} else if (ord.Side.equals("2") || ord.Side.equals("4") || ord.Side.equals("5") || ord.Side.equals("6"))
    		{
    			if (ord.PegSelectionIndex == 0)
    			{
    				ord.ExecInst = "P";	
    			} else if (ord.PegSelectionIndex == 1)
    			{
    				ord.ExecInst = "R";
    			}
    		}   		
    	}

       return super.setOrderSpecificData(ord);
    }
}
