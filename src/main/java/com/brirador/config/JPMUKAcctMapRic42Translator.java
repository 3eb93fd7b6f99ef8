/*
 * Builds on Fix42_RIC_SMFTranslator. New, replace and cancel orders get their Account from the
 * OnBehalfOfSubID after the parent has run. Executions and cancel rejects get their Account back
 * from the original order kept in the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class JPMUKAcctMapRic42Translator extends Fix42_RIC_SMFTranslator {


@Override
public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception  {
	ord = (ZOrder)super.setOrderSpecificData( ord );

	// Set after the parent call, so the derived account replaces any account the parent may have
	// set.
	ord.Account = this.deriveAccount( ord.getOnBehalfOfSubID() );
	
	return ord;
}

@Override
public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception  {
	ord = (OrderReplace)super.setOrderReplaceSpecificData( ord );

	ord.Account = this.deriveAccount( ord.getOnBehalfOfSubID() );

	return ord;
}

@Override
public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception  {
	ord = (OrderCancel)super.setOrderCancelSpecificData( ord );

	ord.Account = this.deriveAccount( ord.getOnBehalfOfSubID() );

	return ord;
}


@Override
public TicketMessage setExecutionSpecificData(Execution exec) throws Exception  { 
	// get account from orig. ticket

	exec.TicketID = TicketIDMapper.getInstance()
		.getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );

	// TicketID has just been mapped from the incoming key to the outbound order's ID. When no
	// ticket is stored under it, Account is left as it came in.
	Ticket t = ZConnection.getTicketStore().get( exec.TicketID );
	if ( t != null ) {
		exec.Account = t.getOrder().Account;
	}
	return exec;
}

@Override
public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception  { 
	// get account from orig. ticket

	cancelReject.TicketID = TicketIDMapper.getInstance()
		.getOutboundOrderTicketID( cancelReject.getIncomingTicketIdMapKey() );

	Ticket t = ZConnection.getTicketStore().get( cancelReject.TicketID );
	if ( t != null ) {
		cancelReject.Account = t.getOrder().Account;
	}
	return cancelReject;
}



/**
 * A sub-ID that starts with the three-letter prefix gives that prefix as the account. Any other
 * value, null included, gives the four-letter literal.
 */
private String deriveAccount(String val) {
	return ( val != null && val.startsWith("JPM") ? "JPM" : "JPMF" );
}

}
