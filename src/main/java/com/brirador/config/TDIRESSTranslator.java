/*
 * Enriches outbound orders, replaces and cancels after BroadCortTranslator's handling. When
 * SMF_VERIFY is on, each gets its RIC from SecurityMaster as SecurityID with IDSource 5, and
 * orders and replaces also get the exchange. Replaces copy a fixed list of UDFs, EffectiveTime and
 * ExpireTime from the original order. Orders and replaces turn the MAX_FLOOR_UDF and MIN_QTY_UDF
 * values into display and minimum quantities, and a zero minimum becomes -1.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

public class TDIRESSTranslator extends BroadCortTranslator
{
	// udf tags copied from the original order onto replaces
	private int[] udfTags =
	{ 662,
			849,
			8031,
			8033,
			8038,
			8039,
			8042,
			8035,
			8040,
			8036,
			8037,
			8044,
			8046,
			8047,
			8048,
			8049,
			8050,
			8051,
			8052,
			8055,
			8057,
			8060,
			8061,
			8041,
			8045,
			8056,
			8058,
			8699,
			20000
	};

	private static final String className = "TDIRESSTranslator";

	private static final int MAX_FLOOR_UDF = 8111;

	private static final int MIN_QTY_UDF = 8110;

    protected SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * Static, so all instances share it and each new translator overwrites it from the property.
     */
    static boolean doSMFLookup = false;

	public TDIRESSTranslator()
	{
	    doSMFLookup = getSmfSetup();
	}

    /**
     * True only for ON or TRUE in any case; a missing property gives false.
     */
    protected boolean getSmfSetup()
    {
            String tmp = PropertyFile.getInstance().getProperty("SMF_VERIFY");
            if (tmp != null && (tmp.equalsIgnoreCase("ON") ||
                          tmp.equalsIgnoreCase("TRUE")))
        return true;
            else
        return false;
    }


	/**
	 * Only non-empty values are copied, so a blank on the original leaves whatever the replace
	 * already holds for that tag.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		String tmp = null;

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null)
		{
			Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			// send these udf tags unconditionally
			for (int i = 0; i < udfTags.length; i++)
			{
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && tmp.length() > 0)
				{
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}

			tmp = orig.EffectiveTime;
			if (tmp != null && tmp.length() > 0)
				ord.setUserDefinedField(168, tmp);

			tmp = orig.ExpireTime;
			if (tmp != null && tmp.length() > 0)
				ord.ExpireTime = tmp;
		}
	}


	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// The return value of super is dropped, so only what super sets on ord itself carries
		// forward.
		super.setOrderReplaceSpecificData(ord);
		String tmp;

		if (doSMFLookup) {
			tmp = getRIC(ord.getSymbolWithSuffix());
			if (tmp != null && tmp.length() > 0)
			{
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}

			// Set even when the lookup fails, in which case SecurityExchange becomes empty.
			ord.SecurityExchange = getExchange(ord.getSymbolWithSuffix());
		}

		getTagsFromOrigOrder(ord);

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null)
		{
			Log.error(className, "setOrderReplaceSpecificData()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}

		tmp = null;
		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			// Read from the original order, not the replace. The value must parse as an int or
			// NumberFormatException leaves the method, and the UDF is then blanked on the copy.
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			if (tmp != null && tmp.length() > 0)
			{
				ord = (OrderReplace) ord.copy();
				ord.setDisplayQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MAX_FLOOR_UDF, "");
			}

			tmp = orig.getUserDefinedField(MIN_QTY_UDF);
			if (tmp != null && tmp.length() > 0)
			{
				ord = (OrderReplace) ord.copy();
				ord.setMinQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MIN_QTY_UDF, "");
			}
		}

		// A minimum quantity equal to zero by Quant.equals is replaced with -1.0.
		if (Quant.equals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);

		return ord;
	}


	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		super.setOrderSpecificData(ord);

		String tmp;

        if (doSMFLookup) {
	        tmp = getRIC(ord.getSymbolWithSuffix());
	        if (tmp != null && tmp.length() > 0)
	        {
	            ord.SecurityID = tmp;
	            ord.IDSource = "5";
	        }

	        ord.SecurityExchange = getExchange(ord.getSymbolWithSuffix());
        }

		tmp = null;

		// Unlike replaces, a new order reads these UDFs from itself.
		tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
		if (tmp != null && tmp.length() > 0)
		{
			ord = (ZOrder) ord.copy();
			ord.setDisplayQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MAX_FLOOR_UDF, "");
		}

		tmp = ord.getUserDefinedField(MIN_QTY_UDF);
		if (tmp != null && tmp.length() > 0)
		{
			ord = (ZOrder) ord.copy();
			ord.setMinQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MIN_QTY_UDF, "");
		}

		if (Quant.equals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);

		return ord;
	}


	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		super.setOrderCancelSpecificData(ord);
		String tmp;

		if (doSMFLookup) {
			tmp = getRIC(ord.getSymbolWithSuffix());
			if (tmp != null && tmp.length() > 0)
			{
				ord.SecurityID = tmp;
				ord.IDSource = "5";
			}
		}

		return ord;
	}


	/**
	 * Returns an empty string, never null, when the security is unknown or has no RIC; getCurrency
	 * and getExchange follow the same pattern.
	 */
	protected String getRIC(String symwsfx)
	{
		String tmp1 = "";
		Security sec = sm.getSecurity(symwsfx);

		if (sec != null)
			tmp1 = sec.getRIC();
		else
			Log.error(className, "getRIC()", "sec in null for " + symwsfx);

		return (tmp1 != null && tmp1.length() > 0) ? tmp1 : "";
	}


	protected String getCurrency(String symwsfx)
	{
		String tmp1 = "";
		Security sec = sm.getSecurity(symwsfx);

		if (sec != null)
			tmp1 = sec.getCurrency();
		else
			Log.error(className, "getCurrency()", "sec in null for " + symwsfx);

		return (tmp1 != null && tmp1.length() > 0) ? tmp1 : "";
	}


	protected String getExchange(String symwsfx)
	{
		String tmp1 = "";
		Security sec = sm.getSecurity(symwsfx);

		if (sec != null)
			tmp1 = sec.getExchange();
		else
			Log.error(className, "getExchange()", "sec in null for " + symwsfx);

		return (tmp1 != null && tmp1.length() > 0) ? tmp1 : "";
	}
}
