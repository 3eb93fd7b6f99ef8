package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.IRawStringListener;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Captures the original symbol (55) and symbol suffix (65) tags of inbound
 * orders and repeats them in outbound execution messages.
 */
public class InboundOriginalSymbolTranslator extends AbstractTranslator
{
	/**
	 * Class name
	 */
	private static final String className = "InboundOriginalSymbolTranslator";

	/**
	 * Fix delimiter
	 */
	private static final String FIX_DELIM = "\u0001";

	/**
	 * Fix Message Type
	 */
	private static final String MSGTYPE = "D";

	/**
	 * Symbol tag
	 */
	private static final int ACTUAL_SYMBOL_TAG = 55;

	/**
	 * Symbol Suffix tag
	 */
	private static final int ACTUAL_SYMBOL_SUFFIX_TAG = 65;

	/**
	 * UDF tag for the actual symbol tag
	 */
	private static final int UDF_SYMBOL_TAG = -55;

	/**
	 * UDF tag for the actual symbol suffix tag
	 */
	private static final int UDF_SYMBOL_SUFFIX_TAG = -65;

	static
	{
		final String methodName = "static block";
		Field field;
		try
		{
			field = ZConnection.class.getDeclaredField("rawStringListeners");
			if (field != null)
			{
				field.setAccessible(true);
				Map<String, IRawStringListener> rawStringListeners = (Map<String, IRawStringListener>) field
						.get(ZConnection.getInstance());
				if (rawStringListeners != null)
				{
					Log.info(className, methodName, "Overriding order"
							+ " handling behaviour to capture original symbol"
							+ " tags");
					rawStringListeners.put(MSGTYPE, new IRawStringListener()
					{
						public void handleRawString(String rawString)
						{
							InboundOriginalSymbolTranslator
									.handleRawString(rawString);
						}
					});
				}
			}
		} catch (Exception e)
		{
			Log.error(className, methodName, e);
		}
	}

	private static void handleRawString(String rawString)
	{
		try
		{
			String tag55 = "";
			String tag65 = "";
			int symbolTagCount = 0;
			String[] tokens = rawString.split(FIX_DELIM);
			String token = "";
			String Value = "";
			int index = 0;
			int fixIndex = 0;
			for (int tokenIdx = 0; tokenIdx < tokens.length; tokenIdx++)
			{
				token = tokens[tokenIdx];
				index = token.indexOf('=');
				if (index != -1)
				{
					fixIndex = Integer.parseInt(token.substring(0, index));
					if (fixIndex == ACTUAL_SYMBOL_TAG)
					{
						symbolTagCount++;
						Value = StringUtils.intern(token.substring(index + 1));
						if (!StringUtils.isNullOrEmpty(Value))
						{
							tag55 = Value;
						}
					}

					if (fixIndex == ACTUAL_SYMBOL_SUFFIX_TAG)
					{
						symbolTagCount++;
						Value = StringUtils.intern(token.substring(index + 1));
						if (!StringUtils.isNullOrEmpty(Value))
						{
							tag65 = Value;
						}
					}

					// if you get both symbol and symbol suffix then break
					if (symbolTagCount == 2)
					{
						break;
					}
				}
			}

			ZOrder order = new ZOrder(rawString, FIX_DELIM);
			if (!StringUtils.isNullOrEmpty(tag55))
			{
				order.setUserDefinedField(UDF_SYMBOL_TAG, tag55);
			}
			if (!StringUtils.isNullOrEmpty(tag65))
			{
				order.setUserDefinedField(UDF_SYMBOL_SUFFIX_TAG, tag65);
			}

			// hand the order on for normal processing
			ZConnection.getInstance().processIncomingOrder(order);
		} catch (Exception e)
		{
			Log.error(className, "handleRawString", "Error handling order:"
					+ rawString, e);
		}

	}

	/**
	 * Constructor
	 */
	public InboundOriginalSymbolTranslator()
	{
		Log.info(className, "InboundOriginalSymbolTranslator()", "Version: "
				+ getVersion());
	}

	/**
	 * @return the version
	 */
	@Override
	public String getVersion()
	{
		return "1.0.1_10-24-2011";
	}

	/**
	 * OVERIDDEN AbstractTranslator METHOD
	 * 
	 * @params exec
	 * @return the outbound execution message.
	 * @throws Exception
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception
	{
		exec = (Execution) super.setExecutionSpecificData(exec);
		if (exec == null)
			return null;
		
		// make a copy before changing the symbol data
		exec = (Execution) exec.copy();
		
		Ticket ticket = Inbox.getInstance().getInboundTicket(exec.getTicketID());
		if (ticket != null)
		{
			ZOrder order = ticket.getOrder();
			if (order != null)
			{
				exec.Symbol = order.getUserDefinedField(UDF_SYMBOL_TAG);
				exec.SymbolSfx = order.getUserDefinedField(UDF_SYMBOL_SUFFIX_TAG);
			}
		}

		return exec;
	}
}
