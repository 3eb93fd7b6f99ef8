/*
 * Unlike most order methods in this package, these run the parent translator first and then adjust
 * the message it returns. ExecInst is set from the destination before the parent call on new and
 * replace orders. Afterwards, on all three message types, securities whose ULY_INST_CLASS column
 * is one of ULY_INST_CLASSList get IDSource "A" and SecurityID from the OLY_BB_TCM column.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.Arrays;
import java.util.List;

public class Nezu_Thomson_GS_AsiaTranslator extends Nezu_Thomson_AsiaTranslator {

	final String className = this.getClass().getName();
	/**
	 * Exact, case-sensitive destination names that get ExecInst "1".
	 */
	private List destList1 = Arrays.asList(new String[] { "GS_DMA", "GS_ALGO" });
	private List destList3 = Arrays.asList(new String[] { "GS_Manual" });
	private List ULY_INST_CLASSList = Arrays.asList(new String[] { "EQINDX_FT", "INDX" });
	private final String ULY_BB_TCM = "ULY_BB_TCM";
	private final String OLY_BB_TCM = "OLY_BB_TCM";
	private final String ULY_INST_CLASS = "ULY_INST_CLASS";
	protected SecurityMaster sm = SecurityMaster.getInstance();

	public Nezu_Thomson_GS_AsiaTranslator() {
		Log.notice(className, "child constructor getVersion() ", getVersion());
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord.ExecInst = getMyExecInst(ord.ExecInst, ord.getDestinationName());

		// The cast requires the parent to return a ZOrder. setCustomFields then overrides any
		// identifiers the parent set.
		ord = (ZOrder) super.setOrderSpecificData(ord);

		setCustomFields(ord);

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.ExecInst = getMyExecInst(ord.ExecInst, ord.getDestinationName());
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		setCustomFields(ord);
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		setCustomFields(ord);

		return ord;
	}

	/**
	 * destList1 is checked first and gives "1", then destList3 gives "3"; any other destination
	 * keeps its ExecInst. Cancels never call this.
	 */
	protected String getMyExecInst(String execInst, String destName) {
		String returnVal = execInst;

		if (destList1.contains(destName)) {
			returnVal = "1";
		} else if (destList3.contains(destName)) {
			returnVal = "3";
		}

		return returnVal;
	}

	public String getVersion() {
		// Returns "4.0.6", joined with dots where the sibling translators use underscores.
		return ("4.0" + "." + "6");
	}

	// index underlyings are identified by their Bloomberg ticker
	private void setCustomFields(SymbolMessage symMsg) {
		String tmp;
		Security sec = sm.getSecurity(symMsg.getSymbolWithSuffix());

		// Only an exact match, such as "INDX", changes IDSource and SecurityID. Any other value,
		// including null, leaves the parent's values in place.
		tmp = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), ULY_INST_CLASS);

		if (ULY_INST_CLASSList.contains(tmp)) {
			symMsg.IDSource = "A";
			symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), OLY_BB_TCM);
		}

	}

}
