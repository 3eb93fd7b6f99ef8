/*
 * Passes orders, replaces and cancels through the parent translator while keeping the caller's
 * Account, and sets several order fields to static values afterward. Executions take their Account
 * from the order stored under the mapped outbound ticket. At construction, a CSV file under the
 * property root directory is read into accountMap.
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
import java.util.HashMap;

public class PlatinumBarclaysEuropeAlgoTranslator extends PlatinumBarclaysEuropeTranslator
{
	private static final String ACCOUNT_MAP_FILE = "accountMapping.csv";
	/**
	 * Keys have the form "account:destination" and values are the target account. Only
	 * loadaccountMapping fills this map.
	 */
	private final HashMap accountMap = new HashMap();

	public PlatinumBarclaysEuropeAlgoTranslator()
	{
		Log.notice(this.getClass().getName(),"",getVersion() + " 09/10/2008");
		try
		{
			// A missing or malformed file is only logged. Construction still succeeds, and
			// accountMap may be empty or hold the rows read before the failure.
			loadaccountMapping();
		}catch(Exception e){
			Log.notice(this.getClass().getName(),"PlatinumBarclaysEuropeAlgoTranslator","Error occured while trying to load account mapping "+e);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord)
	{
		// Account is captured before the parent call and written back after it, so any Account the
		// parent sets is discarded.
		String account = ord.Account;
		ord = (ZOrder) super.setOrderSpecificData(ord);

		ord.Account = account;
		// Static Settings
		ord.HandlInst = "1";
		ord.SettlmntTyp = "";
		ord.setMinQuantity(-1.0);
		ord.setDisplayQuantity(-1.0);
		ord.PegDifference = Double.NaN;
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	{
		String account = ord.Account;
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.Account = account;
		// Static Settings
		ord.HandlInst = "1";
		ord.SettlmntTyp = "";
		ord.setMinQuantity(-1.0);
		ord.setDisplayQuantity(-1.0);
		ord.PegDifference = Double.NaN;
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	{
		String account = ord.Account;
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord.Account = account;
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
		// If the ticket or its order is missing, only TicketID is changed on the execution.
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
				// Lines starting with "#" are skipped. Any other line, including a blank one, must
				// split into at least three comma fields, or loading stops with an exception.
				// Fields after the third are ignored, and a repeated key keeps the last value.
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
		// Reached only after the whole file has been read, so a file holding only comment lines
		// throws here.
		if(accountMap.size() == 0)
			throw new Exception("No data in File:" + accountMap);
	}

}
