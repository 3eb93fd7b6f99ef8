package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * ISLD_TH_Translator class is a translator plugin.
 * It extends AbstractTranslator class.
 * Orders and replaces are sent with TimeInForce 5 expiring at 23:59:59 of the current day.
 */
public class ISLD_TH_Translator extends AbstractTranslator {

    /**
     * Computed once in the constructor, so it holds the date on which the translator was built.
     */
    protected String expireTime;
	
    public ISLD_TH_Translator () {
        this.expireTime = getExpireTime();
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Orders and replaces expire at the end of that date.
        ord.TimeInForce = "5";
        ord.ExpireTime = this.expireTime;
        // ExecInst is set to N if the order type is non-peg
    	if (ord.OrdType.equals("P")) {
            ord.ExecInst = "P";        	
        } else {
            ord.ExecInst = "N" ;        	
        }
    	if (ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    	}
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.TimeInForce = "5";
        ord.ExpireTime = this.expireTime;
        // ExecInst is set to N if the order type is non-peg
    	if (ord.OrdType.equals("P")) {
            ord.ExecInst = "P";        	
        } else {
            ord.ExecInst = "N" ;        	
        }
    	if (ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    	}
        return ord;
    }

    /**
     * Cancels pass through unchanged.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        return ord;
    }
    
    private String getExpireTime() {
        // Only the date comes from the calendar, in the local time zone. The time is literal text
        // in the pattern, which gives yyyyMMdd-23:59:59.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-23:59:59") ; 
        return dateFormat.format(cal.getTime()); 
    }    
}
