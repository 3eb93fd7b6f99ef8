/*
 * Prepares outgoing new and replace order messages. Each message gets a Currency from the basket
 * symbol's UDF1 value, else from the SecurityMaster record for its symbol, else "USD". New orders
 * are then copied, and the copy has user-defined fields 12865 and 52662 blanked. A replace is
 * checked against the ticket's stored order. When that order's field 12865 holds "LMX", the
 * replace's fields 52660 and 52661 become tag 168 and ExpireTime, and a copy with all four custom
 * fields blanked is returned. Otherwise the replace goes out with only Currency set.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class LehmanLMXTranslator extends AbstractTranslator {

  
  private static final int LMX_UDF_FIELD = 12865;  //UDF_I1; Field # 12865 used to hold "LMX"
  private static final int NEW_EFFECTIVE_TIME = 52660;
  private static final int NEW_EXPIRE_TIME = 52661;
  private static final int CONNECTION_POINT_FIELD = 52662;
  
  private SecurityMaster sM;
  
  /**
   * Symbol-to-Security cache filled by getSecurity. Only non-null lookups are stored, so an
   * unknown symbol is looked up in SecurityMaster each time, and entries are never removed.
   */
  public HashMap securityCache;
  
  /**
   * Any exception here is logged and not rethrown.
   */
  public LehmanLMXTranslator() {
    try {
      securityCache = new HashMap();
    
      sM = SecurityMaster.getInstance();
    } catch (Exception e) {
      Log.error("LehmanLMXTranslator", "constructor", e);
    }
    
  }
  
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    /*
     * Set the currency from UDF1 or, failing that, from SecurityMaster.
     */
    order.Currency = getCurrency(order.getSymbolWithSuffix(), order.TicketID);
    
    // The Currency set above is written to the passed-in order before the copy is made; only the
    // copy gets the two fields blanked.
    order = (ZOrder)order.copy();
    order.setUserDefinedField(LMX_UDF_FIELD, "");
    order.setUserDefinedField(CONNECTION_POINT_FIELD, "");
    return order;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    /*
     * Set the currency from UDF1 or, failing that, from SecurityMaster.
     */

    ord.Currency = getCurrency(ord.getSymbolWithSuffix(), ord.TicketID);
    
    //If the original order has "LMX" in its LMX UDF field, map the new effective/expire times
    //and strip the custom fields from the outgoing replace.
    
    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
    if (t != null) {
      ZOrder order = t.getOrder();
      if (order != null){
        String lmxUDF = order.getUserDefinedField(LMX_UDF_FIELD);
        // Calling equals on the literal also covers a null field value.
        if ("LMX".equals(lmxUDF)) {
          
          // Both values are read from the replace itself, not from the stored order.
          String newEffectiveTime = ord.getUserDefinedField(NEW_EFFECTIVE_TIME);
          String newExpireTime = ord.getUserDefinedField(NEW_EXPIRE_TIME);
          
          //Mapping effective time to tag 168 (EffectiveTime).
          ord.setUserDefinedField(168, newEffectiveTime);
          
          //Mapping expire time to the order's expire time
          ord.ExpireTime = newExpireTime;
          
          // The mappings above were written onto ord itself; only the returned copy has the four
          // custom fields blanked.
          OrderReplace copy = (OrderReplace)ord.copy();
          copy.setUserDefinedField(NEW_EFFECTIVE_TIME, "");
          copy.setUserDefinedField(NEW_EXPIRE_TIME, "");
          copy.setUserDefinedField(LMX_UDF_FIELD, "");
          copy.setUserDefinedField(CONNECTION_POINT_FIELD, "");
          return copy;
        }
        
      }else{
        Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Order for ["+ord.getSymbolWithSuffix()+"] was not found!");
      }
    }else{
      Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Ticket for ["+ord.getSymbolWithSuffix()+"] was not found!");
    }

    // Reached when the marker is not "LMX" or the ticket or order is missing. In that case ord is
    // returned without a copy, and its custom fields are left as they were.
    return ord;
  }

  private String getCurrency(String symbolWithSfx, String ticketID) {
    Security s = null;
    // Used when the symbol has no SecurityMaster record.
    String currencyFromSM = "USD";
    
    s = getSecurity(symbolWithSfx);
    if (s != null) {
      currencyFromSM = s.getCurrency();
    }
    
    // An empty or null UDF1 falls back to the SecurityMaster value. For example, a Security
    // currency of "EUR" with empty UDF1 gives "EUR", UDF1 "GBP" gives "GBP", and no Security with
    // no UDF1 gives "USD".
    String udfCurrency = getUDF1FromTicketID(ticketID);
    
    /* A currency supplied in UDF1 takes precedence over the SecurityMaster currency. */
    return (udfCurrency == null || udfCurrency.equals(""))?currencyFromSM : udfCurrency;
  }

  private Security getSecurity(String symbol) {
    // A cached entry is returned without asking SecurityMaster again.
    if(securityCache.containsKey(symbol)){
      return (Security)securityCache.get(symbol);
    }
    
    Security s = sM.getSecurity(symbol);
    if (s != null) {
      securityCache.put(symbol, s);
      return s;
    }
    
    return null;
  }

  /**
   * Returns "" for a null or empty id or a missing ticket or symbol entry; the casts require a
   * Wave parent under a Basket.
   */
  private String getUDF1FromTicketID(String id) {
    String s = "";
    if (id == null || id.length() <= 0) return s;
    Ticket t = ZConnection.getTicketStore().get(id);
    Basket b;
    BasketSymbolStatus bss = null;
    if (t != null) {
      b = (Basket)((Wave)t.getParent()).getParent();
      bss = b.getSymbol(t.getSymbol());
      if (bss != null)
        s = bss.getUDF("UDF1");
    }
    return s;
  }
  
 
}
