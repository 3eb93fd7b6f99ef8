/*
 * Specializes the futures-and-rolls translator. The roll hooks for new, replace and cancel
 * messages set user field 167 to SPD before the parent handles them. The common hooks for each
 * kind strip unwanted characters from the symbol before the parent's setup, then call
 * removeMaturityForOutright.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class NewEdgeFutureAndRollsTranslator extends GenericFuturesAndRollsTranslator 
{

	public NewEdgeFutureAndRollsTranslator()
	{
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.0.2_08-02-2015";
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		return super.setExecutionSpecificData(exec);
	}

	@Override
	protected void setZOrderForRoll(ZOrder order)
	{
		// Set before the parent call, so the parent's roll handling already sees field 167.
		order.setUserDefinedField(167, "SPD");
		super.setZOrderForRoll(order);
	}

	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace)
	{
		ordReplace.setUserDefinedField(167, "SPD");
		super.setOrderReplaceForRoll(ordReplace);
	}

	@Override
	protected void setOrderCancelForRoll(OrderCancel ordCancel)
	{
		ordCancel.setUserDefinedField(167, "SPD");
		super.setOrderCancelForRoll(ordCancel);
	}

	@Override
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order)
	{
		// Remove unwanted characters from the Symbol.
		String symbol = order.getSymbol();
		// The bracket is one negated character class, so every character other than digits,
		// capital letters, '+', '(', ')', '|' and '^' is deleted; for example "ES-Z5 x" becomes
		// "ESZ5".
		order.Symbol = symbol.replaceAll("[^(0-9\\+)|^(A-Z\\+)]", "");
		super.setZOrderCommonNotAffectingTheOriginal(order);
		// Runs after the parent's common setup, so it works on the fields the parent has already
		// filled.
		removeMaturityForOutright(order);
	}

	@Override
	protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace)
	{
		// Remove unwanted characters from the Symbol.
		String symbol = ordReplace.getSymbol();
		// Same symbol filter as the new-order hook, applied before the parent so it sees the
		// cleaned symbol.
		ordReplace.Symbol = symbol.replaceAll("[^(0-9\\+)|^(A-Z\\+)]", "");
		super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
		removeMaturityForOutright(ordReplace);
	}

	@Override
	protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel)
	{
		// Remove unwanted characters from the Symbol.
		String symbol = ordCancel.getSymbol();
		ordCancel.Symbol = symbol.replaceAll("[^(0-9\\+)|^(A-Z\\+)]", "");
		super.setOrderCancelNotAffectingTheOriginal(ordCancel);
		removeMaturityForOutright(ordCancel);
	}
}
