/*
 * Marks outbound orders and replaces that answer an actionable IOI. The IOI ID and sender comp ID
 * stored in negative user-defined fields are used to look up the IOI in the shared indication
 * store. If the IOI's internal actionable type is "1", "3" or "4", the type is copied to tag
 * 11001, and handling instruction, Rule80A, time in force, target sub ID and text are set. Type
 * "1" also maps the routing instruction. Replaces read the IOI keys from the stored original order
 * but make their changes on the replace copy. Cancels pass straight to the base translator.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.iois.IndicationCollection;

public class BarclaysActionableIOITranslator extends Fix42Translator {

	private final String className = getClass().getName(); 
    
	private static final int BARCLAYS_ACTIONABLE_TAG = 11001;
    private static final int BARCLAYS_ACTIONABLE_TAG_INTERNAL = -1044;
    private static final int ROUTING_INSTRUCTION_TAG = 9305;
    private static final int IOI_ID_TAG = -1041;
    private static final int IOI_SENDERCOMPID_TAG = -1042;

    // Constructor
    public BarclaysActionableIOITranslator() {
        Log.notice(className, "getVersion() ", getVersion());
    }

    // Version
    public String getVersion() {
        return "v1.0.0 - Last update: 09/30/2014";
    }

    /**
     * Fetched once, when the object is built, and reused for every lookup.
     */
    private final IndicationCollection ioiCollection = ZConnection.getIndicationStore();


    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    	
        // last look for routing instructions and BarclaysIOIType and set needed values
        ZOrder orderCopy = (ZOrder) order.copy();

        String ioiID = orderCopy.getUserDefinedField(IOI_ID_TAG);
        String senderCompID = orderCopy.getUserDefinedField(IOI_SENDERCOMPID_TAG);

        // Both keys must be non-empty; otherwise the copy goes to the base translator without
        // changes.
        if(!(ioiID.isEmpty()) && !(senderCompID.isEmpty())) {
        	
            // The lookup takes the sender comp ID first, then the IOI ID.
            IOI ioi = ioiCollection.getIndication(senderCompID, ioiID);

            if(ioi!=null){
                String ioiActionableTagValue = ioi.getUserDefinedField(BARCLAYS_ACTIONABLE_TAG_INTERNAL);

                // Any other type, for example "2", leaves the order unmarked.
                if(!(ioiActionableTagValue.isEmpty()) && (ioiActionableTagValue.equals("1") || ioiActionableTagValue.equals("3") || ioiActionableTagValue.equals("4"))) {
                    //copy the actionable IOI type to the order and set the actionable order fields
                    orderCopy.setUserDefinedField(BARCLAYS_ACTIONABLE_TAG, ioiActionableTagValue);
                    orderCopy.HandlInst=("3");
                    orderCopy.Rule80A=("A");
                    orderCopy.setTimeInForce("0");
                    orderCopy.TargetSubID=("AIOI");
                    orderCopy.Text = ioi.Text;

                    // Only type "1" uses the routing instruction; types "3" and "4" skip it.
                    if(ioiActionableTagValue.equals("1")) {
                        // tag 9305 routing instruction
                        String routingInstructionTagValue = orderCopy.getUserDefinedField(ROUTING_INSTRUCTION_TAG);
                        // Routing "1" sets ExecInst to "1". Routing "2" sets ExecInst to "M" and
                        // OrdType to "P". Any other value leaves both fields unchanged.
                        if(routingInstructionTagValue.equals("1")) {
                            orderCopy.ExecInst=("1");
                        } else if(routingInstructionTagValue.equals("2")) {
                            orderCopy.ExecInst=("M");
                            orderCopy.OrdType=("P");
                        }
                    }
                }
            }
        }
        return super.setOrderSpecificData(orderCopy);
    }
    
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
    	    throws Exception {

    	    OrderReplace ordReplaceCopy = (OrderReplace) ordReplace.copy();
    	    Ticket ticket = ZConnection.getTicketStore().get(ordReplaceCopy.getTicketID());
    	    ZOrder originalOrder = null;

    	    if (ticket != null) {
    	        originalOrder = ticket.getOrder();
    	        // last look for routing instructions and BarclaysIOIType and set needed values
    	        String ioiID = originalOrder.getUserDefinedField(IOI_ID_TAG);
    	        String senderCompID = originalOrder.getUserDefinedField(IOI_SENDERCOMPID_TAG);

    	        if(!(ioiID.isEmpty()) && !(senderCompID.isEmpty())) {
    	        	
    	            IOI ioi = ioiCollection.getIndication(senderCompID, ioiID);

    	            if(ioi!=null){
    	                String ioiActionableTagValue = ioi.getUserDefinedField(BARCLAYS_ACTIONABLE_TAG_INTERNAL);

    	                if(!(ioiActionableTagValue.isEmpty()) && (ioiActionableTagValue.equals("1") || ioiActionableTagValue.equals("3") || ioiActionableTagValue.equals("4"))) {
    	                    //copy the actionable IOI type to the replace and set the actionable order fields
    	                    ordReplaceCopy.setUserDefinedField(BARCLAYS_ACTIONABLE_TAG, ioiActionableTagValue);
    	                    ordReplaceCopy.HandlInst=("3");
    	                    ordReplaceCopy.Rule80A=("A");
    	                    ordReplaceCopy.TimeInForce = "0";
    	                    ordReplaceCopy.TargetSubID=("AIOI");
    	                    ordReplaceCopy.Text = ioi.Text;

    	                    if(ioiActionableTagValue.equals("1")) {
    	                        // tag 9305 routing instruction
    	                        String routingInstructionTagValue = ordReplaceCopy.getUserDefinedField(ROUTING_INSTRUCTION_TAG);
    	                        if(routingInstructionTagValue.equals("1")) {
    	                            ordReplaceCopy.ExecInst=("1");
    	                        } else if(routingInstructionTagValue.equals("2")) {
    	                            ordReplaceCopy.ExecInst=("M");
    	                            ordReplaceCopy.OrdType=("P");
    	                        }
    	                    }
    	                }
    	            }
    	        }
    		
    	    } else {
    	        // A missing ticket is only logged; the replace copy still goes to the base
    	        // translator, without the actionable fields.
    	        Log.error(this.getClass().getName(), "setOrderReplaceSpecificData()", "Original ticket is null for TicketID " + ordReplaceCopy.TicketID);


    	    }
    	    return super.setOrderReplaceSpecificData(ordReplaceCopy);
	}
    
    

    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {

    	return super.setOrderCancelSpecificData(ordCancel);
	}
    
    
}
