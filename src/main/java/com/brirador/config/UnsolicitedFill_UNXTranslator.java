/*
 * Turns fills without a recognisable ClOrdID into PAPER orders on a configured destination and
 * records which ticket each ExecID went to. That ExecID-to-ticket map is a Properties file under
 * data/logs/unsolicitedfills in the root directory. The constructor loads it only if it was last
 * modified today, and the file is rewritten in full after each change. Cancels and corrections
 * take the ticket of the execution their ExecRefID names; acks are only logged. Other unmatched
 * fills create an order through UnsolicitedFillHandler_U and get missing status fields filled in.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler_U;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class UnsolicitedFill_UNXTranslator extends AbstractTranslator {

    private ZConnection zconn = ZConnection.getInstance();

    /**
     * Loaded once in the constructor and then updated in memory; each update is saved to disk at
     * once.
     */
    private Properties execIDtoTicketIDMap = null;

    private String unsolFillDir = null;

    /**
     * Set once from the log level at construction; later level changes do not update it.
     */
    protected boolean traceIsOn = false;

    private final String className = "UnsolicitedFillTranslator";

    private final String INBOUND_STORE_NAME = "execIDtoTicketIDMap.properties";

    private String UNSOLICITED_DESTINATION_NAME = "";

    private String UNSOLICITED_TARGETSUBID = "";

    /**
     * User-defined tag that carries the execution's SenderCompID on every new order.
     */
    static final int UDF_TAG = 5037;

    public UnsolicitedFill_UNXTranslator() {
        String rootDir = PropertyFile.getInstance().getRootDir();
        unsolFillDir = rootDir + File.separator + "data" + File.separator
                + "logs" + File.separator + "unsolicitedfills";

        File directory = new File(unsolFillDir);
        // Created up front so that storing the map can open its file in this directory.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        execIDtoTicketIDMap = loadExternalMap(INBOUND_STORE_NAME);

        // Both settings fall back to fixed defaults when the properties are absent.
        UNSOLICITED_DESTINATION_NAME = PropertyFile.getInstance().getProperty(
                "UNSOLICITED_DESTINATION_NAME", "Unsolicited_DEST");

        UNSOLICITED_TARGETSUBID = PropertyFile.getInstance().getProperty(
                "UNSOLICITED_TARGETSUBID", "Unsolicited_TARGETSUBID");

        traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
    }

    /**
     * Creates a PAPER order for an unsolicited fill, or maps a cancel or
     * correction back to the ticket of the execution it refers to.
     *
     * @param exec
     *            Execution
     * @return updated execution
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception {

        // Applied before any branch, so every execution leaves with a TargetSubID.
        if (exec.TargetSubID == null || exec.TargetSubID.length() == 0) {
            exec.TargetSubID = UNSOLICITED_TARGETSUBID;
        }

        if (exec.isCancel() || exec.isCorrect()) {
            // Looks up the ticket recorded for the execution that ExecRefID refers to and copies
            // that ticket's ClOrdID and ID when found.
            String ticketID = (String) execIDtoTicketIDMap.get(exec.ExecRefID);
            if (ticketID != null && ticketID.length() != 0) {
                Ticket t = ZConnection.getTicketStore().get(ticketID);
                exec.ClOrdID = t.getClOrdID();
                exec.TicketID = ticketID;
            }

            // The cancel or correction's own ExecID is recorded too, so a later correction that
            // refers to it reaches the same ticket.
            if (exec.getTicketID() != null) {
                execIDtoTicketIDMap.put(exec.getExecID(), exec.getTicketID());
                storeExternalMap(INBOUND_STORE_NAME, execIDtoTicketIDMap);
            }
        } else if ("0".equals(exec.OrdStatus)) {
            Log.info(className, "setOrderSpecificData()",
                    "Unsolicited Ack received for symbol " + exec.Symbol);
        } else if (exec.ClOrdID == null || exec.ClOrdID.length() == 0
                || !zconn.isAValidMessage(exec.ClOrdID)) {
            // Uses LastQty, not the order quantity, so the new order covers just this fill.
            ZOrder order = ZOrder.createOrder(exec.getSymbol(), exec.getSide(),
                    exec.getLastQuantity(), exec.OrdType, getPrice(exec), "", 2,
                    "PAPER");
            String account = "UNSLCTD";
            String customer = "UNSLCTD";
            // Example: symbol IBM gives strategy "UNSLCTDIBM".
            String strategy = "UNSLCTD" + exec.getSymbolWithSuffix();
            order.setDestinationName(UNSOLICITED_DESTINATION_NAME);

            order.setUserDefinedField(UDF_TAG, exec.SenderCompID);

            // On failure the error is logged as critical, and the status fields below are still
            // filled in; only the identifier update and the map save are skipped.
            boolean success = true;
            try {
                UnsolicitedFillHandler_U.handleOrderOfUnsolicitedFill(order,
                        customer, account, strategy);
            } catch (Exception umex) {
                Log.critical(this.getClass().getName(),
                        "handleOrderOfUnsolicitedFill()", umex);
                success = false;
            }

            // A blank ExecType copies OrdStatus, or becomes "2" if that is blank too; a blank
            // OrdStatus then becomes "2".
            if (exec.ExecType == null || exec.ExecType.length() == 0) {
                if (exec.OrdStatus != null && exec.OrdStatus.length() > 0)
                    exec.ExecType = exec.OrdStatus;
                else
                    exec.ExecType = "2";
            }

            if (exec.OrdStatus == null || exec.OrdStatus.length() == 0) {
                exec.OrdStatus = "2";
            }

            exec.ExecTransType = "0";

            // Caps the order quantity at LastQty, e.g. OrderQty 500 with LastQty 200 becomes 200,
            // matching the order created above.
            if (Quant.greater(exec.getOrderQuantity(), exec.getLastQuantity())) {
                exec.setOrderQty(exec.getLastQuantity());
            }

            if (success) {
                exec.ClOrdID = order.getClOrdID();
                exec.TicketID = order.getTicketID();
                execIDtoTicketIDMap.put(exec.getExecID(), exec.getTicketID());
                storeExternalMap(INBOUND_STORE_NAME, execIDtoTicketIDMap);
            }
        }
        return exec;
    }

    /**
     * Prefers LastPx, then Price, and gives 0.0 when neither is positive.
     */
    protected double getPrice(Execution exec) {
        double prc = 0.0;
        if (exec.LastPx > 0.0) {
            prc = exec.LastPx;
        } else if (exec.Price > 0.0) {
            prc = exec.Price;
        }
        return prc;
    }

    private Properties loadExternalMap(String fileName) {
        Properties props = new Properties();

        String store = unsolFillDir + File.separator + fileName;
        File file = new File(store);

        // No file yet means an empty map; it is created on the first store.
        if (!file.exists()) {
            return props;
        }

        FileInputStream iStream = null;
        try {
            // A file last modified before today's midnight is ignored, so the map starts empty
            // each day and the old file is overwritten on the first store.
            if (!isPastDate(file.lastModified())) {
                iStream = new FileInputStream(file);
                props.load(iStream);
            } else {
                props = new Properties();
            }
        } catch (Exception e) {
            Log.error(className, "loadExternalMap",
                    "Error occurred while loading external map: " + fileName, e);
        } finally {
            IOUtils.closeQuietly(iStream);
        }

        return props;
    }

    /**
     * Writes the whole map on each call, replacing the previous file.
     */
    private void storeExternalMap(String fileName, Properties props) {
        String store = unsolFillDir + File.separator + fileName;
        FileOutputStream outStream = null;

        try {
            outStream = new FileOutputStream(store);
            props.save(outStream, null);
        } catch (FileNotFoundException fnfe) {
            Log.error(className, "storeExternalMap",
                    "Error occurred while storing external map: " + fileName,
                    fnfe);
        } finally {
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     * Compares calendar days in the default time zone: a file modified yesterday at 23:59 is past,
     * one modified today at 00:01 is not.
     */
    private boolean isPastDate(long lastModified) {
        Date now = codifyDate(System.currentTimeMillis());
        Date modifiedDate = codifyDate(lastModified);

        return modifiedDate.before(now);
    }

    /**
     * Truncates to midnight of the same day, so only the date part counts in comparisons.
     */
    private Date codifyDate(long dateInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateInMillis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

}
