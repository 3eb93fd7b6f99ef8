/*
 * Adjusts outgoing new orders, replaces and cancels, and incoming executions, for a set of
 * destinations whose order fields are rewritten here. The constructor loads a properties file from
 * the workspace directory once. Each entry maps a destination name to a "tag9216value,exchange"
 * pair, and the order and replace paths consult it first. Destinations that start with "MILL" and
 * have no entry take tag 9216 from ExDestination instead. For symbols starting with "6J", prices
 * are multiplied by a million on the way out and divided back on executions. Whatever exchange the
 * earlier steps choose, each order, replace and cancel path ends by setting SecurityExchange to
 * "MSEU".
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class MSEU_Millenium_Translator extends AbstractTranslator {

    /**
     * Price scale for "6J" symbols: an order price of 0.006512 goes out as 6512, and an execution
     * LastPx of 6512 comes back as 0.006512.
     */
    private final static double FUT_MULTIPLIER = 1000000;
    private String dir;
    private final String className = this.getClass().getName();
    /**
     * Read from the workspace directory. Each key is a destination name and each value is a
     * comma-separated "9216 value, exchange" pair.
     */
    private String fileName = "milleniumdesttags.properties";
    private static final String FUTURES_DEST_PREFIX = "MILL";
    /**
     * Filled once in the constructor. It stays empty when the file is missing or cannot be read.
     */
    protected Properties props;

    /**
     * dir must be assigned before loadProperties runs, because the file path is built from it.
     */
    public MSEU_Millenium_Translator() {
        Log.notice(this.getClass().getName(), "child constructor getVersion() ", this.getVersion());
        dir = PropertyFile.getInstance().getWorkspaceDir();
        Log.debug(className, "constructor", "getWorkspaceDir() =" + dir);

        props = loadProperties();
    }

    @Override
    public String getVersion() {
        return "4.0.1";
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        // A zero or negative display quantity is replaced with -1.
        if (Quant.lessEquals(order.getDisplayQuantity(), 0)) {
            order.setDisplayQuantity(-1);
        }

        // When the original ticket is found, the replace inherits its exchange and
        // DeliverToCompID. When it is not found, those fields are left as they arrived.
        Ticket t = ((ZConnection.getTicketStore()).get(order.TicketID));
        if (t != null) {
            order.SecurityExchange = t.getOrder().SecurityExchange;
            order.TargetSubID = "";
            order.setDeliverToCompID(t.getOrder().getDeliverToCompID());
        }
        
        order.HandlInst = "2";
        order.IDSource = "";
        // PegSelectionIndex 0, 1 and 2 map to ExecInst "R 9", "R 0" and "M". Any other index
        // leaves ExecInst untouched.
        if ("MLPFSS_BLPP".equals(order.getDestinationName()) || "MIFSS_BLPP".equals(order.getDestinationName())) {
            if (order.PegSelectionIndex != -1) {
                switch (order.PegSelectionIndex) {
                    case 0:
                        order.ExecInst = "R 9";
                        break;
                    case 1:
                        order.ExecInst = "R 0";
                        break;
                    case 2:
                        order.ExecInst = "M";
                        break;
                }
            }

            // The replace variant only refreshes tag 9887 when the order already carries it.
            setUserdefinedFields(order);
        }
        // A properties entry takes precedence over the "MILL" prefix rule. Example: "ABC,XEUR"
        // sets 9216=ABC and exchange XEUR, "ABC" sets only 9216, and ",XEUR" sets only the
        // exchange.
        if (props.containsKey(order.getDestinationName())) {
            String vals = props.getProperty(order.getDestinationName());
            String valsArray[] = vals.split(",");
            if (valsArray[0] != null && valsArray[0].length() > 0) {
                order.setUserDefinedField(9216, valsArray[0]);
            }
            if (valsArray.length > 1 && valsArray[1] != null && valsArray[1].length() > 0) {
                order.SecurityExchange = valsArray[1];
            }
        } else if (order.getDestinationName().startsWith(FUTURES_DEST_PREFIX)) {
            order.setUserDefinedField(9216, order.ExDestination);
            Security sec = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
            if (sec != null) {
                order.SecurityExchange = sec.getExchange();
            }

            // The scaling is applied to a copy, so the caller's message keeps unscaled prices.
            // Zero or negative prices are not scaled.
            if (order.getSymbolWithSuffix().startsWith("6J")) { //Currency mult pt
                order = (OrderReplace) order.copy();
                if (order.Price > 0) {
                    order.Price = com.brirador.utils.Fields.format_double(order.Price * FUT_MULTIPLIER, 0);
                }
                if (order.StopPx > 0) {
                    order.StopPx = com.brirador.utils.Fields.format_double(order.StopPx * FUT_MULTIPLIER, 0);
                }

            }
        }

        order.SecurityExchange = "MSEU";


        // The returned message is either the input or, for "6J" symbols, the scaled copy.
        return order;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        order.setCxlType("");

        // The cancel carries the original order's Account and Rule80A in tags 1 and 47. Futures
        // cancels repeat its tag 9216. None of these are set if the ticket is missing.
        Ticket t = ((ZConnection.getTicketStore()).get(order.TicketID));
        if (t != null) {
            order.SecurityExchange = t.getOrder().SecurityExchange;
            order.TargetSubID = "";

            order.setUserDefinedField(1, t.getOrder().Account);
            order.setUserDefinedField(47, t.getOrder().Rule80A);
            order.setDeliverToCompID(t.getOrder().getDeliverToCompID());
            
            if (order.getDestinationName().startsWith(FUTURES_DEST_PREFIX)) {
                order.setUserDefinedField(9216, t.getOrder().getUserDefinedField(9216));
            }
        }
        order.IDSource = "";
        order.SecurityExchange = "MSEU";


        return order;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        if (Quant.lessEquals(order.getDisplayQuantity(), 0)) {
            order.setDisplayQuantity(-1);
        }

        // The exchange must be read from TargetSubID before TargetSubID is cleared on the next
        // line; reversing them would lose it.
        order.SecurityExchange = order.TargetSubID;
        order.TargetSubID = "";
        order.HandlInst = "2";
        order.IDSource = "";
        if ("MLPFSS_BLPP".equals(order.getDestinationName()) || "MIFSS_BLPP".equals(order.getDestinationName())) {
            // Sides "5" and "6" are flagged with LocateReqd "Y".
            if ("5".equals(order.getSide()) || "6".equals(order.getSide())) {
                order.LocateReqd = "Y";
            }
            if (order.PegSelectionIndex != -1) {
                switch (order.PegSelectionIndex) {
                    case 0:
                        order.ExecInst = "R 9";
                        break;
                    case 1:
                        order.ExecInst = "R 0";
                        break;
                    case 2:
                        order.ExecInst = "M";
                        break;
                }
            }

            setUserDefinedFields(order);
        }
        // Same property lookup as for replaces, with the same split rules.
        if (props.containsKey(order.getDestinationName())) {
            String vals = props.getProperty(order.getDestinationName());
            String valsArray[] = vals.split(",");
            if (valsArray[0] != null && valsArray[0].length() > 0) {
                order.setUserDefinedField(9216, valsArray[0]);
            }
            if (valsArray.length > 1 && valsArray[1] != null && valsArray[1].length() > 0) {
                Log.debug(className, "setorderspecific", "valsArray[1]" + valsArray[1]);
                order.SecurityExchange = valsArray[1];
            }
        } else if (order.getDestinationName().startsWith(FUTURES_DEST_PREFIX)) {
            order.setUserDefinedField(9216, order.ExDestination);
            Security sec = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
            if (sec != null) {
                order.SecurityExchange = sec.getExchange();
            }

            // As for replaces, the scaling goes onto a copy so the caller's order is untouched.
            if (order.getSymbolWithSuffix().startsWith("6J")) { //Currency mult pt
                order = (ZOrder) order.copy();
                if (order.Price > 0) {
                    order.Price = com.brirador.utils.Fields.format_double(order.Price * FUT_MULTIPLIER, 0);
                }
                if (order.StopPx > 0) {
                    order.StopPx = com.brirador.utils.Fields.format_double(order.StopPx * FUT_MULTIPLIER, 0);
                }

            }
        }


        order.SecurityExchange = "MSEU";

        return order;
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Reverses the order-side scaling. Non-positive prices pass through unchanged.
        if (exec.getSymbolWithSuffix().startsWith("6J")) { //Currency mult pt
            if (exec.LastPx > 0) {
                exec.LastPx /= FUT_MULTIPLIER;
            }
            if (exec.AvgPx > 0) {
                exec.AvgPx /= FUT_MULTIPLIER;
            }
        }
        return exec;
    }

    /**
     * Copies order-handling values into numbered user-defined fields. Each positive value is
     * written: discretion offset with order quantity, min quantity, and display quantity; a peg
     * difference is written when it is nonzero. Tag 9881 "R Q" is written at most once, when any
     * of discretion offset, display quantity or peg difference is present; the replenishset flag
     * tracks this.
     */
    private void setUserDefinedFields(ZOrder ord) {
        boolean replenishset = false;
        if (Quant.greater(ord.DiscretionOffset, 0)) {
            ord.setUserDefinedField(9886, java.lang.Double.toString(ord.DiscretionOffset));
            ord.setUserDefinedField(9887, Quant.getDisplayQuantityInString(ord.getOrderQuantity()));ord.setUserDefinedField(9881, "R Q");
            replenishset = true;            
        }
        // After being copied into 9886, the discretion offset is set to NaN on the order itself.
        ord.DiscretionOffset = Double.NaN;
        if (Quant.greater(ord.getMinQuantity(), 0)) {
            ord.setUserDefinedField(9888, java.lang.Double.toString(ord.getMinQuantity()));
        }
        if (Quant.greater(ord.getDisplayQuantity(), 0)) {
            ord.setUserDefinedField(9908, java.lang.Double.toString(ord.getDisplayQuantity()));
            if (!replenishset) {
                ord.setUserDefinedField(9881, "R Q");
                replenishset = true;
            }
        }
        if (!Quant.equals(ord.PegDifference, 0)) {
            ord.setUserDefinedField(9880, java.lang.Double.toString(ord.PegDifference));
            if (!replenishset) {
                ord.setUserDefinedField(9881, "R Q");
                replenishset = true;
            }
        }
    }

    /**
     * Rewrites 9887 with the current order quantity, but only if the replace already holds a
     * non-empty 9887.
     */
    private void setUserdefinedFields(OrderReplace ord) {
        if (ord.getUserDefinedField(9887).length() > 0) {
            ord.setUserDefinedField(9887, Quant.getDisplayQuantityInString(ord.getOrderQuantity()));
        }
    }

    /**
     * A missing file returns an empty map and logs an error. A read failure logs a notice and
     * returns whatever was loaded. The stream is closed in finally, including when opening it
     * failed.
     */
    private java.util.Properties loadProperties() {
        java.util.Properties props = new java.util.Properties();
        String store = dir + File.separator + fileName;
        File file = new File(store);
        if (!file.exists()) {
            Log.error(className, "loadProperties()", "file=" + store + " not found, loading empty map");
            return props;
        }
        FileInputStream iStream = null;
        try {
            iStream = new FileInputStream(file);
            props.load(iStream);
        } catch (Exception e) {
            Log.notice(className, "loadProperties", "Error occurred while loading properties: " + fileName + "this is normal to see in multi user CLIENT, but should not be in SERVER log", e);
        } finally {
            IOUtils.closeQuietly(iStream);
        }
        return props;
    }
}
