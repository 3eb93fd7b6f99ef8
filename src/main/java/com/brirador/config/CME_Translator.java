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
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.properties.PropertyFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Translator for CME connections.
 *
 * Contains mapping from the CME month codes to the FIX month numbers.
 * Also maps the 'ClOrdID's returned by CME (which may be truncated) back to the
 *   original 'ClOrdID's of the outbound tickets.
 */


public class CME_Translator extends BroadCortTranslator {
    final String className = this.getClass().getName();
    protected HashMap symbolMonthMap = new HashMap();
    protected HashMap exchangeMap = new HashMap();
    protected SecurityMaster sm = SecurityMaster.getInstance();
    private String CME_SENDER_LOCATION_ID = "";
    private String CME_OFMOVERRIDE = "";
    private String CME_MARKET_TO_LIMIT = "";
    private String CME_CTICODE = "";

    protected CmePwClOrdIdMapper cmePwIdMapper;

    /**
     * Shared by all instances; TransactTime is always written in GMT in this pattern, e.g.
     * "20090121-14:05:03.123".
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public CME_Translator() {
        Log.notice(className, className, "Version: " + getVersion());
        init();
        setMonthMap();
    }

    protected void setMonthMap() {
        // futures month letter codes -> two digit month numbers
        symbolMonthMap.put("F", "01");
        symbolMonthMap.put("G", "02");
        symbolMonthMap.put("H", "03");
        symbolMonthMap.put("J", "04");
        symbolMonthMap.put("K", "05");
        symbolMonthMap.put("M", "06");
        symbolMonthMap.put("N", "07");
        symbolMonthMap.put("Q", "08");
        symbolMonthMap.put("U", "09");
        symbolMonthMap.put("V", "10");
        symbolMonthMap.put("X", "11");
        symbolMonthMap.put("Z", "12");
    }

    public String getVersion() {
        return "1.6_01-21-2009";
    }

    /**
     * The symbol must end in a month letter followed by one year digit, and must be at least two
     * characters long. For "ESH9" in 2009, "H" maps to "03" and the year becomes "200" + "9",
     * giving "200903". A digit below the current year's last one moves to the next decade, so
     * "ESH0" in 2009 gives "201003". A letter missing from symbolMonthMap appends the text "null".
     */
    private String getMaturityMonthYear(String symbol) {
        int length = symbol.length();
        String s = symbol.substring(length - 2, length - 1);
        String y = "" + Calendar.getInstance().get(Calendar.YEAR);
        if (symbol.charAt(length - 1) >= '0' && symbol.charAt(length - 1) <= '9')
            y = "" + yearEndingIn(symbol.charAt(length - 1) - '0');
        return y.substring(0,3) + symbol.charAt(length - 1) + ((String)symbolMonthMap.get(s));
    }

    private void init() {
        // The mapper must exist before any translate method calls cmePwIdMapper.
        initCmePwClOrdIdMapping();

        CME_SENDER_LOCATION_ID = PropertyFile.getInstance().getProperty("CME_SENDER_LOCATION_ID", "PORTW");

        CME_OFMOVERRIDE = PropertyFile.getInstance().getProperty("CME_OFMOVERRIDE", "N");

        // Market-to-limit is on only for Y, ON or TRUE in any case; any other value, including the
        // default N, leaves it off.
        CME_MARKET_TO_LIMIT = PropertyFile.getInstance().getProperty("CME_MARKET_TO_LIMIT", "N");

        CME_CTICODE = PropertyFile.getInstance().getProperty("CME_CTICODE", "1");

        try {
            sm = SecurityMaster.getInstance();
            Log.info(this.getClass().getName(), "init", "Successfully connected to Security Master.");
        } catch (Exception ex) {
            Log.error(this.getClass().getName(), "init", ex);
        }
    }

