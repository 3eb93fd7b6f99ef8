/*
 * Applies the same post-translation rules as the first MFN translator, but on top of the second
 * SMF translator. Each of the three message methods saves the incoming destination and SymbolSfx
 * and delegates to the parent. It then restores both values, so the parent's choices for them
 * never survive. Only when a destination was present does the case-insensitive strategy in user
 * field 8031 decide DeliverToCompID. A "SIGMA" strategy also sets user field 11007 to "1".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class GSAT_MFN_TranslatorV2 extends GSAT_SMFTranslatorV2

{
	public GSAT_MFN_TranslatorV2() 
	{
		// Logs the version string returned by the override below.
		Log.notice(this.getClass().getName(), "getVersion() ", getVersion());
	}
	public String getVersion()
	{
		return "1.0.1_11-03-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// Saved before the parent call and written back over the parent's result afterwards.
		String tag100 = ord.ExDestination;
		String symbolsfx = ord.SymbolSfx;
		ord = (ZOrder) super.setOrderSpecificData(ord);
		// Restoring the suffix undoes any change the parent made to SymbolSfx.
		ord.setSymbolSfx(symbolsfx);
		String strategy = ord.getUserDefinedField(8031);	
		// A null destination skips both strategy checks and leaves the message with an empty
		// ExDestination.
		if (tag100 != null)
		{
			ord.ExDestination = tag100;
			if (strategy != null && strategy.equalsIgnoreCase("SIGMA"))
			{
				ord.setDeliverToCompID(";");
				ord.setUserDefinedField(11007,"1");
				Log.info(this.getClass().getName(), "New Order", "Value of DeliverToCompID (128) has been changed to ; for "+strategy);
			}
			// "SIGMA-X" and "XCROSS" set DeliverToCompID to "47" and leave field 11007 as the
			// parent left it.
			if (strategy != null && (strategy.equalsIgnoreCase("SIGMA-X")||strategy.equalsIgnoreCase("XCROSS")))
			{
				ord.setDeliverToCompID("47");
				Log.info(this.getClass().getName(), "New Order", "Value of DeliverToCompID (128) has been changed to ; for "+strategy);
			}
		}
		else
		{
			ord.ExDestination = "";
		} 
		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// Same handling as a new order, applied to a replace.
		String tag100 = ord.ExDestination;
		String symbolsfx = ord.SymbolSfx;
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.setSymbolSfx(symbolsfx);
		String strategy = ord.getUserDefinedField(8031);	
		if (tag100 != null)
		{
			ord.ExDestination = tag100;
			if (strategy != null && strategy.equalsIgnoreCase("SIGMA"))
			{
				ord.setDeliverToCompID(";");
				ord.setUserDefinedField(11007,"1");
				Log.info(this.getClass().getName(), "Replace Order", "Value of DeliverToCompID (128) has been changed to ; for "+strategy);
			}
			if (strategy != null && (strategy.equalsIgnoreCase("SIGMA-X")||strategy.equalsIgnoreCase("XCROSS")))
			{
				ord.setDeliverToCompID("47");
				Log.info(this.getClass().getName(), "Replace Order", "Value of DeliverToCompID (128) has been changed to ; for "+strategy);
			}
		}
		else
		{
			ord.ExDestination = "";
		} 
		
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// A cancel takes its destination from user field 100 and restores it there instead of in
		// ExDestination.
		String tag100 = ord.getUserDefinedField(100);
		String symbolsfx = ord.SymbolSfx;
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.setSymbolSfx(symbolsfx);
		String strategy = ord.getUserDefinedField(8031);	
		if (tag100 != null)
		{
			ord.setUserDefinedField(100, tag100);
			if (strategy != null && strategy.equalsIgnoreCase("SIGMA"))
			{
				ord.setDeliverToCompID(";");
				ord.setUserDefinedField(11007,"1");
				Log.info(this.getClass().getName(), "Cancel Order", "Value of DeliverToCompID (128) has been changed to ; for "+strategy);
			}
			if (strategy != null && (strategy.equalsIgnoreCase("SIGMA-X")||strategy.equalsIgnoreCase("XCROSS")))
			{
				ord.setDeliverToCompID("47");
				Log.info(this.getClass().getName(), "Cancel Order", "Value of DeliverToCompID (128) has been changed to ; for "+strategy);
			}
		}
		else
		{
			// A missing field 100 becomes an empty string, and no strategy rule is applied.
			ord.setUserDefinedField(100, "");
		} 
		
		return ord;
	}

}
