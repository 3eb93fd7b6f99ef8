/*
 * Extends the BroadCort translation for this destination. Each message type is passed as a copy to
 * the parent translator, then option-only fields on the result get sentinel values and
 * DeliverToSubID becomes "SMART". New orders and replaces also have their price rounded to four
 * decimals, while cancels reset only PutOrCall and StrikePrice.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.math.BigDecimal;

/** Translator for destination NYFX_BNY
 */
public class NYFX_BNYTranslator extends BroadCortTranslator
{
	private final String version = "4.0.1_1";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// The parent receives ord.copy(), and the defaults below are applied to the object it
		// returns, not to ord.
		OrderReplace order = (OrderReplace) super.setOrderReplaceSpecificData((OrderReplace) ord.copy());
		
		// All option-only fields should be defaulted out.
		order.PutOrCall = -1;
		order.StrikePrice = -1.0;
		order.PegDifference = -1000.0;
        order.Commission = -1.0;
        
        // set DeliverToSubID
        order.setDeliverToSubID("SMART");
        
        // Round price to four decimals.
        double price = order.Price;
        // NaN is skipped because BigDecimal cannot be built from the string "NaN".
        if (!Double.isNaN(price)) {
            // Building from Double.toString keeps the short decimal form of the double; new
            // BigDecimal(double) would carry the full binary expansion and could round a halfway
            // value down. With HALF_UP, 10.12345 becomes 10.1235 and 10.12344 becomes 10.1234.
            BigDecimal bd = new BigDecimal(Double.toString(price));
            bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
			order.Price = bd.doubleValue();
        }
		
		return order;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ZOrder order = (ZOrder) super.setOrderSpecificData((ZOrder) ord.copy());
		
		// All option-only fields should be defaulted out.
		order.PutOrCall = -1;
		order.StrikePrice = -1.0;
		order.PegDifference = -1000.0;
        order.Commission = -1.0;
        
        // set DeliverToSubID
        order.setDeliverToSubID("SMART");
        
        // Round price to four decimals.
        double price = order.Price;
        if (!Double.isNaN(price)) {
            BigDecimal bd = new BigDecimal(Double.toString(price));
            bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
			order.Price = bd.doubleValue();
        }
		
		return order;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		OrderCancel order = (OrderCancel) super.setOrderCancelSpecificData( (OrderCancel) ord.copy() );
		order.PutOrCall = -1;
		order.StrikePrice = -1.0;
        // set DeliverToSubID
        order.setDeliverToSubID("SMART");
        return order;
	}
	
	public String getVersion()
	{
		return version;
	}
}
