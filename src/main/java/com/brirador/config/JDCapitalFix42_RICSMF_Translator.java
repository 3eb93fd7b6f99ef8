/*
 * Adjusts FIX 4.2 new orders, replaces and cancels, then hands them to Fix42Translator for the
 * rest of the work. Each handler first copies the message, so these edits land on the copy rather
 * than on the caller's object. When the security master finds the suffixed symbol, SecurityID is
 * filled with the security's RIC and IDSource with 5. New orders and replaces also turn a zero peg
 * difference into NaN.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JDCapitalFix42_RICSMF_Translator extends Fix42Translator
{
	private final String className = getClass().getName();

	/**
	 * One security master instance is shared by every translator of this class.
	 */
	private static final SecurityMaster sm = SecurityMaster.getInstance();

	public JDCapitalFix42_RICSMF_Translator()
	{
		super();
		Log.notice(className, "JDCapitalFix42_RICSMF_Translator", "Version 4.1.0 04/17/2007");
	}

	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
	  
		
		order = (ZOrder) order.copy();
		/**
		 * Look up the security for the 'to be ordered' symbol
		 */
		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		if ( security != null )
		{
			String ric = security.getRIC();
			// A known security with a null RIC still sets IDSource to 5 and puts null into
			// SecurityID.
			order.SecurityID = ric;
			order.IDSource = "5";
		}

		/**
		 * A zero peg difference is replaced by NaN so that tag 211 is
		 * omitted from the outbound message.
		 */
		if (order.PegDifference == 0.0)
		{
			Log.notice(className, "setOrderSpecificData", "Suppressing tag 211");
			order.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(order);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{

		ordReplace = (OrderReplace) ordReplace.copy();
		Security security = sm.getSecurity(ordReplace.getSymbolWithSuffix());
		if ( security != null )
		{
			String ric = security.getRIC();
			ordReplace.SecurityID = ric;
			ordReplace.IDSource = "5";
		}

		if (ordReplace.PegDifference == 0.0)
		{
			Log.notice(className, "setOrderSpecificData", "Suppressing tag 211");
			ordReplace.PegDifference = Double.NaN;
		}
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		// Cancels get the same RIC mapping but no peg-difference handling.
		ordCancel = (OrderCancel) ordCancel.copy();
		
		Security security = sm.getSecurity(ordCancel.getSymbolWithSuffix());
		if ( security != null )
		{
			String ric = security.getRIC();
			ordCancel.SecurityID = ric;
			ordCancel.IDSource = "5";
		}
		return super.setOrderCancelSpecificData(ordCancel);
	}
}
