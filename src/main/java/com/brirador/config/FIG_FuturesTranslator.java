/*
 * Chooses the Account for futures orders from two user-defined fields. Each method looks up the
 * security by symbol with suffix and acts only when it is found with type 2. In that case, an
 * allocation ID containing "FT_CMDT" gives "FCF_" plus the clearing broker, and any other
 * allocation ID gives "MACRO_" plus the clearing broker. Non-futures and unknown symbols pass
 * through untouched, and every method returns the same object it was given.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class FIG_FuturesTranslator extends AbstractTranslator
{
	
	public FIG_FuturesTranslator()
	{
		Log.notice(this.getClass().getName(),"FIG_FuturesTranslator()",getVersion());
	}
	
	/**
	 * Negative tag numbers used as keys into the order's user-defined fields.
	 */
	private static final int AllocationID_UDF = -11004;
	private static final int ClearingBroker_UDF = -11003;
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// A symbol missing from the security master leaves the order unchanged, with no error.
		Security security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
		if (security != null)
		{
			int securityType = security.getSecurityType();
			// security type 2: futures
			if (securityType == 2)
			{
				// For a futures order the allocation ID must be present, since indexOf is called
				// on it; a missing clearing broker just concatenates as "null".
				String allocationId = order.getUserDefinedField(AllocationID_UDF);
				String clearingBroker = order.getUserDefinedField(ClearingBroker_UDF);
				Log.notice(this.getClass().getName(),"setOrderSpecificData()","AllocationID="+allocationId+",ClearingBroker"+clearingBroker);
				
				// Example: allocation "A_FT_CMDT_7" with broker "XYZ" gives Account "FCF_XYZ", and
				// allocation "EQ1" with the same broker gives "MACRO_XYZ".
				if (allocationId.indexOf("FT_CMDT")!=-1)
				{
					order.Account = "FCF_"+clearingBroker;
				}
				else
				{
					order.Account = "MACRO_"+clearingBroker;
				}
			}
			
		}
		return order;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace  order) throws Exception
	{
		// Replaces repeat the new-order lookup and account rule, so an amended order keeps the
		// same Account the original got.
		Security security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
		if (security != null)
		{
			int securityType = security.getSecurityType();
			if (securityType == 2)
			{
				String allocationId = order.getUserDefinedField(AllocationID_UDF);
				String clearingBroker = order.getUserDefinedField(ClearingBroker_UDF);
				Log.notice(this.getClass().getName(),"setOrderReplaceSpecificData()","AllocationID="+allocationId+",ClearingBroker"+clearingBroker);
				
				if (allocationId.indexOf("FT_CMDT")!=-1)
				{
					order.Account = "FCF_"+clearingBroker;
				}
				else
				{
					order.Account = "MACRO_"+clearingBroker;
				}
				
			}
			
		}
		return order;
	}
	
	/**
	 * Cancels get the same account rule.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel  order) throws Exception
	{
		Security security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
		if (security != null)
		{
			int securityType = security.getSecurityType();
			if (securityType == 2)
			{
				// Same account rule as new orders and replaces, without the log line.
				String allocationId = order.getUserDefinedField(AllocationID_UDF);
				String clearingBroker = order.getUserDefinedField(ClearingBroker_UDF);
				if (allocationId.indexOf("FT_CMDT")!=-1)
				{
					order.Account = "FCF_"+clearingBroker;
				}
				else
				{
					order.Account = "MACRO_"+clearingBroker;
				}
				
			}
			
		}
		return order;
	}
	
	@Override
	public String getVersion()
	{
		return "03192008";
	}
}
