/*
 * Handles inbound client messages. For new orders it makes sure the security master has an entry
 * for the order's symbol, creating one when missing. When the order carries a SecurityID (tag 48),
 * that ID and the text after the symbol's last '.' or '/' describe the new security, and the
 * symbol with suffix is saved in a user-defined field. Otherwise the new security defaults to the
 * US exchange and USD. Replaces and cancels take the symbol from the inbound ticket's original
 * order held in Inbox, and executions return a copy carrying the saved symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class BRCK_XIP_INBOUND_TRANSLATOR extends AbstractTranslator
{
	private final SecurityMaster securityMaster = SecurityMaster.getInstance();
	private static final int LOT_SIZE = 561;
	private static final int SECURITY_TYPE = 730;
	private static final String BLOOMBERG_MIC_FILE = "BloombergToMic.csv";
	private final HashMap bloombergMicMap = new HashMap();
	public static final int SYMBOL_BACKUP_TAG = -100;
	

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order)
		throws Exception
	{
		String ticker = "";
		String tag48 = order.SecurityID;
		// A non-empty SecurityID selects the branch that also records the symbol backup, which
		// executions later rely on.
		if (tag48 != null && !tag48.equals(""))
		{
			String symbolWithSfx = order.getSymbolWithSuffix();
			// For "ABC.L" the suffix is "L"; for "BRK/A" it is "A"; for "ABC" it is empty.
			String lastSuffix = getStringAfterLastDelimeter(symbolWithSfx);
			if(!securityMaster.isValidSymbol(symbolWithSfx))
			{
				Security security = new Security(symbolWithSfx);
				security.ricCode = tag48;				
				security.setExchange(lastSuffix);
				security.setCurrency(order.Currency);
				security.setSecurityType(SECURITY_TYPE);
				// Every security added in this branch gets this same fixed ticker, whatever its
				// symbol is.
				security.setTicker("00000 US Equity");
				SecurityMaster.getInstance().addSecurity(security);
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Tag 48 found...Symbol " + order.getSymbolWithSuffix() + " not found in SMF." +
						"Adding Security with ticker " + security.getTickerSymbol());
			}		
			else
			{
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Tag 48 found...Symbol " + order.getSymbolWithSuffix() + " already exists in SMF." +
						"Not adding Security");
			}
			symbolWithSfx = symbolWithSfx.replaceAll("/", ".");
			// Only orders with a SecurityID get this backup, so only their executions have their
			// symbol restored.
			order.setUserDefinedField(SYMBOL_BACKUP_TAG, order.getSymbolWithSuffix());			
		}
		else if (!securityMaster.isValidSymbol(order.getSymbolWithSuffix()))
		{
			Security security = new Security(order.getSymbolWithSuffix());
			security.setExchange("US");
			security.setCurrency("USD");
			security.setSecurityType(SECURITY_TYPE);
			String symbolSfx = order.getSymbolSfx(); 
			if(symbolSfx != null && symbolSfx.length() != 0)
			{
				// For Symbol "BRK" and suffix "A", the ticker becomes "BRK/A US Equity".
				security.setTicker(order.getSymbol() + "/" + symbolSfx + " US Equity");
			}
			else
			{
				security.setTicker(order.getSymbol() + " US Equity");
			}				
			SecurityMaster.getInstance().addSecurity(security);
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "No tag 48...Symbol " + order.getSymbolWithSuffix() + " not found in SMF." +
					"Adding Security with ticker " + security.getTickerSymbol());
		}	
		else
		{
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "No tag 48...Symbol " + order.getSymbolWithSuffix() + " already exists in SMF." +
					"Not adding Security");
		}

		return order;
	}
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) 
	{
		// Without an inbound ticket or its order, the symbol goes out as received.
		Ticket ticket = Inbox.getInstance().getInboundTicket(order.TicketID);
		ZOrder originalOrder = (ticket != null) ? ticket.getOrder() : null;
		if (originalOrder != null)
			order.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
		return order;
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) 
	{
		Ticket ticket = Inbox.getInstance().getInboundTicket(order.TicketID);
		ZOrder originalOrder = (ticket != null) ? ticket.getOrder() : null;
		if (originalOrder != null)
			order.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
		return order;
	}
	
	
	/**
	 * The execution is copied so that changes never touch the message passed in.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) 
	{
		Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		Execution execCopy = (Execution) exec.copy();
		if(ticket != null)
		{			
			ZOrder inboundOrder = ticket.getOrder();
			// The backup holds the symbol and suffix joined, so SymbolSfx is cleared below to
			// avoid adding the suffix twice.
			String originalSymbol = inboundOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
			if(originalSymbol != null && originalSymbol.length() > 0)
			{
				Log.notice(this.getClass().getName(), "setExecutionSpecificData", "Setting back original inbound order symbol " + originalSymbol);
				execCopy.Symbol = originalSymbol;
				execCopy.SymbolSfx = "";
			}
			else
			{
				Log.notice(this.getClass().getName(), "setExecutionSpecificData", "Symbol not backup -- Sending symbol as is " + execCopy.getSymbolWithSuffix());
			}

		}
		else
		{
			Log.notice(this.getClass().getName(), "setExecutionSpecificData", "No Inbound ticket found for " + execCopy.getSymbolWithSuffix());
		}

		return execCopy;
	}
	
	/**
	 * Reads comma-separated pairs into bloombergMicMap, with the first field as the key and the
	 * second as the value. A later line with the same key replaces the earlier one.
	 */
	private void initializeMICMapping() throws Exception
	{	
        BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir() + File.separator + BLOOMBERG_MIC_FILE));
        String line = "";
        int lineNumber = 0;		
        try
        {
            while ((line = bufferedReader.readLine()) != null)
            {
               // Skip comments and the header line
               if (line.startsWith("#") || lineNumber == 0)
               {
                   lineNumber++;
                   continue;
               }
               lineNumber++;
               String bloomberg = "";
               String mic = "";
               String[] tokens = line.split(",");
               if (tokens.length < 2)
               {
                   // A line with fewer than two fields ends the whole load. The finally block
                   // still closes the reader.
                   throw new Exception("Record:" + line + " has only " + tokens.length + " fields");
               }
                              
               try
               {
                   String tmp = "";             
                   bloomberg = tokens[0].trim();                   
                   mic = tokens[1].trim();                                 
                   
                   Log.notice(this.getClass().getName(), "initializeMICMapping()", "Bloomberg=" + bloomberg + ",MIC=" + mic);
                                    
                   bloombergMicMap.put(bloomberg, mic);
               }
               catch (Exception e)
               {
                   Log.notice(this.getClass().getName(), "initializeMICMapping", "Error in record for " + bloomberg + " :" + e);
               }
            }
        }
        finally
        {
            try
            {
                bufferedReader.close();
            }
            catch (Exception e){}
        }		
	}
	
	/**
	 * Uses whichever of '.' or '/' comes last. A delimiter at position 0 gives an empty result,
	 * and a null input gives an empty result.
	 */
	private String getStringAfterLastDelimeter(String passedString)
	{
		String tmp = (passedString == null) ? "" : passedString.trim();
		int indexOfDot = tmp.lastIndexOf(".");
		int indexOfSlash = tmp.lastIndexOf("/");
		int index = -1;
		if(indexOfSlash > indexOfDot)
		{
		  index = indexOfSlash;
		}
		else
		{			
		  index = indexOfDot;
		}
		if(index > 0 && tmp.length() > 0)
		{
		  tmp = tmp.substring(index + 1);
		}
		else
		{
		  tmp = "";
		}
		Log.notice(this.getClass().getName(), "getStringAfterLastDelimeter()", "Suffix for " + passedString + " is " + tmp);
		return tmp;
	}
	/**
	 * Only '.' is considered here. "ABC.L" gives "ABC", while "BRK/A" comes back unchanged.
	 */
	private String getStringBeforeLastDelimeter(String passedString)
	{
		String tmp = (passedString == null) ? "" : passedString.trim();
		int indexOfDot = tmp.lastIndexOf(".");		
		if(indexOfDot > 0  && tmp.length() > 0)
		{
		  tmp = tmp.substring(0, indexOfDot);
		}		
		return tmp;
	}	
    @Override
    public String getVersion()
    {
        return("v1.5 10102008");
    }

}
