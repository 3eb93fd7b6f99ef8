/*
 * New orders and replaces have their input user-defined fields folded into outgoing tags before
 * they go to the security-ID superclass. Display quantity is picked from three inputs and written
 * to tag 7871, and the price expression is joined from up to four pieces and written to tag 7873.
 * ExDestination is set from the exchange. Cancels only receive the strategy tag from the order
 * kept in the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBAlgoTranslator extends GenericSecurityIDTranslator {
	private static final int strategyTag = 7800;
	private static final int displayQtyTag = 7871;
	/**
	 * Negative tags are read only as inputs; their values are combined into the positive tags 7871
	 * and 7873, which go out.
	 */
	private static final int displayQtySharesTag = -7871;
	private static final int displayQtyPctTag = -17871;
	private static final int priceExpression1Tag = -7873;
	private static final int priceExpression2Tag = -7874;
	private static final int priceExpression3Tag = -7875;
	private static final int intOrRealTag = -7876;

	public DBAlgoTranslator() {
		Log.notice(this.runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0.4_09-01-2011";
	}

	protected SecurityMaster sm = null;
	{
		sm = SecurityMaster.getInstance();
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String displayQty = ord.getUserDefinedField(displayQtyTag);
		String displayQtyShares = ord.getUserDefinedField(displayQtySharesTag);
		String displayQtyPct = ord.getUserDefinedField(displayQtyPctTag);
		String priceExpression1 = ord.getUserDefinedField(priceExpression1Tag);
		String priceExpression2 = ord.getUserDefinedField(priceExpression2Tag);
		String priceExpression3 = ord.getUserDefinedField(priceExpression3Tag);
		String intOrReal = ord.getUserDefinedField(intOrRealTag);
		String priceExpression = "";
		
		// For display quantity
		if (displayQtyPct != null && displayQtyPct.length() > 0) {
			ord.setUserDefinedField(displayQtyTag, displayQtyPct + "%");
		} else if (displayQty != null && displayQty.length() > 0) {
			ord.setUserDefinedField(displayQtyTag, displayQty);
		} else {
			ord.setUserDefinedField(displayQtyTag, displayQtyShares);
		}

		// For price expressions
		if (intOrReal != null && intOrReal.length() > 0) {
			priceExpression = orEmpty(priceExpression1) + orEmpty(priceExpression2) + priceExpression3 + intOrReal;
		} else {
			priceExpression = orEmpty(priceExpression1) + orEmpty(priceExpression2) + priceExpression3;
		}
		// A null or empty third piece replaces the joined value with the first piece alone, so
		// "a", "b", "", "d" give "a".
		if (priceExpression3 == null || priceExpression3.equals("")) {
			priceExpression = priceExpression1;
		}
		ord.setUserDefinedField(7873, priceExpression);
		
		// ExDestination is set before the superclass call, so the superclass receives the chosen
		// destination.
		setExDestination(ord);

		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String displayQty = ord.getUserDefinedField(displayQtyTag);
		String displayQtyShares = ord.getUserDefinedField(displayQtySharesTag);
		String displayQtyPct = ord.getUserDefinedField(displayQtyPctTag);
		
		String priceExpression1 = ord.getUserDefinedField(priceExpression1Tag);
		String priceExpression2 = ord.getUserDefinedField(priceExpression2Tag);
		String priceExpression3 = ord.getUserDefinedField(priceExpression3Tag);
		String intOrReal = ord.getUserDefinedField(intOrRealTag);
		String priceExpression = "";
		
		// For display quantity
		if (displayQtyPct != null && displayQtyPct.length() > 0) {
			ord.setUserDefinedField(displayQtyTag, displayQtyPct + "%");
		} else if (displayQty != null && displayQty.length() > 0) {
			ord.setUserDefinedField(displayQtyTag, displayQty);
		} else {
			ord.setUserDefinedField(displayQtyTag, displayQtyShares);
		}

		// For price expressions
		if (intOrReal != null && intOrReal.length() > 0) {
			priceExpression = priceExpression1 + priceExpression2 + priceExpression3 + intOrReal;
		} else {
			priceExpression = priceExpression1 + priceExpression2 + priceExpression3;
		}
		if (priceExpression3 == null || priceExpression3.equals("")) {
			priceExpression = priceExpression1;
		}
		ord.setUserDefinedField(7873, priceExpression);

		setExDestination(ord);
		
		return super.setOrderReplaceSpecificData(ord);
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.GenericSecurityIDTranslator#getTagsFromOrigOrder(com.brirador.message.OrderCancel)
	 */
	@Override
	void getTagsFromOrigOrder(OrderCancel ord) {
		// The original order is found by TicketID and its tag 7800 is copied onto the cancel; a
		// missing ticket or order leaves the cancel unchanged.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				String strategy = orig.getUserDefinedField(strategyTag);
				ord.setUserDefinedField(strategyTag, strategy);
			}
		}
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// copy the strategy tag from the original order into the cancel
		getTagsFromOrigOrder(ord);
		return super.setOrderCancelSpecificData(ord);
	}

	private void setExDestination(OrderMessage ord) {
		
		// The exchange comes from the security master using the suffixed symbol; SymbolSfx is used
		// instead when the security is unknown or has no exchange.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String smf_exchange = sec == null ? null : sec.getExchange();

		String exchange = "";
		if (smf_exchange == null || smf_exchange.equals("")) {
			exchange = ord.SymbolSfx;
		} else {
			exchange = smf_exchange;
		}		
		
		// Only the resolved exchange is tested for "TO", while the "V" test reads SymbolSfx
		// directly; any other value leaves ExDestination as it was.
		if ("TO".equalsIgnoreCase(exchange)) {
			ord.ExDestination = "TSES";
		} else if ("V".equalsIgnoreCase(ord.SymbolSfx)) {
			ord.ExDestination = "CDNX";
		}
	}

	/**
	 * Lets the first two price pieces be joined without producing the text "null".
	 */
	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

}
