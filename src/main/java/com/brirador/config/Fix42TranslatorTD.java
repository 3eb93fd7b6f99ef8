/*
 * Handles replaces and cancels like Fix42Translator. For new orders it also chooses ExecBroker: it
 * finds the order's ticket, then the basket reached through the ticket's wave, then that basket's
 * status for the ticket's symbol. If the status's UDF under tag 7212 is "Y", the order gets that
 * UDF and broker "001". Otherwise, including when the ticket or symbol status is missing, the
 * order gets broker "007".
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class Fix42TranslatorTD extends AbstractTranslator {

	private static final int TSX_ANON_TAG_INT = 7212;
	/**
	 * The same tag number is used in two forms: as a String key to read the basket symbol's UDF
	 * and as an int to set the order's UDF.
	 */
	private static final String TSX_ANON_TAG = Integer.toString(TSX_ANON_TAG_INT);
	private static final String TSX_ANON_BROKER = "001";
	private static final String BROKER_ID = "007";

	public Fix42TranslatorTD()
	{
		super();
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {
		ordReplace.TransactTime = ordReplace.SendingTime;
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {
		ordCancel.TransactTime = ordCancel.SendingTime;
		ordCancel.setCxlType("");
		return ordCancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		Ticket t = ZConnection.getTicketStore().get(order.TicketID);
		order.TransactTime = order.SendingTime;
		if ( t != null )
		{
			// When a ticket exists, its wave and basket are assumed non-null.
			Basket b = t.getWave().getBasket();
			BasketSymbolStatus bss = b.getSymbol(t.getSymbol());
			if ( bss != null )
			{
				// getUDF must return non-null here, because equals is called on its result.
				if (bss.getUDF(TSX_ANON_TAG).equals("Y") )
				{
					order.setUserDefinedField(TSX_ANON_TAG_INT, "Y");
					order.ExecBroker = TSX_ANON_BROKER;
				} else
				{
					order.ExecBroker = BROKER_ID;
				}
			}
			else
			{
				order.ExecBroker = BROKER_ID;
			}
		} else
		{
			order.ExecBroker = BROKER_ID;
		}
		return order;
	}
}
