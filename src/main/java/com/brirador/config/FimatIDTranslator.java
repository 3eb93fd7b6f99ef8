/*
 * Translates order messages to and from a counterparty that expects its own client order IDs.
 * Outbound new orders, cancels and replaces are copied and given an ID built from a daily counter
 * kept per SenderSubID. Each ID is recorded in maps that link "senderSubID,clOrdID" to the
 * generated ID and back. Inbound executions and cancel rejects use the inbound map to restore the
 * client's IDs. The counter and both maps live in properties files under the workspace's fimat
 * directory; they are loaded once by the constructor and rewritten in full after every change.
 * Files last written before today are ignored at load, so counters and mappings start afresh each
 * day.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

public class FimatIDTranslator extends AbstractTranslator {

    private final String  className              = "FimatIDTranslator";
    /**
     * Holds the last counter value issued for each SenderSubID, keyed by that SenderSubID.
     */
    private final String  TX_STORE_NAME          = "SenderSubIDs.properties";
    /**
     * Maps "senderSubID,clOrdID" of outbound new orders and replaces to the generated ID sent for
     * them; cancels are not added here.
     */
    private final String  OUTBOUND_STORE_NAME    = "OutboundMap.properties";
    /**
     * Maps every generated ID, including those of cancels, back to "senderSubID,clOrdID".
     */
    private final String  INBOUND_STORE_NAME     = "InboundMap.properties";
    private final String  ID_PREFIX              = "CNC";

    private SimpleDateFormat dateFormatter       = null;
    private DecimalFormat    decimalFormatter    = null;
    private Properties outboundMap               = null;
    private Properties inboundMap                = null;
    private Properties dataStore                 = null;
    private String fimatDir                      = null;

    public FimatIDTranslator() {
        // Day of month as two digits and the counter padded to six digits; both feed
        // createFimatID.
        dateFormatter     = new SimpleDateFormat("dd");
        decimalFormatter  = new DecimalFormat("000000");
        PropertyFile.getInstance().getWorkspaceDir();

        String rootDir    = PropertyFile.getInstance().getRootDir();
        // Resolves to <root>/data/workspace/fimat; the directory is created if absent so the
        // stores can be written.
        fimatDir          = rootDir +
                            File.separator +
                            "data" +
                            File.separator +
                            "workspace" +
                            File.separator +
                            "fimat";

        File directory = new File(fimatDir);
        if (!directory.exists()) directory.mkdirs();

        // The maps are loaded only here, so the daily reset in loadExternalMap happens only when a
        // translator is constructed; a running instance keeps adding to the same maps and counters
        // across days.
        outboundMap   = loadExternalMap(OUTBOUND_STORE_NAME);
        inboundMap    = loadExternalMap(INBOUND_STORE_NAME);
        dataStore     = loadExternalMap(TX_STORE_NAME);
    }

    /**
     * Works on a copy, so the caller's order is untouched. The client's ClOrdID is replaced by a
     * new generated ID. Both maps are updated and saved before returning, so an execution that
     * later arrives for the generated ID can be traced back.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        ZOrder clone         = (ZOrder)order.copy();
        
        String senderSubID   = clone.SenderSubID;
        String clOrdID       = order.getClOrdID();
        int txClOrdID        = getNextFimatID(senderSubID, "setOrderSpecificData");
        String fimatID       = createFimatID(txClOrdID);
        Log.info(className, "setOrderSpecificData", "method createFimatID returned: " +  fimatID);

        clone.setClOrdID(fimatID);
        // SecurityID becomes the symbol plus an optional dot-separated suffix, e.g. symbol IBM
        // with suffix A gives IBM.A.
        clone.IDSource       = "4";
        clone.SecurityID     = getSymbolWithSuffix(clone.Symbol, clone.SymbolSfx);
        clone.TransactTime   = clone.SendingTime;

        // The key uses the client's ClOrdID, read from the original order before the clone's ID
        // was overwritten.
        String compoundString = createCompoundString(senderSubID, clOrdID);
        outboundMap.put(compoundString, fimatID);
        storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
        inboundMap.put(fimatID, compoundString);
        storeExternalMap(INBOUND_STORE_NAME, inboundMap);
        Log.info(className, "setOrderSpecificData", "Outbound order ClOrdID = " + clone.getClOrdID());
        return clone;
    }

    /**
     * Translates OrigClOrdID through outboundMap using the client's OrigClOrdID; if that order was
     * never mapped, getProperty returns null and the outbound OrigClOrdID is null.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        OrderCancel clone  = (OrderCancel)ordCancel.copy();

        String senderSubID = clone.SenderSubID;
        String clOrdID     = clone.getClOrdID();
        String origClOrdID = clone.getOrigClOrdID();
        String key         = createCompoundString(senderSubID, origClOrdID);
        String origFimatID = outboundMap.getProperty(key);

        // The cancel's own generated ID goes into the inbound map only, so cancel rejects resolve.
        // Executions for it are resolved through OrigClOrdID, which maps back to the original order.
        int txClOrdID  = getNextFimatID(senderSubID, "setOrderCancelSpecificData");
        String fimatID = createFimatID(txClOrdID);
        inboundMap.put(fimatID, createCompoundString(senderSubID, clOrdID));
        storeExternalMap(INBOUND_STORE_NAME, inboundMap);

        clone.setClOrdID(fimatID);
        clone.setOrigClOrdID(origFimatID);
        clone.IDSource     = "4";
        clone.SecurityID   = getSymbolWithSuffix(clone.Symbol, clone.SymbolSfx);
        clone.TransactTime = clone.SendingTime;
        clone.CxlType      = "";
        return clone;
    }

    /**
     * Like a new order, the replace gets its own generated ID in both maps, so a later cancel or
     * replace can name it as OrigClOrdID. Its OrigClOrdID is translated to the generated ID of the
     * order being replaced.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        OrderReplace clone = (OrderReplace)ordReplace.copy();

        String senderSubID = clone.SenderSubID;
        String clOrdID     = clone.getClOrdID();
        String origClOrdID = clone.getOrigClOrdID();
        String key         = createCompoundString(senderSubID, origClOrdID);
        String origFimatID = outboundMap.getProperty(key);

        int txClOrdID  = getNextFimatID(senderSubID, "setOrderReplaceSpecificData");
        String fimatID = createFimatID(txClOrdID);
        String compoundString = createCompoundString(senderSubID, clOrdID);
        outboundMap.put(compoundString, fimatID);
        storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
        inboundMap.put(fimatID, compoundString);
        storeExternalMap(INBOUND_STORE_NAME, inboundMap);

        clone.setClOrdID(fimatID);
        clone.setOrigClOrdID(origFimatID);
        clone.IDSource     = "4";
        clone.SecurityID   = getSymbolWithSuffix(clone.Symbol, clone.SymbolSfx);
        clone.TransactTime = clone.SendingTime;
        return clone;
    }

    /**
     * Restores the client's ClOrdID on a copy of an inbound execution. The generated ID comes from
     * ClOrdID for ExecType 0, 1, 2 or 8 and from OrigClOrdID otherwise. A stored value "S1,C1"
     * then yields ClOrdID C1.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        Execution clone     = (Execution)exec.copy();
        exec.getTargetSubID();
        exec.getExecType();
        String fimatClOrdID = "";
        
        // The ExecType decides whether the ClOrdID or the OrigClOrdID
        // is used to look up the original order
        boolean useClOrdID = evaluateExec(exec);

        if(useClOrdID) {
            fimatClOrdID = exec.ClOrdID;
        }
        else {
            fimatClOrdID = exec.OrigClOrdID;
        }

        String property = inboundMap.getProperty(fimatClOrdID);
        if(property == null) Log.warning(className, "setExecutionSpecificData", "*** property IS NULL ***");
        else if(property.equals("")) Log.warning(className, "setExecutionSpecificData", "*** property IS EMPTY ***");
        else Log.info(className, "setExecutionSpecificData", "property = " + property);
        // Stored value is "senderSubID,clOrdID"
        StringTokenizer tok = new StringTokenizer(property, ",");
        // For "S1,C1" the first token S1 is replaced by C1; when only one token is present, that
        // token is kept as the ClOrdID.
        String clOrdID      = tok.nextToken();
        if(tok.hasMoreTokens()) clOrdID = tok.nextToken();
        clone.ClOrdID     = clOrdID;
        Log.info(className, "setExecutionSpecificData", "ClOrdID changed to: " + clone.ClOrdID);
        clone.IDSource    = "4";
        clone.SecurityID  = getSymbolWithSuffix(clone.Symbol, clone.SymbolSfx);
        clone.TransactTime = clone.SendingTime;
        return clone;        
    }

    /**
     * Resolves the reject's ClOrdID through inboundMap, which also holds cancel IDs. A stored
     * "S1,C1" sets TargetSubID to S1 and ClOrdID to C1, routing the reject back to the original
     * sender.
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        CancelReject clone         = (CancelReject)cancelReject.copy();
        clone.getTargetSubID();
        String fimatClOrdID = clone.getClOrdID();
        String property     = inboundMap.getProperty(fimatClOrdID);
        StringTokenizer tok = new StringTokenizer(property, ",");
        String targetSubID  = tok.nextToken();
        String clOrdID      = tok.nextToken();
        clone.TargetSubID = targetSubID;
        clone.setClOrdID(clOrdID);
        return clone;
    }

    /**
     * Returns true for ExecType 0, 1, 2 and 8, which makes setExecutionSpecificData look up
     * ClOrdID; any other ExecType makes it look up OrigClOrdID.
     */
    private boolean evaluateExec(Execution exec) {
        boolean proceed = false;
        String execType = exec.getExecType();
        Log.debug(className, "evaluateExec", "ExecType = " + execType);
        if(execType.equals("0") ||   // New (Ack)
           execType.equals("1") ||   // Partial Fill
           execType.equals("2") ||   // Full Fill
           execType.equals("8"))     // Rejected
        {
            proceed = true;
        }
        return proceed;
    }

    /**
     * Returns 1 when nothing is stored for the sender, otherwise the stored value plus one, e.g.
     * 41 becomes 42. The new value is saved before returning. Reaching 1,000,000,000 only logs a
     * critical message; the value is still returned.
     */
    private int getNextFimatID(String senderSubID, String methodName) throws Exception {
        int value = 1;
        String mostRecentID = dataStore.getProperty(senderSubID);
        if(mostRecentID != null) {
            int id = Integer.parseInt(mostRecentID);
            if((id + 1) >= 1000000000) {
                Log.critical(className, methodName, "CLOrdID limit reached for: " + senderSubID);
            }
            value = ++id;
        }

        dataStore.put(senderSubID, String.valueOf(value));
        storeExternalMap(TX_STORE_NAME, dataStore);
        return value;
    }

    /**
     * Builds CNC + four-digit year + month in hex + two-digit day + six-digit counter, so month
     * 10, day 5 and counter 42 add "a", "05" and "000042" after the year. Months 1-9 give one
     * digit and 10-12 give a, b or c, so the length is fixed while the counter stays below
     * 1,000,000; larger counters print in full.
     */
    private String createFimatID(int txClordID) {
        StringBuffer buf = new StringBuffer(ID_PREFIX);
        Calendar cal     = Calendar.getInstance();
        cal.setTime(new Date());
        buf.append(cal.get(Calendar.YEAR));
        int month = cal.get(Calendar.MONTH) + 1;
        buf.append(Integer.toHexString(month));
        buf.append(dateFormatter.format(cal.getTime()));
        buf.append(decimalFormatter.format(txClordID));
        return buf.toString();
    }

    /**
     * Returns an empty Properties when the file is missing, was last modified before today, or
     * fails to load; load errors are logged, not thrown.
     */
    private Properties loadExternalMap(String fileName) {
        Properties props = new Properties();
        String store     = fimatDir + File.separator + fileName;
        File   file      = new File(store);
        if(!file.exists()) return props;      // Does not exist, so return empty Properties

        FileInputStream iStream = null;
        try {
            if(isPastDate(file.lastModified())) {
                // If the file data is from a previous date, return empty Properties
                props = new Properties();
            }
            else {
                iStream  = new FileInputStream(file);
                props.load(iStream);
            }
        }
        catch(Exception e) {
            Log.error(className, "loadExternalMap", "Error occurred while loading external map: " + fileName, e);
            return props;
        }
        finally {
            // closeQuietly accepts null, which covers the paths where no stream was opened.
            IOUtils.closeQuietly(iStream);
        }
        return props;
    }

    /**
     * Rewrites the whole file from the given map on each call; a FileNotFoundException is logged,
     * and the in-memory map still holds the change.
     */
    private void storeExternalMap(String fileName, Properties props) {
        String store = fimatDir + File.separator + fileName;

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(store);
            props.save(outStream, null);
        }
        catch(FileNotFoundException e) {
            Log.error(className, "storeExternalMap", "Error occurred while storing external map: " + fileName, e);
            return;
        }
        finally {
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     * Compares calendar days in the default time zone: a file modified yesterday at 23:59
     * truncates to yesterday's midnight, which is before today's, so it counts as past; any time
     * today does not.
     */
    private boolean isPastDate(long lastModified) {
        Date now          = codifyDate(System.currentTimeMillis());
        Date modifiedDate = codifyDate(lastModified);
        return modifiedDate.before(now);
    }

    /**
     * Truncates a timestamp to midnight of the same day in the default time zone.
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

    /**
     * This "subID,clOrdID" form is what the inbound methods split on the comma.
     */
    private String createCompoundString(String subID, String clOrdID) {
        StringBuffer buf = new StringBuffer();
        buf.append(subID);
        buf.append(",");
        buf.append(clOrdID);
        return buf.toString();
    }

    /**
     * A null or empty suffix returns the symbol unchanged.
     */
    private String getSymbolWithSuffix(String symbol, String symbolSfx) {
        if(symbolSfx == null) return symbol;
        return symbolSfx.length() > 0 ? symbol + "." + symbolSfx : symbol;
    }
}
