/*
 * Runs two translators in turn on each outgoing new, replace or cancel order: Fix42Translator
 * first, whose returned message is discarded, then RecomposeSymbolTranslator, whose result is
 * returned. Only changes Fix42Translator makes on the passed object itself reach the second step.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class RecomposeSymbol42Translator extends AbstractTranslator {

	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		f42t.setOrderReplaceSpecificData(ord);
		return rst.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		f42t.setOrderCancelSpecificData(ord);
		return rst.setOrderCancelSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		f42t.setOrderSpecificData(ord);
		return rst.setOrderSpecificData(ord);
	}
	/**
	 * Field initialisers run at construction, before any of the methods above can be called.
	 */
	protected AbstractTranslator rst = new RecomposeSymbolTranslator();
	protected AbstractTranslator f42t = new Fix42Translator();
	
}
