package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Extends SuppressCxltypeTranslator and sets ARCA specific order fields.
 * 
 */
public class LavaSuppressCxlTypeARCATranslator extends SuppressCxltypeTranslator {

	/**
	 * Setting lenient to false only affects parsing; the formatted output is the same.
	 */
	private static SimpleDateFormat FIX_STAMP_FORMAT = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
    static{
        FIX_STAMP_FORMAT.setLenient(false);
    }
	
	/**
	 * New Order Single -Locate Type: Y for short orders
	 *                 - Account :GATE 
	 *                  - ExpireTime for GTD orders is set to 23:59:00 of the current day
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception{
		
		order.Account="GATE";
		if(order.TimeInForce.equals("6")){
			order.ExpireTime= getGTDTime();
		}
		// Text is overwritten with tag 5700 on every order, short or not.
		order.Text = order.getUserDefinedField(5700); // 5700 udf tag to hold locate firm - restore this
		// Only side 5 gets LocateReqd Y; other sides keep their value.
		if(order.Side.equals("5")){ //if short
			order.LocateReqd="Y";
		}		 
		return order;
	}


	/**
	 * The time is built in the JVM's default time zone for the current day, giving
	 * yyyyMMdd-23:59:00. The pattern drops milliseconds.
	 */
	protected String getGTDTime(){
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE,59);
		cal.set(Calendar.SECOND,0);
		return FIX_STAMP_FORMAT.format(cal.getTime());
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace){
	    
	    // Replaces get the same Account, ExpireTime, Text and locate rules as new orders.
	    ordReplace.Account="GATE";
        if(ordReplace.TimeInForce.equals("6")){
            ordReplace.ExpireTime= getGTDTime();
        }
        ordReplace.Text = ordReplace.getUserDefinedField(5700); // 5700 udf tag to hold locate firm - restore this
        if(ordReplace.Side.equals("5")){ // if short
            ordReplace.LocateReqd="Y";
        }
        return ordReplace;
    }
	
}
