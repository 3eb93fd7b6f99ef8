package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 *
 * This is the version of the Indigo iFIX translator for BARC LMX ALGO
 *
 */

public class Numeric_BARCALGO_Translator extends Numeric_REGSHO_LehmanLMXTranslator {
    
    protected String className = this.getClass().getName();
    /**
     * Constructor.
     */
    public Numeric_BARCALGO_Translator() {
        super();
        // getVersion() here returns this class's own literal, even during construction.
        Log.notice(className, "child constructor", "version = " + getVersion());
    }
    
    /**
     * Remove the IDSource(22) field in order
     * @param ord A ZOrder ticket object.
     * @return TicketMessage
     * @throws Exception when process error.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord)
    throws Exception {
        // The parent chain runs first, then IDSource is blanked, so any value it set is not sent.
        ord = (ZOrder) super.setOrderSpecificData(ord);
        ord.IDSource = "";        
        return ord;
    }

    /**
     * Remove the IDSource(22) field in Order Replace
     * <p>
     * @param ord An OrderReplace ticket object.
     * @return OrderReplace - An OrderReplace ticket object to FIX adapter.
     * @throws Exception when process error.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
        throws Exception {

        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        ord.IDSource = "";
        return ord;
    }

    /**
     * Remove the IDSource(22) field in Order Cancel
     * <p> 
     * @param ord An OrderCancel ticket object.
     * @return OrderCancel - An Order Cancel ticket object to FIX adapter.
     * @throws Exception when process error.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
        throws Exception {
        
        // Cancels are treated the same way: the parent chain first, then IDSource is blanked.
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
        ord.IDSource = "";
        return ord;
    }
    
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		ZOrder order = (t != null) ? t.getOrder() : null;
		if (order!=null) {
	    	// The execution is addressed back to the sub-ID that sent the original order.
	    	exec.TargetSubID = order.SenderSubID;
		}
		return exec;
	}
	
    /**
     * @return String
     */
    @Override
    public String getVersion() {
        return "1.0_06-16-2009";
    }

}
