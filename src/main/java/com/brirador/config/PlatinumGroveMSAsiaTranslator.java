/*
 * For cancel and replace messages, fetches the ticket for the message's TicketID from the
 * ZConnection ticket store. It copies the original order's TargetSubID and a fixed list of
 * user-defined fields onto the outgoing message, then lets Fix42_RIC_SMFTranslator do the rest.
 * New orders are left to the parent unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

public class PlatinumGroveMSAsiaTranslator extends Fix42_RIC_SMFTranslator {

    protected SecurityMaster sM = SecurityMaster.getInstance();

	private final String className = this.getClass().getName();

    private static final int UDF_LOWEST = 5500;
    private static final int UDF_HIGHEST = 6000;
    
    // user-defined fields copied from the original order
    private static final int UDFs[] = { 
    		7505,
			7504,
			10581,
			10582,
			10751,
			10699,
			10631,
			10388,
			7560,
			10671,
			10652,
			10670,
			15001,
			15024
    					};
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
    	
    	Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);

		ZOrder origOrder = ticket.getOrder();
		// If the ticket holds no order, the message goes to the parent without these fields.
		if(origOrder != null) {
			ord.TargetSubID = origOrder.TargetSubID;
			// Each of the 14 listed tags is overwritten with whatever the original order's
			// getUserDefinedField returns for it.
			for (int i=0; i<UDFs.length; i++) {
			ord.setUserDefinedField(UDFs[i], origOrder.getUserDefinedField(UDFs[i]));
			}
			
		}
    	// Runs after the restoration, so the parent translates a message that already carries
    	// these fields.
    	return super.setOrderCancelSpecificData(ord);
    }
    /* (non-Javadoc)
     * @see com.brirador.config.Fix42Translator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Same restoration as for cancels, applied to replaces.
        Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);

		ZOrder origOrder = ticket.getOrder();
		if(origOrder != null) {
			ord.TargetSubID = origOrder.TargetSubID;
			for (int i=0; i<UDFs.length; i++) {
				ord.setUserDefinedField(UDFs[i], origOrder.getUserDefinedField(UDFs[i]));
				}
		}
        return super.setOrderReplaceSpecificData(ord);
    }
}
