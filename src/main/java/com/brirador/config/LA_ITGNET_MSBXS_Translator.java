/*
 * Adjusts messages for one destination on top of the shared ITGNET translation. Before the
 * parent's replace handling runs, a replace has empty limit fields cleared, and its routing IDs
 * set when a target sub ID arrives in a user-defined field. New orders and cancels pass straight
 * to the parent, and status requests always throw. Executions and cancel rejects are mapped back
 * to the outbound ticket and take symbol and sub ID data from its stored order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.Destination;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;

public class LA_ITGNET_MSBXS_Translator extends LA_ITGNET_Translator {
    
    /**
     * default constructor
     */
    public LA_ITGNET_MSBXS_Translator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }
    
    public String getVersion() {
        return "1.6_04-06-2010";
    }
    
    protected SecurityMaster sm = SecurityMaster.getInstance();    
    /**
     * These negative user-defined tags are read from replace messages, and DESTINATION_TAG is read
     * only when TARGETSUBID_TAG is non-empty.
     */
    private final int DESTINATION_TAG = -401;
    private final int TARGETSUBID_TAG = -410;

    /**
     * performs interface specific processing on new order messages from clients
     * @param ord new order message
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        return super.setOrderSpecificData(ord);

    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        String targetSubID = ord.getUserDefinedField(TARGETSUBID_TAG);
        
        //clear the dark and lit limit fields when no limit value is set
        String darkLimit = ord.getUserDefinedField(10699);
        // A null or whitespace-only value such as "  " blanks both the value and its qualifier, so
        // the parent never sees a qualifier without a value. This runs on every replace, before
        // the target sub ID check.
        if (darkLimit == null || darkLimit.trim().length() <= 0) {
            ord.setUserDefinedField(11084, ""); //qualifier
            ord.setUserDefinedField(10699, ""); //value
        }

        String litLimit = ord.getUserDefinedField(11037);
        if (litLimit == null || litLimit.trim().length() <= 0) {
            ord.setUserDefinedField(11063, ""); //qualifier
            ord.setUserDefinedField(11037, ""); //value
        }       
        
        
        // With no target sub ID the destination tag is ignored and the compIDs stay as received.
        if (!StringUtils.isNullOrEmpty(targetSubID)) {
            ord.TargetSubID = targetSubID;
            String destinationName = ord.getUserDefinedField(DESTINATION_TAG);
            
            if (!StringUtils.isNullOrEmpty(destinationName)) {
                // The match is exact and case-sensitive. A name that is neither "paper" nor a
                // known remote target leaves both compIDs unchanged.
                if (destinationName.equals("paper")) {
                    ord.TargetCompID = "PAPER";
                }
                else if (ZConnection.getInstance().getRemoteTable().isTarget(destinationName)) {
                    // Sender and target compIDs are taken together from the one outbound
                    // destination entry.
                    Destination destination = ZConnection.getInstance().getRemoteTable().getOutboundDestination(ord.getUserDefinedField(DESTINATION_TAG));
                    ord.SenderCompID = destination.getSenderCompID();
                    ord.TargetCompID = destination.getCompId();
                }
                
                
            }
            
           
            return super.setOrderReplaceSpecificData(ord);
        }
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        return super.setOrderCancelSpecificData(ord);
    }
    
     public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception {
        // Every status request fails here, so callers get an exception, never a message.
        throw new Exception("OrderStatus request not supported");
    }



    /**
     * performs interface specific processing on reply messages from destinations
     * @param exec execution report
     */
    public TicketMessage setExecutionSpecificData(Execution exec) {
        // Overrides the parent without calling it. The incoming map key becomes the outbound
        // ticket ID, which stays on the message even when no ticket is found and the method
        // returns early.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
            exec.TargetSubID = orig.SenderSubID;
        }

        return exec;
    }
    
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // Unlike executions, the mapping key here is the ClOrdID. With no stored ticket, the
        // reject goes back with only its TicketID changed.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }

        return exec;
    }    

}
