/*
 * Adapts outbound JD orders, replaces and cancels for a CAD session, and puts symbols back on the
 * executions and cancel rejects that return. The outbound methods set TransactTime, the short-sale
 * locate fields and currency CAD on the given message. They then copy it, and setIDSource writes
 * the security's ricCode into both SecurityID and Symbol of the copy with IDSource 5. The inbound
 * methods map the incoming ticket key to the outbound ticket ID and, when the ticket store holds
 * that ticket, take the symbol back from it.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * 
 * JD_TD_CADTranslator extends AbtractTranslator and JD Outbound Orders for
 * TD_CAD_OUTBOUND FixSession. JD_TD_CADTranslator provides implentations for
 * setOrderSpecificData, setOrderReplaceSpecificData,
 * setOrderCancelSpecificData, setExecutionSpecificData,
 * setCancelRejectSpecificData
 * 
 */

public class JD_TD_CADTranslator extends AbstractTranslator
{

	final int REG_SHO_TAG = 5700;

	final String SL = "SL";

	final String DB = "DB";

	final String delim = "^";

	final String MSCO = "MSCO";

	final String GSCO = "GSCO";

	final String MS = "MS";

	final String GS = "GS";

	final String SILK = "SILK";

	final String DBAB = "DBAB";

	final String Y = "Y";

	final String N = "N";

	private static final String CUR = "CAD";

	final String className = this.getClass().getName();

	/**
	 * Order and replace calls each overwrite this from the basket store and read it right away for
	 * getRegShoVal.
	 */
	protected String strategy = null;

	// default Constructor
	public JD_TD_CADTranslator()
	{
		Log.notice(
				className,
				" child getVersion() ",
				getVersion());
	}

	private void setIDSource(SymbolMessage ord)
	{

		ord.IDSource = "5";
		
		// Replaces Symbol as well as SecurityID, so the message goes out with the ricCode instead
		// of the OMS symbol. The execution and cancel-reject methods restore the ticket's symbol
		// on replies.
		Security sec = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		ord.SecurityID = sec.ricCode;		
		ord.Symbol = sec.ricCode;

	}

	// Same Javadoc as in the super class.

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		strategy = ZConnection.getBasketStore().get(
				ord.getBasketID()).getStrategy();

		// Applies to short sells only (FIX sides 5 and 6). For example, strategy "sl" gives
		// "SILK", which sets tag 5700 to "SILK" and LocateReqd to "N". An unmapped strategy leaves
		// tag 5700 unset and sets LocateReqd to "Y".
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			if (getRegShoVal(strategy).length() > 0)
			{
				ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(strategy));
				ord.LocateReqd = N;

			} else
			{
				ord.LocateReqd = Y;
			}
		}

		ord.Currency = CUR;
		// setIDSource makes its ricCode changes on the object that copy() returns, and that object
		// is what this method returns.
		ord = (ZOrder) ord.copy();
		setIDSource(ord);
		return (ord);
	}

	// Same Javadoc as in the super class.
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		strategy = ZConnection.getBasketStore().get(
				ord.getBasketID()).getStrategy();

		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			if (getRegShoVal(strategy).length() > 0)
			{
				ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(strategy));
				ord.LocateReqd = N;

			} else
			{
				ord.LocateReqd = Y;
			}
		}
	
		ord.Currency = CUR;
		ord = (OrderReplace) ord.copy();
		setIDSource(ord);
		return (ord);
	}

	// Same Javadoc as in the super class.
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception
	{
		ord.TransactTime = ord.SendingTime;

		ord.CxlType = "";
		ord.setUserDefinedField(114, "");
		ord = (OrderCancel) ord.copy();

		setIDSource(ord);

		return (ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception
	{

		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());

		// If the ticket is not in the store, the execution keeps the broker's Symbol and SymbolSfx
		// unchanged.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null)
		{
			exec.Symbol = t.getOrder().getSymbol();
			exec.SymbolSfx = t.getOrder().getSymbolSfx();
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception
	{
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(
						cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null)
		{
			// Here the symbol comes from the Ticket itself, while executions read Symbol and
			// SymbolSfx from the ticket's order.
			cancelReject.setSymbol(t.getSymbol());
		}
		return cancelReject;
	}

	/**
	 * Gets the version-string for this Translator. As this class is derived from
	 * AbstractTranslator, it implements method getVersion.
	 * 
	 * @returns the current version of this translator.
	 */
	public String getVersion()
	{
      return "4.0_2";
	}

	/**
	 * Maps SL, MS, GS and DB, ignoring case, to SILK, MSCO, GSCO and DBAB. Any other strategy
	 * gives an empty string, which the callers treat as locate required.
	 */
	protected String getRegShoVal(String strat)
	{
		String rv = "";
		if (strat.equalsIgnoreCase(SL))
		{
			rv = SILK;
		} else if (strat.equalsIgnoreCase(MS))
		{
			rv = MSCO;
		} else if (strat.equalsIgnoreCase(GS))
		{
			rv = GSCO;
		} else if (strat.equalsIgnoreCase(DB))
		{
			rv = DBAB;
		}

		return rv;

	}

} // end JD_TD_CADTranslator()
