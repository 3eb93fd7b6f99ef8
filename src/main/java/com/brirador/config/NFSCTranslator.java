package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class NFSCTranslator extends AbstractTranslator
{
	
	/**
	 * Used for a cancel only when the cancel has no account and no original ticket is found.
	 */
	private String PARAVANE_DEFAULT_ACCT = "DEC005720";	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// Changes the message in place; TransactTime takes whatever SendingTime holds now.
		ord.TransactTime = ord.SendingTime;
        return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		
	//cxl types make sure not null
		ord.CxlType = "";
		
	//make sure account is not empty. If empty use the orig ticket's account or the default account
    //also set UDF 1 to the account in ord
		setAccount(ord);
		// UDF 1 mirrors the final account, so setAccount must run first.
		ord.setUserDefinedField(1, ord.Account);
		
		return ord;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		return ord;
	}
	
	private void setAccount(OrderCancel msg) 
	{
		if(msg.Account == null || msg.Account.length() == 0)
		{
			// The default is set first, then replaced by the original order's account whenever the
			// ticket exists, even if that account is empty.
			msg.Account = PARAVANE_DEFAULT_ACCT;
			
			//look for account on the orig ticket
			Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
			if(ticket != null)
			{
				msg.Account = ticket.getOrder().Account;
			}
		}
	}

	
}
