package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * ExecInst is forced to "1" on new orders and replaces, overwriting any client value. Neither
 * override calls super, so the inherited handling is skipped for them. Cancels use the inherited
 * method.
 */
public class CarsonCapitalTranslator extends AbstractTranslator {

	/**
	 * Method to modify the OrderReplace directly prior to sending.
	 * 
	 * @param ord An OrderReplace message ready to be sent to the exchange.
	 * 
	 * @returns The OrderReplace message that will be sent to the exchange.
	 *      
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord)
		throws Exception
	{
		ord.ExecInst = "1";
		return ord;
	}


    ///////////////////////////////////////////////////////////////////////////
    ///                    Order Specific functions                         ///
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Method to modify the Order directly prior to sending.
     * 
     * @param ord An Order message ready to be sent to the exchange.
     * 
     * @returns The Order message that will be sent to the exchange.
     *    
     */
@Override
public TicketMessage setOrderSpecificData(final ZOrder ord)
	throws Exception
	{
		ord.ExecInst = "1";
		return ord;
	}


}
