/*
 * Extends the parent translator so that replaces bound for one fixed destination carry over every
 * non-empty user-defined field from 150 to 9000 of the original order. New orders and cancels pass
 * straight to the parent.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * This is the version of the BroadCortTranslator translator for NUMERIC NYFX's FIX 4.0 gateway.
 * 
 *
 */
public class NumericNYFXTranslator extends BroadCortTranslator {
	/**
	 * Both bounds are inclusive, so the carry-over scans 8851 tags per replace.
	 */
	private static final int UDFLOWEST = 150;//Lowest UDF to carry over
    private static final int UDFHIGHEST = 9000;//Highest UDF to carry over
	
    /**
     * Constructor.
     */
    public NumericNYFXTranslator() {
        super();
        Log.notice(getClass().getName(), "child constructor getVersion() ", "4.0_1");
    }

	@Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
    throws Exception {
    	// The carry-over happens before the parent runs, so the parent sees the copied fields.
    	if (ordReplace.getDestinationName().equals("UBSW_ALGO")) {
    		getTagsFromOrigOrder(ordReplace);
    	}
    	return super.setOrderReplaceSpecificData(ordReplace);
    }
	
	@Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
	    throws Exception {
		return super.setOrderCancelSpecificData(ordCancel);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		return super.setOrderSpecificData(order);
	}

	protected void getTagsFromOrigOrder(OrderReplace ord) {
		ZOrder orig;
		String tmp = null;
    	Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if ( t != null ) {
            orig = t.getOrder();
            if (orig != null) { //carry over UDFs.
		    	for (int i=UDFLOWEST;i<=UDFHIGHEST;i++) {
		            tmp=orig.getUserDefinedField(i);
		            // Null or empty values on the original are skipped, which leaves the replace's
		            // own value for that tag. A missing ticket or order copies nothing.
		            if (tmp!=null && tmp.length()>0) {
		                ord.setUserDefinedField(i,tmp);
		            }
		        }
            }
        }
	}

}
