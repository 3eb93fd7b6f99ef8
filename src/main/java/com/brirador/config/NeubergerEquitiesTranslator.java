package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class NeubergerEquitiesTranslator extends AbstractTranslator
{
	protected SecurityMaster sm = SecurityMaster.getInstance();
	public NeubergerEquitiesTranslator()
	{
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.1_06-16-2009";
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception
	{
		// setSecurityID returns the message it was given, so the cast keeps the caller's type.
		orderReplace = (OrderReplace) setSecurityID(orderReplace);
		return orderReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		ordCancel = (OrderCancel) setSecurityID(ordCancel);
		return ordCancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order = (ZOrder) setSecurityID(order);
		return order;
	}

	/**
	 * Set IDSource and SecurityID to the order using the following logic: 1. IF SECTYPE is EQUITY then continue 2. IF
	 * CURRENCY is USD, Set IDSource as CUSIP and assign CUSIP value to SecuirtyID 3. AND CURRENCY is EURO(Non-USA) then
	 * IDSource is SEDOL value, if value is empty then do not set IDSource and SecurityID
	 */
	private TicketMessage setSecurityID(SymbolMessage ord)
	{
		// With no security master entry nothing is set and the message goes out unchanged.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if ( sec != null )
		{
			// Only SECTYPE "1" gets an ID; every other type is logged and left alone.
			String secType = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SECTYPE").trim();
			if ( secType.equalsIgnoreCase("1") )
			{
				// SET COLUMN based on currency CUSIP/SEDOL
				if ( sec.getCurrency().equalsIgnoreCase("USD") )
				{
					// USD securities use the CUSIP, trimmed, with IDSource "1"; a blank CUSIP sets
					// nothing.
					String cusip = sec.getCusip();
					if ( cusip != null && cusip.trim().length() > 0 )
					{
						ord.SecurityID = cusip.trim();
						ord.IDSource = "1";
					}
					else
					{
						Log.notice(runtimeClassName, "setSecurityID()", "CUSIP column in SMF is empty for symbol "
							+ ord.getSymbolWithSuffix());
					}
				}
				else
				{
					String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL").trim();
					// A SEDOL value equal to the symbol is treated as no SEDOL, as the log text
					// says.
					if ( !sedol.equalsIgnoreCase(ord.getSymbolWithSuffix()) )
					{
						ord.SecurityID = sedol;
						ord.IDSource = "2";
					}
					else
					{
						Log.notice(runtimeClassName, "setSecurityID()", "SEDOL column in SMF is empty for symbol "
							+ ord.getSymbolWithSuffix());
					}
				}
			}
			else
			{
				Log.notice(runtimeClassName, "setSecurityID()", "SECTYPE column is not set to 1(Equity) for symbol "
					+ ord.getSymbolWithSuffix());
			}
		}
		else
		{
			Log.notice(runtimeClassName, "setSecurityID()", "No Security found for symbol "
				+ ord.getSymbolWithSuffix());
		}
		// Always the same object that came in, whether or not fields were set.
		return ord;
	}
}
