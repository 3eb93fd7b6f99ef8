/*
 * Rewrites orders, replaces and cancels for one destination and converts executions and cancel
 * rejects coming back, each time on the object returned by copy(). Outbound ClOrdIDs go through
 * the external-format conversion and come back through getInternalCLOrdId, TransactTime is taken
 * from SendingTime, and SecurityExchange is filled from a destination-name map. That map is read
 * from a CSV under the conf directory. When the file yields nothing, it comes from application
 * properties instead and is reloaded whenever a clearCache event arrives. Cancels are first
 * redirected by modifyToHandleBusts, and getWronglyChangedFields lists the replace fields that
 * differ from the order.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.MessageVector;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.NYSEClOrdID;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * This translator is for messages sent to ECCG. Functionality is as follows:
 * - TargetLocationId is set to "B-XXX" if TargetSubID is 4.
 * - IDSource is removed.
 * - Rule80A is set to 'A' unless it is set already.
 * - If there is a mapping file or clusterwide configuration info, this is used to map
 *   from destination names to SecurityExchanges.
 */
public class NYSECCGTranslator extends AbstractTranslator {
    private String className = "NYSECCGTranslator";

    private static final String AGENCY = "A";
    private static final String ORDTYPE_AGENCY = "A";
    private static final String MAP_FILE = "nysetag207.csv";
    /**
     * Resolved once when the class loads: the property root directory, then conf, then the mapping
     * file name.
     */
    private static final String FILE_LOCATION = PropertyFile.getInstance().getRootDir()+File.separator+"conf"+File.separator+MAP_FILE;
    /**
     * Maps a destination name to a SecurityExchange value. Stored keys are trimmed, but the
     * outbound methods look up the destination name exactly as the message gives it.
     */
    private final Map<String, String> map = new HashMap<String, String>();

    // AppProperties Copy
    private Properties currentProps = new Properties();
    private String USER = ZConnection.getInstance().getUserProfile().getUserId();
    private String APP_ID = "NYSECCG_DESTINATION_SECURITY_EXCHANGE_MAPPING";

    private ApplicationProperties appProp = ApplicationProperties.getInstance();
    /**
     * True once the file has produced at least one entry; the property source and its listener are
     * then never set up.
     */
    private boolean isloadFile = false;

    /**
     * Constructor for NYSECCGTranslator.
     *
     */
    public NYSECCGTranslator() throws Exception {
        super();
        // The check comes first, so a failing constructor neither reads the file nor registers a
        // listener.
        if (!PropertyFile.getInstance().isFixMessageCache_ALL()) {
            throw new Exception ("This translator works only when FIX_MSG_CACHE=ALL");
        }
        // The file takes precedence over application properties: when it yields entries, no reload
        // path is registered and the mapping stays fixed for the life of this instance.
        loadFromFile();
        if (!isloadFile){
            loadProperties();
            initializeApplicationPropertiesListener();
        }
    }

    public String getVersion()
    {
        return "1.8.15_08-01-2012";
    }

    private void loadProperties(){
        try {
            // Each step that comes back null empties both map and the snapshot, so a later reload
            // with real data counts as a change.
            Map appData = appProp.getEffectiveData(USER);
            if (appData == null){
                map.clear();
                saveProperties_APPID(null);
                return;
            }
            Map mapData = (Map) appData.get(APP_ID);
            if (mapData == null){
                map.clear();
                saveProperties_APPID(null);
                return;
            }
            // If properties have not changed then do nothing
            if (!isPropertiesChanged(APP_ID, currentProps, (Properties)mapData))
                return;

            // Rebuilds from scratch, dropping blank keys and values and trimming the rest: a key "
            // DEST1 " with value " X " is stored as DEST1 mapped to X.
            map.clear();
            Set<String> destinations = (Set<String>)mapData.keySet();
            Iterator<String> it = destinations.iterator();
            while (it.hasNext()){
                String dest = it.next();
                if (!StringUtils.isNullOrWhitespace(dest)){
                    String value = (String) mapData.get(dest);
                    if (!StringUtils.isNullOrWhitespace(value))
                        map.put(dest.trim(), value.trim());
                }
            }
            // The snapshot is saved only after a successful rebuild; when an error skips this
            // line, the same data is seen as changed on the next reload and is rebuilt.
            saveProperties_APPID((Properties)mapData);
        } catch (Throwable t) {
            // Any error, including mapData that is not a Properties object, leaves an empty map
            // rather than a partial one.
            map.clear();
            Log.error(className, "loadProperties", t);
        }
    }

