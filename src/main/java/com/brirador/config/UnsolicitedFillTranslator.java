/*
 * Turns unsolicited executions into paper orders and keeps a persisted map from ExecID to
 * TicketID, so that later busts and corrections can find their ticket. The constructor creates the
 * unsolicitedfills directory under the root dir. It loads the map unless the file dates from an
 * earlier day, and reads the default destination and TargetSubID. setExecutionSpecificData fills a
 * blank TargetSubID first. A fill with a blank or unknown ClOrdID then gets a new order and
 * records the new ids. A cancel or correction instead takes the ticket of the execution it
 * references. Every map change rewrites the whole properties file.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler;
import com.brirador.utils.logging.LogLevel;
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

import org.apache.commons.io.IOUtils;

public class UnsolicitedFillTranslator extends AbstractTranslator {
    private ZConnection zconn = ZConnection.getInstance();
    private SimpleDateFormat dateFormatter = null;
    private DecimalFormat decimalFormatter = null;
    private Properties outboundMap = null;
    /**
     * ExecID to TicketID entries, loaded once in the constructor and written back in full after
     * each change.
     */
    private Properties execIDtoTicketIDMap = null;
    private String unsolFillDir = null;
    protected boolean traceIsOn = false;

    private final String className = "UnsolicitedFillTranslator";
    private final String INBOUND_STORE_NAME = "execIDtoTicketIDMap.properties";

    private String UNSOLICITED_DESTINATION_NAME = "";
    private String UNSOLICITED_TARGETSUBID = "";


    public UnsolicitedFillTranslator() {
        // The returned workspace dir is discarded; only getRootDir feeds the store path.
        PropertyFile.getInstance().getWorkspaceDir();
        String rootDir = PropertyFile.getInstance().getRootDir();
        unsolFillDir= rootDir+File.separator+"data"
                        +File.separator+"logs"+File.separator+"unsolicitedfills";
        File directory = new File(unsolFillDir);
        if(!directory.exists()){
            directory.mkdirs();
        }
        // Must follow the unsolFillDir assignment, because loadExternalMap builds the file path
        // from it.
        execIDtoTicketIDMap = loadExternalMap(INBOUND_STORE_NAME);
        UNSOLICITED_DESTINATION_NAME = PropertyFile.getInstance().getProperty("UNSOLICITED_DESTINATION_NAME", "Unsolicited_DEST");
        UNSOLICITED_TARGETSUBID = PropertyFile.getInstance().getProperty("UNSOLICITED_TARGETSUBID", "Unsolicited_TARGETSUBID");
        traceIsOn = Log.getLogLevel() == LogLevel.DEBUG;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        if(exec.TargetSubID == null || exec.TargetSubID.length() == 0){
            exec.TargetSubID = UNSOLICITED_TARGETSUBID;
        }
        if ((!exec.isCancel()) && (!exec.isCorrect())){
            // An acknowledgement (OrdStatus "0") is only logged; no order is created and the
            // execution is returned as is.
            if("0".equals(exec.OrdStatus)){
                Log.info(className, "setOrderSpecificData()", "Unsolicited Ack received for symbol "+exec.Symbol);
            }else if(exec.ClOrdID == null || exec.ClOrdID.length() == 0 || !zconn.isAValidMessage(exec.ClOrdID)){
                ZOrder order = ZOrder.createOrder(exec.getSymbol(), exec.getSide(), exec.getLastQuantity(),
                        exec.OrdType, getPrice(exec), "", 2, "PAPER");
                // Blank comp ids are replaced by placeholder account and customer names rather
                // than passed on empty.
                String account = (exec.TargetCompID == null || exec.TargetCompID.length() <= 0)  ? "EMPTY_TARGETCOMP" : exec.TargetCompID ;
                String customer = (exec.SenderCompID == null || exec.SenderCompID.length() <= 0 )  ? "EMPTY_SENDERCOMP" : exec.SenderCompID;
                String strategy = "UNSOLICITED";
                //set destination
                order.setDestinationName(UNSOLICITED_DESTINATION_NAME);

                //create order
                boolean success = true;

                // On failure the error is logged and the execution keeps its original ids, but it
                // still gets the status defaults below.
                try{
                    UnsolicitedFillHandler.handleOrderOfUnsolicitedFill(order, customer, account, strategy);
                }catch(Exception e){
                    Log.critical(this.getClass().getName(), "handleOrderOfUnsolicitedFill()", e);
                    success = false;
                }

                // A blank ExecType copies OrdStatus, else becomes "2". For example, ExecType ""
                // with OrdStatus "1" gives ExecType "1".
                if(exec.ExecType == null || exec.ExecType.length() == 0){
                    if(exec.OrdStatus != null && exec.OrdStatus.length() > 0){
                        exec.ExecType = exec.OrdStatus;
                    }else{
                        exec.ExecType = "2";
                    }
                }

                if(exec.OrdStatus == null || exec.OrdStatus.length() == 0){
                    exec.OrdStatus = "2";
                }
                
                // Forced to "0" so the rewritten execution reads as a new execution.
                exec.ExecTransType = "0";
                // Only a created order replaces the ids and adds a map entry.
                if(success){
                    //reset ids to new values
                    exec.ClOrdID = order.getClOrdID();
                    exec.TicketID = order.getTicketID();
                    //store in map
                    execIDtoTicketIDMap.put(exec.getExecID(), exec.getTicketID());
                    //store map to file
                    storeExternalMap(INBOUND_STORE_NAME, execIDtoTicketIDMap);
                }
            }
        }else{  // isCancel | isCorrect
            // ExecRefID holds the ExecID of the execution being busted or corrected, which was
            // stored as a key when that fill was handled.
            String ticketID = (String)execIDtoTicketIDMap.get(exec.ExecRefID);
            if(ticketID != null && ticketID.length() != 0){
                Ticket t = ZConnection.getTicketStore().get(ticketID);
                exec.ClOrdID = t.getClOrdID();
                exec.TicketID = ticketID;
            }

            // The cancel or correction's own ExecID is recorded too, with whatever TicketID the
            // execution now carries, so a later reference to it resolves the same way.
            execIDtoTicketIDMap.put(exec.getExecID(), exec.getTicketID());
            //store map to file
            storeExternalMap(INBOUND_STORE_NAME, execIDtoTicketIDMap);
        }

        return exec;
    }

    /**
     * Takes LastPx when positive, else Price when positive, else 0. For example, LastPx 0 and
     * Price 101.5 give 101.5.
     */
    protected double getPrice(Execution exec) {
        double prc = 0;
        if(exec.LastPx > 0){
            prc = exec.LastPx;
        }else if(exec.Price > 0){
            prc = exec.Price;
        }
        return prc;
    }

    /**
     * A missing file gives an empty map, and so does a file last modified before today, which
     * makes the store start fresh each day. A load error is logged and whatever was read is
     * returned.
     */
    private Properties loadExternalMap(String fileName){
        Properties props = new Properties();
        String store = unsolFillDir+File.separator+fileName;
        File file = new File(store);
        if(!file.exists()){ return props; }
        FileInputStream iStream = null;
        try{
            //Start with a fresh store, if it is past dated
            if(isPastDate(file.lastModified())){
                props = new Properties();
            }else{
                iStream = new FileInputStream(file);
                props.load(iStream);
            }
        }catch(Exception e){
            Log.error(className, "loadExternalMap", "Error occurred while loading external map: "+fileName, e);
        }finally{
            IOUtils.closeQuietly(iStream);
        }

        return props;
    }

    /**
     * Overwrites the whole file. Only a failure to open it is caught and logged here.
     */
    private void storeExternalMap(String fileName, Properties props){
        String store = unsolFillDir+File.separator+fileName;
        FileOutputStream outStream = null;
        try{
            outStream = new FileOutputStream(store);
            props.save(outStream, null);
        }catch(FileNotFoundException e){
            Log.error(className, "storeExternalMap", "Error occurred while storing external map: "+fileName, e);
        }finally{
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     *
     * @param lastModified - time is millis
     * @return boolean
     */
    private boolean isPastDate(long lastModified){
        // Both times are cut to local midnight, so this is true only for a file last modified on
        // an earlier calendar day. For example, 23:50 yesterday counts as past, while 00:05 today
        // does not.
        Date now = codifyDate(System.currentTimeMillis());
        Date modifiedDate = codifyDate(lastModified);
        return modifiedDate.before(now) ? true : false;
    }

    /**
     * Truncates to the start of the day in the default time zone.
     */
    private Date codifyDate(long dateInMillis){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateInMillis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Prints to standard output only when the log level was DEBUG at construction.
     */
    private void trace(String message){
        if(traceIsOn){
            System.out.println(message);
        }
    }

}