    /**
     * protected void getTagsFromOrigOrder(OrderReplace ord)
     *
     * @param ord
     *
     * Copies the ClOrdID of the original order (looked up by TicketID) into tag 9717.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
        // get the original ticket from the ticket store
        Ticket orig = ZConnection.getTicketStore().get(ord.TicketID);
        // With no original ticket, the message goes out without tag 9717 or any field copied from
        // the original.
        if (orig == null) {
            Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }

        ZOrder zOrigOrd = orig.getOrder();

        if (zOrigOrd != null) {
            // 9717
            ord.setUserDefinedField(9717, zOrigOrd.getClOrdID());
        }
    }

    /**
     * A cancel also takes the original order's SecurityType, MaturityMonthYear and Account (as tag
     * 1), not just its ClOrdID.
     */
    protected void getTagsFromOrigOrder(OrderCancel ord) {
        // get the original ticket from the ticket store
        Ticket orig = ZConnection.getTicketStore().get(ord.TicketID);
        if (orig == null) {
            Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }

        ZOrder zOrigOrd = orig.getOrder();

        if (zOrigOrd != null) {
            ord.SecurityType = zOrigOrd.SecurityType;
            ord.MaturityMonthYear = zOrigOrd.MaturityMonthYear;

            // 9717
            ord.setUserDefinedField(9717, zOrigOrd.getClOrdID());
            ord.setUserDefinedField(1, zOrigOrd.Account);
        }
    }

    protected void getTagsFromOrigOrder(OrderStatus ord) {
        // get the original ticket from the ticket store
        Ticket orig = ZConnection.getTicketStore().get(ord.TicketID);
        if (orig == null) {
            Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }

        ZOrder zOrigOrd = orig.getOrder();

        if (zOrigOrd != null) {
            ord.SecurityType = zOrigOrd.SecurityType;

            // 9717
            ord.setUserDefinedField(9717, zOrigOrd.getClOrdID());
        }
    }

    /**
     * CmeClOrdID is initialised first because makeCmeClOrdIdKeys reads its returning lengths. Only
     * tickets added after the listener is registered reach the map; tickets already in the store
     * are not scanned.
     */
    protected void initCmePwClOrdIdMapping() {
        // initialize CmeClOrdID
        CmeClOrdID.init();

        TicketCollection outbTickColl = ZConnection.getTicketStore();
        // create map used to translate CME ClOrdIDs to PW ClOrdIDs.
        cmePwIdMapper = new CmePwClOrdIdMapper(outbTickColl);
        // register listener to outbound orders collection in order to add ClOrdIDs to map when a ticket
        //   is added and remove them when the ticket is removed.
        outbTickColl.addListener(new CMETickCollListener(cmePwIdMapper));
    }

    /**
     * public TicketMessage setExecutionSpecificData(Execution exec)
     *
     * maps the ClOrdID back to the PW ClOrdID and sets TargetSubID from
     * the SenderSubID of the outbound ticket's order
     *
     */
    public TicketMessage setExecutionSpecificData(Execution exec) {

        // The CME ID is restored first because the TicketID lookup is keyed by the PW ClOrdID. A
        // missing ticket or order throws inside the try and is logged, and exec is returned with
        // whatever was set up to that point.
        try {
            // get PortWise ClOrdID back from map.

            exec.ClOrdID = cmePwIdMapper.getPwClOrdID(exec.getClOrdID());

            // get the TicketID for the order
            exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());

            /**
             * Get Ticket by using TicketID
             */
            Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

            // Set the TargetSubID equal to the SenderSubID from t
            exec.TargetSubID = t.getOrder().SenderSubID;

        } catch (Exception ex) { Log.error(className, "setExecutionSpecificData", ex); }

