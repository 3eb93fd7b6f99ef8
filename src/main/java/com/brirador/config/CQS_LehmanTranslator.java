/*
 * Adjusts currency and short-sell fields on copies of new orders and replaces before handing them
 * to CQS_CSFBTranslator. Cancels pass straight to the parent, and executions only have their
 * currency mapped back and are returned without reaching the parent.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class CQS_LehmanTranslator extends CQS_CSFBTranslator
{
	private final String className = getClass().getName();
	private static final String GBX   = "GBX";
	private static final String USD   = "USD";
	
	public CQS_LehmanTranslator()
	{
	  Log.notice(className, " child "+"getVersion() ",getVersion());
	}
	
	public String getVersion()
	{
		return "4.0_1";
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception
	{
		    Log.notice(className, "setOrderReplaceSpecificData() ","Currency before translation :-" + ord.Currency);
			ord = (OrderReplace)ord.copy();
			// Currency must be non-null. GBX is sent as GBp, and setExecutionSpecificData maps GBp
			// back to GBX on fills.
			if(ord.Currency.equals(GBX))
			{
				ord.Currency = "GBp";
			}
			else if(ord.Currency.equals(USD) && (ord.Side.equals("5") || ord.Side.equals("6")))
			{
				// FIX Side 5 and 6 are sell short and sell short exempt; only USD ones get
				// LocateReqd "N" and the account copied into field 5700.
				Log.notice(className,"setOrderReplaceSpecificData() ","Its a sell short order !!!");
				ord.LocateReqd = "N";
				ord.setUserDefinedField(5700, ord.Account);
			}			
			Log.notice(className, "setOrderReplaceSpecificData() ","Currency After translation :" + ord.Currency+",tag 5700="+ord.getUserDefinedField(5700)+",tag 114="+ord.LocateReqd);			
			// The parent receives the copy, so the caller's replace is untouched.
			return super.setOrderReplaceSpecificData(ord);		 
	}
		
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{
			Log.notice(className, "setOrderSpecificData() ","Currency before translation :-" + ord.Currency + ",Order Type="+ord.Side);
			ord = (ZOrder)ord.copy();
			if(ord.Currency.equals(GBX))
			{
				ord.Currency = "GBp";
			}
			else if(ord.Currency.equals(USD) && (ord.Side.equals("5") || ord.Side.equals("6")))
			{
				Log.notice(className,"setOrderSpecificData() ","Its a sell short order !!!");
				ord.LocateReqd = "N";
				ord.setUserDefinedField(5700, ord.Account);
			}			
			Log.notice(className, "setOrderSpecificData() ","Currency After translation :" + ord.Currency+",tag 5700="+ord.getUserDefinedField(5700)+",tag 114="+ord.LocateReqd);			
			return super.setOrderSpecificData(ord);    
	}
			
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception
	{
	    return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
	{
        // Changes the execution in place; any currency other than GBp is left as is.
        if(exec.Currency.equals("GBp"))
        {
        	exec.Currency = "GBX"; 
        }
        return exec;
	}


	
}
