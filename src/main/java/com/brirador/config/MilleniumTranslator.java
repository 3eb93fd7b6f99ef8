/*
 * Adjusts outbound new orders, replaces and cancels, and inbound executions, for one family of
 * destinations. At construction it loads a properties file from the workspace directory that maps
 * a destination name to comma-separated values. Both order methods consult that table first and
 * fall back to futures handling for destinations whose names start with the futures prefix.
 * Replaces and cancels copy SecurityExchange and other values from the original order in the
 * ticket store, so that order must already be stored under the same TicketID. Prices of 6J futures
 * are scaled up on the way out and divided back down in executions.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class MilleniumTranslator extends AbstractTranslator {

    /**
     * Scale applied to 6J futures prices: an outbound price of 0.0095 becomes 9500 after rounding
     * to zero decimals, and an execution price of 9500 comes back as 0.0095.
     */
    private static final double FUT_MULTIPLIER = 1000000;

    private String dir;

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String className = this.getClass().getName();

    private String fileName = "milleniumdesttags.properties";

    private static final String FUTURES_DEST_PREFIX = "MILL";

    /**
     * Maps a destination name to its comma-separated values; it is empty when the file is missing,
     * so every lookup then misses and the prefix rule decides.
     */
    protected Properties  props;

    private SecurityMaster sM = SecurityMaster.getInstance();

    public MilleniumTranslator() {
        Log.notice(this.getClass().getName(), "child constructor getVersion() ", getVersion());
        // dir must be set before loadProperties runs, because the file path is built from it;
        // calling loadProperties first would build the path from null.
        dir = PropertyFile.getInstance().getWorkspaceDir();
        Log.debug(className, "constructor", "getWorkspaceDir() =" + dir);
        props = loadProperties();
    }

    public String getVersion() {
        return "4.0.8";
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {

        Security security = sM.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            order.Currency = security.getCurrency();
        }

        // A display quantity of zero or below is replaced by -1.0.
        if (Quant.lessEquals(order.getDisplayQuantity(), 0.0))
            order.setDisplayQuantity(-1.0);

        // The replace inherits SecurityExchange and DeliverToCompID from the original order; when
        // no ticket is stored, these keep the values they arrived with.
        Ticket t = ZConnection.getTicketStore().get(order.TicketID);
        if (t != null) {
            order.SecurityExchange = t.getOrder().SecurityExchange;
            order.TargetSubID = "";
            order.setDeliverToCompID(t.getOrder().getDeliverToCompID());
        }

        order.HandlInst = "2";

        order.IDSource = "";

        // Only these two destinations get peg ExecInst and user-defined tags; a PegSelectionIndex
        // outside 0 to 2 leaves ExecInst unchanged.
        if ("MLPFSS_BLPP".equals(order.getDestinationName()) || "MIFSS_BLPP".equals(order.getDestinationName())) {
            if (order.PegSelectionIndex != -1) {
                switch(order.PegSelectionIndex) {
                    case 0 : order.ExecInst = "R 9" ;break; //BID
                    case 1 : order.ExecInst = "R 0"; break; //ASK
                    case 2 : order.ExecInst = "M"; break; // MID
                }
            }
            // For a replace only tag 9887 is refreshed; the other tags that the new-order path
            // sets are not recomputed here.
            setUserdefinedFields (order);
        }

        // The properties entry takes precedence over the prefix rule: a destination that is listed
        // in the file and also starts with the prefix takes only this branch.
        if (props.containsKey(order.getDestinationName())) {
            String vals = props.getProperty(order.getDestinationName());
            // Example: "A,B" sets UDF 9216 to A and SecurityExchange to B, and ",B" sets only
            // SecurityExchange. "A," splits to one element because String.split drops trailing
            // empty strings, so only 9216 is set. An empty value sets nothing.
            String valsArray[] = vals.split(",");
            if ((valsArray[0] != null) && (valsArray[0].length()>0)) {
                order.setUserDefinedField(9216, valsArray[0]);
            }
            if (valsArray.length > 1) {
                if ((valsArray[1] != null)&& (valsArray[1].length()>0)) {
                    order.SecurityExchange = valsArray[1];
                }
            }

        } else if (order.getDestinationName().startsWith(FUTURES_DEST_PREFIX )) {

            // Futures destinations carry ExDestination in UDF 9216, and take SecurityExchange from
            // the security master when the symbol is known there.
            order.setUserDefinedField(9216, order.ExDestination);
            Security sec = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
            if (sec != null) {
                order.SecurityExchange = sec.getExchange();
            }

            // 6J prices are sent scaled up by FUT_MULTIPLIER on a copy of the order
            if (order.getSymbolWithSuffix().startsWith("6J")) { // Japanese yen
                // Scaling is done on the object returned by copy(), and that object is what the
                // method returns, so the argument's Price and StopPx are not changed. Zero or
                // negative prices are left unscaled.
                order = (OrderReplace)order.copy();
                if (order.Price > 0)
                    order.Price = Fields.format_double(order.Price * FUT_MULTIPLIER, 0);
                if (order.StopPx > 0)
                    order.StopPx = Fields.format_double(order.StopPx * FUT_MULTIPLIER, 0);
            }
        }
        return order;
    }

    /**
     * CxlType is cleared on every cancel; routing values come from the original order only when
     * its ticket is found.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        order.setCxlType("");

        // set same SecurityExchange val as in original order
        Ticket t = ZConnection.getTicketStore().get(order.TicketID);
        if (t != null) {
            order.SecurityExchange = t.getOrder().SecurityExchange;
            order.TargetSubID = "";
            // Setting User Defined Fields on Cancel Request from the original order
            order.setUserDefinedField(1, t.getOrder().Account);
            order.setUserDefinedField(47, t.getOrder().Rule80A);
            order.setDeliverToCompID(t.getOrder().getDeliverToCompID());
            // UDF 9216 is copied from the original order rather than from ExDestination, so the
            // cancel carries the value the order was sent with.
            if (order.getDestinationName().startsWith(FUTURES_DEST_PREFIX )) {
                order.setUserDefinedField(9216, t.getOrder().getUserDefinedField(9216));
            }
        }

        order.IDSource = ""; // turn off SecurityIDSource
        return order;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        Security security = sM.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            order.Currency = security.getCurrency();
        }

        if (Quant.lessEquals(order.getDisplayQuantity(), 0.0))
            order.setDisplayQuantity(-1.0);

        // For new orders SecurityExchange comes from the incoming TargetSubID, which is then
        // cleared; replaces and cancels copy SecurityExchange from the stored original order
        // instead.
        order.SecurityExchange = order.TargetSubID;
        order.TargetSubID = "";
        order.HandlInst = "2";
        order.IDSource = "";

        if ("MLPFSS_BLPP".equals(order.getDestinationName()) || "MIFSS_BLPP".equals(order.getDestinationName())) {
            // short sells require a locate
            if ( ("5".equals(order.getSide())) ||
                 ("6".equals(order.getSide())) ) {
                order.LocateReqd = "Y";
            }

            if (order.PegSelectionIndex != -1) {
                switch(order.PegSelectionIndex) {
                    case 0 : order.ExecInst = "R 9" ;break; //BID
                    case 1 : order.ExecInst = "R 0"; break; //ASK
                    case 2 : order.ExecInst = "M"; break; // MID
                }
            }

            // Runs after the display quantity was normalised above, so tag 9908 is set only for a
            // positive display size.
            setUserDefinedFields(order);
        }


        // Uses the same destination table and the same splitting of its value as the replace path.
        if (props.containsKey(order.getDestinationName())) {
            String vals = props.getProperty(order.getDestinationName());
            String valsArray[] = vals.split(",");
            if ((valsArray[0] != null) && (valsArray[0].length()>0)) {
                order.setUserDefinedField(9216, valsArray[0]);
            }
            if (valsArray.length > 1) {
                if ((valsArray[1] != null)&& (valsArray[1].length()>0)) {
                    Log.debug(className, "setorderspecific", "valsArray[1]" + valsArray[1]);
                    order.SecurityExchange = valsArray[1];
                }
            }

        } else if (order.getDestinationName().startsWith(FUTURES_DEST_PREFIX )) {

            order.setUserDefinedField(9216, order.ExDestination);
            Security sec = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
            if (sec != null) {
                order.SecurityExchange = sec.getExchange();
            }

            // 6J prices are sent scaled up by FUT_MULTIPLIER on a copy of the order
            if (order.getSymbolWithSuffix().startsWith("6J")) { // Japanese yen
                // Same copy-and-scale step as for replaces; Currency and the routing fields were
                // set on the argument before copy() is called.
                order = (ZOrder)order.copy();
                if (order.Price > 0)
                    order.Price = Fields.format_double(order.Price * FUT_MULTIPLIER, 0);
                if (order.StopPx > 0)
                    order.StopPx = Fields.format_double(order.StopPx * FUT_MULTIPLIER, 0);
            }

        }

        return order;
    }


    /**
     * Only LastPx and AvgPx are scaled back; other fields and non-positive prices pass through
     * unchanged.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // 6J prices come back scaled up by FUT_MULTIPLIER
        if (exec.getSymbolWithSuffix().startsWith("6J")) { // Japanese yen
            if (exec.LastPx > 0)
                exec.LastPx = exec.LastPx / FUT_MULTIPLIER;
            if (exec.AvgPx > 0)
                exec.AvgPx = exec.AvgPx / FUT_MULTIPLIER;
        }

        return exec;
    }

    /**
     * Maps discretion, minimum quantity, display size and peg offset into user-defined tags. Tag
     * 9881 is written at most once, guarded by replenishset, when there is a discretion offset, a
     * display size or a non-zero peg difference. Example: DiscretionOffset 0, display 100 and
     * PegDifference 0.05 give 9908=100.0, 9881="R Q" and 9880=0.05.
     */
    private void setUserDefinedFields (ZOrder ord) {
        boolean replenishset = false;
        if (Quant.greater(ord.DiscretionOffset, 0.0)) {
            ord.setUserDefinedField(9886, Double.toString(ord.DiscretionOffset));
            ord.setUserDefinedField(9887, Quant.getDisplayQuantityInString(ord.getOrderQuantity()));
            replenishset = true;
            ord.setUserDefinedField(9881, "R Q");
        }
        // DiscretionOffset is cleared to NaN in every case after the tags are set, including when
        // it was not positive.
        ord.DiscretionOffset = Double.NaN;

        if (Quant.greater(ord.getMinQuantity(), 0.0)) {
            ord.setUserDefinedField(9888, Double.toString(ord.getMinQuantity()));
        }
        if (Quant.greater(ord.getDisplayQuantity(), 0.0)) {
            ord.setUserDefinedField(9908, Double.toString(ord.getDisplayQuantity()));
            if (!replenishset){
                ord.setUserDefinedField(9881, "R Q");
                replenishset = true;
            }
        }
        if (!Quant.equals(ord.PegDifference, 0.0)) {
            ord.setUserDefinedField(9880, Double.toString(ord.PegDifference));
            if (!replenishset){
                ord.setUserDefinedField(9881, "R Q");
                replenishset = true;
            }
        }

    }

    private void setUserdefinedFields (OrderReplace ord) {
        // if 9887 is already set, refresh it with the current order quantity
        if (ord.getUserDefinedField(9887).length() > 0 ) {
            ord.setUserDefinedField(9887, Quant.getDisplayQuantityInString(ord.getOrderQuantity()));
        }
    }

    /**
     * A missing file yields an empty map and an error log. A read failure is logged, and whatever
     * was loaded before the failure is returned. The stream is closed in both of these cases.
     */
    private Properties loadProperties() {
        Properties props = new Properties();
        String store = dir + File.separator + fileName;
        File file = new File(store);
        if ( !file.exists() ) {
            Log.error(className, "loadProperties()", "file=" + store + " not found, loading empty map");
            return props;
        }

        FileInputStream iStream = null;
        try {
            iStream = new FileInputStream(file);
            props.load(iStream);
        } catch (Exception ex) {
            Log.notice(className, "loadProperties", "Error occurred while loading properties: " + fileName +
                       "this is normal to see in multi user CLIENT, but should not be in SERVER log", ex);
        } finally {
            IOUtils.closeQuietly(iStream);
        };
        return props;
    }
}