    private void loadFromFile(){
        try{
            // loadMapping throws when the file is missing, unreadable or has no usable lines; here
            // that is only logged, and the map size below decides the fallback.
            loadMapping();
            Log.info(className, "loadFromFile" ," Loaded mapping from the file " +FILE_LOCATION);
        }catch(Throwable t){
            Log.info(className, "loadFromFile","Cannot load from file. Trying to load mapping from Application Properties. Error Found: "+t);
        }
        if (map.size() > 0){
            isloadFile = true;
        }
    }

    private void initializeApplicationPropertiesListener(){
        Log.notice(className, "initializeApplicationPropertiesListener", "Listening to app properties");
           // Only Map events whose source and target are both ApplicationProperties and whose
           // value is clearCache trigger a reload; any other event is ignored.
           ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
                public void handleObject(Object object) {
                    if (object instanceof Map) {
                        try {
                            Map m = (Map) object;
                            if ("ApplicationProperties".equals(m.get("source"))
                                    && "ApplicationProperties".equals(m.get("target"))
                                    && "clearCache".equals(m.get("value")))
                            {
                                // Clearing comes first, so loadProperties runs against the emptied
                                // cache.
                                ApplicationProperties.getInstance().clearCache();
                                loadProperties();
                            }

                        } catch(Exception e) {
                            Log.error(className, "handleObject", e);
                        }
                    }
                }
            });

    }

    /**
     * Returns false only when both sets are equal or both are null. Because currentProps starts as
     * an empty Properties and is only cleared and refilled, an empty mapData against an emptied
     * snapshot counts as unchanged.
     */
    private boolean isPropertiesChanged(String appid, Properties currProp, Properties changedProp) throws Exception{

        if (changedProp != null){
            if (changedProp.equals(currProp))
                return false;
        }else{
            if (currProp == null)
                return false;
        }
        return true;
    }


    /**
     * Copies the entries into the existing snapshot instead of keeping the caller's object; a null
     * argument leaves the snapshot empty.
     */
    private void saveProperties_APPID(Properties prop){

        if (currentProps!=null){
            currentProps.clear();
            if (prop !=null){
                currentProps.putAll(prop);
            }
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ZOrder cloneOrd = (ZOrder) ord.copy();

        /*Convert the ClOrdID to the NYSE format*/

        cloneOrd.setClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrd.getClOrdID()));
        Log.critical(className, "setOrderSpecificData", "Setting clordId to " +cloneOrd.getClOrdID());

        /*TargetLocationID when TargetSubID is 4*/
        String targetSubID = cloneOrd.TargetSubID;
        // The value is trimmed before the comparison, so a TargetSubID of " 4 " also sets the
        // location; blank or other values leave TargetLocationID alone.
        if (!StringUtils.isNullOrWhitespace(targetSubID) && targetSubID.trim().equals("4"))
        {
            cloneOrd.setTargetLocationID("B-XXX");
        }

        // Only new orders clear IDSource and set TargetLocationID; replaces and cancels below
        // leave both as they come.
        cloneOrd.IDSource = "";
        cloneOrd.HandlInst = "1";
        if (StringUtils.isNullOrWhitespace(cloneOrd.Rule80A))
        {
            cloneOrd.Rule80A = AGENCY;
        }

        cloneOrd.TransactTime = cloneOrd.SendingTime;

        // With no map entry for this name, SecurityExchange keeps whatever the copy carried.
        String destination = cloneOrd.getDestinationName();

        // if mapping exists then add it
        if (map.containsKey(destination))
        {
            cloneOrd.SecurityExchange = map.get(destination);
        }

        if ("5".equals(cloneOrd.OrdType)) // Limit on close is sent as OrdType 'A' with TimeInForce 0
        {
            cloneOrd.OrdType = "A";
            cloneOrd.TimeInForce = "0";
        }
        String execInst = cloneOrd.ExecInst;
        // Only E or F survive, in either case and ignoring surrounding spaces; any other non-blank
        // value is cleared. For example, R becomes empty, while " f " is kept with its spaces,
        // because only the local variable was trimmed.
        if (!StringUtils.isNullOrWhitespace(execInst)){
            execInst = execInst.trim();
            if(!execInst.equalsIgnoreCase("E") && !execInst.equalsIgnoreCase("F"))
                cloneOrd.ExecInst = "";
        }

        cloneOrd.setMinQuantity(-1);

        return cloneOrd;
    }

    /**
     * Converts both ClOrdID and OrigClOrdID, then applies the same HandlInst, Rule80A,
     * SecurityExchange, OrdType 5 and ExecInst rules as a new order.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordRep) throws Exception{
        OrderReplace cloneOrdRep = (OrderReplace) ordRep.copy();

        cloneOrdRep.setClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrdRep.getClOrdID()));
        cloneOrdRep.setOrigClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrdRep.getOrigClOrdID()));
        // Assigned after the conversion, so OrderID carries the converted OrigClOrdID rather than
        // the internal one.
        cloneOrdRep.OrderID = cloneOrdRep.getOrigClOrdID();

        cloneOrdRep.HandlInst = "1";
        cloneOrdRep.TransactTime = cloneOrdRep.SendingTime;

        if (StringUtils.isNullOrWhitespace(cloneOrdRep.Rule80A)){
            cloneOrdRep.Rule80A = AGENCY;
        }

        String destination = cloneOrdRep.getDestinationName();

        // if mapping exists then add it
        if (map.containsKey(destination)){
            cloneOrdRep.SecurityExchange = map.get(destination);
        }

        if ("5".equals(cloneOrdRep.OrdType)) // Limit on close is sent as OrdType 'A' with TimeInForce 0
        {
            cloneOrdRep.OrdType = "A";
            cloneOrdRep.TimeInForce = "0";
        }

        String execInst = cloneOrdRep.ExecInst;
        if (!StringUtils.isNullOrWhitespace(execInst)){
            execInst = execInst.trim();
            if(!execInst.equalsIgnoreCase("E") && !execInst.equalsIgnoreCase("F"))
                cloneOrdRep.ExecInst = "";
        }
        cloneOrdRep.setMinQuantity(-1); // DO NOT SET MINQUANTITY FOR THE NYSE AND ECCG
        
        return cloneOrdRep;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCan) throws Exception {
        OrderCancel cloneOrdCan = (OrderCancel) ordCan.copy();
        // Runs before the ID conversion: the OrigClOrdID it may put in is an internal ClOrdID
        // taken from the ticket, and the conversion below turns it into the outbound format like
        // any other.
        cloneOrdCan = modifyToHandleBusts(cloneOrdCan);

        cloneOrdCan.setClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrdCan.getClOrdID()));
        cloneOrdCan.setOrigClOrdID(NYSEClOrdID.getNYSECLOrdId(cloneOrdCan.getOrigClOrdID()));
        cloneOrdCan.OrderID = cloneOrdCan.getOrigClOrdID();

        cloneOrdCan.setCxlType(""); // tag 125 empty

        cloneOrdCan.TransactTime = cloneOrdCan.SendingTime;

        String destination = cloneOrdCan.getDestinationName();

        // if mapping exists then add it
        if (map.containsKey(destination)){
            cloneOrdCan.SecurityExchange = map.get(destination);
        }

        return cloneOrdCan;
    }

    /**
     * Works in the opposite direction to the outbound path: only ClOrdID is converted back, and
     * OrigClOrdID is left as received.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        Execution cloneExec = (Execution) exec.copy();

        /*Convert the ClOrdID back to the internal format*/
        cloneExec.ClOrdID = NYSEClOrdID.getInternalCLOrdId(cloneExec.ClOrdID);
        cloneExec.TransactTime = cloneExec.SendingTime;

        cloneExec.setMinQuantity(-1); // DO NOT SET MINQUANTITY FOR THE NYSE AND ECCG

        return cloneExec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        CancelReject cloneCancelReject = (CancelReject)cancelReject.copy();

        /*Convert the ClOrdID back to the internal format*/
        cloneCancelReject.setClOrdID(NYSEClOrdID.getInternalCLOrdId(cloneCancelReject.getClOrdID()));

        cloneCancelReject.TransactTime = cloneCancelReject.SendingTime;

        return cloneCancelReject;
    }

    /** If the leaves quantity of the ticket equals the shares of a busted (or corrected)
     *  execution, the cancel is pointed at the order or replace that execution belonged to,
     *  with that message's order quantity.
     *
     */
    protected OrderCancel modifyToHandleBusts(OrderCancel orderCancel) {
        // Looks up the ticket by the cancel's TicketID and scans its messages newest first, so the
        // most recent qualifying bust or correction decides the target.
        Ticket t = ZConnection.getTicketStore().get(orderCancel.getTicketID());
        MessageVector allMessages = t.getMessageVector();
        for (int i = allMessages.size() - 1; i >= 0; i--) {
            Message msg = (Message) allMessages.get(i);
            if (msg.getType() == 2) { // execution
                Execution exec = (Execution) msg;
                if (exec.isCancel() || exec.isCorrect()) {
                    // Busted(or cancelled) execution
                    Execution execCancelled = t.getCanceledExecution(exec.ExecRefID);
                    // For a cancel, this is the busted fill's full size. For a correction, it is
                    // the old size minus the new one, so a fill of 300 corrected to 100 gives 200.
                    double sharesBusted;
                    if (exec.isCancel())
                        sharesBusted = execCancelled.getLastQuantity();
                    else
                        sharesBusted = execCancelled.getLastQuantity() - exec.getLastQuantity();
                    // With 200 leaves, a 300 fill corrected to 100 matches here, while a 300 fill
                    // cancelled outright does not.
                    if (Quant.equals(sharesBusted, t.getLeavesQuantity())) {
                        // If the busted execution belongs to the original order
                        if (execCancelled.getClOrdID().equals(t.getOrder().getClOrdID())) {
                            orderCancel.setOrigClOrdID(t.getOrder().getClOrdID());
                            orderCancel.setOrderQty(t.getOrder().getOrderQuantity());
                            return orderCancel;
                        } else { //replacing this order
                            OrderReplace or = t.getOrderReplace(execCancelled.getClOrdID());
                            // A replace that is not found or is already cancelled is passed over,
                            // and the scan goes on with older messages.
                            if (or != null && ! isCancelled(or,t)) {
                                orderCancel.setOrigClOrdID(or.getClOrdID());
                                orderCancel.setOrderQty(or.getOrderQuantity());
                                return orderCancel;
                            }
                        }
                    }
                }
            }
        }
        // With no match, the cancel goes out with the OrigClOrdID and quantity it was built with.
        return orderCancel;
    }

    /**
     * True when any execution on the ticket has ExecType 4 and carries this replace's ClOrdID.
     */
    private boolean isCancelled(OrderReplace or, Ticket t) {
        Vector executions = t.getAllExecutions();
        int size = executions.size();
        for (int i = 0; i < size; i++) {
            Execution e = (Execution)executions.get(i);
            if (e.ExecType.equals("4") && e.getClOrdID().equals(or.getClOrdID()))
                return true;
        }
        return false;
    }

    /**
     * Returns the names of the fields where the replace differs from the order, in the order they
     * are checked below; an empty list means none differ. MinQty, MaxFloor and MaxShow are
     * compared with Quant.equals, while Price, StopPx, PegDifference, DiscretionOffset,
     * CashOrderQty, OrderQty2 and CoveredOrUncovered use != directly. DiscretionOffset is reported
     * as DiscretionInst and display quantity as MaxFloor.
     */
    protected List getWronglyChangedFields(OrderReplace ordRep, ZOrder ord) {
        List modifiedFields = new ArrayList();

        if (!ordRep.OrdType.equals(ord.OrdType)) {
            modifiedFields.add("OrdType");
        }

        if (ordRep.Price != (ord.Price)) {
            modifiedFields.add("Price");
        }
        if (!ordRep.HandlInst.equals(ord.HandlInst)) {
            modifiedFields.add("HandlInst");
        }

        if (!ordRep.TimeInForce.equals(ord.TimeInForce)) {
            modifiedFields.add("TimeInForce");
        }

        if (!ordRep.ExpireTime.equals(ord.ExpireTime)) {
            modifiedFields.add("ExpireTime");
        }

        if (!Quant.equals(ordRep.getMinQuantity(),(ord.getMinQuantity()))) {
            modifiedFields.add("MinQty");
        }

        if (!Quant.equals(ordRep.getDisplayQuantity(), ord.getDisplayQuantity())) {
            modifiedFields.add("MaxFloor");

            // Both values are wrapped in slashes so that stray spaces or formatting differences
            // show up in the log.
            Log.critical(className, "DEBUGINGHERE",
                         "orderReplace.maxFloor = /" + ordRep.getDisplayQuantity() +
                         "/ || order.MaxFloor = /" +ord.getDisplayQuantity() +"/");
        }

        if (ordRep.StopPx != ord.StopPx) {
            modifiedFields.add("StopPx");
        }

        if (ordRep.PegDifference != ord.PegDifference) {
            modifiedFields.add("PegDifference");
        }

        if (ordRep.DiscretionOffset != ord.DiscretionOffset) {
            modifiedFields.add("DiscretionInst");
        }
        if (ordRep.CashOrderQty != ord.CashOrderQty) {
            modifiedFields.add("CashOrderQty");
        }

        if (ordRep.OrderQty2 != ord.OrderQty2) {
            modifiedFields.add("OrderQty2");
        }
        if (!ordRep.OpenClose.equals(ord.OpenClose)) {
            modifiedFields.add("OpenClose");
        }
        if (ordRep.CoveredOrUncovered  != ord.CoveredOrUncovered) {
            modifiedFields.add("CoveredOrUncovered");
        }
        if (!ordRep.Side.equals( ord.Side)) {
            modifiedFields.add("Side");
        }
        if (!Quant.equals(ordRep.getMaxShow(),ord.getMaxShow())) {
            modifiedFields.add("MaxShow");
        }

        if (!ordRep.LocateReqd.equals( ord.LocateReqd)) {
            modifiedFields.add("LocateReqd");
        }

        if (!ordRep.ExecInst.equals( ord.ExecInst)) {
            modifiedFields.add("ExecInst");
        }

        return modifiedFields;

    }
    /**
     * Skips lines starting with #; every other line needs at least two comma-separated tokens,
     * extra tokens are ignored and both sides are trimmed, so "DEST1, X, note" maps DEST1 to X. A
     * later line for the same destination overwrites an earlier one.
     */
    private void loadMapping() throws Exception {
        BufferedReader bufferedReader = new BufferedReader(new FileReader(FILE_LOCATION));
        String line = "";

        try {
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("#"))
                    continue;
                String[] tokens = line.split(",");
                // A blank line splits into a single empty token and is skipped here.
                if (tokens.length >= 2){
                    String destination = tokens[0].trim();
                    String target = tokens[1].trim();
                    map.put(destination, target);
                }
            }
        } finally {
            // Closing runs even when reading fails, and a failure to close is swallowed so it does
            // not replace the read error.
            try {
                bufferedReader.close();
            } catch (Exception ex) {
            }
        }
        // A file holding only comments or short lines is reported the same way as a missing file.
        if (map.size() == 0){
            throw new Exception ("No data in File:" + map);
        }
    }

}
