/*
 * Rewrites messages for a FIX 4.0 counterparty, working on the object returned by copy() instead
 * of the caller's message. When constructed, it uses reflection to find which names in BAD_FIELDS
 * exist as public fields on Execution and CancelReject, and caches them per class in fieldMap. For
 * executions and cancel rejects, translate resets each cached field to a blank that depends on its
 * type. Orders and replaces only have PegDifference cleared. None of the four handlers calls the
 * base class.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Covers the raw Map, List and Class types used for the field cache.
 */
@SuppressWarnings("unchecked")
public class SocGenIntlFix40Translator extends AbstractTranslator {

	public String getVersion() {
		return "1.0_02-13-2009";
	}

	/**
	 * Source label for the initFields and setField log lines; the constructor logs under
	 * runtimeClassName instead.
	 */
	private final String className = "Fix40Translator";

	/**
	 * Matched against public field names by exact spelling; a name a class lacks is skipped for
	 * that class.
	 */
	private final String[] BAD_FIELDS = new String[]{"AccruedInterestAmt",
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
		    "StrikePrice"};

	/**
	 * Maps a Class to its Field[] of resettable fields. It is filled only in the constructor, so
	 * later reads need no locking beyond safe publication of the instance.
	 */
	private Map fieldMap = new HashMap();

	private void initFields(Class clazz)
	{
		List fields = new ArrayList();

		for (int i=0; i<BAD_FIELDS.length; i++)
		{
			try
			{
				// getField finds declared or inherited public fields. A missing name throws, and
				// the exception is dropped here.
				fields.add(clazz.getField(BAD_FIELDS[i]));
			}
			catch(Exception e) {}
		}
		Log.debug(className, "initFields", clazz.getName()+" fields "+fields);
		// An empty array is still stored, so translate finds an entry and simply loops zero times.
		fieldMap.put(clazz, (Field[])fields.toArray(new Field[fields.size()]));
	}

	public SocGenIntlFix40Translator()
	{
		Log.notice(runtimeClassName, "version", getVersion());

		// Only these two classes get entries, so translate on any other message class finds null
		// and changes nothing.
		initFields(Execution.class);
		initFields(CancelReject.class);
	}

	public CancelReject setCancelRejectSpecificData(CancelReject ord)
	throws Exception
	{
		// These two fields are cleared on the copy before the reflection pass, which handles the
		// list-driven fields.
		ord = (CancelReject)ord.copy();
		ord.OrigClOrdID = "";
		ord.OrdStatus = "";
		translate(ord);
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution ord)
	throws Exception
	{
		ord = (Execution)ord.copy();
		ord.OrigClOrdID = "";
		translate(ord);
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord)
	throws Exception
	{
		// No translate or super call here; PegDifference is the only change made to the order
		// copy.
		ord = (ZOrder)ord.copy();
		ord.PegDifference = Double.NaN;
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	throws Exception
	{
		ord = (OrderReplace)ord.copy();
		ord.PegDifference = Double.NaN;
		return ord;
	}

	protected void translate(Message msg)
	{
		// The lookup uses the exact runtime class, so an instance of a subclass of Execution finds
		// no entry and is left as is.
		Field[] fields = (Field[])fieldMap.get(msg.getClass());
		if (fields != null)
		{
			for (int i=0; i<fields.length; i++)
			{
				try
				{
					setField(msg, fields[i]);
				}
				catch(Exception e)
				{
					// A failure on one field is logged, and the loop goes on to the remaining
					// fields.
					Log.logException(1, e);
				}
			}
		}
	}

	private void setField(Message msg, Field field)
	throws Exception
	{
		// Only String, int, double and long are reset, for example String to "", int to -1 and
		// double to NaN. Fields of any other type keep their values.
		Class fieldClass = field.getType();

		if (fieldClass == String.class)
		{
			field.set(msg, "");
			Log.info(className, "setField", "Field "+field.getName()+" set to empty String");
		}
		else if (fieldClass == int.class)
		{
			field.setInt(msg, -1);			
			Log.info(className, "setField", "Field "+field.getName()+" set to "+-1);
		}
		else if (fieldClass == double.class)
		{
			field.setDouble(msg, Double.NaN);
			Log.info(className, "setField", "Field "+field.getName()+" set to "+Double.NaN);
		}
		else if (fieldClass == long.class)
		{
			field.setLong(msg, -1L);
			Log.info(className, "setField", "Field "+field.getName()+" set to "+-1);
		}
	}

}
