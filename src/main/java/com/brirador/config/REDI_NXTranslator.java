/*
 * Rewrites new and replace orders in place. On every call OrdType is forced to "X" and ExecInst is
 * cleared. After that comes a fresh expire time for TimeInForce "6", formatting of positive listed
 * prices, and locate fields for sides "5" and "6".
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class REDI_NXTranslator extends AbstractTranslator {
	
	protected String expireTime = getTime();
	private static final String LOCATEREQD_VAL = "N";
	private static final int SSE_TAG = 8025;
	private static final String SSE_VAL = "GSCO";
	/**
	 * OrdType value written on every new and replace order, whatever the incoming order carried.
	 */
	private static final String X = "X";
	
	public REDI_NXTranslator() {
		Log.notice(this.getClass().getName(), "child constructor", getVersion());		
	}
	
	public String getVersion() { return "4.0_1"; }
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		
		// Set before anything else, so no peg ExecInst choice applies and any incoming ExecInst is
		// dropped.
		ord.OrdType=X;
		ord.ExecInst="";
		
		// time in force =6 needs and expire time
		if (ord.TimeInForce.equals("6")){
			expireTime = getTime();
			ord.ExpireTime = expireTime;
		}
		
		// format the price for listed symbols
		if ( ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol())) {
			ord.Price = (double)Fields.format_double(ord.Price);	
		}

		/* locate required */
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = LOCATEREQD_VAL;
			ord.setUserDefinedField(SSE_TAG, SSE_VAL);
		}
		
		return ord;
		
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		
		ord.OrdType=X;
		ord.ExecInst="";
		
		// time in force =6 needs and expire time
		if (ord.TimeInForce.equals("6")){
			expireTime = getTime();
			ord.ExpireTime = expireTime;
		}
		
		// format the price for listed symbols
		if ( ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol())) {
			ord.Price = (double)Fields.format_double(ord.Price);	
		}
		
		/* locate required */
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = LOCATEREQD_VAL;
			ord.setUserDefinedField(SSE_TAG, SSE_VAL);
		}
		
		return ord;
	}
	

	// today at 20:00, formatted with the New York calendar
	private String getTime() {
		
        // The pattern fixes the time text at "20:00:00" and takes only the date from the New York
        // calendar. A call made at 23:00 in a New York default zone therefore still prints that
        // day's date.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        
        cal.set(java.util.Calendar.HOUR_OF_DAY, 20);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-20:00:00");
        dateFormat.setCalendar(java.util.Calendar.getInstance(java.util.TimeZone
                .getTimeZone("America/New_York")));
        return dateFormat.format(cal.getTime());
       
	}

}
