/*
 * Runs the parent translator, then replaces the symbol with the security master's RIC, and maps
 * incoming executions and cancel rejects back to the original order's ticket. For orders, replaces
 * and cancels, a non-empty RIC becomes SecurityID with IDSource 5 and then, on a copy, Symbol with
 * the suffix cleared. With no RIC, the parent's result is returned unchanged. Replaces also pick
 * up selected user fields from the original order in the ticket store. The tmp field holds the
 * latest RIC and is overwritten on each call.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class UBSEuro_SMFTranslator extends BroadCortTranslator {
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private static final String className = "UBSEuro_SMFTranslator";

	protected String tmp = "";

	/**
	 * Tags copied from the original order onto each replace whenever the original has a non-empty
	 * value, overwriting what the replace carries.
	 */
	private int[] udfTags = { 388, 389, 836, 837, 838, 842, 847, 848, 849 };

	/**
	 * Never returns null. A missing security is logged under the label getCusip(), and both it and
	 * an empty RIC yield "".
	 */
	protected String getRic(String symwsfx) {
		String tmp = "";

		Security sec = sm.getSecurity(symwsfx);
		if (sec != null) {
			tmp = sec.getRIC();
		} else {
			Log.error(className, "getCusip()", "sec in null for " + symwsfx);
		}

		if (tmp == null || tmp.length() <= 0) {
			return "";
		}

		return tmp;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		// Called on the parent's result, before the copy below, so the inherited fields are on the
		// object that gets copied.
		getTagsFromOrigOrder(ord);

		tmp = getRic(ord.getSymbolWithSuffix());
		if (tmp.length() > 0) {
			ord.SecurityID = tmp;
			ord.IDSource = "5";

			// The SecurityID and IDSource assignments above land on the parent's result itself.
			// The Symbol change below lands only on the copy.
			ord = (OrderReplace) ord.copy();

			ord.Symbol = tmp;
			ord.SymbolSfx = "";
		}
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);

		tmp = getRic(ord.getSymbolWithSuffix());
		if (tmp.length() > 0) {
			ord.SecurityID = tmp;
			ord.IDSource = "5";

			ord = (ZOrder) ord.copy();

			ord.Symbol = tmp;
			ord.SymbolSfx = "";
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		tmp = getRic(ord.getSymbolWithSuffix());
		if (tmp.length() > 0) {
			ord.SecurityID = tmp;
			ord.IDSource = "5";

			ord = (OrderCancel) ord.copy();

			ord.Symbol = tmp;
			ord.SymbolSfx = "";
		}
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// Maps the incoming ticket key to the outbound order's ticket ID so the ticket store
		// lookup finds the original order.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		// For an unknown ticket, the execution is returned with only TicketID remapped.
		if (t == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {
			// Symbol and suffix are taken from the stored original order, replacing whatever the
			// execution carried.
			exec.Symbol = orig.Symbol;
			exec.SymbolSfx = orig.SymbolSfx;
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {
			// Cancel rejects get the combined symbol-with-suffix string through setSymbol, not
			// separate fields as executions do.
			cancelReject.setSymbol(orig.getSymbolWithSuffix());
		}

		return cancelReject;
	}

	/**
	 * get tags from orig order which might not get set in cancel-replace order.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		// Looked up by the replace's own TicketID, with no remapping.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {
			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				// Empty values on the original are skipped, so the replace keeps its own value for
				// that tag.
				if (tmp != null && tmp.length() > 0) {
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}
		}
	}
}
