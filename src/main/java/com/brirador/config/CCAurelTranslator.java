/*
 * Prepares orders, replaces and cancels for an Aurel route that identifies instruments by CUSIP.
 * Each hook stamps fixed field values, including IDSource 4 and a TransactTime taken from
 * SendingTime. It looks up the symbol with its suffix in the SecurityMaster. On a hit it works on
 * a copy whose Symbol and SecurityID become the CUSIP and whose suffix is cleared. None of the
 * hooks calls the AurelTranslator base.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class CCAurelTranslator extends AurelTranslator
{
	/**
	 * Filled once by the constructor; each hook fetches it again if it is still null.
	 */
	protected SecurityMaster sM;

	public CCAurelTranslator()
	{
		init();			
	}
	
	/**
	 * A failure here is only logged, and sM then stays null until a hook gets the instance.
	 */
	private void init()
	{
		try
		{
			sM = SecurityMaster.getInstance();
		}
		catch (Exception e)
		{
			Log.error("AurelTranslator_CC","init", e);
		}
	}

    @Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// These fields are set before any copy is made, so they also land on the caller's object.
		ord.Currency = "EUR";
		ord.HandlInst = "1";
		ord.IDSource = "4";
		ord.TransactTime = ord.SendingTime;
		if (sM == null) sM = SecurityMaster.getInstance();
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		// With no security found, the order keeps its own symbol and suffix and SecurityID is left
		// untouched.
		if (security != null)
		{
		    ord = (ZOrder) ord.copy();
			ord.Symbol = security.cusip;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
		}
		// Set after the branch, so it goes on the copy when one was made and on the original
		// otherwise.
		ord.Rule80A = "A";
		return ord;
	}

    @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// Cancels get no Currency, HandlInst or Rule80A, only the ID source, TransactTime and the
		// CUSIP swap.
		ord.IDSource = "4";
		ord.TransactTime = ord.SendingTime;
        if (sM == null) sM = SecurityMaster.getInstance();
        Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if (security != null)
		{
		    ord = (OrderCancel) ord.copy();
			ord.Symbol = security.cusip;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
		}
		return ord;
	}

    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.Currency = "EUR";
		ord.HandlInst = "1";
		ord.IDSource = "4";
		ord.TransactTime = ord.SendingTime;
		if (sM == null) sM = SecurityMaster.getInstance();
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if (security != null)
		{
		    ord = (OrderReplace) ord.copy();
			ord.Symbol = security.cusip;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
		}
		ord.Rule80A = "A";
		return ord;
	}
}
