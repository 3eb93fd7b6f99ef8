/*
 * Passes orders, replaces and cancels through the parent translator on a copy while keeping the
 * caller's Account. Orders and replaces also get static fields, and TimeInForce depends on whether
 * now falls within today's 08:00 to 16:30 London window. Executions take their Account from the
 * order stored under the mapped outbound ticket. getStartAndEndTime fills startTimeDate and
 * endTimeDate, so it must be called before isWithinPeriod reads them.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class PlatinumBarclaysEuropeDeskTranslator extends PlatinumBarclaysEuropeTranslator
{
	private static final String ACCOUNT_MAP_FILE = "accountMapping.csv";
	private final HashMap accountMap = new HashMap();
	private static String accountValue = "PLATG1_CFD";
	/**
	 * This formatter is shared by all instances. The static block gives it the Europe/London zone,
	 * so the window strings are read as London times.
	 */
	private static SimpleDateFormat Londonformat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
	private Date startTimeDate;
	/**
	 * Reset by each getStartAndEndTime call to today's bounds.
	 */
	private Date endTimeDate;

	static
	{
		Londonformat.setTimeZone(TimeZone.getTimeZone("Europe/London"));
	}

	public PlatinumBarclaysEuropeDeskTranslator()
	{
		Log.notice(this.getClass().getName(),"",getVersion() + " 07/22/2008");
	}

	public TicketMessage setOrderSpecificData(ZOrder ord)
	{
		// Account comes from the caller's object. The parent works on the object returned by
		// copy(), and that object's Account is then reset to this value.
		String account = ord.Account;
		ord.getDestinationName();
		ord = (ZOrder) ord.copy();
		ord = (ZOrder) super.setOrderSpecificData(ord);
		// Static settings
		ord.HandlInst = "3";
		ord.Account = account;
		ord.PegDifference = Double.NaN;
		ord.setMinQuantity(-1.0);
		ord.setDisplayQuantity(-1.0);

		// The window is recomputed per order. TimeInForce is "3" only for a market order inside
		// it; every other case clears the field.
		getStartAndEndTime();
		if(isWithinPeriod(startTimeDate,endTimeDate) && ZOrder.isMarket(ord.OrdType))
			ord.TimeInForce = "3";
		else
			ord.TimeInForce = "";

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	{
		String account = ord.Account;
		ord.getDestinationName();
		ord = (OrderReplace) ord.copy();
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		// Static settings
		ord.HandlInst = "3";
		ord.Account = account;
		ord.PegDifference = Double.NaN;
		ord.setMinQuantity(-1.0);
		ord.setDisplayQuantity(-1.0);

		getStartAndEndTime();
		if(isWithinPeriod(startTimeDate,endTimeDate) && ZOrder.isMarket(ord.OrdType))
			ord.TimeInForce = "3";
		else
			ord.TimeInForce = "";

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	{
		String account = ord.Account;
		ord.getDestinationName();
		// Cancels get only the copy, the parent call and the restored Account.
		ord = (OrderCancel) ord.copy();
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.Account = account;
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// The execution is given its outbound TicketID. Account is set only when both the stored
		// ticket and its order exist.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
		if (ticket != null && ticket.getOrder() != null)
		{
			String account = ticket.getOrder().getAccount();
			exec.Account = account;
		}
		return exec;
	}

	private void loadaccountMapping() throws Exception
	{
		BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir() + File.separator + ACCOUNT_MAP_FILE));
		String str = "";
		try
		{
			while ((str = bufferedReader.readLine()) != null)
			{
				// Lines beginning with "#" are skipped. Every other line, blank ones included,
				// needs at least three comma fields or loading aborts. Keys are
				// "account:destination", and later duplicates overwrite earlier ones.
				if (str.startsWith("#")) continue;
				String[] tokens = str.split(",");
				if(tokens.length < 3)
				{
					throw new Exception("Record:" + str +" has only " + tokens.length + " fields");
				}
				String account	= tokens[0].trim();
				String destination = tokens[1].trim();
				String targetAccount = tokens[2].trim();
				accountMap.put((account +":" + destination), targetAccount);
			}
		}finally{
			try
			{
				bufferedReader.close();
			}catch(Exception ek){}
		}

		// Checked after the whole file is read, so a file of only comments throws here.
		if(accountMap.size() == 0)
			throw new Exception("No data in File:" + accountMap);
	}

	/**
	 * Builds "yyyyMMdd-08:00:00" and "yyyyMMdd-16:30:00" for the current day. Calendar.MONTH is
	 * zero-based, so index 0 becomes "01", and a day of 9 becomes "09". The day is taken in the
	 * JVM default zone but parsed as London time. On a parse error the failure is logged and the
	 * old bounds stay.
	 */
	public void getStartAndEndTime()
	{
		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		String monthStr = "" + month;
		if(month < 10)
			monthStr = "0" + month;
		String dateStr = "" + date;
		if(date < 10)
			dateStr = "0" + date;
		String startTime = "" + year + monthStr + dateStr + "-" + "08:00" + ":" + "00";
		String endTime = "" + year + monthStr + dateStr + "-" + "16:30" + ":" + "00";
		try
		{
			startTimeDate = Londonformat.parse(startTime);
			endTimeDate = Londonformat.parse(endTime);
		}catch(Exception e){
			Log.notice(this.getClass().getName(),"getStartAndEndTime","Parse time error");
		}
	}

	protected boolean isWithinPeriod(Date startTime,Date endTime)
	{
		Date now = new Date();
		// Equality with either bound returns true, making both ends inclusive. Otherwise now must
		// lie strictly between start and end.
		if ((startTime.compareTo(now) == 0) || (endTime.compareTo(now) == 0))
			return true;
		return startTime.before(now) && endTime.after(now);
	}
}
