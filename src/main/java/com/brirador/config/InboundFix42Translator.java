/*
 * Fills TransactTime from SendingTime on new, replace and cancel messages, and on executions folds
 * the suffix into Symbol on a copy. Cancel rejects pass through untouched. Each order method edits
 * and returns the same object it was given, while the execution path returns a new copy.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InboundFix42Translator extends AbstractTranslator
{

	/**
	 * @see com.brirador.config.Translator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	/**
	 * @see com.brirador.config.Translator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	/**
	 * @see com.brirador.config.Translator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		/* ISSUE A COPY OF MESSAGE AND WORK WITH THE COPY, NOT THE MESSAGE ITSELF. */

		exec = (Execution) exec.copy();
		// Symbol takes the combined symbol-and-suffix form, and SymbolSfx keeps whatever value it
		// had on the copy.
		exec.Symbol = exec.getSymbolWithSuffix();
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		return cancelReject;
	}
}
