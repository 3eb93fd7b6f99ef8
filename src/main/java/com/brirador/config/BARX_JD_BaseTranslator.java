/*
 * Runs the JD base translation for new, replace and cancel messages, then sets Rule80A to "A" on
 * any message that carries a non-blank UDF 847. New orders and replaces take the value in their
 * Rule80A field, while cancels get it as UDF 47.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BARX_JD_BaseTranslator extends JD_BaseTranslator {
	
	private final int ALGO_ORDERS_TAG = 847;
	private final int RULE80A_TAG = 47;
	private final String DEFAULT_RULE80A = "A";

	@Override
	public String getVersion() {
		return "1.1.2_05-27-2011";
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{
		// setRule80A runs after the parent, so its "A" overrides any Rule80A the parent set.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		setRule80A(ord);
		return ord;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		setRule80A(ord);
		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		setRule80A(ord);
		return ord;
	}
	
/**
* Sets the rule 80a value to A when the message carries a non-empty algo tag (847).
*/
	private void setRule80A(SymbolMessage message) {
			String algoTag = message.getUserDefinedField(this.ALGO_ORDERS_TAG);
			if( algoTag != null){
				// Trimming makes a whitespace-only tag count as absent, so "  " leaves Rule80A
				// unchanged.
				algoTag = algoTag.trim();
				if( algoTag.length() > 0 ){
					if( message instanceof ZOrder){
						((ZOrder) message).Rule80A = DEFAULT_RULE80A ;
					} else if( message instanceof OrderReplace){
						((OrderReplace) message).Rule80A = DEFAULT_RULE80A;
					} else if( message instanceof OrderCancel ){
						((OrderCancel) message).setUserDefinedField(RULE80A_TAG, DEFAULT_RULE80A);
		
					}
				}
			}
	}
	
}
