package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;

/**
 * Splits symbols into symbol and suffix, and restores the received symbol on replies. No method
 * here calls the base class.
 */
public class InboundEdge2Translator extends AbstractTranslator
{

	private static int SYM_UDF = 5001; // Tag no for symbol with suffix user defined field


	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{

		//sets the symbol from broker in 5001-SYM_UDF
		ord.setUserDefinedField(SYM_UDF, ord.getSymbolWithSuffix());
		//Translate for Edge Two
		String symArr[] = processSymbol(ord.getSymbolWithSuffix());
		// Only indexes 0 and 1 are read, so a split into more parts keeps just the first two.
		ord.Symbol = symArr[0];
		ord.SymbolSfx = symArr[1];
		return ord;
	}


	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		//sets the symbol from crdTrader in 5001-SYM_UDF
		ord.setUserDefinedField(SYM_UDF, ord.getSymbolWithSuffix());
		//Translate for Edge two
		String symArr[] = processSymbol(ord.getSymbolWithSuffix());
		ord.Symbol = symArr[0];
		ord.SymbolSfx = symArr[1];
		return ord;
	}


	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.setUserDefinedField(SYM_UDF, ord.getSymbolWithSuffix());
		//Translate for Edge two
		String symArr[] = processSymbol(ord.getSymbolWithSuffix());
		ord.Symbol = symArr[0];
		ord.SymbolSfx = symArr[1];
		return ord;

	}


	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// Get CRDTrader ticket from Inbox for this Broker response
		Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inbound != null)
		{
			// Only the copy is edited. With no ticket, the message is returned as received.
			exec = (Execution) exec.copy();
			ZOrder orig = inbound.getOrder();
			if (orig != null)
			{
				// Restore the original Symbol from the respective tag
				exec.Symbol = orig.getUserDefinedField(SYM_UDF);
				exec.SymbolSfx = "";
			}
		}
		return exec;
	}


	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		// Get ZK ticket from Inbox for this Broker response
		Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (inbound != null)
		{
			cancelReject = (CancelReject) cancelReject.copy();
			ZOrder orig = inbound.getOrder();
			if (orig != null)
			{
				// Restore the original Symbol from tag SYM_UDF
				cancelReject.setSymbol(orig.getUserDefinedField(SYM_UDF));
			}
		}
		return cancelReject;
	}


	// Splits a symbol into [SYMBOL, SUFFIX], from either "SYM/SFX" or "SYM SFX" form
	String[] processSymbol(String symbol)
	{
		// Upper-casing comes first, so "brk/b" yields ["BRK", "B"].
		symbol = symbol.toUpperCase();	// convet the symbol to upper case

		String symsfx[] = new String[] { symbol, "" };
		// "/" is checked before space. A separator at index 0 is not split on, and the whole
		// symbol comes back with an empty suffix.
		if (symbol.indexOf("/") > 0) //translating FIX Symbol SYM/SFX to [SYMBOL SUFFIX]
		{
			symsfx = symbol.split("/", -1);
		}
		else if (symbol.indexOf(" ") > 0) //translating [SYMBOL SUFFIX] to FIX Symbol SYM/SFX
		{
			symsfx = symbol.split(" ", -1);
			// Only the space form rewrites suffixes, and replaceAll changes every occurrence: "ABC
			// PFA" gives ["ABC", "PRA"].
			if (symsfx[1].startsWith("PF"))	//Convert all PF to PR
			{
				symsfx[1] = symsfx[1].replaceAll("PF", "PR");
			}
			else if (symsfx[1].startsWith("WTS"))	//Convert all WTS to WS
			{
				symsfx[1] = symsfx[1].replaceAll("WTS", "WS");
			}
		}
		return symsfx;
	}
}
