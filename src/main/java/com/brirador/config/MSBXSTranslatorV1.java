/*
 * Prepares orders for a FIX 4.2 destination. New and replace orders get a CUSIP or RIC identifier,
 * and short sales (sides 5 and 6) are marked as needing no locate. Orders whose user field -202 is
 * AMERICAS also get, in user field 5700, a locate broker chosen by destination name from a table
 * read once from the server section of ApplicationProperties in the constructor. Cancels reuse the
 * identifier of the original order and status requests are refused. Executions and cancel rejects
 * are matched back to the original ticket to restore TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Map;
import java.util.Properties;

public class MSBXSTranslatorV1 extends Fix42Translator
{
    public MSBXSTranslatorV1()
    {
        Log.notice(runtimeClassName , "version" , getVersion());

        try
        {
            // Any exception here leaves locateBroker null, which turns off the locate-broker field
            // for every order while orders are otherwise processed as usual.
            serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
            if ( null != serverSettings)
            {
                // locateBroker has no initializer, so this assignment survives the field
                // initializers that run before the constructor body.
                locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
            }
        }
        catch (Exception e)
        {
            Log.notice(getClass().getName(), "Application properties not set. See error: ", e);
        }
    }

    @Override
    public String getVersion()
    {
        return "1.2.3_01_26_2011";
    }

    protected SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Maps a destination name to the locate broker written to user field 5700; it is null when the
     * server settings are missing or failed to load.
     */
    private Properties locateBroker;
    protected Map serverSettings;

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order)
            throws Exception
    {
        setSecurityID(order);
        if ((order.Side).equals("6") || (order.Side).equals("5"))
            order.LocateReqd ="N";
        if ( order.getUserDefinedField(-202).length() > 0 && order.getUserDefinedField(-202).equalsIgnoreCase("AMERICAS") &&
                ((order.Side).equals("6") || (order.Side).equals("5")) && null != locateBroker)
        {
            // Properties.getProperty returns null for a destination with no entry, and that null
            // is what gets passed as the field value.
            order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
        }
        // Only an exact 0 is replaced; any nonzero value, negative included, is sent as is.
        if(order.PegDifference == 0)
        {
            // a zero peg difference is sent as NaN
            order.PegDifference = Double.NaN;
        }
        return super.setOrderSpecificData(order);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
            throws Exception
    {
        setSecurityID(order);
        if ((order.Side).equals("6") || (order.Side).equals("5"))
            order.LocateReqd = "N";
        if ( order.getUserDefinedField(-202).length() > 0 && order.getUserDefinedField(-202).equalsIgnoreCase("AMERICAS") &&
                ((order.Side).equals("6") || (order.Side).equals("5")) && null != locateBroker)
        {
            order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
        }
        
        // clear the related tags when the dark or lit limit is empty
        String darkLimit = order.getUserDefinedField(10699);
        if (darkLimit == null || darkLimit.equals("")) order.setUserDefinedField(11084, "");
        String litLimit = order.getUserDefinedField(11037);
        if (litLimit == null || litLimit.equals("")) order.setUserDefinedField(11063, "");
        
        if(order.PegDifference == 0)
        {
            // a zero peg difference is sent as NaN
            order.PegDifference = Double.NaN;
        }
        return super.setOrderReplaceSpecificData(order);
    }

    void getTagsFromOrigOrder(OrderCancel ord)
    {
        // Copies IDSource and SecurityID from the original order on the ticket, so the cancel
        // identifies the security the same way without a new SecurityMaster lookup. With no ticket
        // or no order, the cancel keeps its own values.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null )
        {
            ZOrder orig = t.getOrder();
            if(orig != null)
            {
                ord.IDSource = orig.IDSource;
                ord.SecurityID = orig.SecurityID;
            }
        }
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order)
            throws Exception
    {
        getTagsFromOrigOrder(order);
        return super.setOrderCancelSpecificData(order);
    }

    @Override
    public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus) throws Exception
    {
        // Every status request fails with an exception, so callers must handle it rather than
        // expect a message.
        throw new Exception("Morgan Stanley does not support Order Status Request messages");
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception
    {
        // Only TargetSubID is restored from the original order; symbol and suffix stay as
        // reported.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(runtimeClassName, "setExecutionSpecificData","orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();

        if (orig != null)
        {

            exec.TargetSubID = orig.SenderSubID;
        }

        return exec;
    }

    // set the execution specific data on cancel reject
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec)throws Exception
    {
        // Mapped by ClOrdID, and both the symbol and TargetSubID are restored from the original
        // order.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(runtimeClassName, "setCancelRejectSpecificData","orig ticket is null TicketID "+ exec.TicketID);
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

    // Send the CUSIP (IDSource 1) if the security has one. Otherwise send the RIC (IDSource 5)
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
        String cusipValue;
        String ricValue;

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec == null)
        {
            return ord;
        }
        cusipValue = sec.getCusip();
        ricValue = sec.getRIC();
        // CUSIP wins when both exist. SymbolSfx is left as it is, and an unknown security or two
        // empty values change nothing.
        if (cusipValue != null && !cusipValue.equals(""))
        {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        }
        else if (ricValue != null && !ricValue.equals(""))
        {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        return ord;
    }
}
