package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * Symbol suffixes are merged into the symbol, joined by "." for destinations
 * A, N and OTC and by " " for all others.
 * The original symbol with suffix is saved as a user defined field so that
 * it can be sent back to the client.
 */
public class Inbound_LA_XIP_Translator extends AbstractTranslator
{
	private final int UDFTAG = -1201;

	public Inbound_LA_XIP_Translator()
	{
		Log.notice(runtimeClassName, "version", this.getVersion());
	}

	@Override
	public String getVersion() { return "1.0_06-23-2010";}

	/**
	 * NewOrder: saves the original symbol and merges the suffix into the symbol.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception
	{
		String exDest = o.ExDestination;
		o.setUserDefinedField(UDFTAG, o.getSymbolWithSuffix());
		if(o.SymbolSfx!=null && o.SymbolSfx.trim().length()>0)
		{
			if ( !"A".equals(exDest) && !"N".equals(exDest) && !"OTC".equals(exDest)) {
				o.Symbol = o.Symbol + " " + o.SymbolSfx;
			}else {
				o.Symbol = o.Symbol + "." + o.SymbolSfx;
			}
			o.SymbolSfx="";
		}
		return super.setOrderSpecificData(o);
	}

	/**
	 * CancelReplace: merges the suffix into the symbol.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace o) throws Exception
	{
		String exDest = o.ExDestination;
		if(o.SymbolSfx!=null && o.SymbolSfx.trim().length()>0)
		{			
			if ( !"A".equals(exDest) && !"N".equals(exDest) && !"OTC".equals(exDest)) {
				o.Symbol = o.Symbol + " " + o.SymbolSfx;
			}else {
				o.Symbol = o.Symbol + "." + o.SymbolSfx;
			}
			o.SymbolSfx="";
		}
		return super.setOrderReplaceSpecificData(o);
	}

	/**
	 * CancelOrder: merges the suffix into the symbol, using the destination
	 * of the original order.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel o) throws Exception
	{
		Ticket t = Inbox.getInstance().getInboundTicket(o.TicketID);
		if (t == null){
			Log.error(runtimeClassName, "setExecutionSpecificData", 
					"orig ticket is null TicketID "+o.TicketID);
			return o;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			String exDest = origOrd.ExDestination;
			if(o.SymbolSfx!=null && o.SymbolSfx.trim().length()>0)
			{
				if ( !"A".equals(exDest) && !"N".equals(exDest) && !"OTC".equals(exDest)) {
					o.Symbol = o.Symbol + " " + o.SymbolSfx;
				}else {
					o.Symbol = o.Symbol + "." + o.SymbolSfx;
				}
				o.SymbolSfx="";
			}
		}
		return super.setOrderCancelSpecificData(o);
	}

	/**
	 * Execution: restores the original symbol with suffix saved on the order.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution e) throws Exception
	{
		Ticket t = Inbox.getInstance().getInboundTicket(e.TicketID);
		if (t == null){
			Log.error(runtimeClassName, "setExecutionSpecificData", 
					"orig ticket is null TicketID "+e.TicketID);
			return e;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			e.setSymbolWithSuffix(origOrd.getUserDefinedField(UDFTAG));
		}
		return e;
	}

	/**
	 * Lookup order and update symbol name from there.
	 */
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject c) throws Exception
	{
		Ticket t = Inbox.getInstance().getInboundTicket(c.TicketID);
		if (t == null){
			Log.error(runtimeClassName, "setCancelRejectSpecificData", 
					"orig ticket is null TicketID "+c.TicketID);
			return c;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			String symbolWithSfx = origOrd.getUserDefinedField(UDFTAG);
			if ((symbolWithSfx != null) && (symbolWithSfx.length()>0)) {
				int index = symbolWithSfx.indexOf(".");
				if (index > 0) {
					c.setSymbol(symbolWithSfx.substring(0, index));
				}else {
					c.setSymbol(symbolWithSfx);
				}
			}
		}
		return c;
	}
}
