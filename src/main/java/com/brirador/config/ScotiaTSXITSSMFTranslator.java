/*
 * Translates outbound orders, replaces and cancels by swapping the incoming SenderSubID for a
 * per-login value read from a comma-separated customer file in the configuration directory, then
 * hands each copy to the superclass. On a server instance the constructor loads the file and
 * starts a daemon thread that reloads it whenever its modification time is later than the last
 * load. Each reload builds a whole new map and swaps the field reference, so readers see either
 * the old mapping or the new one, never a mix. Inbound executions get SenderSubID back from the
 * stored original order. Cancel rejects get the ClOrdID of the ticket's latest cancel.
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
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScotiaTSXITSSMFTranslator extends TSXBelzbergSMFTranslator {
    private static final String SENDER_SUBID = "85PORT1";
    /**
     * Keyed by login id (first file column), with the outbound SenderSubID (second column) as
     * value. It stays empty on non-server instances or when the first load fails, and in that case
     * SenderSubID passes through unchanged.
     */
    private Map senderSubIdMap = Collections.synchronizedMap(new HashMap());
    private final String className = this.getClass().getName();
    private static final String CUST_FILE = "customersubid_config.txt";
    private long configLastModified=0;
    /**
     * Poll interval for the monitor thread: 600000 ms, which is ten minutes.
     */
    private static long REFRESH_TIME=600000L;

    public ScotiaTSXITSSMFTranslator() {
        super();
        try{
            // The customer file is read and watched only when the property file reports a server.
            // A missing or bad file is logged below and construction still completes.
            if(PropertyFile.getInstance().isServer()){
                loadCustomerInformation(CUST_FILE);
                ConfigFileMonitorThread configThread = new ConfigFileMonitorThread();
                configThread.setDaemon(true);
                configThread.start();
            }
        }catch(Exception e){
            Log.logException(8, "Exception in RecomposeSymbolITSTranslator constructor.", e);
        }
        Log.notice(className, "RecomposeSymbolITSTranslator()", getVersion() + " 01/22/08 ");
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order = (ZOrder) order.copy();
        // Logins absent from the map keep the SenderSubID they were sent with.
        if(senderSubIdMap.containsKey(order.SenderSubID)){
            order.SenderSubID=(String)senderSubIdMap.get(order.SenderSubID);
        }
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        order = (OrderReplace) order.copy();
        if(senderSubIdMap.containsKey(order.SenderSubID)){
            order.SenderSubID=(String)senderSubIdMap.get(order.SenderSubID);
        }
        return super.setOrderReplaceSpecificData(order);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        order = (OrderCancel) order.copy();
        if(senderSubIdMap.containsKey(order.SenderSubID)){
            order.SenderSubID=(String)senderSubIdMap.get(order.SenderSubID);
        }
        return super.setOrderCancelSpecificData(order);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        exec = (Execution)super.setExecutionSpecificData(exec);
        String ticketID;

        // Maps the execution's ClOrdID back to a ticket id so the stored original order's
        // SenderSubID can be put back on the execution. If no ticket or order is found, the value
        // from the first superclass pass is kept.
        ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(ticketID);
        if (t != null) {
            ZOrder originalOrder = t.getOrder();
            if (originalOrder != null) {
                exec.SenderSubID = originalOrder.SenderSubID;
            }
        }
        return super.setExecutionSpecificData(exec);
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        cancelReject = super.setCancelRejectSpecificData(cancelReject);
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(ticketID);
        if (t != null) {
            // The ClOrdID is rewritten to that of the ticket's most recent cancel request only
            // when no replace is pending. Otherwise the reject keeps the ClOrdID the superclass
            // left.
            if (!t.isReplaceRequested()) {
                OrderCancel orderCancel = t.getLatestOrderCancel();
                if (orderCancel != null) {
                    cancelReject.setClOrdID(orderCancel.getClOrdID());
                }
            }
        }
        return cancelReject;
    }

    private void loadCustomerInformation(String CUSTOMER_FILE) throws Exception{
        Map newMap = Collections.synchronizedMap(new HashMap());
        // Stamped before reading, so the monitor compares the file's modification time against the
        // start of this load. It is set even when the load below fails, so a failed file is
        // retried only after it is modified again.
        configLastModified= System.currentTimeMillis();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getConfDir() + File.separator + CUSTOMER_FILE));
        String str = "";
        try {
            while ((str = bufferedReader.readLine()) != null) {
                if (str.startsWith("#")) {
                    continue;
                }
                // A blank line splits into one empty field and, like any line without a comma,
                // aborts the whole load. When a login id appears twice, the later line wins.
                String[] tokens = str.split(",");
                if(tokens.length < 2){
                    throw new Exception("Record:"+ str+ " has only "+tokens.length+" fields");
                }
                String loginId = tokens[0].trim();
                String senderSubId = tokens[1].trim();
                newMap.put(loginId, senderSubId);
            }
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e) {
                /** Ignore */
            }
        }
        // An empty result, such as a file holding only comment lines, is rejected and the previous
        // map is kept.
        if (newMap.size() == 0) {
            throw new Exception("No data in File:"+ CUSTOMER_FILE);
        }
        senderSubIdMap = newMap;
    }

    /**
     * Reloads the customer file whenever it has been modified since the last load.
     */
    private class ConfigFileMonitorThread extends Thread{

        public void run(){
            while(true){
                try{
                   // Sleeps before the first check, because the constructor has just loaded the
                   // file.
                   Thread.sleep(REFRESH_TIME);
                   File file = new File(PropertyFile.getInstance().getConfDir() + File.separator + CUST_FILE);
                   if(file.lastModified()>configLastModified){
                       loadCustomerInformation(CUST_FILE);
                   }
                }catch(Exception e){
                    // Errors, including failed reloads, are only logged, so the loop keeps
                    // polling.
                    Log.error(this.getClass().getName(), "run", e);
                }
            }
        }
    }

    public String getVersion () {
        return "4.01";
    }

}
