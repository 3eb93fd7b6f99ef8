/*
 * Adjusts outgoing FIX 4.2 new, replace and cancel messages, and incoming executions and cancel
 * rejects, on top of Fix42Translator. Each outbound method lets the parent translate first, marks
 * short sells as needing no locate, and then works on a copy. On that copy it carries SecurityID
 * and IDSource over from the matching inbound basket order and sets SenderSubID from a static
 * user-group map. It then either copies option fields from the inbound order or folds a slashed
 * symbol's suffix into Symbol. Replies are matched back to the stored outbound order to restore
 * the symbol and sub-id, and the user-group map is loaded at construction and reloaded when a
 * clearCache notice arrives.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class TROWE_ITGNET_Translator extends Fix42Translator {

    /**
     * LocateReqd value put on short sells (FIX Side 5 and 6), so they go out marked as not needing
     * a locate.
     */
    private final static String LOCATEREQD_VAL = "N";
    /**
     * Inbound SecurityType value, compared ignoring case, that selects the option branch in the
     * outbound methods.
     */
    private final static String OPTION = "OPT";
    private final ApplicationProperties _props 
    = ApplicationProperties.getInstance();
    /**
     * Key of the properties group in the application data that holds the user group to SenderSubID
     * pairs.
     */
    private final static String BSSUSERGRP_SENDERSUBID = "BSSUSERGRP_SENDERSUBID"; 
    /**
     * Shared by every instance because it is static; the synchronized wrapper locks on the map
     * itself, so the block in loadBssUserGrp_SenderubIDMap also holds off get calls while the map
     * is cleared and refilled.
     */
    private static Map< String, String> bssUserGrp_SenderSub_Map = 
        Collections.synchronizedMap(new HashMap < String, String>());

    public TROWE_ITGNET_Translator(){
        Log.notice(runtimeClassName,
                "version",
                getVersion());

        // The listener is registered before the first load so a later clearCache notice can
        // trigger reloads; refreshCache logs its own failures, so the constructor does not throw
        // when the data can't be read.
        initializeApplicationPropertiesListener();
        refreshCache();
    }

    public String getVersion(){
        return "1.4.8_05-05-2014";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // first call this method
        ord = (ZOrder) super.setOrderSpecificData(ord);

        // Side 5 and 6 are the FIX short sell sides; this change is made on the object returned by
        // the parent, before the copy below.
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.LocateReqd = LOCATEREQD_VAL;
        }

        // Every change after this point is made on the object returned by copy(), and that object
        // is what the method returns.
        ord = (ZOrder) ord.copy();
        setTags(ord);
        setSenderSubID(ord);
        // Read from the inbound order in the same basket; it is the empty string when no inbound
        // ticket is found, which never matches OPTION.
        String securityType = getTag167FromInbound(ord);

        // Options take SecurityType and OpenClose (FIX tags 167 and 77) from the inbound order;
        // otherwise a symbol with a slash after its first character gets its suffix merged into
        // Symbol and SymbolSfx cleared, so the suffix is not sent twice.
        if(securityType.equalsIgnoreCase(OPTION)){
            ord.SecurityType = securityType;
            ord.OpenClose = getTag77FromInbound(ord);
        } else if (containsSlash(ord.Symbol)){
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
        }
        return ord;
    }

    /**
     * Same steps as setOrderSpecificData, applied to a replace.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // first call this method
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.LocateReqd = LOCATEREQD_VAL;
        }

        ord = (OrderReplace) ord.copy();
        setTags(ord);
        setSenderSubID(ord);
        String securityType = getTag167FromInbound(ord);

        if(securityType.equalsIgnoreCase(OPTION)){
            ord.SecurityType = securityType;
            ord.OpenClose = getTag77FromInbound(ord);
        }else if (containsSlash(ord.Symbol)){
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
        }
        return ord;
    }

    /**
     * Same steps as the other outbound methods, but with no short sell check and, for options,
     * only SecurityType copied.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // first call this method
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

        ord = (OrderCancel) ord.copy();
        setTags(ord);
        setSenderSubID(ord);
        String securityType = getTag167FromInbound(ord);

        if(securityType.equalsIgnoreCase(OPTION)){
            ord.SecurityType = securityType;
        }else if (containsSlash(ord.Symbol)){
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
        }
        return ord;
    }

    /**
     * Restores the symbol and TargetSubID on the execution from the
     * original outbound order.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) {
        // The incoming ticket key is mapped to the outbound ticket ID first; that ID stays on the
        // execution even when the ticket lookup below fails.
        exec.TicketID = TicketIDMapper.getInstance().
        getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());  
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t == null){
            Log.error(runtimeClassName,
                    "setExecutionSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();

        if(orig != null){
            // TargetSubID takes the SenderSubID the order was sent with, so the reply is addressed
            // back to the same sub-id.
            exec.setSymbolWithSuffix(orig.getSymbolWithSuffix());
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }


    /**
     * Works like setExecutionSpecificData, but maps by ClOrdID and restores only Symbol rather
     * than the symbol with suffix.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject exec)
    throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().
        getOutboundOrderTicketID(exec.getClOrdID());  
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t == null){
            Log.error(runtimeClassName,
                    "setCancelRejectSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if(orig != null){
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;

    }

    /**
     * Finds the inbound order with the same symbol with suffix in the outbound ticket's basket.
     * For a non-USD currency, its SecurityID and IDSource overwrite the outgoing ones, each only
     * when not blank after trimming. USD orders and orders with no inbound match are left
     * unchanged.
     */
    private SymbolMessage setTags(SymbolMessage ord){

        String tid = ord.TicketID;
        Ticket outboundTicket = ZConnection.getTicketStore().get(tid);
        Ticket inboundTicket = outboundTicket.getBasket().
        getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if(inboundTicket != null){
            ZOrder inboundOrder = (ZOrder) inboundTicket.getOrder();
            if(!"USD".equalsIgnoreCase(inboundOrder.Currency)){
                String s = inboundOrder.SecurityID;
                if(s != null && !s.trim().equals("")){
                    ord.SecurityID = inboundOrder.SecurityID;
                }
                s = inboundOrder.IDSource;
                if(s != null && !s.trim().equals("")){
                    ord.IDSource = inboundOrder.IDSource;
                }
            }

        }
        return ord;
    }

    /**
     * Looks up the basket by ID, then the symbol's user group, then the SenderSubID mapped to that
     * group; when the basket or a non-empty mapping is missing, it only logs a notice and leaves
     * SenderSubID unchanged.
     */
    private void setSenderSubID(SymbolMessage ord){
        String basketId = ord.getBasketID(); 
        Basket basket = ZConnection.getBasketStore().
        get(basketId);
        if(basket != null){
            String userGrp = basket.getSymbol(ord.getSymbolWithSuffix()).
            getUserGroup();
            String senderSubid = bssUserGrp_SenderSub_Map.get(userGrp);
            if(senderSubid != null && senderSubid.length() > 0){
                ord.SenderSubID = senderSubid;
            }else{
                Log.notice(this.getClass().getName(), 
                        "setSenderSubID", 
                        "Could not find SenderSubID for userGrp " + userGrp + " .ClorId = " + ord.getClOrdID());
            }
            
        }else{
            Log.notice(this.getClass().getName(), 
                    "setSenderSubID", 
                    "Basket not found for message ClorId = " + ord.getClOrdID());
            
        }
        
    }
    /**
     * Uses indexOf > 0, so a slash as the first character does not count: "ABC/B" gives true,
     * while "/B" and "ABC" give false.
     */
    private boolean containsSlash(String symbol){
        if(symbol.indexOf("/") > 0){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Follows the same lookup path as setTags: the outbound ticket, its basket, then the inbound
     * ticket for this symbol with suffix.
     */
    private String getTag167FromInbound(SymbolMessage ord){
        String tid = ord.TicketID;
        Ticket outboundTicket = ZConnection.getTicketStore().get(tid);
        Ticket inboundTicket = outboundTicket.getBasket().
        getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if(inboundTicket != null){
            ZOrder inboundOrder = (ZOrder) inboundTicket.getOrder();
            return inboundOrder.SecurityType;
        }else{
            return "";
        }
    }

    private String getTag77FromInbound(SymbolMessage ord){
        String tid = ord.TicketID;
        Ticket outboundTicket = ZConnection.getTicketStore().get(tid);
        Ticket inboundTicket = outboundTicket.getBasket().
        getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if(inboundTicket != null){
            ZOrder inboundOrder = (ZOrder) inboundTicket.getOrder();
            return inboundOrder.OpenClose;
        }else{
            return "";
        }
    }
    private void initializeApplicationPropertiesListener(){
        ClientSideProcessor.getInstance().addObjectListener(
                new ObjectListener(){
                    // Acts only on a Map whose source and target are both ApplicationProperties
                    // and whose value is clearCache; the properties cache is cleared before the
                    // reload so fresh data is read. A map lacking any of these keys throws inside
                    // the try and is ignored.
                    public void handleObject(Object object) {
                        if(object instanceof Map){
                            try{
                                Map map = (Map) object;
                                Object obj = map.get("source");
                                if(obj.equals("ApplicationProperties")){
                                    obj = map.get("target");
                                    if(obj.equals("ApplicationProperties")){
                                        obj = map.get("value");
                                        if(obj.equals("clearCache")){
                                            _props.clearCache();
                                            refreshCache();
                                        }else{
                                            return;
                                        }
                                    }
                                }                                
                            }catch(Exception e){
                                return;
                            }
                            
                        }
                    }
                }
                );
    }
    private void refreshCache(){
        try{
            Log.notice(this.getClass().getName(),
                    "refreshCache", 
                    "Refreshing cache");
            loadApplicationData();
            Log.notice(this.getClass().getName(),
                    "refreshCache", 
                    "cache refreshed");
        }catch(Exception e){
            Log.notice(this.getClass().getName(), 
                    "refreshCache", 
                    "Data from application properties couln't be read.",e);
        }
        
    }
    /**
     * Data is fetched for the connection's user profile sub-id; a null result throws, so
     * refreshCache logs it and the map is not touched.
     */
    private static void loadApplicationData() throws Exception{
        String subID = ZConnection.getInstance().getUserProfile().getSubId();
        Map < String, Properties > applicationProperties =
            ApplicationProperties.getInstance().getEffectiveData(subID);
        if(applicationProperties == null){
            throw new Exception("Application properties not set ");
        }
        loadBssUserGrp_SenderubIDMap(applicationProperties.get(BSSUSERGRP_SENDERSUBID));
    }
    private static void loadBssUserGrp_SenderubIDMap
    (Properties bssUserGrp_SenderSub_Prop){
        // Clearing and refilling happen under one lock, so a reader never sees a half-built map;
        // keys and values are trimmed before they are stored.
        synchronized(bssUserGrp_SenderSub_Map){
            bssUserGrp_SenderSub_Map.clear();
            Iterator itr = bssUserGrp_SenderSub_Prop.keySet().iterator();
            while(itr.hasNext()){
                String key = (String) itr.next();
                String value = bssUserGrp_SenderSub_Prop.getProperty(key).trim();
                bssUserGrp_SenderSub_Map.put(key.trim(), value);                
            }
        }
    }
}
