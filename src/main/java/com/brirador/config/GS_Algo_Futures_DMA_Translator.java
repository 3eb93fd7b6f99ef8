/*
 * Extends the Apollo futures translator, which then sets handling instruction and security type.
 * New orders are adjusted on a copy: max-floor and min-quantity user-defined fields become display
 * and minimum quantities, a peg difference at or below zero becomes NaN, and a negative minimum
 * quantity becomes -1. Replaces and cancels first take fields from the original order found
 * through the ticket store. One getTagsFromOrigOrder overload serves each of those two message
 * types.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class GS_Algo_Futures_DMA_Translator extends GS_Apollo_Futures_DMA_Translator {

    /**
     * Tags copied from the original order onto replaces and cancels when the original holds a
     * non-empty value; a tag not listed here is not carried over.
     */
    private int[] udfTags = { 
            662, 
            849, 
            8031, 
            8033, 
            8035,
            8036, 
            8037,
            8038, 
            8039, 
            8041, 
            8042,
            8044,                     
            8045,
            8046,
            8047,
            8048,
            8049, 
            8050,
            8051,
            8053,
            8054,
            8057,
            8058,
            8060,
            8061, 
            8062, 
            8066, 
            8067,
            8699,
            11007,
            11100,
            11388            
    };
    
	final private static int MAX_FLOOR_UDF = 8111;
	final private static int MIN_QTY_UDF = 8110;
	private static final int ExpireTime = 126;
	/**
	 * Tag that receives the original order's EffectiveTime on replaces and cancels.
	 */
	private static final int EffectiveTime = 168;

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // make a copy
        ord = (ZOrder)ord.copy();
  
        // Because the copy comes first, every change below, including blanking the two fields, is
        // made on the copy.
        String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
        
        if (tmp != null && tmp.length() > 0) {
            ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
        }

        tmp = ord.getUserDefinedField(MIN_QTY_UDF);
        
        if (tmp != null && tmp.length() > 0) {
            ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF, "");
        }
        
        // Non-positive peg difference is cleared
        if (Quant.lessEquals(ord.PegDifference, 0.0)) {
            ord.PegDifference = Double.NaN;
        }
        
        // Negative min quantity is reset to -1
        if(Quant.less(ord.getMinQuantity(), 0.0)) {
           ord.setMinQuantity(-1.0);
        }
        
        return super.setOrderSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
    	// Tags are written onto the incoming replace itself before the parent sets its other
    	// fields.
    	getTagsFromOrigOrder(order);
    	return (super.setOrderReplaceSpecificData(order));
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
    	getTagsFromOrigOrder(order);
    	return (super.setOrderCancelSpecificData(order));
    }
    
    /**
     * Max floor and min quantity are converted only when the original has a non-empty
     * DeliverToLocationID. Otherwise they are not carried at all, since 8110 and 8111 are not in
     * udfTags. With no stored ticket it logs and returns without changes.
     */
    public void getTagsFromOrigOrder(OrderReplace ord) {
        String tmp = null;
        
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        
        if (t == null) {
            Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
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
                  ord.setUserDefinedField(EffectiveTime, tmp);
            }
            tmp = orig.ExpireTime;
            if (tmp != null && tmp.length() > 0) {
                ord.ExpireTime = tmp;
            }  
            
            // DeliverToLocationID, display and minimum quantity are set on the passed replace.
            tmp = orig.getDeliverToLocationID();
            if (tmp != null && tmp.length() > 0) {
                ord.setDeliverToLocationID(tmp);
                tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
                if (tmp != null && tmp.length() > 0) {
                    // The value comes from the original order, while the blanking acts on the
                    // replace.
                    ord.setDisplayQuantity(Integer.parseInt(tmp));
                    ord.setUserDefinedField(MAX_FLOOR_UDF, "");
                }
                
                tmp = orig.getUserDefinedField(MIN_QTY_UDF);
                
                if (tmp != null && tmp.length() > 0) {
                    ord.setMinQuantity(Integer.parseInt(tmp));
                    ord.setUserDefinedField(MIN_QTY_UDF, "");
                }               
            } 
            
        }  
    }
 
    /**
     * Copies the same tags, the effective time and DeliverToLocationID onto a cancel, but not
     * ExpireTime or either quantity field. With no stored ticket it logs and returns.
     */
    public void getTagsFromOrigOrder(OrderCancel ord) {
        String tmp = null;
        
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        
        if (t == null) {
            Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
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
                  ord.setUserDefinedField(EffectiveTime, tmp);
            }
            tmp = orig.getDeliverToLocationID();
            if (tmp != null && tmp.length() > 0) {
                ord.setDeliverToLocationID(tmp);
            }                        
        }  
    }    

    public String getVersion() {
        return "11/21/2008 - 1.0";
    }
}
