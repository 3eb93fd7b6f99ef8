/*
 * Prepares inbound FIX 4.0 messages. Each handler copies the message, runs translate to reset the
 * public fields named in BAD_FIELDS by reflection, and returns the copy. Field lists are resolved
 * once in the constructor, and only for Execution and CancelReject, so translate resets fields
 * only on those classes. The order, replace and cancel handlers also log user-defined tags 150 and
 * 151. The execution handler logs its ExecType and leaves quantity after the reset and price
 * formatting.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blanks out the fields listed in BAD_FIELDS on messages and logs the
 * ExecType and LeavesQty values of each translated message.
 */
public class EdgeInbnd_STNFix40Translator extends AbstractTranslator {

	private final String className = "EdgeInbnd_STNFix40Translator";
	
	private static final int NDECIMALS = 10;

	/**
	 * Names that are absent as public fields on a class are skipped during resolution, so the list
	 * need not match either message class exactly.
	 */
	private final String[] BAD_FIELDS = new String[] {
			"AccruedInterestAmt",
			"AccruedInterestRate",
			"AllocAvgPx",
			"AllocHandInst",
			"AllocLinkID",
			"AllocLinkType",
			"AllocNetMoney",
			"AllocText",
			"BidForwardPoints",
			"BidSpotRate",
			"CashOrderQty",
			"CashSettlAgentAcctName",
			"CashSettlAgentAcctNum",
			"CashSettlAgentCode",
			"CashSettlAgentContactName",
			"CashSettlAgentContactPhone",
			"CashSettlAgentName",
			"CoveredOrUncovered",
			"CustomerOrFirm",
			"CxlRejResponseTo",
			"EffectiveTime",
			"EmailThreadID",
			"ExecType",
			"FutSettDate2",
			"LastForwardPoints",
			"LastSpotRate",
			"LeavesQty",
			"MaturityDate",
			"MaturityMonthYear",
			"MaxShow",
			"NoIOIQualifiers",
			"NotifyBrokerOfCredit",
			"NumDaysInterest",
			"OfferForwardPoints",
			"OfferSpotRate",
			"OptAttribute",
			"OrderQty2",
			"PegDifference",
			"PutOrCall",
			"SecondaryOrderID",
			"SecuritySettlAgentCode",
			"SecurityExchange",
			"SecuritySettlAgentAcctName",
			"SecuritySettlAgentAcctNum",
			"SecuritySettlAgentContactName",
			"SecuritySettlAgentContactPhone",
			"SecuritySettlAgentName",
			"SecurityType",
			"SettlBrkrCode",
			"SettlDeliveryType",
			"SettlDepositoryCode",
			"SettlCurrFxRate",
			"SettlCurrFxRateCalc",
			"SettlInstCode",
			"SettlInstID",
			"SettlInstMode",
			"SettlInstSource",
			"SettlInstTransType",
			"SettlLocation",
			"StandInstDbID",
			"StandInstDbName",
			"StandInstDbType",
			"StrikePrice"
	};

	/**
	 * Keyed by exact Class, with entries only for the two classes registered in the constructor.
	 */
	private Map fieldMap = new HashMap();

	private void initFields(Class clazz) {
		List fields = new ArrayList();
		for (int i = 0; i < BAD_FIELDS.length; i++) {
			try {
				fields.add(clazz.getField(BAD_FIELDS[i]));
			} catch (Exception ex) {
			}
		}
		Log.debug(className, "initFields", clazz.getName() + " fields " + fields);
		// An empty array is stored even when nothing matched, so translate still finds an entry
		// and simply loops zero times.
		fieldMap.put(clazz, (Field[]) fields.toArray(new Field[fields.size()]));
	}

	/**
	 * init the translator
	 */
	public EdgeInbnd_STNFix40Translator() {
		initFields(Execution.class);
		initFields(CancelReject.class);
	}

	/**
	 * override the translator set method of CancelReject
	 * 
	 * @param ord the CancelReject to translate
	 * @return the resulting CancelReject
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject ord)
			throws Exception
	{
		// OrigClOrdID and OrdStatus are cleared directly on the copy, before the reflective reset.
		ord = (CancelReject) ord.copy();
		ord.OrigClOrdID = "";
		ord.OrdStatus = "";
		translate(ord);
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) ord.copy();
		// translate acts only when the copy's runtime class was registered in the constructor;
		// otherwise no field is reset.
		translate(ord);
		// Tags 150 and 151 are read from the user-defined fields for logging only and are never
		// written back.
		Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", 
				"Translating Order Replace: ExecType=" + ord.getUserDefinedField(150) +
						" ,LeavesQty=" +  ord.getUserDefinedField(151));
		return ord;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) ord.copy();
		translate(ord);
		Log.notice(this.getClass().getName(), "setOrderSpecificData()", 
				"Translating Order : ExecType=" + ord.getUserDefinedField(150) +
						" ,LeavesQty=" +  ord.getUserDefinedField(151));
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) ord.copy();
		translate(ord);
		Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()", 
				"Translating Order Cancel: ExecType=" + ord.getUserDefinedField(150) +
						" ,LeavesQty=" +  ord.getUserDefinedField(151));
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution ord)
			throws Exception
	{
		ord = (Execution) ord.copy();
		ord.OrigClOrdID = "";
		translate(ord);
		// Prices are formatted to 10 decimals after translate; the three price names are not in
		// BAD_FIELDS.
		ord.AvgPx = Fields.format_double(ord.AvgPx, NDECIMALS);
		ord.LastPx = Fields.format_double(ord.LastPx, NDECIMALS);
		ord.StopPx = Fields.format_double(ord.StopPx, NDECIMALS);
		// This logging runs after translate, and ExecType and LeavesQty are both in BAD_FIELDS. If
		// Execution exposes them as public fields, the log shows the reset values, for example ""
		// for a String field.
		Log.notice(this.getClass().getName(), "setExecutionSpecificData()", 
				"Translating Execution : ExecType=" + ord.ExecType +
						" ,LeavesQty=" +  ord.getLeavesQty());
		return ord;
	}
	
	protected void translate(Message msg)
	{
		Field[] fields = (Field[])fieldMap.get(msg.getClass());
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				try {
					// Per-field exceptions, such as IllegalAccessException on a final field, are
					// logged and the loop continues.
					setField(msg, fields[i]);
				} catch (Exception notimportant) {
					Log.logException(1, notimportant);
				}
			}
		}
	}
	
	private void setField(Message msg, Field field) throws Exception {
		Class fieldClass = field.getType();
		// Reset values: "" for String, -1 for int and long, and NaN for double. Fields of any
		// other type keep their value.
		if (fieldClass == String.class) {
			field.set(msg, "");
			Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
		} else if (fieldClass == int.class) {
			int val = -1;
			field.setInt(msg, val);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + val);
		} else if (fieldClass == double.class) {
			double val = Double.NaN;
			field.setDouble(msg, val);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + val);
		} else if (fieldClass == long.class) {
			long val = -1;
			field.setLong(msg, val);
			Log.info(className, "setField", "Field " + field.getName() + " set to " + val);
		}
	}
}
