/*
 * Adjusts messages around BroadCortTranslator. Outbound new orders, replaces and cancels are
 * copied, have SenderSubID blanked and are passed to the parent. Replaces first pick up four
 * display-related user fields from the ticket's original order. Inbound executions and cancel
 * rejects have their TicketID mapped through TicketIDMapper to the outbound ticket. When that
 * ticket is in the store, their TargetSubID is set from the original order's SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JDESPAlgoReplaceTranslator extends BroadCortTranslator
{

	/**
	 * User-field tags copied from an original order onto its replaces; no other tags are carried
	 * over.
	 */
	private static final int DISPLAY_RANGE_TAG = 8020;
	private static final int DISPLAY_EXEC_INST_TAG = 9391;
	private static final int DISPLAY_PRICE_TAG = 9392;
	private static final int DISPLAY_PEG_DIFF_TAG = 9396;

	private static final String className = "JDESPAlgoReplaceTranslator";

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord = (ZOrder) ord.copy();
		// SenderSubID is cleared on the copy for every outbound message type here, before the
		// parent translator runs.
		ord.SenderSubID = "";
		return super.setOrderSpecificData(ord);
	}

	/**
	 * Copies the passed {@code tag}'s value from the original order onto the
	 * replace, if it has a non-empty value.
	 * 
	 * @param ord
	 *            - Replace to receive the tag
	 * @param orig
	 *            - Original ZOrder
	 * @param tag
	 *            - Tag to be copied from orig order
	 */
	private void getAndSetUDF(OrderReplace ord, ZOrder orig, int tag)
	{
		String tmp = orig.getUserDefinedField(tag);
		// A null or empty value on the original leaves whatever the replace already holds for that
		// tag.
		if (tmp != null && tmp.length() > 0)
		{
			ord.setUserDefinedField(tag, tmp);
		}
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		// With no stored ticket, the replace is returned as received: no copy, no SenderSubID
		// blanking and no parent processing.
		if (t == null)
		{
			Log.error(className, "setOrderReplaceSpecificData",
						"orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}
		ZOrder originalOrder = t.getOrder();
		if (originalOrder != null)
		{
			// The tags are written onto the passed-in replace before it is copied below.
			getAndSetUDF(ord, originalOrder, DISPLAY_RANGE_TAG);
			getAndSetUDF(ord, originalOrder, DISPLAY_EXEC_INST_TAG);
			getAndSetUDF(ord, originalOrder, DISPLAY_PRICE_TAG);
			getAndSetUDF(ord, originalOrder, DISPLAY_PEG_DIFF_TAG);
		}
		ord = (OrderReplace) ord.copy();
		ord.SenderSubID = "";
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{

		ord = (OrderCancel) ord.copy();
		ord.SenderSubID = "";
		return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// The mapped ID replaces the incoming TicketID even when no stored ticket matches it;
		// TargetSubID is then left as received.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) exec.TargetSubID = t.getOrder().SenderSubID;
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
					cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null) cancelReject.TargetSubID = t.getOrder().SenderSubID;
		return cancelReject;
	}

	private String getUDF1FromTicketID(String id)
	{
		String s = "";
		if (id != null && id.length() > 0)
		{
			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;
			if (t != null)
			{
				Basket b = (Basket) ((Wave) t.getParent()).getParent();
				bss = b.getSymbol(t.getSymbol());
				if (bss != null)
				{
					s = bss.getUDF("UDF1");
				}
			}
		}
		return s;
	}

	private String getUDF2FromTicketID(String id)
	{
		String s = "";
		if (id != null && id.length() > 0)
		{
			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;
			if (t != null)
			{
				Basket b = (Basket) ((Wave) t.getParent()).getParent();
				bss = b.getSymbol(t.getSymbol());
				if (bss != null)
				{
					s = bss.getUDF("UDF2");
				}
			}
		}
		return s;
	}

}
