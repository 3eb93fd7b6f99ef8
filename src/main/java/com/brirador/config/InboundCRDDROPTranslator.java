/*
 * Sends each new order with its symbol and suffix joined as "SYM/SFX" and an empty suffix, after
 * saving the received combined symbol and its two parts in three negative user-defined fields on
 * the order. Replace and cancel messages find the inbound ticket's original order in the Inbox and
 * rebuild the same joined symbol from the saved parts. Executions and cancel rejects put the saved
 * combined symbol back. setOrderSpecificData must therefore have run for a ticket before the other
 * methods can restore anything. Every method ends by passing its message to Fix42Translator's
 * matching method.
 */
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
import com.brirador.utils.StringUtils;

public class InboundCRDDROPTranslator extends Fix42Translator
{
	/**
	 * Runtime simple class name, used as the source name in every log call here.
	 */
	private String className = this.getClass().getSimpleName();

	@Override
	public String getVersion()
	{
		return "1.0_11-19-2012_CCOE-924TLM";
	}

	/**
	 * SYMBOL_BACKUP_TAG keeps the symbol with suffix as received. The other two keep the bare
	 * symbol and the suffix. Later messages read all three back from the original order.
	 */
	private final int SYMBOL_BACKUP_TAG = -1201;
	private final int SYMBOL_TAG = -12001;
	private final int SYMBOL_SUFFIX_TAG = -12002;

	public InboundCRDDROPTranslator()
	{
		Log.notice(className, "Version", getVersion());
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// Set the concatenated symbol in UDF SYMBOL_BACKUP_TAG
		order.setUserDefinedField(SYMBOL_BACKUP_TAG, order.getSymbolWithSuffix());

		// Saving the symbol and setting in user defined fields
		String symbol = order.getSymbol();
		// Both parts are saved before the rewrite below overwrites Symbol. For example, symbol
		// "ABC" with suffix "N" stores "ABC" and "N", then goes out as "ABC/N".
		String symbolSfx = order.getSymbolSfx();

		order.setUserDefinedField(SYMBOL_TAG, symbol);
		order.setUserDefinedField(SYMBOL_SUFFIX_TAG, symbolSfx);

		if (StringUtils.isNullOrWhitespace(symbolSfx))
		{
			order.setSymbol(symbol);
		}
		else
		{
			// The suffix is emptied so the joined form is carried only in Symbol.
			order.setSymbol(order.getSymbol() + "/" + order.getSymbolSfx());
			order.setSymbolSfx("");
		}
		return super.setOrderSpecificData(order);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// If the ticket, its order or the saved symbol is missing or blank, the replace goes on
		// with the symbol and suffix it arrived with.
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordReplace.TicketID);

		if (ticket != null)
		{
			ZOrder originalOrder = ticket.getOrder();
			if (originalOrder != null)
			{
				// Getting the original symbol and suffix
				String symbol = originalOrder.getUserDefinedField(SYMBOL_TAG);
				String symbolSfx = originalOrder.getUserDefinedField(SYMBOL_SUFFIX_TAG);

				if (!StringUtils.isNullOrWhitespace(symbol))
				{
					// A blank saved suffix sends the bare symbol. Otherwise the symbol is rebuilt
					// exactly as the new order sent it, e.g. "ABC/N".
					if (StringUtils.isNullOrWhitespace(symbolSfx))
					{
						ordReplace.setSymbol(symbol);
						ordReplace.setSymbolSfx("");
					}
					else
					{
						// setting the symbol
						ordReplace.setSymbol(symbol + "/" + symbolSfx);
						ordReplace.setSymbolSfx("");
					}
				}
			}
		}

		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		// Follows the same lookup and rebuild steps as the replace path, so a cancel carries the
		// same symbol form as its order.
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordCancel.TicketID);

		if (ticket != null)
		{
			ZOrder originalOrder = ticket.getOrder();

			if (originalOrder != null)
			{
				// Getting the original symbol and suffix
				String symbol = originalOrder.getUserDefinedField(SYMBOL_TAG);
				String symbolSfx = originalOrder.getUserDefinedField(SYMBOL_SUFFIX_TAG);

				if (!StringUtils.isNullOrWhitespace(symbol))
				{
					if (StringUtils.isNullOrWhitespace(symbolSfx))
					{
						ordCancel.setSymbol(symbol);
						ordCancel.setSymbolSfx("");
					}
					else
					{
						// setting the symbol
						ordCancel.setSymbol(symbol + "/" + symbolSfx);
						ordCancel.setSymbolSfx("");
					}
				}
			}
		}
		return super.setOrderCancelSpecificData(ordCancel);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// Get CRDTrader ticket from Inbox for this Broker response
		Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (ticket != null)
		{
			ZOrder originalOrder = ticket.getOrder();
			if (originalOrder != null)
			{
				String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
				// The symbol is set on the object returned by copy(), and that object is what goes
				// to the base class.
				exec = (Execution) exec.copy();
				if (!StringUtils.isNullOrWhitespace(originalSymbol))
				{
					// Puts back the symbol with suffix as the order first arrived, e.g. "ABC N" or
					// "ABC.N" in whatever form it was received.
					exec.setSymbolWithSuffix(originalSymbol);
				}
				else
				{
					// The execution still goes on, carrying the broker's symbol unchanged.
					Log.notice(className, "setExecutionSpecificData()", "SYMBOL_BACKUP_TAG not set for originalOrder.ClOrdID = "
							+ originalOrder.getClOrdID());
				}
			}
		}

		return super.setExecutionSpecificData(exec);
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		// Get ZK ticket from Inbox for this Broker response
		Ticket ticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (ticket != null)
		{
			ZOrder originalOrder = ticket.getOrder();
			if (originalOrder != null)
			{
				String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
				cancelReject = (CancelReject) cancelReject.copy();
				if (!StringUtils.isNullOrWhitespace(originalSymbol))
				{
					// Unlike executions, the whole saved string goes into Symbol through setSymbol
					// rather than setSymbolWithSuffix.
					cancelReject.setSymbol(originalSymbol);
				}
				else
				{
					Log.notice(className, "setCancelRejectSpecificData()", "SYMBOL_BACKUP_TAG not set for originalOrder.ClOrdID = "
							+ originalOrder.getClOrdID());
				}
			}
		}

		return super.setCancelRejectSpecificData(cancelReject);
	}
}
