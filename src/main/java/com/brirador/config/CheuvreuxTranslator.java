package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Sends SEDOL identification on every new order, replace and cancel. IDSource is 2 and SecurityID
 * is the security master's symbol, both set on the copy while the message passed in is left as it
 * was.
 */
public class CheuvreuxTranslator extends AbstractTranslator
{
	protected SecurityMaster sm;

	public CheuvreuxTranslator()
	{
		super();
		sm = SecurityMaster.getInstance();
	}

	/**
	 * Called at the last possible moment when the new order message is being sent to
	 * the exchange.
	 *
	 * @param order
	 * 		The order object ready to be sent out the door.
	 *
	 * @return A copy of the order with the security ID set.
	 */
	@Override
	public TicketMessage setOrderSpecificData(final ZOrder order)
	{
		Log.info("CheuvreuxTranslator", "setOrderSpecificData", "started");

		// The lookup uses the incoming message's symbol with suffix, before the copy is made.
		final Security security = sm.getSecurity(order.getSymbolWithSuffix());

		Log.info("CheuvreuxTranslator", "setOrderSpecificData",
			"security for symbol " + order.getSymbolWithSuffix() + " = " + security);

		final ZOrder copyOrder = (ZOrder) order.copy();

		// Set even when the lookup fails, so the copy can carry IDSource 2 with whatever
		// SecurityID it already had.
		copyOrder.IDSource = "2"; // 2 is SEDOL

		if(security != null)
		{
			// The security master's symbol is sent as the SEDOL, so this value and IDSource must
			// change together.
			copyOrder.SecurityID = security.getSymbol();
		} else
		{
			// A failed lookup only logs a warning; the order is still returned and sent.
			Log.warning("CheuvreuxTranslator", "setOrderSpecificData", "Security Master look up failed for clOrderId " + order.getClOrdID());
		}

		return copyOrder;
	}

	/**
	 * Called at the last possible moment when the replace message is being sent to
	 * the exchange.
	 *
	 * @param order
	 * 		The replace object ready to be sent out the door.
	 *
	 * @return A copy of the replace with the security ID set.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(final OrderReplace order)
	{
		Log.info("CheuvreuxTranslator", "setOrderReplaceSpecificData", "started");

		final Security security = sm.getSecurity(order.getSymbolWithSuffix());

		Log.info("CheuvreuxTranslator", "setOrderReplaceSpecificData", "security for symbol " + order.getSymbolWithSuffix() + " = " + security);

		final OrderReplace copyOrder = (OrderReplace) order.copy();

		copyOrder.IDSource = "2"; // 2 is SEDOL

		if(security != null)
		{
			copyOrder.SecurityID = security.getSymbol();
		} else
		{
			Log.warning("CheuvreuxTranslator", "setOrderReplaceSpecificData", "Security Master look up failed for clOrderId " + order.getClOrdID());
		}

		return copyOrder;
	}

	/**
	 * Called at the last possible moment when the cancel order message is being sent
	 * to the exchange.
	 *
	 * @param order
	 * 		The cancel object ready to be sent out the door.
	 *
	 * @return A copy of the cancel with the security ID set.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(final OrderCancel order)
	{
		Log.info("CheuvreuxTranslator", "setOrderCancelSpecificData", "started");

		final Security security = sm.getSecurity(order.getSymbolWithSuffix());

		Log.info("CheuvreuxTranslator", "setOrderCancelSpecificData", "security for symbol " + order.getSymbolWithSuffix() + " = " + security);

		// Cancels carry the same identification as the order, so all three methods must stay in
		// step.
		final OrderCancel copyOrder = (OrderCancel) order.copy();

		copyOrder.IDSource = "2"; // 2 is SEDOL

		if(security != null)
		{
			copyOrder.SecurityID = security.getSymbol();
		} else
		{
			Log.warning("CheuvreuxTranslator", "setOrderCancelSpecificData", "Security Master look up failed for clOrderId " + order.getClOrdID());
		}

		return copyOrder;
	}
}
