/*
 * Identifies outbound futures orders, replaces and cancels by RIC. Each method sets IDSource "5"
 * and, when the SecurityMaster knows the suffixed symbol, copies its RIC into SecurityID. Each
 * message then runs through a FIG_FuturesTranslator held by this object, and finally through
 * BarclaysFuturesTranslator. Symbol and ExDestination are not changed here.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class BarclaysFuturesXTP_RICTranslator extends BarclaysFuturesTranslator {

	/**
	 * One helper instance is created per translator and is used for all three outbound message
	 * types.
	 */
	private FIG_FuturesTranslator figFuturesTranslator;
	
	public BarclaysFuturesXTP_RICTranslator() {
		figFuturesTranslator = new FIG_FuturesTranslator();
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{	
		ordReplace.IDSource = "5";
		//supports RIC Normalization based off of SecurityMaster info
		Security security = SecurityMaster.getInstance().getSecurity( ordReplace.getSymbolWithSuffix() );
		// When the symbol is unknown, SecurityID stays as received, but IDSource is still "5".
		if ( security != null )
			ordReplace.SecurityID = security.getRIC();
		// The FIG translator runs after the RIC is set, so it sees that RIC; its result, not the
		// original object, is what goes on to the parent.
		ordReplace = (OrderReplace)figFuturesTranslator.setOrderReplaceSpecificData( ordReplace );
		return super.setOrderReplaceSpecificData( ordReplace );
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData( OrderCancel ordCancel ) throws Exception
	{
		ordCancel.IDSource = "5";
		//supports RIC Normalization based off of SecurityMaster info
		Security security = SecurityMaster.getInstance().getSecurity( ordCancel.getSymbolWithSuffix() );
		if ( security != null )
			ordCancel.SecurityID = security.getRIC();
		ordCancel = (OrderCancel)figFuturesTranslator.setOrderCancelSpecificData( ordCancel );
		return super.setOrderCancelSpecificData( ordCancel );
	}

	@Override
	public TicketMessage setOrderSpecificData( ZOrder order) throws Exception
	{
		order.IDSource = "5";
		//supports RIC Normalization based off of SecurityMaster info
		Security security = SecurityMaster.getInstance().getSecurity( order.getSymbolWithSuffix() );
		if ( security != null )
			order.SecurityID = security.getRIC();
		order = (ZOrder)figFuturesTranslator.setOrderSpecificData( order );
		return super.setOrderSpecificData( order);
	}
}
