/*
 * Adjusts outbound orders and replaces for an algo route, and links inbound executions and cancel
 * rejects back to their original ticket. For new and replacement orders it applies a locate rule
 * to side 5 or 6 orders marked AMERICAS. It copies the MOO and MOC algo settings from negative
 * user-defined tags into tags 9009 and 9010. It turns a zero PegDifference into NaN and then hands
 * the message to the Fix42Translator logic. The constructor loads the locate-broker table once;
 * later calls only read it.
 */
package com.brirador.config;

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

import java.util.Map;
import java.util.Properties;

public class LazardAlgoTranslator extends Fix42Translator 
{
	/**
	 * Maps a destination name to the value sent in tag 5700; it stays null when settings are
	 * absent or loading fails, and then tag 5700 is skipped.
	 */
	private Properties locateBroker;
	protected Map serverSettings;
	
	/**
	 * Source tags for the MOO settings; the chosen value is written to tag 9009.
	 */
	private static final int algoMOOTag = -9009; 
	private static final int mooSharesTag = -9019; 
	private static final int mooPctOfSharesTag = -9029; 
	
	/**
	 * Source tags for the MOC settings; the chosen value is written to tag 9010.
	 */
	private static final int algoMOCTag = -9010; 
	private static final int mocSharesTag = -9020; 
	private static final int mocPctOfSharesTag = -9030; 
	
	public LazardAlgoTranslator()
	{		
		Log.notice(runtimeClassName, "version", getVersion());
		try
		{
			// Any failure is only logged, so the translator is still built, just without a
			// locate-broker table.
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if (serverSettings!=null)
			{
				locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
			}
		}
		catch (Exception e)
		{
			Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
		}
	}
	
	public String getVersion()
	{
		return "1.0.1_01-28_2010";
	}
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// Only side 5 or 6 orders whose field -202 equals AMERICAS, ignoring case, get LocateReqd
		// "N" and, when the table loaded, tag 5700 set to the broker mapped to the destination
		// name.
		if (order.getUserDefinedField(-202).length()>0 &&  
				order.getUserDefinedField(-202).equalsIgnoreCase("AMERICAS")
				&& (order.Side.equals("6") || order.Side.equals("5")) 
		)
		{
			order.LocateReqd = "N";
			if (locateBroker!=null)
				order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
		}
		
		//Changing Order Flags for algoMOO
		String algoMOO = order.getUserDefinedField(algoMOOTag);
		String mooPctOfShares = order.getUserDefinedField(mooPctOfSharesTag);
		String mooShares = order.getUserDefinedField(mooSharesTag);
		
		// Precedence: a flag of "0" forces "SMILE"; otherwise a non-empty share count wins over
		// the percentage; if both are null or empty, 9009 is left alone. Example: flag "1", shares
		// "", percent "25" gives 9009 = "25".
		if(algoMOO.equals("0"))
		{
			order.setUserDefinedField(9009, "SMILE");
		}
		else if(mooShares!=null && !mooShares.equals(""))
		{
			order.setUserDefinedField(9009, mooShares);
		}
		else if(mooPctOfShares!=null && !mooPctOfShares.equals(""))
		{
			order.setUserDefinedField(9009, mooPctOfShares);
		}
		
		//Changing Order Flags for algoMOC
		String algoMOC = order.getUserDefinedField(algoMOCTag);
		// The MOO variable names are reused but now hold the MOC tag values, which feed tag 9010
		// by the same precedence.
		mooPctOfShares = order.getUserDefinedField(mocPctOfSharesTag);
		mooShares = order.getUserDefinedField(mocSharesTag);
		
		if(algoMOC.equals("0"))
		{
			order.setUserDefinedField(9010, "SMILE");
		}
		else if(mooShares!=null && !mooShares.equals(""))
		{
			order.setUserDefinedField(9010, mooShares);
		}
		else if(mooPctOfShares!=null && !mooPctOfShares.equals(""))
		{
			order.setUserDefinedField(9010, mooPctOfShares);
		}
		
        // Only an exact 0.0 becomes NaN before the parent translator runs; every other value,
        // negative included, passes through.
        if(order.PegDifference==0.0)
        	order.PegDifference=Double.NaN;
		return super.setOrderSpecificData(order);
	}
	
	/**
	 * Repeats the new-order steps on a replace, so both carry the same locate and algo tags.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		if (order.getUserDefinedField(-202).length()>0 &&  
				order.getUserDefinedField(-202).equalsIgnoreCase("AMERICAS")
				&& (order.Side.equals("6") || order.Side.equals("5")) 
		)
		{
			order.LocateReqd = "N";
			if (locateBroker!=null)
				 order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
		}
		//Changing Order Flags for algoMOO
		String algoMOO = order.getUserDefinedField(algoMOOTag);
		String mooPctOfShares = order.getUserDefinedField(mooPctOfSharesTag);
		String mooShares = order.getUserDefinedField(mooSharesTag);
		
		if(algoMOO.equals("0"))
		{
			order.setUserDefinedField(9009, "SMILE");
		}
		else if(mooShares!=null && !mooShares.equals(""))
		{
			order.setUserDefinedField(9009, mooShares);
		}
		else if(mooPctOfShares!=null && !mooPctOfShares.equals(""))
		{
			order.setUserDefinedField(9009, mooPctOfShares);
		}
		
		//Changing Order Flags for algoMOC
		String algoMOC = order.getUserDefinedField(algoMOCTag);
		mooPctOfShares = order.getUserDefinedField(mocPctOfSharesTag);
		mooShares = order.getUserDefinedField(mocSharesTag);
		
		if(algoMOC.equals("0"))
		{
			order.setUserDefinedField(9010, "SMILE");
		}
		else if(mooShares!=null && !mooShares.equals(""))
		{
			order.setUserDefinedField(9010, mooShares);
		}
		else if(mooPctOfShares!=null && !mooPctOfShares.equals(""))
		{
			order.setUserDefinedField(9010, mooPctOfShares);
		}
		
        if(order.PegDifference==0.0)
        	order.PegDifference=Double.NaN;
		return super.setOrderReplaceSpecificData(order);
	}
	
	
	
	/**
	 * Adds nothing of its own; cancels get only the Fix42Translator handling.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
		return super.setOrderCancelSpecificData(order);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
        // The incoming key is mapped to the outbound ticket ID, which then finds the stored
        // ticket; when none exists, an error is logged and only TicketID has changed.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null)
        {
            // Copying the original SenderSubID into TargetSubID sends the report back to the
            // sub-ID that placed the order.
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;	
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
    {
        // Unlike executions, cancel rejects are mapped by ClOrdID, and they also receive the
        // original order's symbol.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null)
        {
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }
}
