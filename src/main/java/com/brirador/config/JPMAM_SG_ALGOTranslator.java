/*
 * Adjusts outgoing cancels for this destination on top of the parent translator; new orders and
 * replaces pass straight to the parent unchanged. A cancel first goes through bct and gets
 * IDSource 4. When the security master knows its symbol, it is copied and given the RIC as Symbol,
 * the CUSIP as SecurityID and the RIC's trailing suffix as SymbolSfx.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class JPMAM_SG_ALGOTranslator extends JPMF_SHB_SMFTranslator {

	protected SecurityMaster sM = SecurityMaster.getInstance();

	private static final String DELIM = ".";

	/**
	 * Set the message sent to smf with our overrides.
	 */

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord = (ZOrder) super.setOrderSpecificData(ord);
		return ord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		return ord;

	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);
		ord.IDSource = "4";

		Security security = sM.getSecurity(ord.getSymbolWithSuffix());

		if (security != null) {
			ord = (OrderCancel) ord.copy();
			ord.Symbol = security.ricCode;
			ord.SecurityID = security.cusip;
			// A RIC such as ABC.T gives the suffix T, and a RIC with no dot gives an empty suffix.
			ord.SymbolSfx = getStringAfterLastDelimeter(security.ricCode, DELIM);
		} 
		return ord;
	}

	/**
	 * passedString = string to be modified delimeter
	 */
	protected String getStringAfterLastDelimeter(String passedString, String delimeter) {
		String tmp = (passedString == null) ? "" : passedString.trim();
		if (delimeter.length() != 0) {
			int index = tmp.lastIndexOf(delimeter);
			// Requiring index > 0 means both a missing delimiter (-1) and one at position 0 give
			// an empty string; for "ABC.T" the index is 3 and the result is "T".
			if ((index > 0) && (tmp.length() > 0)) {
				tmp = tmp.substring(index + 1);
			} else {
				tmp = "";
			}
		} else {
			tmp = "";
		}
		return tmp;
	}

}
