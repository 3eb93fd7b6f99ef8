/*
 * Takes the parent's basket-based rewriting, then adds Text "DMA" to every message. For orders and
 * replaces it also replaces the parent's HandlInst "3" with "1".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * DMA Translator.
 * Sets Text=DMA for all outbound messages
 * Extends GART_LehmanEuroTranslator
 */

public class GART_LehmanEuroTranslator_DMA extends GART_LehmanEuroTranslator
{
	public GART_LehmanEuroTranslator_DMA()
	{
		// The parent constructor has already logged once by this point, so each new instance
		// writes two notices, both using this class's getVersion().
		Log.notice(this.getClass().getName(), "child construtor getVersion() ", getVersion());
	}
	
	public String getVersion()
	{
		return "4.0_2";
	}
	private static final String TEXT_VAL="DMA";
	
	public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
	{
		// The parent runs first so that the HandlInst and Text set after it are the ones sent.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.Text = TEXT_VAL;
        ord.HandlInst = "1";

		return ord;		
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception
	{
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.Text = TEXT_VAL;
        ord.HandlInst = "1";

		return ord;		
	}
	
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
    	// Text is set before delegating; the parent's cancel handler never writes Text, so "DMA"
    	// is kept.
    	ord.Text = TEXT_VAL;
        return super.setOrderCancelSpecificData(ord);
    }
	
}
