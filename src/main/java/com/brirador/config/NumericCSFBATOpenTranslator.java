package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Adds MOO handling on top of the parent translator for orders, replaces and cancels. Executions
 * pass straight through.
 */
public class NumericCSFBATOpenTranslator extends Numeric_Global_TransactTimeTranslator {
	final int EXEC_SERVE_PRODUCT = 6061;
	final int MAX_PCT_VOLUME = 6064;

	public NumericCSFBATOpenTranslator() {
		// Logs the version once per instance.
		Log.notice(this.getClass().getName(), "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0_02-20-2009";
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// The parent runs first, so the tag 6064 and TargetSubID values set below replace whatever
		// it set.
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		/*
		 * MOO orders carry tag 6061 = "E": limit the max percent volume and
		 * route them to the MOO destination
		 */
		String execServeProductValue = ord.getUserDefinedField(EXEC_SERVE_PRODUCT);

		// Matches "E" in either case. A missing or empty tag 6061 leaves the message as the parent
		// returned it.
		if ((execServeProductValue != null) && (execServeProductValue.length() > 0)
				&& (execServeProductValue.equalsIgnoreCase("E"))) {
			ord.setUserDefinedField(MAX_PCT_VOLUME, "10");
			ord.TargetSubID = "MOO";
		}

		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels get the same rule, so a cancel carrying 6061 = E goes to the same MOO sub ID as
		// its order.
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		/*
		 * MOO orders carry tag 6061 = "E": limit the max percent volume and
		 * route them to the MOO destination
		 */
		String execServeProductValue = ord.getUserDefinedField(EXEC_SERVE_PRODUCT);

		if ((execServeProductValue != null) && (execServeProductValue.length() > 0)
				&& (execServeProductValue.equalsIgnoreCase("E"))) {
			ord.setUserDefinedField(MAX_PCT_VOLUME, "10");
			ord.TargetSubID = "MOO";
		}

		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Same rule and order of steps as for replaces and cancels. Keep all three in step.
		ord = (ZOrder) super.setOrderSpecificData(ord);

		/*
		 * MOO orders carry tag 6061 = "E": limit the max percent volume and
		 * route them to the MOO destination
		 */
		String execServeProductValue = ord.getUserDefinedField(EXEC_SERVE_PRODUCT);

		if ((execServeProductValue != null) && (execServeProductValue.length() > 0)
				&& (execServeProductValue.equalsIgnoreCase("E"))) {
			ord.setUserDefinedField(MAX_PCT_VOLUME, "10");
			ord.TargetSubID = "MOO";
		}

		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) {
		exec = (Execution) super.setExecutionSpecificData(exec);

		return exec;
	}
}
