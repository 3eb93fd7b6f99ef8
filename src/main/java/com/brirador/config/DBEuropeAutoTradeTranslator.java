package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Unlike the other translators, this one calls no parent method. It edits the caller's message in
 * place and returns that same object.
 */
public class DBEuropeAutoTradeTranslator extends AbstractTranslator {
	final static int DB_AUTO_TRADE_TAG = 5848;

	/** Used for the currency lookups. */
	private static SecurityMaster sM;

	/*
	 * Created in a static block so that a failure to get the SecurityMaster is only logged.
	 */
	static {
		// If this fails, sM stays null and currency lookups through it cannot work.
		try {
			sM = SecurityMaster.getInstance();
		} catch (Exception e) {
			Log.error("", "", e);
		}
	}

	private ZConnection zconn = ZConnection.getInstance();

	/**
	 * Obtains the UDF1 value of the ticket's symbol in its basket.
	 * 
	 * @param id
	 *            The ticket ID
	 * @return The UDF1 value, or an empty string if the ticket is not found.
	 */
	private String getUDF1FromTicketID(String id) {
		String s = "";

		// A null or empty ID skips the store lookup and returns "".
		if (id != null && id.length() > 0) {
			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;

			if (t != null) {
				// Assumes the ticket's parent is a Wave whose parent is a Basket. Any other parent
				// type fails the cast.
				Basket b = (Basket) ((Wave) t.getParent()).getParent();
				bss = b.getSymbol(t.getSymbol());

				if (bss != null) {
					s = bss.getUDF("UDF1");
				}
			}
		}

		return s;
	}

	/**
	 * Obtains currency from the securities master.
	 * 
	 * @param symbol
	 *            The symbol of the security for which the currency is desired.
	 * @return A String containing the currency, or an empty string if unknown.
	 */
	private String getCurrencyFromSMF(String symbol) {
		Security i;
		String returnString = "";

		if ((i = (Security) sM.getSecurity(symbol)) != null) {
			returnString = i.getCurrency();
		}

		// A security that has a null currency also yields "".
		return returnString == null ? "" : returnString;
	}

	/**
	 * Handles all the pre-send logic for all Cancel message types.
	 * 
	 * @param ordCancel
	 *            The raw OrderCancel message.
	 * @return The modified OrderCancel message.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		/*
		 * SenderSubID is used as the client id and SendingTime as the transact time.
		 */
		ordCancel.ClientID = ordCancel.SenderSubID;
		ordCancel.TransactTime = ordCancel.SendingTime;

		// Every cancel is sent as "FUT", whatever the original security type was.
		ordCancel.SecurityType = "FUT";
		// CxlType is emptied on every cancel.
		ordCancel.CxlType = "";

		return ordCancel;
	}

	/**
	 * Handles all the pre-send logic for all New Order types.
	 * 
	 * @param order
	 *            The raw ZOrder message ready to be sent.
	 * @return The modified ZOrder message.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Basket UDF1 takes precedence over the securities master. For example, UDF1 "EUR" is used
		// even if the master lists a different currency.
		String tmp = getUDF1FromTicketID(order.TicketID);

		if (tmp != null && tmp.length() > 0) {
			order.Currency = tmp;
		} else {
			tmp = getCurrencyFromSMF(order.getSymbolWithSuffix());
			// If neither source has a value, Currency keeps what the order already had.
			if (tmp != null && tmp.length() > 0) {
				order.Currency = tmp;
			}
		}

		/*
		 * SenderSubID is used as the client id and SendingTime as the transact time.
		 */
		order.ClientID = order.SenderSubID;
		order.TransactTime = order.SendingTime;
		// Every new order is sent as "FUT".
		order.SecurityType = "FUT";

		return order;
	}

	/**
	 * Handles all the pre-send logic for all OrderReplace message types.
	 * 
	 * @param ord
	 *            The raw OrderReplace message.
	 * @return The modified OrderReplace message.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Same precedence as for new orders: basket UDF1 first, then the securities master.
		String tmp = getUDF1FromTicketID(ord.TicketID);

		if (tmp != null && tmp.length() > 0) {
			ord.Currency = tmp;
		} else {
			tmp = getCurrencyFromSMF(ord.getSymbolWithSuffix());
			if (tmp != null && tmp.length() > 0) {
				ord.Currency = tmp;
			}
		}

		/*
		 * SenderSubID is used as the client id and SendingTime as the transact time.
		 */
		ord.ClientID = ord.SenderSubID;
		// Every replace is sent as "FUT".
		ord.SecurityType = "FUT";
		ord.TransactTime = ord.SendingTime;

		return ord;
	}
}
