package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * It overwites several fields <BR>
 * 1. Suppresses Cxl Type <BR>
 * 2. Overwites ExpireTime for TimeInForce=6 GTD <BR>
 * 3. Set the locate ReqdFor shortSell only <BR>
 *
 */
public class TALavaSupressCxlTypeTranslator extends SuppressCxltypeTranslator
{
	/**
	 * One shared static formatter serves every instance. Lenient handling is turned off once, at
	 * class load.
	 */
	private static SimpleDateFormat FIX_STAMP_FORMAT
		= new SimpleDateFormat ("yyyyMMdd-HH:mm:ss");
	static
	{
		FIX_STAMP_FORMAT.setLenient(false);
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
	{	
		// Account is forced to PFND on every order, and Text is replaced with tag 5700, discarding
		// any Text the order carried. TimeInForce and Side must not be null.
		order.Account = "PFND";
		if ( order.TimeInForce.equals("6")) // GTD overwite
			order.ExpireTime = getGTDTime();
		
		order.Text = order.getUserDefinedField(5700); // Text is taken from user-defined tag 5700
		
		if ( order.Side.equals("5")) // Short Sell Only
			order.LocateReqd= "Y";
		
		return order;	
	}

	/**
	 * Cancels are handled by the parent, which blanks CxlType.
	 */
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ordReplace ) 
	{
		ordReplace.Account = "PFND";
		if ( ordReplace.TimeInForce.equals("6")) // GTD overwite
			ordReplace.ExpireTime = getGTDTime();
			
		ordReplace.Text = ordReplace.getUserDefinedField(5700); // Text is taken from user-defined tag 5700
		
		if ( ordReplace.Side.equals("5")) // Short Sell Only
			ordReplace.LocateReqd= "Y";
		
		return ordReplace;
	}
	
	
	/**
	 * Today at 23:59:00 in the JVM's default time zone, formatted as yyyyMMdd-23:59:00.
	 * Milliseconds are dropped by the pattern.
	 */
	protected String getGTDTime()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,23);
		cal.set(Calendar.MINUTE,59);
		cal.set(Calendar.SECOND,0);		
		synchronized (FIX_STAMP_FORMAT)
		{
			return FIX_STAMP_FORMAT.format(cal.getTime() );
		}
	}
}
