/*
 * Extends the parent's basket-based rewriting with custom user-defined fields. New orders go out
 * as a copy with tags 12865 and 52662 blanked. Replaces copy the strategy tags from the ticket's
 * original order. When that order has "LMX" in tag 12865, the replace's new effective and expire
 * times move into tag 168 and ExpireTime and the custom tags are blanked on a copy. Cancels use
 * the inherited handler unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * extends GART_LehmanEuroTranslator
 */
public class GART_LehmanLMXUDF1CurrencyTranslator extends GART_LehmanEuroTranslator
{
	private static final int LMX_UDF_FIELD = 12865;
    private static final int NEW_EFFECTIVE_TIME = 52660;
    private static final int NEW_EXPIRE_TIME = 52661;
    private static final int CONNECTION_POINT_FIELD = 52662;
    private static final int TARGET_STRATEGY_TAG = 847;
    private static final int PARTICIPATION_RATE_TAG = 849;
    private final String className = this.getClass().getName();

	public GART_LehmanLMXUDF1CurrencyTranslator()
	{
	}
	
	public TicketMessage setOrderSpecificData (ZOrder order) throws Exception
	{
		// The return value is ignored: the parent writes straight onto the object it is passed, so
		// its changes are already on order and come along in the copy.
		super.setOrderSpecificData(order);
		
		ZOrder copy = (ZOrder) order.copy();
		
		// Blanked only on the copy, so the caller's order keeps these values and the replace path
		// below can still read tag 12865 from the stored original.
		copy.setUserDefinedField(LMX_UDF_FIELD,"");
        copy.setUserDefinedField(CONNECTION_POINT_FIELD,"");
		
		return copy;
	}
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception
	{	
		super.setOrderReplaceSpecificData(ord);
        Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder order = (ZOrder) t.getOrder();
            if (order != null) {
                // Target strategy 847 always comes from the original order. Participation rate 849
                // is added only when that strategy is "2".
                ord.setUserDefinedField(TARGET_STRATEGY_TAG, order.getUserDefinedField(TARGET_STRATEGY_TAG));
                if ("2".equals(ord.getUserDefinedField(TARGET_STRATEGY_TAG))) {
                    ord.setUserDefinedField(PARTICIPATION_RATE_TAG, order.getUserDefinedField(PARTICIPATION_RATE_TAG));
                }
                if ("LMX".equals(order.getUserDefinedField(LMX_UDF_FIELD))) {
                    String newEffectiveTime = (String) ord.getUserDefinedField(NEW_EFFECTIVE_TIME);
                    String newExpireTime = (String) ord.getUserDefinedField(NEW_EXPIRE_TIME);
                    // The new times are read from 52660 and 52661 on the incoming replace and
                    // written to tag 168 and ExpireTime before copying, so the copy carries them
                    // while the source tags are blanked.
                    ord.setUserDefinedField(168, newEffectiveTime);
                    ord.ExpireTime = newExpireTime;
                    OrderReplace copy = (OrderReplace) ord.copy();
                    copy.setUserDefinedField(NEW_EFFECTIVE_TIME, "");
                    copy.setUserDefinedField(NEW_EXPIRE_TIME, "");
                    copy.setUserDefinedField(LMX_UDF_FIELD, "");
                    copy.setUserDefinedField(CONNECTION_POINT_FIELD, "");
                    return copy;
                }
            } else {
                Log.notice(className, "setOrderReplaceSpecificData", "Order for ["+ord.getSymbolWithSuffix()+"] was not found!");
            }
        } else {
            Log.notice(className, "setOrderReplaceSpecificData", "Ticket for ["+ord.getSymbolWithSuffix()+"] was not found!");
        }
		// Reached for non-"LMX" orders and missing tickets or orders; the replace is returned with
		// its custom tags left as they are.
		return ord;	
	}
	
}
