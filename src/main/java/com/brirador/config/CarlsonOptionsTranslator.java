/*
 * Rewrites option messages from the security master's ticker symbol. Each of the three methods
 * first runs the base translator, copies its result, and then parses the ticker of the copy's
 * symbol-with-suffix. When the ticker splits on spaces into exactly five tokens, the parse sets
 * Symbol, maturity, put/call and strike on the copy. Orders and replaces share
 * setOrderMessageData, while cancels repeat the same parse inline, so a change to the format must
 * be made in both places. A missing security, a blank ticker or another token count leaves the
 * copy as the base translator produced it.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;

public class CarlsonOptionsTranslator extends AbstractTranslator
{
	/**
	 * The singleton is fetched once in the constructor, and every lookup goes through it.
	 */
	private final SecurityMaster securityMaster;
	private final String className;

	public CarlsonOptionsTranslator()
	{
		super();
		securityMaster = SecurityMaster.getInstance();
		className = this.getClass().getSimpleName();
	}

	@Override
	public String getVersion()
	{
		return "1.0_08-31-2012-JENG-8XMQY3";
	}

	@Override
	public TicketMessage setOrderSpecificData(final ZOrder order) throws Exception
	{
		final ZOrder copyOrder = (ZOrder) super.setOrderSpecificData(order);
		// The parsed fields are written on a copy of whatever the base translator returned, and
		// that copy is what goes out.
		final ZOrder clonedOrder = (ZOrder) copyOrder.copy();
		setOrderMessageData(clonedOrder);
		return clonedOrder;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(final OrderReplace ordReplace) throws Exception
	{
		final OrderReplace copyOrdReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);
		final OrderReplace clonedOrdReplace = (OrderReplace) copyOrdReplace.copy();
		setOrderMessageData(clonedOrdReplace);
		return clonedOrdReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(final OrderCancel ordCancel) throws Exception
	{
		final OrderCancel copyOrdCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
		final OrderCancel clonedOrdCancel = (OrderCancel) copyOrdCancel.copy();
		// This block matches setOrderMessageData line for line, except that its strike-price error
		// names this method.
		final String symbol = clonedOrdCancel.getSymbolWithSuffix();
		final Security security = securityMaster.getSecurity(symbol);
		if(security == null)
		{
			Log.notice(className, "setOrderMessageData", "Security Found to be null for symbol: " + symbol + ".Cannot parse data.");
			return clonedOrdCancel;
		}
		final String tickerSymbol = security.getTickerSymbol();
		if(StringUtils.isNullOrWhitespace(tickerSymbol))
		{
			Log.notice(className, "setOrderMessageData", "Ticker Symbol Found to be null/empty for symbol: " + symbol + ".Cannot parse data.");
			return clonedOrdCancel;
		}
		// A ticker without a space is treated as a plain symbol and the message is returned
		// unchanged.
		if(tickerSymbol.indexOf(" ") != -1)
		{
			// five space-separated tokens: root symbol, ?, M/D/YY expiry, C/P + strike, ?
			final String[] tokens = tickerSymbol.split(" ");
			if(tokens.length == 5)
			{
				clonedOrdCancel.Symbol = tokens[0];
				// Worked example: expiry "3/9/13" splits into ["3","9","13"], which gives
				// MaturityMonthYear "201303" and MaturityDay "09". A month of "12" gives "201312".
				// If the expiry does not have three parts, the maturity fields are not touched.
				final String[] date = tokens[2].split("/");
				if(date.length == 3)
				{
					if(date[0].length() == 2)
						clonedOrdCancel.MaturityMonthYear = "20" + date[2] + date[0];
					else
						clonedOrdCancel.MaturityMonthYear = "20" + date[2] + "0" + date[0];
					if(date[1].length() == 2)
						clonedOrdCancel.MaturityDay = date[1];
					else
						clonedOrdCancel.MaturityDay = "0" + date[1];
				}
				// Only 'C' or 'c' gives PutOrCall 1, and any other first character gives 0.
				final char putCallFlag = tokens[3].charAt(0);
				if(putCallFlag == 'C' || putCallFlag == 'c')
					clonedOrdCancel.PutOrCall = 1;
				else
					clonedOrdCancel.PutOrCall = 0;
				try
				{
					// The strike is whatever follows the flag character, so "C45.5" gives 45.5. If
					// parsing fails, the error is logged and StrikePrice keeps its copied value,
					// while the fields already set stay in place.
					clonedOrdCancel.StrikePrice = Double.parseDouble(tokens[3].substring(1));
				}
				catch(final Exception e)
				{
					Log.error(className, "setOrderCancelSpecificData", "Setting of Strike Price Failed to message symbol " + clonedOrdCancel.getSymbolWithSuffix() + " with clientOrder ID " + clonedOrdCancel.getClOrdID() + " and Ticket ID " + clonedOrdCancel.getTicketID() + " because of parsing error.");
				}
			}
		}
		return clonedOrdCancel;
	}

	/**
	 * Shared by the order and replace paths and works on the already-copied message in place. It
	 * returns early, without error, when the security or its ticker is missing.
	 */
	private void setOrderMessageData(final OrderMessage message)
	{
		final String symbol = message.getSymbolWithSuffix();
		final Security security = securityMaster.getSecurity(symbol);
		if(security == null)
		{
			Log.notice(className, "setOrderMessageData", "Security Found to be null for symbol: " + symbol + ".Cannot parse data.");
			return;
		}
		final String tickerSymbol = security.getTickerSymbol();
		if(StringUtils.isNullOrWhitespace(tickerSymbol))
		{
			Log.notice(className, "setOrderMessageData", "Ticker Symbol Found to be null/empty for symbol: " + symbol + ".Cannot parse data.");
			return;
		}
		if(tickerSymbol.indexOf(" ") != -1)
		{
			// five space-separated tokens: root symbol, ?, M/D/YY expiry, C/P + strike, ?
			final String[] tokens = tickerSymbol.split(" ");
			// Each token is read by its position, so any other count skips the parse entirely.
			if(tokens.length == 5)
			{
				message.Symbol = tokens[0];
				final String[] date = tokens[2].split("/");
				if(date.length == 3)
				{
					if(date[0].length() == 2)
						message.MaturityMonthYear = "20" + date[2] + date[0];
					else
						message.MaturityMonthYear = "20" + date[2] + "0" + date[0];
					if(date[1].length() == 2)
						message.MaturityDay = date[1];
					else
						message.MaturityDay = "0" + date[1];
				}
				final char putCallFlag = tokens[3].charAt(0);
				if(putCallFlag == 'C' || putCallFlag == 'c')
					message.PutOrCall = 1;
				else
					message.PutOrCall = 0;
				try
				{
					message.StrikePrice = Double.parseDouble(tokens[3].substring(1));
				}
				catch(final Exception e)
				{
					Log.error(className, "setOrderMessageData", "Setting of Strike Price Failed to message symbol " + message.getSymbolWithSuffix() + " with clientOrder ID " + message.getClOrdID() + " and Ticket ID " + message.getTicketID() + " because of parsing error.");
				}
			}
		}
	}
}
