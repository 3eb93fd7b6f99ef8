/*
 * Prepares outbound orders, replaces and cancels by blanking tags, remapping two order types and
 * adding a field 9011 code chosen by destination name. On the way back it restores symbol and
 * TargetSubID on executions and cancel rejects. The destination-to-code table is read once, in the
 * constructor, from a CSV file under the configured root directory, and the handlers only read it
 * afterwards. Inbound messages are tied to their outbound order through TicketIDMapper and
 * ZConnection's ticket store.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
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
import java.util.Map;

public class HydeParkLime3Translator extends AbstractTranslator
{

	/**
	 * Keys are trimmed destination names and values are trimmed codes, both Strings; the map stays
	 * empty if the file cannot be read.
	 */
	protected Map destinationTag9011Map = new HashMap();
	
	/**
	 * Field initializers run before the constructor body, so dir is already set when loadFile
	 * reads it.
	 */
	private String dir = PropertyFile.getInstance().getRootDir();
	private final String tag9011File = "limeconfig.csv";  //  contains a mapping of destination name to a tag9011 code.  
	
	public HydeParkLime3Translator()
	{
		super();
		loadFile(tag9011File);
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.6_04-27-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{

		ord.setAccount("");
		ord.Currency = "";
	
		ord.Rule80A = "";
		ord.SettlmntTyp = "";
		ord.HandlInst = "";
	
		ord.setMinQuantity(-1);
		if (!ord.OrdType.equals("P"))
		{
			ord.PegDifference = Double.NaN;
		}
	
		// OrdType "5" becomes "1" and "B" becomes "2", each with TimeInForce "7"; the
		// PegDifference check above saw the original type.
		if (ord.OrdType.equals("5"))
		{
			ord.OrdType = "1";
			ord.TimeInForce = "7";
		}
		else if (ord.OrdType.equals("B"))
		{
			ord.OrdType = "2";
			ord.TimeInForce = "7";
		}
	
		
		String tag9011 = null;
		tag9011 = (String) destinationTag9011Map.get(ord.getDestinationName());
		
		// A destination that is missing from the file, or that maps to an empty code, gets no tag
		// 9011.
		if ((tag9011 != null) && tag9011.length() > 0)
		{
			ord.setUserDefinedField(9011, tag9011);
		}
	
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.setAccount("");
		ord.Currency = "";
		ord.Rule80A = "";
		ord.SettlmntTyp = "";
		ord.HandlInst = "";
		// TimeInForce is blanked before the type remap, so a replace with OrdType "5" or "B" still
		// ends with TimeInForce "7".
		ord.TimeInForce = "";
		ord.setMinQuantity(-1);
		if (!ord.OrdType.equals("P"))
		{
			ord.PegDifference = Double.NaN;
		}
		if (ord.OrdType.equals("5"))
		{
			ord.OrdType = "1";
			ord.TimeInForce = "7";
		}
		else if (ord.OrdType.equals("B"))
		{
			ord.OrdType = "2";
			ord.TimeInForce = "7";
		}
		
		
		// redefine ord to be a different object.
		ord = (OrderReplace) ord.copy();
		
		// From here on only the copy changes; the blanking above was done on the passed object.
		ord.Symbol = "";
		ord.SymbolSfx = "";
	
		ord.Side = "";
		
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		// This handler reads the quantity from the ticket itself, and the ticket must exist for
		// this TicketID. Stored 1000 against a replace of 1000 sends OrderQty as NaN.
		if (Quant.equals(outboundTicket.getOrderQuantity(), ord.getOrderQuantity()))
		{
			ord.setOrderQty(Double.NaN);
		}
		ord.ExDestination="";
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.setUserDefinedField(1, "");		
		ord.setCxlType("");
		// User-defined field 1 and CxlType were cleared on the passed cancel, while symbol,
		// quantity and side are cleared only on the copy.
		ord = (OrderCancel) ord.copy();
		ord.Symbol = "";
		ord.SymbolSfx = "";
		ord.setOrderQty(Double.NaN);
		ord.Side = "";
		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// translate the ticketid back to the outbound order's ticketid
		
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		
		if (t == null)
		{
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		
		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			// use the origs subID as the targetsubid for this new outbound execution
			exec.TargetSubID = orig.SenderSubID;		
		}
		
		return exec;

	}

	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null)
		{
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		
		ZOrder orig = t.getOrder();
		if (orig != null)
		{
			exec.setSymbol	( orig.getSymbol() );
			exec.TargetSubID = orig.SenderSubID;		
		}
		return exec;
	}

	
	// loads the destination name -> tag 9011 mapping; a leading '#' line is skipped
	private void loadFile(String fileName)
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(dir + File.separator + "conf" + File.separator + fileName));
			String line = "";
			String[] tokens = null;
			int linenum = 0;
			while ((line = reader.readLine()) != null)
			{
				// Only the first line is checked for '#'; a '#' line further down is read as data.
				if ((linenum == 0 && line.startsWith("#")))
				{
					linenum++;
					continue;
				}
	
				// A line "DEST,X1,extra" stores DEST mapped to X1 and ignores the extra columns. A
				// blank line gives one empty token and is skipped. A repeated destination keeps
				// the value from its last line.
				tokens = line.split(",");
	
				// A row with a name but no second column is skipped, and reading goes on.
				if ( (tokens[0] != null && !tokens[0].trim().equals("")) && 
						(tokens.length > 1 && tokens[1] != null && !tokens[1].trim().equals("")))
				{
	
					try
					{
						destinationTag9011Map.put(tokens[0].trim(), tokens[1].trim());
						Log.debug(runtimeClassName, "adding key ="+tokens[0].trim(), " value ="+tokens[1].trim());
					}
					catch (RuntimeException e)
					{
						Log.error(runtimeClassName, " filename " + fileName + " line " + line + " ", e);
					}
				}
				linenum++;
			}
			Log.info(runtimeClassName, " ", "successfully loaded filename " + fileName);
		}
		catch (Exception e)
		{
			// A missing or unreadable file is logged, and the constructor goes on with whatever
			// rows were read.
			Log.error(runtimeClassName, " Couldn't load data", e);
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception ex)
				{
					// ignored
				}
			}
		}
	}
}
