/*
 * Copies each new, replace or cancel message, writes "CUSTOM1" into user-defined field 9920 and
 * "200" into field 100, and hands the copy to the parent translator. The constructor logs the
 * value of getVersion.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class DBCustom1Translator extends SupressSenderSub42Translator {
	private final String className = this.getClass().getName();
	/**
	 * This value is the only thing that sets the class apart from DBCustomTranslator, which writes
	 * "CUSTOM" into the same field.
	 */
	private static final String CUSTOM = "CUSTOM1";

	public DBCustom1Translator() {
		// getVersion is overridable and is called here from the constructor, so a subclass
		// override runs before that subclass's own fields are initialised.
		Log.notice(className, "DBCustom1Translator()", getVersion() + " 05/09/2007");
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Edits go to the copy, so the caller's message keeps its original fields 9920 and 100.
		ZOrder ord = (ZOrder) order.copy();
		ord.setUserDefinedField(9920, CUSTOM);
		ord.setUserDefinedField(100, "200");

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		OrderReplace ord = (OrderReplace) order.copy();
		ord.setUserDefinedField(9920, CUSTOM);
		ord.setUserDefinedField(100, "200");

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		OrderCancel ord = (OrderCancel) order.copy();
		ord.setUserDefinedField(9920, CUSTOM);
		ord.setUserDefinedField(100, "200");

		return super.setOrderCancelSpecificData(ord);
	}

	public String getVersion() {
		return "4.0.1";
	}
}
