/*
 * Adjusts outbound new orders, replaces and cancels, and inbound execution and cancel-reject
 * reports, on top of the Fix42Translator base handling. Each outbound method runs the base
 * translation first, then works on the object copy() returns. It pulls SecurityID, IDSource,
 * security type and open/close from the first inbound ticket in the basket with the same symbol,
 * and sets SenderSubID from a user-group table. Reports go the other way: they map the ticket ID
 * back to the outbound order and take its symbol and SenderSubID. The user-group table is static,
 * loaded at construction and reloaded when a clear-cache object arrives on the client-side
 * processor listener.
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
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ITGNET_Translator extends Fix42Translator {

  /**
   * Value given to LocateReqd on short-sale new orders and replaces.
   */
  private static final String LOCATEREQD_VAL = "N";
  /**
   * Compared case-insensitively with the inbound security type; a match switches the message to
   * option handling instead of the slash split.
   */
  private static final String OPTION = "OPT";
  private final ApplicationProperties _props = ApplicationProperties.getInstance();
  private static final String BSSUSERGRP_SENDERSUBID = "BSSUSERGRP_SENDERSUBID";
  /**
   * Static, so every instance shares one table. It holds trimmed entries from the
   * BSSUSERGRP_SENDERSUBID properties section, keyed by user group.
   */
  private static Map<String, String> bssUserGrp_SenderSub_Map = Collections.synchronizedMap(new HashMap<String, String>());

  /**
   * Each construction adds one more clear-cache listener and reloads the shared table; a failed
   * load is logged by refreshCache rather than thrown.
   */
  public ITGNET_Translator() {
    super();
    Log.notice(runtimeClassName, "version", getVersion());
    initializeApplicationPropertiesListener();
    refreshCache();
  }

  public String getVersion() {
    return "1.0.1_02-18-2014-TSLS-9GBT23";
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

    ord = (ZOrder) super.setOrderSpecificData(ord);    

    // sell short ("5") and sell short exempt ("6")
    if (ord.Side.equals("5") || 
        ord.Side.equals("6")) {
      ord.LocateReqd = LOCATEREQD_VAL;
    }
    
    // The steps below edit the object copy() returns, and that object is the method's result.
    ord = (ZOrder) ord.copy();
    setTags(ord);
    setSenderSubID(ord);
    // Options take the inbound security type and open/close value and keep their symbol. Other
    // symbols with a slash after the first character are split, so "BRK/B" becomes Symbol "BRK"
    // and SymbolSfx "B".
    String inboundSecurityType = getTag167FromInbound(ord);
    if (inboundSecurityType.equalsIgnoreCase(OPTION)) {

      ord.SecurityType = inboundSecurityType;
      ord.OpenClose = getTag77FromInbound(ord);
    } else if (containsSlash(ord.Symbol)) {

      String symbolWithSfx = ord.getSymbolWithSuffix();
      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
    }

    return ord;
  }

  /**
   * Runs the same sequence as setOrderSpecificData on a replace: base translation, short-sale
   * LocateReqd, copy, inbound tags, SenderSubID, then option or slash handling.
   */
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
      throws Exception {
    ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);    

    // sell short ("5") and sell short exempt ("6")
    if (ord.Side.equals("5") || 
        ord.Side.equals("6")) {
      ord.LocateReqd = LOCATEREQD_VAL;
    }

    ord = (OrderReplace) ord.copy();
    setTags(ord);
    setSenderSubID(ord);
    String inboundSecurityType = getTag167FromInbound(ord);
    if (inboundSecurityType.equalsIgnoreCase(OPTION)) {

      ord.SecurityType = inboundSecurityType;
      ord.OpenClose = getTag77FromInbound(ord);
    } else if (containsSlash(ord.Symbol)) {

      String symbolWithSfx = ord.getSymbolWithSuffix();
      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
    }
    return ord;
  }

  /**
   * Same sequence as for new orders but with no LocateReqd step; an option cancel takes only the
   * security type, not the open/close value.
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
      throws Exception {
    ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

    ord = (OrderCancel) ord.copy();
    setTags(ord);
    setSenderSubID(ord);
    String inboundSecurityType = getTag167FromInbound(ord);
    if (inboundSecurityType.equalsIgnoreCase(OPTION)) {
      ord.SecurityType = inboundSecurityType;
    } else if (containsSlash(ord.Symbol)) {

      String symbolWithSfx = ord.getSymbolWithSuffix();
      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
    }
    return ord;
  }

  @Override
  public TicketMessage setExecutionSpecificData(Execution exec) {

    // The outbound ticket ID replaces the report's own ID before the store lookup. When no ticket
    // is stored under it, the report returns with only that ID changed and an error logged.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }
    ZOrder orig = (ZOrder)t.getOrder();
    // The report takes its symbol and suffix from the stored order, and TargetSubID echoes the
    // SenderSubID that order carries.
    if (orig != null) {
      exec.setSymbolWithSuffix(orig.getSymbolWithSuffix());
      exec.TargetSubID = orig.SenderSubID;
    }
    return exec;

  }

  public CancelReject setCancelRejectSpecificData(CancelReject exec)
  throws Exception {

    // Keyed by the reject's ClOrdID rather than the incoming map key used for executions; only the
    // base symbol is copied back, not the suffix.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }
    ZOrder orig = (ZOrder)t.getOrder();
    if (orig != null) {
      exec.setSymbol(orig.getSymbol());
      exec.TargetSubID = orig.SenderSubID;
    }
    return exec;
  }

  /**
   * Uses the first inbound ticket in the basket whose symbol matches and expects the outbound
   * ticket to be stored under ord.TicketID with a basket. When no inbound ticket matches, the
   * message is left as it is.
   */
  private SymbolMessage setTags(SymbolMessage ord) {

    Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
    List<Ticket> inboundTickets =  outboundTicket.getBasket().getInboundTicketsBySymbol(ord.getSymbolWithSuffix());

    if(inboundTickets!=null && inboundTickets .size()>0){
      Ticket inboundTicket = inboundTickets.get(0);
      ZOrder inboundOrder =  (ZOrder) inboundTicket.getOrder(); 
      // A null currency also counts as non-USD, because "USD".equalsIgnoreCase(null) is false;
      // blank inbound SecurityID or IDSource values leave the message's own values in place.
      if(!"USD".equalsIgnoreCase(inboundOrder.Currency)){
        String inboundSecID = inboundOrder.SecurityID;
        if(!(inboundSecID == null || inboundSecID.trim().equals(""))){
          ord.SecurityID = inboundOrder.SecurityID;
        }
        String inboundIDSource = inboundOrder.IDSource;
        if(!(inboundIDSource == null || inboundIDSource.trim().equals(""))){
          ord.IDSource = inboundOrder.IDSource;
        }
      }
    }

    return ord;
  }

  /**
   * Maps the user group of the basket symbol that matches the message through the shared table. A
   * missing basket, or a group with no entry or an empty one, leaves SenderSubID as the base
   * translation set it and logs a notice.
   */
  private void setSenderSubID(final SymbolMessage ord) {

    String basketId = ord.getBasketID();
    Basket basket = ZConnection.getBasketStore().get(basketId);

    if (basket != null) {
      final String userGrp = basket.getSymbol(ord.getSymbolWithSuffix()).getUserGroup();
      final String senderSubid = bssUserGrp_SenderSub_Map.get(userGrp);

      if (senderSubid != null && senderSubid.length() > 0) {
        ord.SenderSubID = senderSubid;
      } else {
        Log.notice(this.getClass().getName(), "setSenderSubID", "Could not find SenderSubID for userGrp " + userGrp + " .ClorId = " + ord.getClOrdID());
      }
    } else {
      Log.notice(this.getClass().getName(), "setSenderSubID", "Basket not found for message ClorId = " + ord.getClOrdID());
    }
  }

  /**
   * A slash at index 0 does not count, so "/ABC" returns false and is not split.
   */
  private boolean containsSlash(String symbol) {
    if (symbol.indexOf("/") > 0) {
      return true;
    }
    return false;
  }

  /**
   * Empty when there is no slash or nothing follows it: "ABC/" gives "".
   */
  private String getCharacterAfterSlash(final String symbol) {
    final int index = symbol.indexOf("/");
    String returnValue = "";
    if (index != -1) {
      if (symbol.length() > index + 1) {
        returnValue = symbol.substring(index + 1);
      }
    }
    return returnValue;
  }

  /**
   * Empty when there is no slash; callers check containsSlash first.
   */
  private String getCharactersBeforeSlash(final String symbol) {
    final int index = symbol.indexOf("/");
    String returnValue = "";
    if (index != -1) {
      returnValue = symbol.substring(0, index);
    }
    return returnValue;
  }

  /**
   * Returns "" when the basket has no inbound ticket for this symbol, which the caller treats as
   * not an option.
   */
  private String getTag167FromInbound(SymbolMessage ord){

    Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
    List<Ticket> inboundTickets =  outboundTicket.getBasket().getInboundTicketsBySymbol(ord.getSymbolWithSuffix());

    if(inboundTickets!=null && inboundTickets .size()>0){ 

      Ticket inboundTicket = inboundTickets.get(0);
      final ZOrder inboundOrder =  (ZOrder) inboundTicket.getOrder();
      return inboundOrder.SecurityType;
    }
    return "";
  }

  /**
   * Same lookup as getTag167FromInbound, but it returns OpenClose; "" when no inbound ticket
   * matches.
   */
  private String getTag77FromInbound(SymbolMessage ord){

    Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
    List<Ticket> inboundTickets =  outboundTicket.getBasket().getInboundTicketsBySymbol(ord.getSymbolWithSuffix());

    if(inboundTickets!=null && inboundTickets .size()>0){ 

      Ticket inboundTicket = inboundTickets.get(0);
      final ZOrder inboundOrder =  (ZOrder) inboundTicket.getOrder();
      return inboundOrder.OpenClose;
    }
    return "";
  }

  /**
   * Acts only on a Map whose source, target and value entries are "ApplicationProperties",
   * "ApplicationProperties" and "clearCache". The properties cache is cleared first so that the
   * reload reads fresh data. A map lacking any of these keys throws inside the try and is ignored.
   */
  private void initializeApplicationPropertiesListener() {
    ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {

      public void handleObject(Object object) {
        if (object instanceof Map) {
          try {
            final Map map = (Map) object;
            if (map.get("source").equals("ApplicationProperties") && 
                map.get("target").equals("ApplicationProperties") && 
                map.get("value").equals("clearCache")) {
              _props.clearCache();
              refreshCache();
            }
          } catch (final Exception e) {
          }
        }
      }
    });
  }

  /**
   * Called from the constructor and from the clear-cache listener; any load failure ends here as a
   * logged notice.
   */
  private void refreshCache() {

    try {
      Log.notice(this.getClass().getName(), "refreshCache", "Refreshing cache");
      loadApplicationData();
      Log.notice(this.getClass().getName(), "refreshCache", "cache refreshed");
    } catch (Exception e) {
      Log.notice(this.getClass().getName(), "refreshCache", "Data from application properties couln't be read.", e);
    }
  }

  /**
   * Fetches the effective properties for the connection's user-profile sub ID and passes their
   * BSSUSERGRP_SENDERSUBID section to the table loader. A null result throws before the table is
   * touched.
   */
  private static void loadApplicationData() throws Exception {

    String subID = ZConnection.getInstance().getUserProfile().getSubId();
    
    final Map<String, Properties> applicationProperties = ApplicationProperties.getInstance().getEffectiveData(subID);
    if (applicationProperties == null) {
      throw new Exception("Application properties not set ");
    }

    loadBssUserGrp_SenderubIDMap(applicationProperties.get(BSSUSERGRP_SENDERSUBID));
  }

  /**
   * Clears and refills under the map's own lock, which the synchronized map's get also takes, so
   * lookups wait rather than see a half-built table. Keys and values are trimmed: key " G1 " with
   * value " S1 " is stored as "G1" mapped to "S1".
   */
  private static void loadBssUserGrp_SenderubIDMap(final Properties bssUserGrp_SenderSub_Prop) {

    synchronized (bssUserGrp_SenderSub_Map) {

      bssUserGrp_SenderSub_Map.clear();
      final Iterator itr = bssUserGrp_SenderSub_Prop.keySet().iterator();
      while(itr.hasNext()) {
        final String key = (String) itr.next();
        final String value = bssUserGrp_SenderSub_Prop.getProperty(key).trim();
        bssUserGrp_SenderSub_Map.put(key.trim(), value);
      }
    }
  }
}