        return exec;
    }
    /**
     * public CancelReject setCancelRejectSpecificData(CancelReject cancelRej)
     *
     * maps the ClOrdID back to the PW ClOrdID and sets TargetSubID from
     * the SenderSubID of the outbound ticket's order
     *
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelRej)
            throws Exception {
        // Same order and failure handling as for executions: restore the ID, then look up the
        // ticket; errors are logged and the reject is still returned.
        try {
            // get PortWise ClOrdID back

            cancelRej.setClOrdID(cmePwIdMapper.getPwClOrdID(cancelRej.getClOrdID()));

            // get the TicketID for the order
            cancelRej.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelRej.getClOrdID());

            /**
             * Get Ticket by using TicketID
             */
            Ticket t = ZConnection.getTicketStore().get(cancelRej.TicketID);

            // Set the TargetSubID equal to the SenderSubID from t
            cancelRej.TargetSubID = t.getOrder().SenderSubID;

        } catch (Exception ex) { Log.error(className, "setCancelRejectSpecificData", ex); }

        return cancelRej;
    }

    /**
     * Every key of this ClOrdID is mapped before the replace is sent, so a truncated ID in CME's
     * reply can be resolved.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception {
        // put ClOrdID -> PW pointer in map
        cmePwIdMapper.addPWClOrdIDToMap(ordReplace.getClOrdID());

        getTagsFromOrigOrder(ordReplace);

        Security sec = sm.getSecurity(ordReplace.getSymbolWithSuffix());

        // Fields set before copy() also change the caller's message; fields set after it apply
        // only to the returned copy.
        ordReplace.TransactTime = dateFormat.format(new Date());
        ordReplace.SecurityID = ordReplace.getSymbolWithSuffix();
        ordReplace.IDSource = "5";
        ordReplace.MaturityDay = "";
        ordReplace.Rule80A = "";
        ordReplace.SettlmntTyp = "";
        ordReplace.HandlInst = "1";

        ordReplace = (OrderReplace)ordReplace.copy();
        ordReplace.SymbolSfx = "";
        // setSecurityID looks the security up again and uses it without a null check, hence this
        // guard.
        if (sec != null) setSecurityID(ordReplace);
        
        // PegDifference is kept only for pegged orders ("P"); StopPx is cleared for limit orders
        // ("2"). Both checks run on the type as it was before any market-to-limit change below.
        if (!ordReplace.OrdType.equals("P"))
            ordReplace.PegDifference = Double.NaN;
        
        if (ordReplace.OrdType.equals("2"))
            ordReplace.StopPx = Double.NaN;

        // PutOrCall -1 marks a future, whose MaturityMonthYear is derived from the symbol; any
        // other value is sent as an option.
        if (ordReplace.PutOrCall == -1) {
            ordReplace.SecurityType = "FUT";
            ordReplace.MaturityMonthYear = getMaturityMonthYear(ordReplace.getSymbol());
        } else
            ordReplace.SecurityType = "OPT";

        //Market-To-Limit replace market orders
        String ordType = ordReplace.getOrderType();

        // Only market orders ("1") become market-to-limit ("K").
        if ((CME_MARKET_TO_LIMIT.equalsIgnoreCase("Y") || CME_MARKET_TO_LIMIT.equalsIgnoreCase("ON") || CME_MARKET_TO_LIMIT.equalsIgnoreCase("TRUE")) && ordType.equalsIgnoreCase("1")) {
            ordReplace.OrdType = "K";
        }

        ordReplace.SecurityDesc = ordReplace.Symbol;


        //Set the Tag 142 to the configured sender location id
        ordReplace.setUserDefinedField(142, CME_SENDER_LOCATION_ID);

        //Set the tag 204 with value 1 to indicate that the message was initiated by a customer
        ordReplace.CustomerOrFirm = 1;

        //Set the tag 9702 to the configured CTI code
        ordReplace.setUserDefinedField(9702, CME_CTICODE);

        //Set the tag 9768 to the configured OFM override
        ordReplace.setUserDefinedField(9768, CME_OFMOVERRIDE);

       return ordReplace;
    }

    /**
     * Cancels get SecurityType and MaturityMonthYear only from the original order in
     * getTagsFromOrigOrder; there is no future/option derivation here.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
            throws Exception {
        // put ClOrdID -> PW pointer in map
        cmePwIdMapper.addPWClOrdIDToMap(ordCancel.getClOrdID());

        getTagsFromOrigOrder(ordCancel);

        Security sec = sm.getSecurity(ordCancel.getSymbolWithSuffix());

        ordCancel.TransactTime = dateFormat.format(new Date());
        ordCancel.setCxlType("");
        ordCancel.SecurityID = ordCancel.getSymbolWithSuffix();
        ordCancel.IDSource = "5";
        ordCancel.MaturityDay = "";

        ordCancel = (OrderCancel)ordCancel.copy();
        ordCancel.SymbolSfx = "";
        if (sec != null) setSecurityID(ordCancel);

        ordCancel.SecurityDesc = ordCancel.Symbol;

        //Set the Tag 142 to the configured sender location id
        ordCancel.setUserDefinedField(142, CME_SENDER_LOCATION_ID);

        return ordCancel;
    }

    /**
     * New orders are not added to the ID map here. Their ClOrdIDs reach it only through the ticket
     * store listener, which maps only tickets routed to "simulator". Tag 9768 is not set on new
     * orders.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord)
            throws Exception {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        ord.TransactTime = dateFormat.format(new Date());
        ord.SecurityID = ord.getSymbolWithSuffix();
        ord.IDSource = "5";
        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.HandlInst = "1";

        ord = (ZOrder)ord.copy();
        ord.SymbolSfx = "";
        if (sec != null) setSecurityID(ord);
        
        if (!ord.OrdType.equals("P"))
            ord.PegDifference = Double.NaN;
        
        if (ord.PutOrCall == -1) {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
        } else
            ord.SecurityType = "OPT";

        //Market-To-Limit replace market orders
        String orderType = ord.getOrdType();
        if ((CME_MARKET_TO_LIMIT.equalsIgnoreCase("Y") || CME_MARKET_TO_LIMIT.equalsIgnoreCase("ON") || CME_MARKET_TO_LIMIT.equalsIgnoreCase("TRUE")) && orderType.equalsIgnoreCase("1")) {
            ord.OrdType = "K";
        }

        ord.SecurityDesc = ord.Symbol;


        //Set the Tag 142 to the configured sender location id
        ord.setUserDefinedField(142, CME_SENDER_LOCATION_ID);

        //Set the tag 204 with value 1 to indicate that the message was initiated by a customer
        ord.CustomerOrFirm = 1;

        //Set the tag 9702 to the configured CTI code
        ord.setUserDefinedField(9702, CME_CTICODE);

        //Set tag 9717 to the PW ClOrdID
        ord.setUserDefinedField(9717, ord.getClOrdID());

        return ord;
    }

    /**
     * The status request is changed in place, not copied.
     */
    public TicketMessage setOrderStatusSpecificData(OrderStatus ord)
            throws Exception {
        getTagsFromOrigOrder(ord);
        ord.SecurityDesc = ord.Symbol;

        //Set the Tag 142 to the configured sender location id
        ord.setUserDefinedField(142, CME_SENDER_LOCATION_ID);

        return ord;
    }

    /**
     * The caller must already have checked that the security exists. Without a RIC, SecurityID
     * keeps the symbol-with-suffix value the caller set.
     */
    private TicketMessage setSecurityID(SymbolMessage ord) {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String ricValue = sec.getRIC();

        if (ricValue != null && !ricValue.equals("")) {
            //tag 48
            ord.SecurityID = ricValue;

            //tag 22
            ord.IDSource = "5";

            //set symbolSFX to blank
            ord.SymbolSfx = "";

        }

        return ord;
    }


    /**
     * private class CmePwClOrdIdMapper
     * 
     * contains Map<String -> String> cmePwClOrdIdMap
     * public getPwClOrdID to extract PW ClOrdID out of map
     * public addPWClOrdIDToMap(String pwClOrdID)
     * public addTicketToMap(Ticket) 
     * public removeTicketFromMap(Ticket) 
     *
     * the keys are the ClOrdIDs as CME may return them (cut to each returning length),
     * the values are the PW ClOrdIDs
     *
     */

    private class CmePwClOrdIdMapper {
        // create a Map of PortWise ClOrdIDs keyed by CME ClOrdID Key
        private final Map<String, String> cmePwClOrdIdMap = Collections.synchronizedMap(new HashMap<String, String>());
        private final String className = this.getClass().getName();
        private final TicketCollection outbTickColl;

        CmePwClOrdIdMapper(TicketCollection outbTickColl) {
            this.outbTickColl = outbTickColl;
        }

        /**
         * public String getPwClOrdID(String cmeClOrdID)
         *
         * @param cmeClOrdID
         *
         * @return the mapped PW ClOrdID, or cmeClOrdID itself if none is mapped
         *
         */
        public String getPwClOrdID(String cmeClOrdID)  {
            // get the requested pw clOrdID from the map.
            String pwClOrdID = cmePwClOrdIdMap.get(cmeClOrdID);

            // An ID with no entry is returned unchanged, so IDs that CME returns in full still
            // resolve.
            if (pwClOrdID != null) {
                Log.debug(className, "getPWClOrdID", "Mapped received CLOrdID{" + cmeClOrdID + "} to Pw ClOrdID{" + pwClOrdID + "}");
                return pwClOrdID;
            } else {
                Log.debug(className, "getPWClOrdID", "Mapped received CLOrdID{" + cmeClOrdID + "} to itself.");
                return cmeClOrdID;
            }
        }

        /**
         * public addPWClOrdIDToMap(String pwClOrdID)
         *
         * @param pwClOrdID
         *
         * puts pwClOrdID into the map under each of its CME keys
         *
         */
        public void addPWClOrdIDToMap(String pwClOrdID) {

            // Each put is atomic through the synchronized map, but the loop as a whole is not. A
            // key already used by another ClOrdID is overwritten, so the most recent ID with a
            // given tail wins.
            String[] keys = makeCmeClOrdIdKeys(pwClOrdID);

            for (int i = 0; i < keys.length; i++) {
                // Slots after the first length that covers the whole ID stay null.
                if (keys[i] != null) {
                    cmePwClOrdIdMap.put(keys[i], pwClOrdID);
                    Log.debug(className, "addTicketToMap", "Mapped Pw ClOrdID{" + pwClOrdID
                             + "} to key{" + keys[i] + "}");
                }
            }
        }

        /**
         * private ArrayList<String[]> getAllCmeClOrdIdKeys(Ticket tick)
         *
         * @param tick
         *
         * gets all clordIDs of the ticket
         * makes the CME keys for each of them and returns them as a list
         *
         */

        private ArrayList<String[]> getAllCmeClOrdIdKeys(Ticket tick) {

            HashSet<String> orderIDSet = tick.getAllClordIDs();
            String[] orderIDs = orderIDSet.toArray(new String[0]);
            ArrayList<String[]> keyArrLst = new ArrayList<String[]>();

            for (int i = 0; i < orderIDs.length; i++) {
                keyArrLst.add( makeCmeClOrdIdKeys(orderIDs[i]) );
            }

            return keyArrLst;
        }

        /**
         * public addTicketToMap(Ticket tick)
         *
         * maps the keys of all ClOrdIDs included in the ticket to the ticket's ClOrdID
         *
         */
        public void addTicketToMap(Ticket tick) {

            // only tickets whose destination is the simulator are mapped

            if (!tick.getOrder().getDestinationName().equalsIgnoreCase("simulator"))  {
                // removeTicketFromMap checks tickets of every destination, since replaces and
                // cancels map keys for any destination.
                return;
            }

            // Keys of every ClOrdID in the ticket's set point at the ticket's current ClOrdID, so
            // replies to any of them resolve to it.
            ArrayList<String[]> keyArrLst = getAllCmeClOrdIdKeys(tick);

            for (String[] keys : keyArrLst) {

                for (int i = 0; i < keys.length; i++) {
                    if (keys[i] != null) {
                        cmePwClOrdIdMap.put(keys[i], tick.getClOrdID());
                        Log.debug(className, "addTicketToMap", "Mapped Pw ClOrdID{" + tick.getClOrdID()
                                 + "} to key{" + keys[i] + "}");
                    }
                }
            }

        }

        /**
         * public removeTicketFromMap(Ticket tick)
         *
         * Remove all ticket clOrdIDs from map.
         *
         */
        public void removeTicketFromMap(Ticket tick) {

            // keys of every destination are removed, since replaces and cancels map keys for any
            // destination; only entries that point at one of this ticket's ClOrdIDs are removed.
            HashSet<String> tickIDs = tick.getAllClordIDs();

            ArrayList<String[]> keyArrLst = getAllCmeClOrdIdKeys(tick);

            for (String[] keys : keyArrLst) {

                for (int i = 0; i < keys.length; i++) {
                    if (keys[i] != null) {
                        String value;
                        synchronized (cmePwClOrdIdMap) {
                            value = cmePwClOrdIdMap.get(keys[i]);
                            if (value != null && (tickIDs.contains(value) || value.equals(tick.getClOrdID()))) {
                                cmePwClOrdIdMap.remove(keys[i]);
                            } else {
                                value = null;
                            }
                        }
                        // A null result means the key was absent or points at another ticket; it
                        // is logged, not treated as an error.
                        if (value != null ) {
                            Log.debug(className, "removeTicketFromMap", "Removed from map key-value pair {key{"
                                     + keys[i] + "}, PW ClOrdID{" + tick.getClOrdID() + "}}");
                        } else {
                            Log.debug(className, "removeTicketFromMap", "No value of this ticket in the map with key{" + keys[i] + "}");
                        }
                    }
                }


            }

        }


        /**
         * private String[] makeCmeClOrdIdKeys(String pwClOrdID)
         *
         * Creates keys from pw clOrdID by keeping its last retIDLens chars, or uses the
         * whole pw clOrdID (and stops) once it is not longer than a returning length
         * returns the created keys as a String[]
         *
         */
        private String[] makeCmeClOrdIdKeys(String pwClOrdID) {

            // With returning lengths {5, 10} and "ABC1234567" (10 chars), slot 0 is the last 5
            // chars "34567", slot 1 is the whole ID, and the loop stops. With "AB12", the first
            // length already covers it, so only slot 0 is set. An empty length array gives no
            // keys.
            String[] keys = new String[CmeClOrdID.getRetIDLens().length];
            Arrays.fill(keys, null);

            for (int i=0; i < CmeClOrdID.getRetIDLens().length; i++) {
                if (pwClOrdID.length() <= CmeClOrdID.getRetIDLens()[i]) {
                    Log.debug(className, "makeCmeClOrdIdKeys", "Ticket's ClOrdID{" + pwClOrdID + "} length{" + pwClOrdID.length()
                             + "} is less than, or equal to one of CME returning 'ClOrdID' lengths{" + CmeClOrdID.getRetIDLens()[i]
                             + "}. Mapping pw 'ClOrdID' as is...");
                    keys[i] = pwClOrdID;
                    break;
                }
                // beginIdx is always positive here, since the ID is longer than this length.
                int beginIdx = pwClOrdID.length() - CmeClOrdID.getRetIDLens()[i];
                keys[i] = pwClOrdID.substring(beginIdx, pwClOrdID.length());
            }

            return keys;
        }

    }  // closes nested class com.brirador.config.CmePwClOrdIdMapper

    /**
     *
     * private TicketCollectionListener that keeps the map up to date.
     *    adds ClOrdIDs when tickets are added and removes them when tickets are removed
     *
     */
    private class CMETickCollListener implements TicketCollectionListener {
        private final CmePwClOrdIdMapper cmePwIdMapper;
        private final String className = this.getClass().getName();

        CMETickCollListener(CmePwClOrdIdMapper cmePwIdMapper)  {
            this.cmePwIdMapper = cmePwIdMapper;

        }

        /**
         * Add events map each ticket's keys and remove events unmap them, whether one ticket or a
         * list arrives.
         */
        public void ticketAdded(TicketCollectionEvent ticketCollectionEvent) {
            
            Ticket tick = ticketCollectionEvent.getTicket();
            cmePwIdMapper.addTicketToMap(tick);
        }

        public void ticketListAdded(TicketCollectionEvent ticketCollectionEvent) {
            
            List ticketLst = ticketCollectionEvent.getTicketList();
            for (int i=0; i < ticketLst.size(); i++) {
                Ticket tick = (Ticket)ticketLst.get(i);
                cmePwIdMapper.addTicketToMap(tick);
            }
        }

        public void ticketListRemoved(TicketCollectionEvent ticketCollectionEvent) {
            
            List ticketLst = ticketCollectionEvent.getTicketList();
            for (int i=0; i < ticketLst.size(); i++) {
                Ticket tick = (Ticket)ticketLst.get(i);
                cmePwIdMapper.removeTicketFromMap(tick);
            }
        }

        public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent) {
            
            Ticket tick = ticketCollectionEvent.getTicket();
            
            cmePwIdMapper.removeTicketFromMap(tick);
        }

        /**
         * This event changes nothing in the map.
         */
        public void messagedBound(TicketCollectionEvent ticketCollectionEvent) {}
    } // close nested class com.brirador.config.CMETickCollListener
} // close com.brirador.config.CME_Translator
