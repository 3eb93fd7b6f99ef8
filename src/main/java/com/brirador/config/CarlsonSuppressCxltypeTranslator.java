/*
 * Ensures ExecInst is never empty on new orders and replaces: setExecInst keeps any non-empty
 * value and otherwise supplies "s". setOrderSpecificData goes through setOrderSpecificDate, and
 * cancels keep the behaviour inherited from SuppressCxltypeTranslator.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CarlsonSuppressCxltypeTranslator extends SuppressCxltypeTranslator
{
	public TicketMessage setOrderSpecificDate(final ZOrder ord)
	{
		ord.ExecInst = setExecInst(ord.ExecInst);
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(final ZOrder ord)
	{
		return setOrderSpecificDate(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord)
	{
		ord.ExecInst = setExecInst(ord.ExecInst);
		return ord;
	}

	protected String setExecInst(final String ei)
	{
		// For example, null or "" becomes "s", and "1" stays "1".
		return ei != null && ei.length() > 0 ? ei : "s";
	}
}
