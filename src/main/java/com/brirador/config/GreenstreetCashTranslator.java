/*
 * FIX 4.2 translator that adjusts new orders and replaces before handing them to Fix42Translator.
 * Short sales get LocateReqd N plus a per-destination value in user field 5700, and non-peg orders
 * have PegDifference cleared. Inbound executions and cancel rejects are traced back to the stored
 * outbound ticket, so the original order's SenderSubID can be echoed as TargetSubID. The
 * destination-to-value map is read once from server settings in the constructor.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Map;
import java.util.Properties;

public class GreenstreetCashTranslator extends Fix42Translator {
    /**
     * Maps a destination name to its tag 5700 value. It stays null when the server settings or
     * their LOCATE_BROKER entry are missing, which turns off the tag 5700 step.
     */
    private Properties locateBoker;
    protected Map serverSettings;
    protected SecurityMaster sm = SecurityMaster.getInstance();
    private final String className = this.getClass().getName();

    public GreenstreetCashTranslator() {
        super();
        Log.notice(runtimeClassName, "version", getVersion());

        // Get all the server settings
        try {
            serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");

            if (serverSettings != null) {
                // An absent entry yields null. An entry of another type throws ClassCastException,
                // which the catch below logs, leaving the field null.
                locateBoker = (Properties) serverSettings.get("LOCATE_BROKER");
            }
        } catch (final Exception e) {
            Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
        }
    }

    @Override
    public String getVersion() {
        return "1.0_05-12-2009";
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {

        if (ord.Side.equals("6") || ord.Side.equals("5")) { // if any short orders mark then explicitly locate
                                                            // required is N

            ord.LocateReqd = "N";
            if (locateBoker != null) {
                // getProperty returns null when the destination has no entry, and that null is
                // then passed as the field value.
                ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));
            }

        }

        // only for peg orders populate the PegDifference
        if (!ord.OrdType.equals("P")) {
            // Non-peg orders have any peg offset replaced by NaN, so only orders with OrdType P
            // keep a numeric PegDifference.
            ord.PegDifference = Double.NaN;
        }

        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {

        if (ord.Side.equals("6") || ord.Side.equals("5")) { // if any short orders mark then explicitly locate
                                                            // required is N

            ord.LocateReqd = "N";
            if (locateBoker != null) {
                ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));
            }
        }

        // only for peg orders populate the PegDifference
        if (!ord.OrdType.equals("P")) {
            ord.PegDifference = Double.NaN;
        }

        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setExecutionSpecificData(final Execution exec) throws Exception {

        // The incoming ticket key is mapped to the outbound order's TicketID, which overwrites
        // exec.TicketID. The parent's execution handling is not called on this path.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // A missing ticket is logged, and the execution is returned without TargetSubID being set.
        if (t == null) {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        final ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(final CancelReject exec) throws Exception {
        // Cancel rejects are looked up by ClOrdID rather than by the incoming ticket map key that
        // executions use.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        final ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

}
