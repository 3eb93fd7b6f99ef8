/*
 * Prepares inbound FIX 4.0 executions and cancel rejects. Each handler works on a copy of the
 * message, clears order-link fields on it, and resets the public fields named in BAD_FIELDS by
 * reflection. The constructor resolves those names once per message class into fieldMap. translate
 * then looks the list up by the message's runtime class, and setField writes a blank value chosen
 * by field type. Executions also have their three price fields reformatted after the reset.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Blanks out the fields listed in BAD_FIELDS on executions and cancel rejects
 * and formats the execution prices.
 */
public class EdgeInbndFix40Translator extends AbstractTranslator {

	private final String className = "EdgeInbndFix40Translator";
	
	/**
	 * Decimal places passed to Fields.format_double for AvgPx, LastPx and StopPx in
	 * setExecutionSpecificData.
	 */
	private static final int NDECIMALS = 10;

	/**
	 * Names that a class does not expose as public fields are dropped when the list is resolved,
	 * so one list serves both Execution and CancelReject. Class.getField also finds inherited
	 * public fields.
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
	 * Maps a message Class to its resolved Field array. It is filled only in the constructor and
	 * read by translate with an exact-class key, so an instance of an unregistered subclass finds
	 * no entry and is left unchanged.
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
		fieldMap.put(clazz, (Field[]) fields.toArray(new Field[fields.size()]));
	}

	/**
	 * init the translator
	 */
	public EdgeInbndFix40Translator() {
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
		// ord is reassigned to the result of copy(), so every later write goes to that object, and
		// that object is what is returned.
		ord = (CancelReject) ord.copy();
		ord.OrigClOrdID = "";
		ord.OrdStatus = "";
		translate(ord);
		return ord;
	}

	/**
	 * override the translator set method of Execution
	 * 
	 * @param ord the Execution to translate
	 * @return the resulting Execution
	 */
	public TicketMessage setExecutionSpecificData(Execution ord)
			throws Exception
	{
		ord = (Execution) ord.copy();
		ord.OrigClOrdID = "";
		translate(ord);

		// Formatting runs after translate, and none of the three price names is in BAD_FIELDS, so
		// the prices are never reset before formatting.
		ord.AvgPx = Fields.format_double(ord.AvgPx, NDECIMALS);
		ord.LastPx = Fields.format_double(ord.LastPx, NDECIMALS);
		ord.StopPx = Fields.format_double(ord.StopPx, NDECIMALS);
		return ord;
	}
	
	protected void translate(Message msg)
	{
		// A null result means the runtime class was never registered, and the message passes
		// through with no field reset.
		Field[] fields = (Field[])fieldMap.get(msg.getClass());
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				try {
					// A failure on one field is logged and the loop moves on, so the remaining
					// fields are still reset.
					setField(msg, fields[i]);
				} catch (Exception e) {
					Log.logException(1, e);
				}
			}
		}
	}
	
	private void setField(Message msg, Field field) throws Exception {
		Class fieldClass = field.getType();
		// Reset values by type: a String becomes "", int and long become -1, and double becomes
		// NaN. A field of any other type, such as a boxed number, keeps its value.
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
