/*
 * Prepares messages in place for the BroadCort parent. New orders get LocateReqd "N" when Side is
 * "5" or "6", a blank ClientID, MinQuantity -1.0, a discretion instruction when an offset is
 * present, and PegDifference only for two strategy values. Replaces take their strategy tags and
 * pricing fields from the original order in the shared ticket store. Executions and cancel rejects
 * are mapped back to their outbound ticket and routed using its SenderSubID.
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
import com.brirador.utils.Log;

public class Autex_MLCOALGO_Translator extends BroadCortTranslator
{

	private static final String N = "N";
	private static final String BLANK = "";

	public Autex_MLCOALGO_Translator()
	{
		Log.notice ( getClass().getName(), "getVersion() ", getVersion() );
	}

	@Override
	public TicketMessage setOrderSpecificData ( ZOrder ord )
			throws Exception
	{
		if (ord.Side.equalsIgnoreCase("5") ||
			ord.Side.equalsIgnoreCase("6"))
		{
			ord.LocateReqd = "N";
		}
		ord.ClientID = "";
		// Applies to new orders and replaces, never to cancels.
		ord.setMinQuantity(-1.0);

		// Any non-NaN DiscretionOffset, including 0.0, sets DiscretionInst to "1".
		if ( !Double.isNaN ( ord.DiscretionOffset ))
		{
			ord.DiscretionInst = "1";
		}

		// PegDifference is kept only when field 6401 is exactly "23" or "30"; for a missing field
		// or any other value, such as "24", it becomes NaN.
		String tmp = ord.getUserDefinedField(6401);
		if ( tmp == null ||
				!( tmp.equals("23") || tmp.equals("30") ) )
		{
			//make sure we do not send this value if not valid
			ord.PegDifference = Double.NaN;
		}

		return super.setOrderSpecificData ( ord );
	}

	/**
	 * Copies strategy details from the original order on the ticket onto the replace. This
	 * requires the ticket to exist, because getOrder is called without a null check.
	 */
	private void setOrderReplaceCustomTag ( OrderReplace ord ) 
	{
		Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
		ZOrder order = ticket.getOrder();

		String udf = null;
		// Scans the full range 6000 through 6999 inclusive and copies only non-empty fields;
		// fields empty on the original are left as the replace already had them.
		for ( int i = 6000; i <= 6999; i++) 
		{
			udf = order.getUserDefinedField(i);
			if ( udf != null && !udf.equals("")) 
			{
				ord.setUserDefinedField(i, udf);
			}
		}

		ord.DiscretionInst = order.DiscretionInst;

		/*Setting the effective time*/
		udf = order.EffectiveTime;
		if ( udf != null && !udf.equals("")) 
		{
			ord.setUserDefinedField(168, udf);
		}

		if ( order.PegDifference != Double.NaN ) 
		{
			ord.PegDifference = order.PegDifference;
		}
		else 
		{
			ord.PegDifference = Double.NaN;
		}

		if ( order.DiscretionOffset != Double.NaN ) 
		{
			ord.DiscretionOffset = order.DiscretionOffset;
		}
		else 
		{
			ord.DiscretionOffset = Double.NaN;
		}

		// ClientID is blanked only when the original order's ClientID was empty; otherwise the
		// replace keeps its own value.
		if ( order.ClientID.equals("") ) 
		{
			ord.ClientID = "";
		}
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData ( OrderReplace ord )
			throws Exception
	{
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			ord.LocateReqd = "N";
		}
		ord.setMinQuantity(-1.0);
		// Custom tags are applied after the side and minimum-quantity adjustments and before the
		// parent, so the parent sees the original order's values.
		setOrderReplaceCustomTag ( ord );
		return super.setOrderReplaceSpecificData ( ord );
	}

	@Override
	public TicketMessage setOrderCancelSpecificData ( OrderCancel ord )
			throws Exception
	{
		// Cancels only blank ClientID; no locate, quantity or strategy fields are changed.
		ord.ClientID = "";
		return super.setOrderCancelSpecificData ( ord );
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) 
			throws Exception
	{
		// If no ticket matches the mapped TicketID, the execution is returned with only TicketID
		// changed.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get ( exec.TicketID );
		if ( t != null )
		{
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData( CancelReject cancelReject ) 
			throws Exception
	{
		// The same mapping as executions; TargetSubID is set from the original order's SenderSubID
		// only when the ticket is found.
		cancelReject.TicketID = TicketIDMapper.getInstance().
				getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get ( cancelReject.TicketID );
		if ( t != null )
		{
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
		return cancelReject;
	}

	@Override
	public String getVersion() 
	{
		return "4.0.3";
	}
}
