/*
 * Adjusts outgoing new orders and replaces before handing them to GenericSecurityIDTranslator, and
 * passes cancels straight through. For incoming executions and cancel rejects, it finds the
 * originating ticket and copies its SenderSubID into TargetSubID. These replies do not reach the
 * parent; they are returned after the lookup.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class DaiwaAsiaAlgoTranslator extends GenericSecurityIDTranslator {
	
	private final String className = this.getClass().getName();
    public DaiwaAsiaAlgoTranslator() {
    	Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.2.3_04-13-2011";
    }
	
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// Orders with side code "5" are sent with LocateReqd "N".
    	if (ord.Side.equals("5"))
    		ord.LocateReqd = "N";
          
    	// a non-positive peg offset is sent as unset
    	if(ord.PegDifference <= 0){
    		// NaN fails the <= test, so a value that is already unset passes through unchanged.
    		ord.PegDifference = Double.NaN;
    	}
    	
      return super.setOrderSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	if (ord.Side.equals("5"))
    		ord.LocateReqd = "N";
    	
    	if(ord.PegDifference <= 0){
    		ord.PegDifference = Double.NaN;
    	}
    	
            return super.setOrderReplaceSpecificData(ord);
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        return super.setOrderCancelSpecificData(ord);
    }
    
    public TicketMessage setExecutionSpecificData(final Execution exec) throws Exception {
        // The reply's incoming key is mapped back to the outbound ticket ID, which is also the key
        // into the ticket store.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		
			if (t != null) {
				ZOrder orig = t.getOrder();
				
				if (orig != null) {
					exec.TargetSubID = orig.SenderSubID;
				}
			} else {
				// A missing ticket is only logged; the execution is still returned with
				// TargetSubID untouched.
				Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			}

		return exec;
	}
    
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
    	 // Cancel rejects are matched by ClOrdID rather than by the incoming map key used for
    	 // executions.
    	 exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		
			if (t != null) {
				ZOrder orig = t.getOrder();
				
				if (orig != null) {
					exec.TargetSubID = orig.SenderSubID;
				}
			} else {
				Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			}

		return exec;
    }
}
