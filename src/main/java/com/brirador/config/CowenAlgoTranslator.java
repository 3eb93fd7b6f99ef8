/*
 * Prepares orders and order replaces by copying the value in user-defined field -211 into tag 211
 * before the GenericFix42Translator handling runs. When that field is missing or empty,
 * PegDifference is set to NaN instead.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class CowenAlgoTranslator extends GenericFix42Translator {
	
	/**
	 * User-defined field number that holds the source value for tag 211.
	 */
	private final int pegDifferenceTag = -211;
	
	public CowenAlgoTranslator() {
		// log version 
		Log.notice(runtimeClassName, "version", this.getVersion());
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#getVersion()
	 */
	@Override
	public String getVersion() {
		return "1.0.1_01-24-2014";
	}
	

	/* (non-Javadoc)
	 * @see com.brirador.config.GenericFix42Translator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage  setOrderSpecificData(ZOrder order) throws Exception	{
		// copy the value of UserDefinedField -211 into tag 211 (peg difference)
		String pegDifference = order.getUserDefinedField(pegDifferenceTag);
		if (pegDifference != null && !pegDifference.equals("")) {	
			order.setUserDefinedField(211, pegDifference);
		} else {
			// No source value: PegDifference becomes NaN and tag 211 is not set here.
			order.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(order);			
    }

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
			throws Exception
	{
		// copy the value of UserDefinedField -211 into tag 211 (peg difference)
		String pegDifference = order.getUserDefinedField(pegDifferenceTag);
		if ((pegDifference != null) && (!(pegDifference.equals("")))) {
			order.setUserDefinedField(211, pegDifference);
		} else {
			// 0.0 / 0.0 evaluates to NaN, the same value the order path assigns.
			order.PegDifference = 0.0D / 0.0D;
		}

		return super.setOrderReplaceSpecificData(order);
	}
	
}
