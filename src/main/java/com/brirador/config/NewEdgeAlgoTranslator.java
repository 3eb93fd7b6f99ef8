package com.brirador.config;

import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Moves algo start and end times onto today's date before the futures translation.
 */
public class NewEdgeAlgoTranslator extends GenericFuturesTranslator 
{
	private static final int startTimeTag = 6062;
	private static final int endTimeTag = 6063;
	/**
	 * sTime and eTime are not used: convertTimeToCurrentDate keeps its own for each order.
	 */
	String date; 
	String sTime;
	String eTime;
	public NewEdgeAlgoTranslator() 
	{
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() 
	{
		return "1.0.1_04-25-2012";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		convertTimeToCurrentDate(ord);
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		convertTimeToCurrentDate(ord);
		return super.setOrderReplaceSpecificData(ord);
	}
	
	void convertTimeToCurrentDate(OrderMessage ord) 
	{
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
		String currentDate = dateformat.format(new Date());
		String startTime = ord.getUserDefinedField(startTimeTag);
		String sTime = startTime;
		
		// Only a value with a dash after its first character is rewritten: "20120101-09:30:00"
		// becomes today's date plus "-09:30:00".
		if(startTime.indexOf("-") > 0 ){
			String[] stokens = startTime.split("-");
			sTime = currentDate +"-"+stokens[1];//preparing new StartTime with todays date 
		}
		String endTime = ord.getUserDefinedField(endTimeTag);
		String eTime = endTime;
		
		if(endTime.indexOf("-") > 0 ){
			String[] etokens = endTime.split("-");
			eTime = currentDate +"-"+etokens[1];//preparing new EndTime with todays date 
		}
		
		
		// With only one of the two tags set, only that tag is rewritten.
		if (StringUtils.isNullOrEmpty(startTime) || StringUtils.isNullOrEmpty(endTime))
		{
			if(!StringUtils.isNullOrEmpty(startTime)){
				ord.setUserDefinedField(startTimeTag, sTime);//assigning StartTime with todays date 
					} else if(!StringUtils.isNullOrEmpty(endTime)) { 
						ord.setUserDefinedField(endTimeTag, eTime);//assigning EndTime with todays date 
					}
		}
	 	else		
		try {//appending tomorrows date to the EndTime if startTime is after EndTime
			 
				dateformat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
				
				// Compares the original values; if start is after end, the end time on today's date moves
				// forward a day, e.g. start 20120425-16:00:00 and end 20120425-09:00:00 give end
				// 20120426-09:00:00.
				if(dateformat.parse(startTime).after(dateformat.parse(endTime))) {
					//need to add 1 day to the endTime
					Calendar c = Calendar.getInstance();
					c.setTime(dateformat.parse(eTime));
					c.add(Calendar.DATE, 1);
					eTime = dateformat.format(c.getTime());
				}
				ord.setUserDefinedField(startTimeTag, sTime);
				ord.setUserDefinedField(endTimeTag, eTime);
			}catch(Exception e){
			// A parse failure leaves both tags as received.
			Log.error(this.getClass().getName(), "convertTimeToCurrentDate", "Failed to convert EndTime date to next day. See exception: "+e);

		}
			
		
		
	}
	
}
