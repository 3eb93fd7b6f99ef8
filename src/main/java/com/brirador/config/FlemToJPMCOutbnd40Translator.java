/*
 * Sets IDSource "5" and SecurityID to the symbol with its suffix on new orders, cancels and
 * replaces, then passes each one to RecomposeSymbolTranslator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class FlemToJPMCOutbnd40Translator extends RecomposeSymbolTranslator
{
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.IDSource = "5";
		// Read before the parent runs, so SecurityID holds the symbol as it arrived, whatever the
		// parent then does to Symbol.
		ord.SecurityID = ord.getSymbolWithSuffix();
		return super.setOrderReplaceSpecificData(ord);
	}
    
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.IDSource = "5";
        ord.SecurityID = ord.getSymbolWithSuffix();
		return super.setOrderCancelSpecificData(ord);
    }

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
        ord.IDSource = "5";
		ord.SecurityID = ord.getSymbolWithSuffix();
		return super.setOrderSpecificData(ord);
	}
}
