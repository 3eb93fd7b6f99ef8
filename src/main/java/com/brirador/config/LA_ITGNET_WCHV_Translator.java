package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Converts the START_TIME and END_TIME tags of orders, replaces and cancels to the HHMM format
 * required by WCHV.
 */
public class LA_ITGNET_WCHV_Translator extends LA_ITGNET_Translator {
	/**
	 * UDF tags for the start and end times sent to WCHV.
	 */
	private final int START_TIME = 8084;
	private final int END_TIME = 8085;
	
	/**
	 * default constructor
	 */
	public LA_ITGNET_WCHV_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {

		return "1.0_06-19-2009";
	}
	
	/**
	 * Perform Trading Desk specific processing of new order messages
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ord = (ZOrder)super.setOrderSpecificData(ord);
		// Runs after the base translation, so the times are converted on the message super
		// returned.
		ord = (ZOrder)setStartEndTime(ord);

	    return ord;
	}
	
	/**
	 * Perform Trading Desk specific processing on order replace messages
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	   	

		ord =  (OrderReplace)super.setOrderReplaceSpecificData(ord);		
		ord = (OrderReplace)setStartEndTime(ord);

		return ord;
	}

	
	/**
	 * Perform Trading Desk specific processing on order cancel messages
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	   	
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord = (OrderCancel)setStartEndTime(ord);
		
		return ord;
	}

	
	/**
	 * Perform Trading Desk specific processing on execution reports
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) {
		exec = (Execution)super.setExecutionSpecificData(exec);
		return exec;
	}

	
	/**
	 * if the START_TIME or END_TIME strings contain ':' they are converted to the HHMM format used by WCHV
	 * @param ord
	 * @return the updated message
	 */
	private SymbolMessage setStartEndTime(SymbolMessage ord) {
		String startTime = ord.getUserDefinedField(START_TIME);
		String endTime = ord.getUserDefinedField(END_TIME);
		
		// A null or blank time is left untouched. A non-blank time is trimmed and then replaced
		// by the result of parseTime, which leaves a time without ':' as it is.
		if (startTime != null && startTime.trim().length() > 0) {
			ord.setUserDefinedField(START_TIME, parseTime(startTime.trim()));
		}

		if (endTime != null && endTime.trim().length() > 0) {
			ord.setUserDefinedField(END_TIME, parseTime(endTime.trim()));
		}
		return ord;
	}
	
	/**
	 * parse the time that is given by the trading desk so it fits the wchv format of HHMM
	 * @param time
	 * @return the time as HHMM, or the time unchanged if it contains no ':'
	 */
	private String parseTime(String time) {
		int index = time.indexOf(":");
		String returnValue = time;
		if (index != -1) {
			// The first colon follows HH, so HHMM are the four digits from two before it once the
			// colons are removed. For example "09:30:00" and "09:30" become "093000" and "0930",
			// and substring(0,4) gives "0930". "20090619-09:30:00" gives substring(9,13), which
			// is "0930".
			returnValue = time.replaceAll(":", "").substring(index - 2, index + 2);
		}
		return returnValue;
	}
	
}
