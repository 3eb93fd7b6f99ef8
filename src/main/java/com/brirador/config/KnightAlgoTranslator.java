package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class KnightAlgoTranslator extends GenericSecurityIDTranslator {

	SecurityMaster sm = SecurityMaster.getInstance();
	
	public KnightAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.2.4_10-26-2011";
	}//end of getVersion

	/**
	 * this method appends information to an existing order object.
	 * @param ord Order object
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// All changes are made on the caller's order, since no copy is taken.
		setExDestination(ord);

		String strategy = null;

		// Tag 6101 holds the strategy. A missing or blank value sends the order as DMA.
		strategy = ord.getUserDefinedField(6101);
		if (strategy != null)
			strategy = strategy.trim();
		// no strategy given: route as DMA
		if (strategy == null || strategy.equals(""))
			ord.TargetSubID = "DMA";

		// A non-positive peg difference or min quantity is replaced by NaN.
		if (Quant.lessEquals(ord.PegDifference, 0)) {
			ord.PegDifference = Double.NaN;
		}

		if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
			ord.setMinQuantity(Double.NaN);
		}

		return super.setOrderSpecificData(ord);
	}// end of setOrderSpecificData

	/**
	 * this method appends information to an existing orderReplace object.
	 * @param ord OrderReplace object
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		setExDestination(ord);

		String strategy = null;

		strategy = ord.getUserDefinedField(6101);
		if (strategy != null)
			strategy = strategy.trim();
		// no strategy given: route as DMA
		if (strategy == null || strategy.equals(""))
			ord.TargetSubID = "DMA";

		if (Quant.lessEquals(ord.PegDifference, 0)) {
			ord.PegDifference = Double.NaN;
		}

		if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
			ord.setMinQuantity(Double.NaN);
		}

		// Only a positive discretion offset is kept, and zero or negative becomes NaN. New orders
		// leave it untouched.
		if (Quant.greater(ord.DiscretionOffset, 0)) {
			double value = ord.DiscretionOffset;
			ord.DiscretionOffset = value;
		} else {
			ord.DiscretionOffset = Double.NaN;
		}// end of if

		return super.setOrderReplaceSpecificData(ord);
	}// end of setOrderReplaceSpecificData

	private void setExDestination(OrderMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		String smfExchange = (sec != null) ? sec.getExchange() : null;

		// The security master's exchange is used first, otherwise the symbol suffix.
		if (smfExchange != null && !smfExchange.equals("")) {
			ord.ExDestination = smfExchange;
		} else {
			ord.ExDestination = ord.SymbolSfx;
		}// end if
	}// end of setExDestination

}// end of KnightAlgoTranslator
