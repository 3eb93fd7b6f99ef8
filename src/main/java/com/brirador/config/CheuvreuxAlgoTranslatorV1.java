package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Sends orders in FIX 4.2 with tag 100 = PROG if an exec broker is set, PROG1
 * otherwise. For non-USD securities the destination is taken from the security
 * master and the symbol suffix is cleared. Cancels are not touched.
 */
public class CheuvreuxAlgoTranslatorV1 extends GenericFix42Translator
{
	SecurityMaster sm;

	public CheuvreuxAlgoTranslatorV1()
	{
		super();
		sm = SecurityMaster.getInstance();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion()
	{
		return "1.2.4_03-01-2012";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// Any non-empty ExecBroker becomes PROG and an absent one PROG1, so the client's broker
		// value is not kept. Set before super so super sees it.
		final String execBroker = order.ExecBroker;

		if(execBroker != null && !execBroker.equals(""))
		{
			order.ExecBroker = "PROG";
		} else
		{
			order.ExecBroker = "PROG1";
		}

		order = (ZOrder) super.setOrderSpecificData(order);
		final Security sec = sm.getSecurity(order.getSymbolWithSuffix());
		if(sec == null)
		{
			return order;
		}
		final String currency = sec.getCurrency();

		// The comparison ignores case. Only non-USD securities get the destination rewrite.
		if(!currency.equalsIgnoreCase("USD"))
		{
			setExDestination(order);
		}

		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		// Replaces keep ExecBroker as it came.
		order = (OrderReplace) super.setOrderReplaceSpecificData(order);
		final Security sec = sm.getSecurity(order.getSymbolWithSuffix());
		if(sec == null)
		{
			return order;
		}
		final String currency = sec.getCurrency();

		if(!currency.equalsIgnoreCase("USD"))
		{
			setExDestination(order);
		}

		return order;
	}

	/**
	 * The destination is the security master's exchange, falling back to the symbol suffix when
	 * that is empty. SymbolSfx must be read before it is cleared below.
	 */
	private void setExDestination(final OrderMessage ord)
	{
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		final String exchange = sec.getExchange();

		if(exchange == null || exchange.equals(""))
			ord.ExDestination = ord.SymbolSfx;
		else
			ord.ExDestination = exchange;

		// the symbol suffix is not sent
		ord.setSymbolSfx("");
	}
}
