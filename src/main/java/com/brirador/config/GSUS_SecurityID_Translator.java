/*
 * Prepares order, replace, cancel, execution and cancel-reject messages for one route on top of
 * Autex42_SecurityID_Translator. New orders and replaces go through a BroadCortTranslator first.
 * Their max-floor and min-quantity user-defined fields then become display and minimum quantities
 * before the parent class finishes them. Replaces and cancels reach the original order through the
 * ticket stored under their TicketID. Executions and cancel rejects are mapped back to the
 * outbound ticket and returned without either translator.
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

public class GSUS_SecurityID_Translator extends Autex42_SecurityID_Translator {
	
    
    /**
     * Tags that getTagsFromOrigOrder carries from the original order onto a replace, each only
     * when the original holds a non-empty value.
     */
    private int[] udfTags =    {
            8031,
            8038,
            8039,
            8042,
            8035,
            8040, 
            8036, 
            8037,
            8044, 
            8041,
            8045, 
            20000
    };
	
	private final String className = this.getClass().getName();
	
	final private static int MAX_FLOOR_UDF = 8111;
	final private static int MIN_QTY_UDF = 8110;
	/**
	 * Its result replaces the incoming order or replace before this class's own handling, and for
	 * cancels it is the whole handling.
	 */
	protected BroadCortTranslator bct = new BroadCortTranslator();


    
    /**
     * Only non-empty values are copied, so a value already on the replace survives when the
     * original lacks one. The original's EffectiveTime goes into user-defined field 168, while
     * ExpireTime is set directly. With no stored ticket it logs and leaves the replace unchanged.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
        String tmp = null;
        
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        
        if (t == null) {
            Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }
        
        ZOrder orig = t.getOrder();
            
        if (orig != null) {
            for (int i=0 ;i<udfTags.length ; i++) {    
                tmp = orig.getUserDefinedField(udfTags[i]);
                if (tmp != null && tmp.length() > 0) {
                    ord.setUserDefinedField(udfTags[i], tmp);
                }
            }
            tmp = orig.EffectiveTime;
            if (tmp != null && tmp.length() > 0) {
                  ord.setUserDefinedField(168, tmp);
            }
            tmp = orig.ExpireTime;
            if (tmp != null && tmp.length() > 0) {
                ord.ExpireTime = tmp;
            }  
        }  
    }
	
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
    	// The copied tags below land on this BroadCortTranslator result, not on the incoming
    	// replace.
    	ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);

    	String tmp = null;
    	
        getTagsFromOrigOrder(ord);
    	
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        
        // Without a stored ticket the replace is returned after BroadCortTranslator and tag
        // copying only, skipping the quantity conversion and the parent class.
        if (t == null) {
            Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        
        ZOrder orig = t.getOrder();
        
        if (orig != null) {            
            // Max floor and min quantity are read from the original order, so values sent on the
            // replace itself are not converted here.
            tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
        
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderReplace)ord.copy();
                // Integer.parseInt throws on text such as "100.5", and the exception leaves the
                // method before the parent class runs.
                ord.setDisplayQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MAX_FLOOR_UDF, "");
            }
            
            tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderReplace)ord.copy();
                ord.setMinQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MIN_QTY_UDF, "");
            }
        }

        return super.setOrderReplaceSpecificData(ord);
    }
    
       
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	
    	ord = (ZOrder) bct.setOrderSpecificData(ord);
        	
        String tmp = null;
        
        // For new orders the values come from the order itself: max floor "500" becomes display
        // quantity 500, and the parent class receives the field blanked.
        tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
        
        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder)ord.copy();
            ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
        }
        
        tmp = ord.getUserDefinedField(MIN_QTY_UDF);
        
        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder)ord.copy();
            ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF, "");
        }

        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        
    	// A cancel without a stored ticket, or whose ticket has no basket, keeps its SecurityID and
    	// IDSource. When the basket has an inbound ticket for the symbol, its SecurityID and IDSource
    	// replace those on a copy of the cancel.
    	Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
    	Ticket inboundTicket = (outboundTicket == null || outboundTicket.getBasket() == null) ? null
    			: outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
    	if (inboundTicket != null) {
    		ZOrder inboundOrder = inboundTicket.getOrder();
    		OrderCancel newOrd = (OrderCancel)ord.copy();
    		newOrd.SecurityID = inboundOrder.SecurityID;
    		newOrd.IDSource = inboundOrder.IDSource;
    		ord = newOrd;
    	}
    	
    	return bct.setOrderCancelSpecificData(ord);
    }
    
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The mapped outbound ticket ID overwrites TicketID, so the lookup below uses it.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // With no ticket under the mapped ID, TargetSubID stays as received; cancel rejects below
        // follow the same rule.
        if (t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        
        return exec;
    }
    
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                cancelReject.getIncomingTicketIdMapKey());
        Ticket outboundTicket = ZConnection.getTicketStore().get(cancelReject.TicketID);
        
        if (outboundTicket != null) {
            cancelReject.TargetSubID = outboundTicket.getOrder().SenderSubID;
        }
        
        return cancelReject;
    }
    
    public String getVersion() {
        return "4.0_2";
    }

 }
