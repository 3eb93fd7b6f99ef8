package com.brirador.config;

import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets DeliverToCompID based on destinationName.
 */
public class LavaCertTranslator extends AbstractTranslator {

	/** default constructor */
	public LavaCertTranslator(){
		
	}
	
    /**
     * parse destination name to set DeliverToCompID - we expect: BrokerName_DeliverToCompID
     *
     * @param message message to set DeliverToCompID on
     */
    private void setDeliverToCompID(Message message) {
		// Any exception, including one from a null destination name, is caught. The message then
		// goes out with its existing DeliverToCompID.
		try {
			String dest = message.getDestinationName();
			// Everything after the first underscore becomes DeliverToCompID, so A_B_C gives B_C. A
			// name without an underscore leaves the field unchanged.
			int index = dest.indexOf("_");
			if (index != -1) {
				message.setDeliverToCompID(dest.substring(index + 1));
			}
		} catch (Exception e) {
		}
	}

	/* 
	 * Set the DeliverToCompID
	 * @see com.brirador.message.TicketMessage#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		setDeliverToCompID(ordReplace);
		// The message is returned without calling the base translator.
		return ordReplace;
	}
	
	/* 
	 * @see com.brirador.message.TicketMessage#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		setDeliverToCompID(order);
		return order;
	}

	/* 
	 * @see com.brirador.message.TicketMessage#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		setDeliverToCompID(ord);
		return ord;
	}
}
