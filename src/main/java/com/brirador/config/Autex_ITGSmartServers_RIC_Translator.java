/*
 * Builds the outbound order, replace and cancel by copying the message and passing it through an
 * AutexFix42Translator and then the ITGSmartServers parent. After both, it overwrites SecurityID
 * with the security's RIC and sets IDSource "5" when the security master knows the symbol. Because
 * the RIC stamp comes last and its result is returned directly, neither translator can replace it.
 * Executions and cancel rejects skip the parent entirely and go only through the fix42 instance.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class Autex_ITGSmartServers_RIC_Translator extends ITGSmartServersTranslator
{
	private final SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Shared by all five overrides; the outbound paths chain it before the parent, while the
	 * inbound paths use it alone.
	 */
	private final AutexFix42Translator fix42 = new AutexFix42Translator();

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception
	{
		ord = (ZOrder) ord.copy();
		ord = (ZOrder)fix42.setOrderSpecificData(ord);
		// The parent's result is cast back to ZOrder so the RIC can be written onto it afterwards;
		// a parent that returned another TicketMessage type would throw ClassCastException here.
		ord = (ZOrder)super.setOrderSpecificData ( ord );
		Security security = sm.getSecurity ( ord.getSymbolWithSuffix() );
		if ( security != null )
		{
			ord.SecurityID = security.getRIC();
			ord.IDSource = "5";
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception
	{
		ordReplace = (OrderReplace) ordReplace.copy();
		ordReplace = (OrderReplace)fix42.setOrderReplaceSpecificData(ordReplace);
		ordReplace = (OrderReplace)super.setOrderReplaceSpecificData ( ordReplace );
		Security security = sm.getSecurity ( ordReplace
				.getSymbolWithSuffix() );
		// With no security-master entry, the message keeps whatever SecurityID and IDSource the
		// two translators left on it.
		if ( security != null )
		{
			ordReplace.SecurityID = security.getRIC();
			ordReplace.IDSource = "5";
		}
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception
	{
		ordCancel = (OrderCancel) ordCancel.copy();
		ordCancel = (OrderCancel)fix42.setOrderCancelSpecificData(ordCancel);
		ordCancel = (OrderCancel)super.setOrderCancelSpecificData(ordCancel);
		Security security = sm.getSecurity ( ordCancel
				.getSymbolWithSuffix() );
		if ( security != null )
		{
			ordCancel.SecurityID = security.getRIC();
			ordCancel.IDSource = "5";
		}
		return ordCancel;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		// Inbound executions bypass ITGSmartServersTranslator's handling and get only the fix42
		// translation.
		return fix42.setExecutionSpecificData(exec);
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception 
	{
		return fix42.setCancelRejectSpecificData(cancelReject);
	}
}
