/*
 * Translates new, replace and cancel messages. It works on the result of each message's copy() and
 * sets SecurityID and IDSource from the security master's RIC. Two user fields become display and
 * minimum quantity. Replaces and cancels look up their original order in the connection's ticket
 * store by TicketID. They copy the listed user fields, the effective and expire times and the
 * location id from that order, then apply the same quantity and location rules, using the original
 * order's values. When the location id is "101", "6", "3" or "1", the destination is forced to "6"
 * and TransactTime is set from SendingTime.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class GSAT_SMFRICCodeTranslatorV1 extends AbstractTranslator
{

	public GSAT_SMFRICCodeTranslatorV1()
	{
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.1";
	}
	
	// user defined fields copied from the original order onto replaces and cancels
	private int udfTags[] =
	{
		662, 849, 8031, 8033, 8035, 8036, 8037, 8038, 8039, 8041, 8042,
		8044, 8045, 8046, 8047, 8048, 8049, 8050, 8051, 8053, 8054,
		8057, 8058, 8060, 8061, 8062, 8066, 8067, 8699, 11007, 11100, 11388
	};

    private static final String className = "GSAT_SMFTranslatorV1";
    /**
     * A value in this user field becomes the display quantity and is then blanked on the outgoing
     * message.
     */
    private static final int MAX_FLOOR_UDF = 8111;
    /**
     * A value in this user field becomes the minimum quantity and is then blanked, like the field
     * above.
     */
    private static final int MIN_QTY_UDF   = 8110; 
	private final String IDSOURCE_COLUMN	= "IDSOURCE";
	private final String SEDOL_COLUMN		= "SEDOL";
	protected SecurityMaster sm = SecurityMaster.getInstance();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
		ord = (ZOrder) ord.copy();
		setSecurityID(ord);
		String tmp = null;

		tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
		if (tmp != null && tmp.length() > 0) 
		{
			// Integer.parseInt throws on a non-numeric value, and that exception leaves the
			// method. Example: "500" sets the display quantity to 500 and empties field 8111.
			ord.setDisplayQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MAX_FLOOR_UDF, "");
		}
		tmp = ord.getUserDefinedField(MIN_QTY_UDF);
		if (tmp != null && tmp.length() > 0) 
		{
			ord.setMinQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MIN_QTY_UDF, "");
		}	
		// All four accepted location ids lead to the same destination "6".
		if(ord.getDeliverToLocationID().equalsIgnoreCase("101") || ord.getDeliverToLocationID().equalsIgnoreCase("6") || ord.getDeliverToLocationID().equalsIgnoreCase("3") || ord.getDeliverToLocationID().equalsIgnoreCase("1"))
		{
			ord.ExDestination = "6";
			ord.TransactTime = ord.SendingTime;
			
			// A peg difference that Quant.lessEquals reports as at or below zero becomes NaN, and
			// a minimum quantity at or below zero becomes -1.0.
			if (Quant.lessEquals(ord.PegDifference,0.0))
				ord.PegDifference = Double.NaN;

			if (Quant.lessEquals(ord.getMinQuantity(),0.0))
				ord.setMinQuantity(-1.0);

		}
		return ord;
	
	
    }

	protected void getTagsFromOrigOrder(OrderReplace ord) 
    {
		String tmp = null;
		// A ticket missing from the store is logged, and the replace keeps only the fields it
		// already carried.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			for (int i = 0; i < udfTags.length; i++) 
			{
				tmp = orig.getUserDefinedField(udfTags[i]);
				// Only non-empty values are copied, so an empty field on the original order never
				// overwrites a value the replace already has.
				if (tmp != null && tmp.length() > 0) 
				{
					ord.setUserDefinedField(udfTags[i], tmp);
				}				
			}
			tmp = orig.EffectiveTime;
			if (tmp != null && tmp.length() > 0) 
			{
				// The original order's EffectiveTime goes into user field 168, not into a named
				// field.
				ord.setUserDefinedField(168, tmp);
			}
			tmp = orig.ExpireTime;
			if (tmp != null && tmp.length() > 0) 
			{
				ord.ExpireTime = tmp;
			}
			tmp = orig.getDeliverToLocationID();
			if (tmp != null && tmp.length() > 0) 
			{
				ord.setDeliverToLocationID(tmp);
			}
		}
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		String tmp = "";

		ord = (OrderReplace) ord.copy();
		// Security ID first, then the original order's tags, so the location id tested below can
		// be the one copied from the original.
		setSecurityID(ord); 
		getTagsFromOrigOrder(ord);
		ord.TransactTime = ord.SendingTime;

		// The ticket is looked up a second time; if it is missing, the replace is returned with
		// only its security ID and TransactTime updated.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) {
			// The quantities come from the original order's fields 8111 and 8110, and the blanking
			// clears those fields on the replace itself.
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			if (tmp != null && tmp.length() > 0) {
				ord.setDisplayQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MAX_FLOOR_UDF, "");
			}
			tmp = orig.getUserDefinedField(MIN_QTY_UDF);
			if (tmp != null && tmp.length() > 0) {
				ord.setMinQuantity(Integer.parseInt(tmp));
				ord.setUserDefinedField(MIN_QTY_UDF, "");
			}	

			// The location test uses the original order's id, not the replace's.
			if(orig.getDeliverToLocationID().equalsIgnoreCase("101") || orig.getDeliverToLocationID().equalsIgnoreCase("6") || orig.getDeliverToLocationID().equalsIgnoreCase("3")  || orig.getDeliverToLocationID().equalsIgnoreCase("1"))
			{
				ord.ExDestination = "6";
				ord.TransactTime = ord.SendingTime;

				if (Quant.lessEquals(ord.PegDifference,0.0))
					ord.PegDifference = Double.NaN;

				if (Quant.lessEquals(ord.getMinQuantity(),0.0))
					ord.setMinQuantity(-1.0);                            
			}            
		}		
		return ord;
	}

	protected void getTagsFromOrigOrder(OrderCancel ord) 
    {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) 
		{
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
			{
				ord.setUserDefinedField(168, tmp);
			}
			tmp = orig.getDeliverToLocationID();
			if (tmp != null && tmp.length() > 0) 
			{
				ord.setDeliverToLocationID(tmp);
			}			
		}
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {		
		String tmp = "";

		ord = (OrderCancel) ord.copy();
		setSecurityID(ord);
		// CxlType is always cleared on a cancel.
		ord.CxlType = "";		
		ord.TransactTime = ord.SendingTime;		
		getTagsFromOrigOrder(ord);
		ord.TransactTime = ord.SendingTime;	
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) {
			tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			if (tmp != null && tmp.length() > 0) {
				// A cancel only blanks fields 8111 and 8110; no quantity is set from them.
				ord.setUserDefinedField(MAX_FLOOR_UDF, "");
			}
			tmp = orig.getUserDefinedField(MIN_QTY_UDF);
			if (tmp != null && tmp.length() > 0) {
				ord.setUserDefinedField(MIN_QTY_UDF, "");
			}	
			if(orig.getDeliverToLocationID().equalsIgnoreCase("101") || orig.getDeliverToLocationID().equalsIgnoreCase("6") || orig.getDeliverToLocationID().equalsIgnoreCase("3") || orig.getDeliverToLocationID().equalsIgnoreCase("1"))
			{
				// For a cancel the destination "6" goes into user field 100, not ExDestination.
				ord.setUserDefinedField(100, "6");
				ord.TransactTime = ord.SendingTime;
			}            
		}

		return ord;

	
	}

    private TicketMessage setSecurityID(SymbolMessage ord)
	{
		// An unknown symbol (sec null) goes out with its SecurityID as it came.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());		
		if (sec == null)
			return ord;
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
		String ricValue = sec.getRIC();
		// Either IDSOURCE value "5" or a non-empty RIC qualifies, and SecurityID then takes
		// whatever getRIC returns. The suffix is cleared because the RIC is sent in its place.
		if ((idSource != null  && idSource.equals("5")) || (ricValue != null && !ricValue.equals("")))
		{
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord.SymbolSfx = "";
		}
		return ord;
	}
}
