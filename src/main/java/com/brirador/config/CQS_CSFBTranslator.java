/*
 * Sets SecurityID on outgoing orders, replaces and cancels from the security master's custom
 * SYMBOL column for the symbol with its suffix, and stamps TransactTime and IDSource. All three
 * methods change the message that was passed in, not a copy. Cancels also have CxlType emptied.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * Maps an incoming symbol to its custom symbol in the security master.
 */
public class CQS_CSFBTranslator extends AbstractTranslator
{
	/**
	 * Singleton lookup taken once when the translator is built and read on every message.
	 */
	private SecurityMaster sm = SecurityMaster.getInstance();
	private static final String SYMBOL_COL_NAME = "SYMBOL";
	private final String className = this.getClass().getName();


	public CQS_CSFBTranslator()
	{
		Log.notice(this.className, " child getVersion() ", this.getVersion());
	}
	
		
	/**
	 * Returns the translator version.
	 */
	@Override
	public String getVersion()
	{
		return "4.0_1";
	}

	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{

		Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
		// When the symbol is not in the security master, or its SYMBOL column is null or empty,
		// SecurityID keeps the value the message arrived with.
		if (sec != null)
		{
			String tmp = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SYMBOL_COL_NAME);
			if (tmp != null && tmp.length() > 0)
			{
				Log.notice(this.className, "setOrderReplaceSpecificData", "Security ID changing from " + ord.SecurityID + " to " + tmp);
				ord.SecurityID = tmp;
			}
		}

		// Set on every replace, whether or not the security was found.
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";

		return ord;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			String tmp = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SYMBOL_COL_NAME);
			if (tmp != null && tmp.length() > 0)
			{
				Log.notice(this.className, "setOrderReplaceSpecificData", "Security ID changing from " + ord.SecurityID + " to " + tmp);
				ord.SecurityID = tmp;
			}
		}
		// As for replaces, these two fields are set whether or not the lookup changed SecurityID.
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
		
		return ord;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// Same lookup as for orders and replaces, so a cancel names the security by the same
		// SecurityID as the order it refers to.
		Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			String tmp = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SYMBOL_COL_NAME);
			if (tmp != null && tmp.length() > 0)
			{
				Log.notice(this.className, "setOrderReplaceSpecificData", "Security ID changing from " + ord.SecurityID + " to " + tmp);
				ord.SecurityID = tmp;
			}
		}
		ord.TransactTime = ord.SendingTime;

		ord.IDSource = "5";
		// CxlType is emptied on every cancel.
		ord.CxlType = "";
		return ord;
	}

}
