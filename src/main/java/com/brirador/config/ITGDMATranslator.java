/*
 * Prepares outbound orders, replaces and cancels for the FIX 4.2 layer in Fix42Translator, then
 * hands each to the superclass; executions and cancel rejects come back unchanged and skip the
 * superclass. Orders, replaces and cancels first get the security's RIC as SecurityID when one
 * exists. Orders and replaces also get ExDestination "TO" for the TO suffix, a locate setting and
 * tag 5700 for short sales, and a cleared PegDifference unless pegged. The locate broker table is
 * read once in the constructor from the "server" application properties.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Map;
import java.util.Properties;

public class ITGDMATranslator extends Fix42Translator
{
    /**
     * Maps a destination name to its locate broker. It stays null if the server settings or their
     * LOCATE_BROKER entry are missing, and then tag 5700 is never set.
     */
    private Properties locateBoker;
    protected Map serverSettings;

    protected SecurityMaster sm = SecurityMaster.getInstance();

    public ITGDMATranslator()
    {
        Log.notice(runtimeClassName, "version", getVersion());

        try
        {
            serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
            if ( serverSettings != null )
            {
                locateBoker = (Properties)serverSettings.get("LOCATE_BROKER");
            }
        }
        catch (Exception ex)
        {
            // A failure here is only logged, so the translator is still built; orders then go out
            // without the locate broker tag.
            Log.notice(this.getClass().getName(), "Application properties not set. See error: ", ex);
        }
    }

    public String getVersion() {
        return "1.0_04-01-2009";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        setSecurityID(ord);

        if (ord.SymbolSfx.equalsIgnoreCase("TO")) {
            ord.ExDestination = "TO";
        }

        // Side 5 and 6 are the FIX sell short and sell short exempt codes, and both are sent with
        // LocateReqd N.
        if ( ord.Side.equals("6") || ord.Side.equals("5") ) {
            ord.LocateReqd = "N";
            // add the locate broker
            if ( locateBoker != null ) {
                ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()) ); // user defined FIX tag to specify locate broker
            }
        }

        // Only OrdType P (pegged) keeps its PegDifference; for every other type it is set to NaN.
        if( !ord.OrdType.equals("P"))
            ord.PegDifference = Double.NaN ;

        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {

        setSecurityID(ord);

        if(ord.SymbolSfx.equalsIgnoreCase("TO")) {
            ord.ExDestination = "TO";
        }

        if (ord.Side.equals("6") || ord.Side.equals("5")) {
            ord.LocateReqd = "N";
            // add the locate broker
            if (locateBoker != null) {
                ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName())); // user defined FIX tag to specify locate broker
            }
        }

        if (!ord.OrdType.equals("P"))
            ord.PegDifference = Double.NaN;

        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        setSecurityID(ord);

        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        return cancelReject;
    }

    private TicketMessage setSecurityID( SymbolMessage ord ) {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String ricValue = sec.getRIC();
        // send the RIC as the security ID
        if (ricValue != null && !ricValue.equals("")) {
            ord.SecurityID = ricValue;
            ord.IDSource = "5"; // RIC id will go in tag 48
        }

        return ord;
    }
}
