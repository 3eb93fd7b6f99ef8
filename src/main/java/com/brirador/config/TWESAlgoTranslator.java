/*
 * Extends Fix42Translator for one algorithmic destination. New and replace orders are adjusted in
 * place and then handed to the parent class, while cancels pass straight through. Orders on sides
 * 5 and 6 get a locate flag and a locate broker read from the server's application properties. The
 * user-defined IWould and discretion offset values are moved onto the fields the order sends.
 * Executions and cancel rejects are matched back to their ticket to restore TargetSubID, and for
 * rejects the symbol.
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

public class TWESAlgoTranslator extends com.brirador.config.Fix42Translator
{

	/**
	 * Maps a destination name to the value written into field 5700. Stays null when the server
	 * settings or LOCATE_BROKER are absent, or when reading them fails.
	 */
	private Properties locateBroker;
	protected Map serverSettings;

    // Support 9515 & 9516 fields
    private static final int DiscretionOffsetTag = -389;
    private static final int IWouldTypeTag = 9516;
    private static final int IWouldSharesTag = -9515;

    public TWESAlgoTranslator()
    {
        super();

        Log.notice(runtimeClassName, "version", getVersion());

        try
        {
            // A failure here is only logged; construction still succeeds and field 5700 is then
            // never set.
            serverSettings = ApplicationProperties.
                    getInstance().getEffectiveData("server");

            if (serverSettings != null)
            {
            	locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
            }
        }
        catch (Exception e)
        {
            Log.notice(this.getClass().getName(),
                       "Application properties not set. See error: ", e);
        }
    }
    
	public String getVersion()
	{
		return "1.0.1_05-14-2010";
	}

	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder order) throws
            Exception
    {
    	// For sides 5 and 6, LocateReqd is forced to N, and field 5700 gets the locate broker
    	// configured for the order's destination name.
    	if (order.Side.equals("6") || order.Side.equals("5"))
    	{
    		order.LocateReqd = "N";
    		if (locateBroker != null)
    			order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
    	}

        // Support 9515 & 9516 fields
        String IWouldType = order.getUserDefinedField(IWouldTypeTag);
        String IWouldShares = order.getUserDefinedField( IWouldSharesTag);
        String DiscretionOffset = order.getUserDefinedField(DiscretionOffsetTag);

        // Only an IWould type of exactly "0" copies the shares value to tag 9515; a null or any
        // other type leaves 9515 untouched.
        if ("0".equals(IWouldType))
            order.setUserDefinedField(9515, IWouldShares);

        // A non-empty offset must parse as a double. Otherwise NumberFormatException propagates,
        // and the order never reaches the parent translator.
        if (DiscretionOffset != null && !DiscretionOffset.equals(""))
            order.DiscretionOffset = Double.parseDouble(DiscretionOffset);

        // A zero PegDifference is replaced by NaN before the parent class sees the order.
        if (order.PegDifference == 0)
            order.PegDifference = Double.NaN;

        // Every edit above is made on the order itself before delegating, so the parent translator
        // works on the adjusted order.
        return super.setOrderSpecificData(order);
    }

    public com.brirador.message.TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws
            Exception
    {
    	// Same handling as for new orders, applied to the replace before delegating.
    	if (order.Side.equals("6") || order.Side.equals("5"))
    	{
    		order.LocateReqd = "N";
    		if (locateBroker != null)
    			order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
    	}
        // Support 9515 & 9516 fields
        String IWouldType = order.getUserDefinedField(IWouldTypeTag);
        String IWouldShares = order.getUserDefinedField( IWouldSharesTag);
        String DiscretionOffset = order.getUserDefinedField(DiscretionOffsetTag);

        if ("0".equals(IWouldType))
            order.setUserDefinedField(9515, IWouldShares);

        if (DiscretionOffset != null && !DiscretionOffset.equals(""))
            order.DiscretionOffset = Double.parseDouble(DiscretionOffset);

        if (order.PegDifference == 0)
            order.PegDifference = Double.NaN;

        return super.setOrderReplaceSpecificData(order);
    }

    public com.brirador.message.TicketMessage setOrderCancelSpecificData(OrderCancel order) throws
            Exception
    {
        return super.setOrderCancelSpecificData(order);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // The execution's TicketID is overwritten with the value mapped from the incoming key,
        // even when no ticket exists for it. In that case an error is logged and the execution is
        // returned.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        
        if (t == null )
        {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);

            return exec;
        }
        
        ZOrder orig = t.getOrder();
        
        if(orig != null)
        {
        	exec.TargetSubID = orig.SenderSubID;
        }
        
        return exec;
    }
    
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
    {
        // Unlike executions, rejects are mapped by ClOrdID. When the original order is found, the
        // symbol and TargetSubID are restored from it.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        
        if (t == null )
        {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);

            return exec;
        }
        
        ZOrder orig = t.getOrder();
        
        if(orig != null)
        {
        	exec.setSymbol(orig.getSymbol());
        	exec.TargetSubID = orig.SenderSubID;
        }
        
        return exec;
    }
}
