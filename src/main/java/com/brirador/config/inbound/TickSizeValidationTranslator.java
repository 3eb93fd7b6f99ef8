/*
 * Checks limit-type orders and order replaces to see whether the price, and the stop price for
 * order type "4", is a whole multiple of the security's tick size. A new order that fails the
 * check is not dropped: it is stamped with reject fields and still passed to the FIX 4.2 base
 * translator. A replace that fails is answered with a cancel reject sent over the FIX connection,
 * and null is returned so it goes no further. Symbols unknown to the security master, and any
 * exception during validation, leave the message unvalidated.
 */
package com.brirador.config.inbound;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.config.Fix42Translator;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.portware.utils.translators.GetMessageField;

import java.math.BigDecimal;

public class TickSizeValidationTranslator extends Fix42Translator 
{
	private static final String VERSION = "$Id: TickSizeValidationTranslator.java 228903 2016-09-29 22:11:24Z devuser $";
	private static final String INVALID_PRICE_MSG = "Tick Size security received with invalid price.";
	private static final String INVALID_STOP_MSG = "Tick Size security received with invalid stop price.";
	private static final SecurityMaster SM = SecurityMaster.getInstance();
	
	@Override
	public String getVersion() 
    {
		return VERSION;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception 
    {
		String validateMsg = validateOrderReplace(ordReplace);
		if (!StringUtils.isNullOrEmpty(validateMsg))
		{
			// Returning null stops the replace here, so the base translator never processes it.
			sendReplaceRejectStatus(ordReplace, "setOrderReplaceSpecificData", validateMsg);
			return null;
		}
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		String validateMsg = validateOrder(order);
		if (!StringUtils.isNullOrEmpty(validateMsg))
		{
		    // The generic reject text is stamped first and then overwritten by the next line, so a
		    // stop-price failure carries its own message.
		    stampRejectMessage(order);
		    order.setUserDefinedField(-6222, validateMsg);
		}
		return super.setOrderSpecificData(order);
	}
	
	private String validateOrder(ZOrder order)
	{
		String reason = null;
		String orderType = order.getOrdType();
		// Non-limit orders skip validation and return null, which the caller treats as valid.
		if (ZOrder.isLimit(orderType)) {
			String symbol = order.getSymbolWithSuffix();
			try {
				if (SM.isValidSymbol(symbol))
				{
					Security sec = SM.getSecurity(symbol);
					reason = validate(sec, orderType, order);
				}
					
			} catch (Throwable t) {
				Log.error(runtimeClassName, "validateOrder", "Error validating tick size on order. TicketID {0}, Clordid {1}, Symbol {2}", t, 
										new Object[]{order.getTicketID(), order.getClOrdID(), symbol});
			}
		}
		return reason;
	}
	
	private String validateOrderReplace(OrderReplace orderReplace)
	{
		String reason = null; 
		String orderType = orderReplace.getOrderType();
		if (ZOrder.isLimit(orderType)) {
			String symbol = orderReplace.getSymbolWithSuffix();
			try {
				// Replaces may arrive without a symbol, so it is taken from the original order's
				// ticket, looked up first in the inbound ticket store and then in the inbox.
				if (StringUtils.isNullOrWhitespace(symbol))
				{
					String ticketId = orderReplace.getTicketID();
					Ticket ticket = ZConnection.getInboundTicketStore().get(ticketId);
					if (ticket == null)
						ticket = Inbox.getInstance().get(ticketId);
					if (ticket != null)
						symbol = ticket.getOrder().getSymbolWithSuffix();
				}
				if (SM.isValidSymbol(symbol))
				{
					Security sec = SM.getSecurity(symbol);
					reason = validate(sec, orderType, orderReplace);
				}
					
			} catch (Throwable t) {
				Log.error(runtimeClassName, "validateOrderReplace", "Error validating tick size on order replace. TicketID {0}, Clordid {1}, Symbol {2}", t, 
										new Object[]{orderReplace.getTicketID(), orderReplace.getClOrdID(), symbol});
			}
		}
		return reason;
	}
	
	private String validate(Security sec, String orderType, OrderMessage message)
	{
		String reason = null;
		String symbol = message.getSymbolWithSuffix();
		double price = message.getPrice();
		// The tick size can depend on the price, so it is looked up for this price.
		// BigDecimal.valueOf uses the decimal text of the double, so for example 10.05 with tick
		// 0.05 gives remainder 0 (valid), while 10.07 gives 0.02 (invalid).
		BigDecimal priceTickSize = BigDecimal.valueOf(sec.getTickSize(price));
		if (!Quant.equals(BigDecimal.valueOf(price).remainder(priceTickSize).doubleValue(), 0))
		{
			Log.error(runtimeClassName, "validate", "Received message with invalid limit price. Clordid:{0}, Symbol: {1}, Price:{2}, Tick size:{3}",
					new Object[]{message.getClOrdID(), symbol, price, priceTickSize.doubleValue()} );
			reason = INVALID_PRICE_MSG;
		}
		else if ("4".equals(orderType))
		{
			double stopPrice = getStopPrice(message);
			BigDecimal stopPriceTickSize = BigDecimal.valueOf(sec.getTickSize(stopPrice));
			if (!Quant.equals(BigDecimal.valueOf(stopPrice).remainder(stopPriceTickSize).doubleValue(), 0))
			{
				Log.error(runtimeClassName, "validate", "Received message with invalid stop price. Clordid:{0}, Symbol: {1}, Stop price:{2}, Tick size:{3}",
						new Object[]{message.getClOrdID(), symbol, stopPrice, stopPriceTickSize.doubleValue()} );
				reason = INVALID_STOP_MSG;
			}
		}
		return reason;
	}

	private double getStopPrice(TicketMessage message) 
	{
		// Reads field 99 from either message type; a value that cannot be parsed returns 0, whose
		// remainder against any tick is zero, so the stop check passes.
		Double returnValue = Double.NaN;
		String priceString = "";
		if (message instanceof ZOrder)
		{
			ZOrder order = (ZOrder)message;
			priceString = GetMessageField.get(order, 99);			
		}
		else if (message instanceof OrderReplace)
		{
			OrderReplace orderReplace = (OrderReplace)message;
			priceString = GetMessageField.get(orderReplace, 99);
		}
		try 
		{
			returnValue = Double.valueOf(priceString);
		} 
		catch (NumberFormatException e) 
		{
			Log.error(runtimeClassName, "getLimitPrice", "Unable to parse limit price {0} as String for ticket {1}", e, new Object[]{priceString, message.getTicketID()});
			return 0d;
		}
		return returnValue;
	}
	
	// Create and send a reject for an OrderReplace request
	private void sendReplaceRejectStatus(OrderReplace ordReplace, String method, String reason)
	{		
		String origClOrdID = ordReplace.getOrigClOrdID();
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordReplace.getTicketID());
		
		// Without the inbound ticket no cancel reject can be built, so the replace is dropped
		// after a warning.
		if (ticket == null)
		{
			Log.warning(runtimeClassName, method, "Unable to find inbound ticket corresponding to the order with OrderID {0}", new Object[] {origClOrdID});
			return;
		}
		
		try 
		{
			CancelReject cancelReject = ticket.createCancelReject(ordReplace);
			// The validation reason is carried in the reject's Text so the sender sees why the
			// replace failed.
			cancelReject.Text = reason;

			Log.notice(runtimeClassName, method, "Attempting to reject order replace request for the order with OrderID {0} ...", new Object[] {origClOrdID});

			ZConnection.getInstance().getFixConnection().sendMessage(cancelReject);
			
			Log.notice(runtimeClassName, method, "Rejected inbound order replace request for order with OrderID {0}: Reason = {1}", new Object[] {origClOrdID, reason});
		} 
		catch (Throwable t) 
		{
			Log.error(runtimeClassName, method, "Problem in sending rejected Order Replace request for order with OrderID {0}: {1}", t, new Object[] {origClOrdID, t.getMessage()});
		}

	}
	
	// Mark the order as rejected via user defined fields (status and reason)
	private void stampRejectMessage(TicketMessage message)
	{
		message.setUserDefinedField(-6221, "REJECT");
		message.setUserDefinedField(-6222, INVALID_PRICE_MSG);
	}
}
