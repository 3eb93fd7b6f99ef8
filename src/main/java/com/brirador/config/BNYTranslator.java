/*
 * Builds per-message copies of outbound orders, replaces and cancels rather than editing the
 * caller's objects. Option, peg and commission fields are overwritten with fixed sentinel values,
 * and any numeric price is rounded to four decimal places. Replaces also pick up user-defined tags
 * that the original order, found in the shared ticket store by TicketID, carried but the replace
 * lacks.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.math.BigDecimal;

public class BNYTranslator extends AbstractTranslator {
    private final String version = "4.0.1_2";
    /**
     * Inclusive bounds, so each replace checks 5000 tag numbers on the original order.
     */
    private static final int UDFLOWEST = 5000;
    private static final int UDFHIGHEST = 9999;

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Working on a copy leaves the caller's message unchanged.
		OrderReplace order = (OrderReplace)ord.copy();
		order.PutOrCall    = -1;
		order.StrikePrice  = -1.0;
		order.PegDifference= -1000.0;
		order.Commission   = -1.0;
                double price = order.Price;
                if (!Double.isNaN(price)) {
                    // Going through Double.toString rounds the printed decimal rather than the
                    // binary value. For example, 10.12345 becomes 10.1235 and 10.12344 becomes
                    // 10.1234. NaN is skipped because BigDecimal cannot parse "NaN".
                    BigDecimal bd = new BigDecimal(Double.toString(price));
                    bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);  // set new scale
                    order.Price = bd.doubleValue();
                }
                
                // Runs on the copy after rounding, so only the returned message gains the tags.
                getTagsFromOrigOrder(order);
		return order;
	}
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ZOrder order = (ZOrder)ord.copy();
		order.PutOrCall    = -1;
		order.StrikePrice  = -1.0;
		order.PegDifference= -1000.0;
		order.Commission   = -1.0;
                double price = order.Price;
                if (!Double.isNaN(price)) {
                     BigDecimal bd = new BigDecimal(Double.toString(price));
                    bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);  // set new scale
                    order.Price = bd.doubleValue();
                }
		return order;		
	}

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels carry no price or peg fields here, so only the option fields are reset.
		OrderCancel order = (OrderCancel)ord.copy();
		order.PutOrCall   = -1;
		order.StrikePrice = -1.0;
		return order;		
	}
	
    public String getVersion() {
        return version;
    }

	/**
	 * get missing UDFields from original order.
	 */
	private void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null){
			ZOrder orig = t.getOrder();
			if(orig != null){
				// Scans UDF tags 5000 to 9999. A non-empty value on the original fills the
				// replace's field only when that field is missing; blank ones leave it alone. If the
				// ticket or its order is missing, nothing is copied.
				for(int i=UDFLOWEST; i<=UDFHIGHEST; i++){
					tmp = orig.getUserDefinedField(i);
					if(tmp != null && tmp.length()>0){						
						String cur = ord.getUserDefinedField(i);
						if(cur == null || cur.length()==0){
							ord.setUserDefinedField(i, tmp);
						}
					}
				}
			}
		}
	}
}
