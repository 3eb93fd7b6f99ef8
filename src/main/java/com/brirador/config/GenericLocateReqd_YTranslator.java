package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets LocateReqd "Y" on short sells (sides "5" and "6") in place, without copying. All other
 * sides pass through unchanged.
 */
public class GenericLocateReqd_YTranslator extends AbstractTranslator {
	
	/**
	 * On the outbound side the locate required value is set for short sells.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		/** If this order is marked as short sell set the locate required value. **/
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
		        // The order is changed directly and returned as the same object.
		        ord.LocateReqd = "Y";
		}
		
		return ord;
	}
	
	
	/**
	 * On the outbound side the locate required value is set for short sells.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		/** If this order is marked as short sell set the locate required value. **/
		    if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
		        ord.LocateReqd = "Y";
		    }
		   
		return ord;
	}
}
