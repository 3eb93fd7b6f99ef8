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
 * GS Europe specific translator
 */
public class GSEUROTranslator extends AbstractTranslator {
	/**
	 * UDF tags carried from the original order onto each replace. A tag is copied only when the
	 * original has a non-empty value, so existing values on the replace are never blanked.
	 */
	private int[] udfTags = {
							 8031,
							 8038,
							 8039,
							 8042,
							 8035,
							 8040,
							 8036,
							 8037,
							 8044,
							 8041,
							 8045,
							 20000
							 };
	private static final String className = "GSEUROTranslator";

	// GS tags for displayQuantity and minQuantity
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;

	protected SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * Copies tags from the original order onto the outgoing replace.
	 *
	 * @param ord	outgoing order to modify.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		// Changes ord in place. If no ticket is stored for ord.TicketID, the replace is left as it
		// is.
		String tmp = null;

		//get the orig Ticket
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null){
			Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) {
			//copy user defined fields
			for ( int i=0; i<udfTags.length; i++ ) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && tmp.length() > 0)  {
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}
			//copy other fields that were not carried by default

			tmp = orig.EffectiveTime;
			if (tmp != null && tmp.length() > 0) {
				// EffectiveTime goes out as UDF 168, not in its own field, and only when it is
				// non-empty.
				ord.setUserDefinedField(168, tmp);
			}

			tmp = orig.ExpireTime;
			if (tmp != null && tmp.length() > 0) {
				ord.ExpireTime = tmp;
			}
		}
	}

	/**
	 * Tries to fill up required FIX fields + copy some additional values.
	 *
	 * @param ord	outgoing order replace.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// getCusip returns "" on a miss, so this check keeps an existing SecurityID from being
		// overwritten with "".
		String tmp = getCusip(ord.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			ord.SecurityID = tmp;
		}

		// TransactTime always mirrors SendingTime, on new orders, replaces and cancels alike.
		ord.TransactTime =  ord.SendingTime;

		ord.IDSource = "2";

		tmp = getCurrency(ord.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			ord.Currency = tmp;
		}

		//add tags from orig ticket
		getTagsFromOrigOrder(ord);

		//get the orig Ticket to know the minqty and display quantity
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null){
			Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}

		//if one of these tags, copy them
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// Display quantity and min quantity come from the original order, not from the
			// replace. Integer.parseInt throws NumberFormatException on a non-numeric value, and
			// that ends the whole translation.
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			if (tmp != null && tmp.length() > 0)  {
				// Copies before setting the quantity and clearing the UDF to empty, so the value
				// travels only in the display quantity field.
				ord = (OrderReplace)ord.copy();
				ord.setDisplayQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MAX_FLOOR_UDF, "");
			}
			tmp = orig.getUserDefinedField(MIN_QTY_UDF);
			if (tmp != null && tmp.length() > 0)  {
				ord = (OrderReplace)ord.copy();
				ord.setMinQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MIN_QTY_UDF, "");
			}
		}
		return ord;
	}

	/**
	 * Tries to fill up required FIX fields + copy some additional values.
	 *
	 * @param ord	outgoing order.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String tmp = getCusip(ord.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			ord.SecurityID = tmp;
		}

		ord.TransactTime =  ord.SendingTime;

		ord.IDSource = "2";

		tmp = getCurrency(ord.getSymbolWithSuffix());
		if (tmp != null && tmp.length() > 0) {
			ord.Currency = tmp;
		}

		//if one of these tags, copy them to the proper iceberg order fields
		tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
		// On a new order the UDF comes from the order itself. It is moved into the iceberg field
		// and then cleared on the copy.
		if (tmp != null && tmp.length() > 0)  {
			ord = (ZOrder)ord.copy();
			ord.setDisplayQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MAX_FLOOR_UDF, "");
		}

		tmp = ord.getUserDefinedField(MIN_QTY_UDF);
		if (tmp != null && tmp.length() > 0)  {
			ord = (ZOrder)ord.copy();
			ord.setMinQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MIN_QTY_UDF, "");
		}

		return ord;
	}

	/**
	 * Adjusts fields on the Order Cancel.
	 *
	 * @param ord	Order cancel.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String tmp = getCusip(ord.getSymbolWithSuffix());

		if (tmp != null && tmp.length() > 0) {
			ord.SecurityID = tmp;
		}
		ord.TransactTime = ord.SendingTime;

		ord.IDSource = "2";

		// CxlType is always blanked on cancels.
		ord.CxlType = "";
		return ord;
	}

	//returns the UDF1 of the basket symbol status for the ticket
	private String getUDF1FromTicketID(String id){
		String s = "";
		if(id != null && id.length() > 0){
			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;
			if(t != null){
				Basket b = (Basket) ((Wave) t.getParent()).getParent();
				bss = b.getSymbol(t.getSymbol());
				if(bss != null){
					s = bss.getUDF("UDF1");
				}
			}
		}
		return s;
	}

	//returns the UDF2 of the basket symbol status for the ticket
	private String getUDF2FromTicketID(String id){
		String s = "";
		if(id != null && id.length() > 0){
			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;
			if(t != null){
				Basket b = (Basket) ((Wave) t.getParent()).getParent();
				bss = b.getSymbol(t.getSymbol());
				if(bss != null){
					s = bss.getUDF("UDF2");
				}
			}
		}
		return s;
	}


	/**
	 * Returns "" rather than null when the symbol is unknown or has no CUSIP. A miss is logged.
	 */
	protected String getCusip(String symwsfx) {
		Security sec = null;
		String tmp1 = "";
		sec = sm.getSecurity(symwsfx);
		if (sec != null) {
			tmp1 = sec.getCusip();
		} else {
			Log.error(className, "getCusip()", "sec in null for " + symwsfx);
		}

		return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";

	}

	/**
	 * Same rules as getCusip: "" when the symbol or currency is missing, and a miss is logged.
	 */
	protected String getCurrency(String symwsfx) {
		Security sec = null;
		String tmp1 = "";

		sec = sm.getSecurity(symwsfx);
		if (sec != null) {
			tmp1 = sec.getCurrency();
		} else {
			Log.error(className, "getCurrency()", "sec in null for " + symwsfx);
		}

		return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";
	}
}
