/*
 * Fills outbound new orders, replaces and cancels for a destination routed by ISIN and by the
 * exchange part of the RIC. New orders and replaces take the same steps in order: ISIN into
 * SecurityID, PegDifference cleared unless the order is pegged, zero MinQty turned into -1,
 * settlement type blanked, fixed account set, ExDestination derived from the RIC, and only then
 * the Fix42Translator base. Cancels get only the ISIN and the account. Every lookup goes through
 * the shared security master.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class LaBranche_MFGlobalDMATranslator extends Fix42Translator {
    private SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Written into every outbound message, replacing whatever Account the caller set.
     */
    private String ACCOUNT = "MDA0513";

    public LaBranche_MFGlobalDMATranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.5_08-13-2009";
    }


	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder) setSecurityID_IDSource(order);

		/* PegDiff : tag 211 is passed only if tag 40(OrdType) is P(pegged) */
		if (!order.OrdType.equalsIgnoreCase("P")) {
			order.PegDifference = Double.NaN;
		}

		/* a MinQty of 0 is sent as unset (-1) */
		if (Quant.equals(order.getMinQuantity(), 0)) {
			order.setMinQuantity(-1);
		}

		order.SettlmntTyp = "";
		order.Account=ACCOUNT;
		order = (ZOrder) setTag100(order);
		// The base class runs last, so it receives the values set above and can still change them.
		order = (ZOrder) super.setOrderSpecificData(order);

		return order;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace = (OrderReplace) setSecurityID_IDSource(ordReplace);

		if (!ordReplace.OrdType.equalsIgnoreCase("P")) {
			ordReplace.PegDifference = Double.NaN;
		}
		if (Quant.equals(ordReplace.getMinQuantity(), 0)) {
			ordReplace.setMinQuantity(-1);
		}
		ordReplace.SettlmntTyp = "";
		ordReplace.Account=ACCOUNT;
		ordReplace = (OrderReplace) setTag100(ordReplace);
		ordReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);

		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = (OrderCancel) setSecurityID_IDSource(ordCancel);

		ordCancel.Account=ACCOUNT;
		ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
		
		return ordCancel;
	}

	/**
	 * Populates Security ID[48] with the ISIN and IDSource [22] with 4 so the
	 * symbol is routed based on ISIN.
	 */
	private TicketMessage setSecurityID_IDSource(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			String isin = sec.getValue("ISIN");
			if (isin != null && isin.trim().length() > 0) {
				// The trimmed form is used only for the blank check; SecurityID gets the ISIN as
				// stored.
				ord.SecurityID = isin;
				ord.IDSource = "4";
			}
		} else {
			Log.notice(runtimeClassName, "setSecurityID_IDSource",
                "Security is null for Symbol" + ord.getSymbolWithSuffix());
		}

		return ord;
	}

	/**
	 * A RIC with a dot after its first character gives the text after its last dot, so ABC.L gives
	 * L. A RIC with no dot, or only a leading one such as .L, is used whole. A blank RIC leaves
	 * ExDestination unchanged, and a missing security is logged.
	 */
	private OrderMessage setTag100(OrderMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			String ric = (String) sec.getRIC();
			if (ric != null && ric.trim().length() > 0) {
				if (containsDot(ric)) {
					ord.ExDestination = getCharactersAfterDot(ric);
				} else {
					ord.ExDestination = ric;
				}
			}
		} else {
			Log.notice(runtimeClassName, "setTag100()", "Security is null for Symbol" + ord.getSymbolWithSuffix());
		}

		return ord;
	}

	private boolean containsDot(String symbol) {
		// A dot at index 0 does not count, so a leading dot is treated as no dot.
		if (symbol.indexOf(".") > 0) {
			return true;
		}

		return false;
	}

	private String getCharactersBeforeDot(String symbol) {
		int index = symbol.lastIndexOf(".");
        String returnValue="";
		if (index != -1) {
			returnValue = symbol.substring(0, index);
		}

		return returnValue;
	}

	private String getCharactersAfterDot(String symbol) {
		// A trailing dot gives an empty string, as does a string with no dot at all.
		int index = symbol.lastIndexOf(".");
        String returnValue="";
		if (index != -1) {
			returnValue = symbol.substring(index + 1);
		}

		return returnValue;
	}
}
