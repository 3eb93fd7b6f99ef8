/*
 * Sets an expiry time on new and replacement orders whose TimeInForce is "6", and passes every
 * other order through unchanged. The expiry is 23:59:00 of the current local day. It is formatted
 * as yyyyMMdd-HH:mm:ss by one static formatter shared by all instances.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LavaSupressCxlTypeTranslator extends SuppressCxltypeTranslator {

	
	/**
	 * Non-lenient mode only affects parsing; this class only formats with it.
	 */
	private static SimpleDateFormat FIX_STAMP_FORMAT=new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
	static{FIX_STAMP_FORMAT.setLenient(false);}
	 
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		if(order.TimeInForce.equals("6")){
			order.ExpireTime= getGTDTime();
		}
		return order;
		
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		if(ordReplace.TimeInForce.equals("6"))
		{
			ordReplace.ExpireTime=getGTDTime();
		}
		return ordReplace;
	}
	
	/**
	 * Date fields and milliseconds come from the current clock, but the pattern drops
	 * milliseconds, so the result reads like 20xxMMdd-23:59:00.
	 */
	protected  String getGTDTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 0);
        return FIX_STAMP_FORMAT.format(cal.getTime());
	}

}
