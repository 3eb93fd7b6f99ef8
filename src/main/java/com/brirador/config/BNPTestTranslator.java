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
import com.brirador.utils.SecurityMaster;

/**
 * Test translator that fills SecurityID and Currency from the basket UDFs.
 *
 */
public class BNPTestTranslator extends AbstractTranslator {

	private SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * Create new instance of BNPTestTranslator.
	 */
	public BNPTestTranslator() {
		super();
	}

	/**
	 * Set order replace specific data
	 * @param ord OrderReplace
	 * @return TicketMessage
	 * @exception Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
		throws Exception {

		// SecurityID and Currency come from the basket's UDF1 and UDF2 for this symbol. An empty
		// or missing value leaves the message field unchanged.
		String tmp = getUDF1FromTicketID(ord.TicketID);
		if(tmp!=null && tmp.length()>0)
			ord.SecurityID = tmp;

		tmp = getUDF2FromTicketID(ord.TicketID);
		if(tmp!=null && tmp.length()>0)
			ord.Currency = tmp;

		ord.TransactTime = ord.SendingTime;
		// IDSource 4 (ISIN in FIX) is sent whether or not UDF1 was found.
		ord.IDSource = "4";

		com.brirador.base.Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null)
			ord.ExDestination = sec.getExchange();

		// The message is returned without calling the superclass.
		return ord;
	}

	/**
	 * Set new order specific data
	 * @param ord ZOrder
	 * @return TicketMessage
	 * @exception Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		String tmp = getUDF1FromTicketID(ord.TicketID);
		if(tmp!=null && tmp.length()>0) {
			ord.SecurityID = tmp;
		}

		tmp = getUDF2FromTicketID(ord.TicketID);
		if(tmp!=null && tmp.length()>0) {
			ord.Currency = tmp;
		}

		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "4";

		com.brirador.base.Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null) {
			ord.ExDestination = sec.getExchange();
		}
		return ord;
	}

	/**
	 * Set order cancel specific data
	 * @param ord OrderCancel
	 * @return TicketMessage
	 * @exception Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
		throws Exception {

		String tmp = getUDF1FromTicketID(ord.TicketID);
		if(tmp!=null && tmp.length()>0)
			ord.SecurityID = tmp;

		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "4";

		// CxlType is blanked on every cancel.
		ord.CxlType = "";
		return ord;
	}

	/**
	 * Get the basket UDF1 value of the ticket's symbol
	 * @param id String
	 * @return String
	 */
	private String getUDF1FromTicketID(String id) {
		// Returns "" for an empty ID, an unknown ticket, or a symbol not in the basket. The
		// ticket's parent must be a Wave whose parent is a Basket, or the casts throw
		// ClassCastException.
		String s = "";

		if (id!=null && id.length()>0) {

			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;

			if(t!=null) {
				Basket b = (Basket)((Wave)t.getParent()).getParent();
				bss = b.getSymbol(t.getSymbol());
				if(bss!=null){
					s =  bss.getUDF("UDF1");
				}
			}
		}
		return s;
	}

	/**
	 * Get the basket UDF2 value of the ticket's symbol
	 * @param id String
	 * @return String
	 */
	private String getUDF2FromTicketID(String id) {
		String s = "";

		if (id!=null && id.length()>0) {

			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;

			if(t!=null) {
				Basket b = (Basket)((Wave)t.getParent()).getParent();
				bss = b.getSymbol(t.getSymbol());
				if(bss!=null)
					s =  bss.getUDF("UDF2");
			}
		}
		return s;
	}

}
