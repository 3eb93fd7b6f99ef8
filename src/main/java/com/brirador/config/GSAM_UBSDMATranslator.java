/*
 * Prepares futures orders, replaces and cancels for the FIX 4.2 translation in the parent: each
 * method marks the message as "FUT", derives MaturityMonthYear from the tail of the symbol and
 * then hands the mutated message to the matching parent method. New and replace messages also have
 * Rule80A blanked and a non-positive PegDifference turned into NaN before the parent sees them.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;

public class GSAM_UBSDMATranslator extends Fix42Translator 
{
	private final String SECURITY_TYPE_TAG_VALUE = "FUT";
  
  public GSAM_UBSDMATranslator()
  {
     super();
     Log.notice(runtimeClassName,"version",getVersion());
  }
	public String getVersion()
	{
		return "1.1_03-18-2010";
	}
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order.SecurityType = SECURITY_TYPE_TAG_VALUE;
		order.Rule80A = "";
		
		/* Peg Difference will be set to NaN when value less than or equal to zero.
		 * 
		 */
		
		if(  order.PegDifference <= 0 )
			order.PegDifference  =  Double.NaN;
		// The symbol's last character is parsed as the year digit and the one before it is the
		// month code, so "ESZ5" gives yearCode 5 and monthCode "Z". A non-digit last character is
		// caught and logged, leaving MaturityMonthYear unchanged and translation going on, but a
		// symbol shorter than two characters throws StringIndexOutOfBoundsException, which is not
		// caught.
		try
		{
			int yearCode = Integer.parseInt(order.Symbol.substring(order.Symbol.length()-1));
			String monthCode = order.Symbol.substring(order.Symbol.length()-2, order.Symbol.length()-1);
			order.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode , monthCode);
		}
		catch(NumberFormatException e)
		{
			Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format "+ e);
		}
		// The parent runs last, so it sees the type, maturity and peg changes made above.
		return super.setOrderSpecificData(order);
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		ordReplace.SecurityType =  SECURITY_TYPE_TAG_VALUE;
		ordReplace.Rule80A = "";
		
		/*   
		 *   PegDifference is set to NaN when it is <= 0
		 * */
		if(  ordReplace.PegDifference <= 0 )
			ordReplace.PegDifference  =  Double.NaN;
		try
		{
			int yearCode = Integer.parseInt(ordReplace.Symbol.substring(ordReplace.Symbol.length()-1));
			String monthCode = ordReplace.Symbol.substring(ordReplace.Symbol.length()-2, ordReplace.Symbol.length()-1);
			ordReplace.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode , monthCode);
		}
		catch(NumberFormatException e)
		{
			Log.error(runtimeClassName, "setOrderReplaceSpecificData", "yearCode not in required format "+ e);
		}
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	/**
	 * Cancels keep Rule80A and PegDifference as given; only the security type and maturity are
	 * set.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		ordCancel.SecurityType =  SECURITY_TYPE_TAG_VALUE;
		try
		{
			int yearCode = Integer.parseInt(ordCancel.Symbol.substring(ordCancel.Symbol.length()-1));
			String monthCode = ordCancel.Symbol.substring(ordCancel.Symbol.length()-2, ordCancel.Symbol.length()-1);
			ordCancel.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode , monthCode);
		}
		catch(NumberFormatException e)
		{
			Log.error(runtimeClassName, "setOrderCancelSpecificData", "yearCode not in required format "+ e);
		}
		return super.setOrderCancelSpecificData(ordCancel);
	}
}
