package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class REDI_CTranslator extends AbstractTranslator {

	private String effectiveTime = "";
	private String expireTime = "";


	public REDI_CTranslator () {
		this.effectiveTime = getEffectiveTime();
		this.expireTime = getExpireTime();
	}



	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {		

		// Only SPY, DIA and QQQ become time-in-force 6, between the open and close times fixed at
		// construction. Other symbols pass through.
		if ("SPY".equals(ord.getSymbol()) || "DIA".equals(ord.getSymbol()) ||
			"QQQ".equals(ord.getSymbol()) ) {
			ord.TimeInForce = "6";
			ord.ExpireTime = expireTime;
			ord.EffectiveTime = effectiveTime;
		}		

		return ord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	
		if ("SPY".equals(ord.getSymbol()) || "DIA".equals(ord.getSymbol()) ||
			"QQQ".equals(ord.getSymbol()) ) {
			// Replaces set the expire time but not EffectiveTime.
			ord.TimeInForce = "6";
			ord.ExpireTime = expireTime;
		}	

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {		

		return ord;
	}

	public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("GMT");

    private static final SimpleDateFormat FIX_FORMATTER =
            new SimpleDateFormat("yyyyMMdd-HH:mm:ss");

	static {
		// in order to set timezone to gmt instead of default local
		FIX_FORMATTER.setTimeZone(UTC_TIME_ZONE);
	}

	private String getEffectiveTime() {

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));

        // New York time follows daylight saving, so 09:30 local formats as 13:30:00 or
        // 14:30:00 GMT on today's New York date.
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 30);
        cal.set(Calendar.SECOND, 0);


        return FIX_FORMATTER.format(cal.getTime());		
	}
	
	/**
	 * Get expire time: today 16:00 New York time, formatted in GMT.
	 */
	private String getExpireTime() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));

        // 16:00 New York time formats as 20:00:00 or 21:00:00 GMT.
        cal.set(Calendar.HOUR_OF_DAY, 16);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return FIX_FORMATTER.format(cal.getTime());		
	}	

}
