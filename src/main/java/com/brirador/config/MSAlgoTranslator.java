/*
 * Prepares algorithmic orders for the GenericSecurityID translator. On new and replace messages,
 * interval tags 10759 and 10768 are converted from seconds to milliseconds. A replace also clears
 * each limit type tag whose limit value is blank, and a cancel takes its SecurityType from the
 * original order in the ticket store. Order status requests are refused with an exception.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

public class MSAlgoTranslator extends GenericSecurityIDTranslator 
{
	
	private final static int darkLimitTag = 10699;
	private final static int darkLimitTypeTag = 11084;
	
	private final static int litLimitTag = 11037;
	private final static int litLimitTypeTag = 11063;
	
	private final static int clipSizeIntervalTag = 10759;
	private final static int unLegIntervalTag = 10768;
	
	/**
	 * These are the tags that updateIntervalTimeTags rescales; a tag added here is converted on
	 * both new and replace messages.
	 */
	private final static int[] intervalTags = {clipSizeIntervalTag , unLegIntervalTag};
	
	public MSAlgoTranslator()
	{
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() 
	{
		return "1.0.2_09_05_2013-BMEE-9AZFWP";
	}
	
	/**
	 * Converts the interval tags to milliseconds before the base handling
	 *
	 * @param order
	 * @return The orderSpecificData value
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
	{
		updateIntervalTimeTags(order,intervalTags);
		return super.setOrderSpecificData(order);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception 
	{
		updateIntervalTimeTags(order,intervalTags);
		
		//Morgan Stanley does not support replace with LitLimitType or DarkLimitType
		String darkLimit = order.getUserDefinedField(darkLimitTag);
		// A limit type without its limit value is cleared by setting the type tag to an empty
		// string; a limit that is present keeps its type.
		if( darkLimit == null || darkLimit.equals("") )
		{
			order.setUserDefinedField( darkLimitTypeTag, "" );
		}
		
		String litLimit = order.getUserDefinedField(litLimitTag);
		if( litLimit == null || litLimit.equals(""))
		{
			order.setUserDefinedField( litLimitTypeTag, "");
		}
		
		return super.setOrderReplaceSpecificData(order);
	}

	void getTagsFromOrigOrder(OrderCancel ord) 
	{
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		// A missing ticket is logged, and the cancel goes on without the copied SecurityType.
		if (t == null) {
			Log.error(runtimeClassName,"getTagsFromOrigOrder()","orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			
			// copy the SecurityType of the orig order
			tmp = orig.SecurityType;
			// A null or empty SecurityType on the original keeps whatever the cancel already has.
			if (tmp != null && tmp.length() > 0)
				ord.SecurityType = tmp;
		}
	}
	
	/**
	 * convert interval tags from seconds to milliseconds
	 */
	private void updateIntervalTimeTags(OrderMessage order, int intervalUDFs[]) 
	{
		String methodName = "updateIntervalTime";
		if( intervalUDFs == null || intervalUDFs.length == 0)
		{	
			Log.notice(this.getClass().getSimpleName(), methodName, "Interval UDF's found to empty/null");
			return;
		}
		
		for (int UDF : intervalUDFs)
		{
			String intervalValue = order.getUserDefinedField(UDF);
			
			// Blank or whitespace-only values are left alone; otherwise the trimmed value is
			// scaled, so " 45 " becomes "45000".
			if( !StringUtils.isNullOrWhitespace(intervalValue))
			{
				try
				{
					Integer orginalValue = Integer.parseInt(intervalValue.trim());
					
					Integer newValue = orginalValue * 1000;
					
					order.setUserDefinedField(UDF, newValue.toString());
				}
				catch (Exception e) 
				{
					// A non-integer such as "1.5" fails parsing. The error is logged, the field
					// keeps its value in seconds, and the loop goes on to the next tag.
					Log.notice(this.getClass().getName(), "updateIntervalTime", "Interval value cannot be converted to milliseconds for the UDF " + UDF + " because of value: " + intervalValue, e);
				}
			}
		}
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		getTagsFromOrigOrder(ord);
		
		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception
	{
		// Every status request fails here, so callers must handle the exception instead of
		// expecting a message.
		throw new Exception("Morgan Stanley does not support Order Status Request messages");
	}
}
