package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class LordAbbett_Discretion_Translator extends AbstractTranslator {

	private final String className = "LordAbbett_Discretion_Translator";
	
	public String getVersion() {
		return "1.0.1_02-04-2011";
	}
	public LordAbbett_Discretion_Translator() {
		Log.notice(className, className + "()", getVersion());
		
	}
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
       	String orderType = order.OrdType; 

       	// Discretion applies only to order types 2, 7 and P
		if (   orderType.equals("2") ||
			   orderType.equals("7") ||	
			   orderType.equals("P") ) {
			
			// A NaN or zero offset is normalised to NaN, and DiscretionInst is left unchanged.
			if (   Double.isNaN(order.DiscretionOffset) ||
				   order.DiscretionOffset == 0.00 ) {

				order.DiscretionOffset = Double.NaN;
			}
			else {
		    	// Sign (+/-) of the discretion offset follows the side
				if (order.Side.equals("1")) {
				    order.DiscretionInst = "0";
				    order.DiscretionOffset=(Math.abs(order.DiscretionOffset)); // must be possitive number for buy
                } else if (order.Side.equals("2")) {
					order.DiscretionInst = "0";
					order.DiscretionOffset=(-Math.abs(order.DiscretionOffset)); //must be negative number for sell
		        }
			}
		}

		return super.setOrderSpecificData(order);
		
	}

	/**
	 * Same discretion rules as for new orders, so a replace cannot flip the offset's sign.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		
       	String orderType = orderReplace.OrdType;

       	// Discretion applies only to order types 2, 7 and P
		if (   orderType.equals("2") ||
			   orderType.equals("7") ||	
			   orderType.equals("P") ) {		
			
			if (   Double.isNaN(orderReplace.DiscretionOffset) ||
				   orderReplace.DiscretionOffset == 0.00  ) {

				orderReplace.DiscretionOffset = Double.NaN;
			}
			else {
		    	// Sign (+/-) of the discretion offset follows the side
				if (orderReplace.Side.equals("1")) {
				    orderReplace.DiscretionInst = "0";
				    orderReplace.DiscretionOffset=(Math.abs(orderReplace.DiscretionOffset)); // must be possitive number for buy
                } else if (orderReplace.Side.equals("2")) {
					orderReplace.DiscretionInst = "0";
					orderReplace.DiscretionOffset=(-Math.abs(orderReplace.DiscretionOffset)); //must be negative number for sell
		        }
			}
		}
		
		return super.setOrderReplaceSpecificData(orderReplace);
	}
	
}
