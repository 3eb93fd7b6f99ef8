package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * CPPBearDMATranslator class for setting tag 6061 to "SOR" on new and
 * replace orders before the parent translation
 */
public class CPPBearDMATranslator extends CPPMSDWTranslator {


	/**
	 * Tag 6061 is set on the incoming message before delegating, so the parent translation starts
	 * from a message that already carries it.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setUserDefinedField(6061, "SOR");
		return super.setOrderSpecificData(ord);
    }


	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setUserDefinedField(6061, "SOR");
		return super.setOrderReplaceSpecificData(ord);
    }

}
