/*
 * Rewrites order, replace and cancel messages and restores executions, cancel rejects and IOIs for
 * one counterparty. On outgoing order messages the incoming symbol is saved in user-defined tag
 * 5001. That tag is later read back from the ticket's original order to reset the symbol on
 * executions and cancel rejects. Non-USD symbols are swapped using a RIC-to-symbol map filled from
 * smftable in the constructor and reloaded in full on a miss. USD symbols get spaces and slashes
 * turned into dots. GBP prices are scaled up by 100 on orders and back down on executions.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InboundTempletonTranslator
  extends AbstractTranslator
{
  protected SecurityMaster sm;
  protected Inbox inbox;
  private final String className = getClass().getName();
  /**
   * Maps a message class to the public fields that translate blanks. Only Execution is registered,
   * so translate leaves other message classes unchanged.
   */
  private Map fieldMap = new HashMap();
  /**
   * Holds RIC to symbol for every non-USD smftable row. It is a plain HashMap that getSymbol can
   * refill during translation.
   */
  private Map ricToSymbolMap = new HashMap();
  /**
   * Names of fields to blank. initFields silently drops any name that is not a public field of the
   * class.
   */
  private final String[] BAD_FIELDS = { "Commission", "SettlCurrAmt", "SettlCurrFxRate", "LastSpotRate", "StrikePrice", "PegDifference" };
  private static final int UDF_TAG = 5001;
  private static final String USD = "USD";
  /**
   * Set only for non-USD messages: "Y" when a RIC mapping replaced the symbol and "N" when none
   * was found.
   */
  private static final int UDF_TAG_ALGO = 9999;
  private static final String GBP = "GBP";
  final String matchPattern = "[ /]";
  final String replacePattern = ".";
  
  public String getVersion()
  {
    return "4.0_3";
  }
  
  /**
   * sm must be assigned before loadRicMap, because the map is loaded through sm.queryDatabase.
   */
  public InboundTempletonTranslator()
  {
    Log.notice(this.className, " child getVersion() ", getVersion());
    this.sm = SecurityMaster.getInstance();
    this.inbox = Inbox.getInstance();
    
    loadRicMap();
    
    initFields(Execution.class);
  }
  
  /**
   * Tag 5001 is written before Symbol can be overwritten, so it keeps the incoming symbol. For a
   * non-USD order, SecurityID is used as the RIC key. An empty lookup result leaves Symbol and
   * SymbolSfx as they are. In the GBP case a Price of 1.25 becomes 125.0, and
   * setExecutionSpecificData divides it back.
   */
  public TicketMessage setOrderSpecificData(ZOrder ord)
    throws Exception
  {
    ord.setUserDefinedField(UDF_TAG, ord.Symbol);
    if (!ord.Currency.equals("USD"))
    {
      String s = getSymbol(ord.SecurityID);
      if (s.length() > 0)
      {
        ord.setUserDefinedField(UDF_TAG_ALGO, "Y");
        ord.Symbol = s;
        ord.SymbolSfx = "";
      }
      else
      {
        ord.setUserDefinedField(UDF_TAG_ALGO, "N");
      }
    }
    if (ord.Currency.equals("USD"))
    {
      ord.Symbol = translateUSDSymbol(ord.Symbol);
      ord.SymbolSfx = "";
    }
    if (ord.Currency.equals("GBP"))
    {
      ord.StopPx *= 100.0D;
      ord.Price *= 100.0D;
    }
    return ord;
  }
  
  /**
   * Applies the same symbol, tag and GBP price rules as setOrderSpecificData, here to a replace.
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
    throws Exception
  {
    ord.setUserDefinedField(UDF_TAG, ord.Symbol);
    if (!ord.Currency.equals("USD"))
    {
      String s = getSymbol(ord.SecurityID);
      if (s.length() > 0)
      {
        ord.setUserDefinedField(UDF_TAG_ALGO, "Y");
        ord.Symbol = s;
        ord.SymbolSfx = "";
      }
      else
      {
        ord.setUserDefinedField(UDF_TAG_ALGO, "N");
      }
    }
    if (ord.Currency.equals("USD"))
    {
      ord.Symbol = translateUSDSymbol(ord.Symbol);
      ord.SymbolSfx = "";
    }
    if (ord.Currency.equals("GBP"))
    {
      ord.StopPx *= 100.0D;
      ord.Price *= 100.0D;
    }
    return ord;
  }
  
  /**
   * The currency comes from the ticket's original order, not the cancel. Without a ticket or
   * original order, only tag 5001 is set and the symbol stays as received. No GBP price scaling is
   * done here.
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
    throws Exception
  {
    ord.setUserDefinedField(UDF_TAG, ord.Symbol);
    
    Ticket t = this.inbox.getInboundTicket(ord.TicketID);
    if (t != null)
    {
      ZOrder orig = t.getOrder();
      if (orig != null)
      {
        if (!orig.Currency.equals("USD"))
        {
          String s = getSymbol(ord.SecurityID);
          if (s.length() > 0)
          {
            ord.setUserDefinedField(UDF_TAG_ALGO, "Y");
            ord.Symbol = s;
            ord.SymbolSfx = "";
          }
          else
          {
            ord.setUserDefinedField(UDF_TAG_ALGO, "N");
          }
        }
        if (orig.Currency.equals("USD"))
        {
          ord.Symbol = translateUSDSymbol(ord.Symbol);
          ord.SymbolSfx = "";
        }
      }
    }
    return ord;
  }
  
  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
    throws Exception
  {
    // OrdStatus is "0" unless the ticket's status is "2". Whatever the status, the symbol is
    // restored from tag 5001.
    cancelReject.OrdStatus = "0";
    Ticket t = this.inbox.getInboundTicket(cancelReject.TicketID);
    if ((t != null) && 
      (t.getStatus().equals("2")))
    {
      cancelReject.OrdStatus = "2";
    }
    // With no ticket, or a ticket without an original order, the symbol is left as received.
    if (t != null)
    {
      ZOrder orig = t.getOrder();
      if (orig != null) {
        cancelReject.setSymbol(orig.getUserDefinedField(UDF_TAG));
      }
    }
    return cancelReject;
  }
  
  /**
   * The parameter is replaced by execution.copy(), and every change below is made on that result.
   * Statuses "0" and "8" reset leaves to the order quantity. Status "3" takes leaves from the
   * ticket when one exists. OrdRejReason survives only for status "8".
   */
  public TicketMessage setExecutionSpecificData(Execution execution)
    throws Exception
  {
    boolean suppressRejReason = true;
    execution = (Execution)execution.copy();
    // The merged symbol stands only when no ticket or original order exists; otherwise it is
    // replaced from tag 5001 further down.
    execution.Symbol = execution.getSymbolWithSuffix();
    execution.SymbolSfx = "";
    
    translate(execution);
    if (("0".equals(execution.OrdStatus)) || ("8".equals(execution.OrdStatus)))
    {
      execution.setLeavesQty(execution.getOrderQuantity());
      if ("8".equals(execution.OrdStatus)) {
        suppressRejReason = false;
      }
    }
    if ("3".equals(execution.OrdStatus))
    {
      Ticket t = this.inbox.getInboundTicket(execution.TicketID);
      if (t != null) {
        execution.setLeavesQty(t.getLeavesQuantity());
      }
    }
    if (suppressRejReason) {
      execution.OrdRejReason = -1;
    }
    Ticket t = this.inbox.getInboundTicket(execution.TicketID);
    if (t != null)
    {
      ZOrder orig = t.getOrder();
      if (orig != null) {
        execution.Symbol = orig.getUserDefinedField(UDF_TAG);
      }
    }
    // Reverses the order-side GBP scaling, so a LastPx of 125.0 becomes 1.25. StopPx and Price are
    // also divided here.
    if (execution.Currency.equals("GBP"))
    {
      execution.Price /= 100.0D;
      execution.LastPx /= 100.0D;
      execution.AvgPx /= 100.0D;
      execution.StopPx /= 100.0D;
    }
    return execution;
  }
  
  /**
   * SecurityID becomes the security's CUSIP, or the suffixed symbol itself when no CUSIP can be
   * found.
   */
  public IOI setIOISpecificData(IOI ioi)
    throws Exception
  {
    ioi.IDSource = "1";
    ioi.SecurityID = getCusip(ioi.getSymbolWithSuffix());
    return ioi;
  }
  
  /**
   * A key present with a null value yields "". On a miss the whole map is reloaded. If the RIC is
   * still absent, "" is returned, and every later call for that RIC queries the database again.
   */
  private String getSymbol(String ric)
  {
    String sym = "";
    if (this.ricToSymbolMap.containsKey(ric))
    {
      Object txt = this.ricToSymbolMap.get(ric);
      if (txt != null) {
        sym = (String)txt;
      }
    }
    else
    {
      addToRicMap(ric);
      Object txt = this.ricToSymbolMap.get(ric);
      if (txt != null) {
        sym = (String)txt;
      }
    }
    return sym;
  }
  
  /**
   * Reloads every non-USD row, not only the requested RIC, and overwrites existing entries. On an
   * error, rows put before the failure stay in the map.
   */
  private void addToRicMap(String ric)
  {
    Statement st = null;
    ResultSet rs = null;
    try
    {
      st = this.sm.queryDatabase("Select RIC,SYMBOL from smftable where CURRENCY <> 'USD'");
      rs = st.getResultSet();
      while (rs.next()) {
        this.ricToSymbolMap.put(rs.getString("RIC"), rs.getString("SYMBOL"));
      }
    }
    catch (Exception e)
    {
      Log.error(this.className, "addToRicMap()", e);
    }
    finally
    {
      try
      {
        if (rs != null) {
          rs.close();
        }
      }
      catch (SQLException e)
      {
        Log.error(this.className, "addToRicMap() error closing resultset", e);
      }
      try
      {
        if (st != null) {
          st.close();
        }
      }
      catch (SQLException e)
      {
        Log.error(this.className, "addToRicMap() error closing statement", e);
      }
    }
  }
  
  /**
   * String fields become "", int and long fields become -1, and double fields become NaN. Fields
   * of any other type are left unchanged.
   */
  private void setField(Message msg, Field field)
    throws Exception
  {
    Class fieldClass = field.getType();
    if (fieldClass == String.class)
    {
      field.set(msg, "");
      Log.info(this.className, "setField", "Field " + field.getName() + " set to empty String");
    }
    else if (fieldClass == Integer.TYPE)
    {
      field.setInt(msg, -1);
      Log.info(this.className, "setField", "Field " + field.getName() + " set to " + -1);
    }
    else if (fieldClass == Double.TYPE)
    {
      field.setDouble(msg, Double.NaN);
      Log.info(this.className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
    }
    else if (fieldClass == Long.TYPE)
    {
      field.setLong(msg, -1L);
      Log.info(this.className, "setField", "Field " + field.getName() + " set to " + -1);
    }
  }
  
  /**
   * A failure on one field is logged, and the loop goes on to blank the remaining fields.
   */
  protected void translate(Message message)
  {
    Field[] tagList = (Field[])this.fieldMap.get(message.getClass());
    if (tagList != null) {
      for (int i = 0; i < tagList.length; i++) {
        try
        {
          setField(message, tagList[i]);
        }
        catch (Exception e)
        {
          Log.logException(1, e);
        }
      }
    }
  }
  
  /**
   * Class.getField finds public fields only, including inherited ones. A name that is not found
   * throws, and that name is skipped.
   */
  private void initFields(Class className)
  {
    List fieldList = new ArrayList();
    for (int i = 0; i < this.BAD_FIELDS.length; i++) {
      try
      {
        Field field = className.getField(this.BAD_FIELDS[i]);
        fieldList.add(field);
      }
      catch (Exception e) {}
    }
    Log.debug(this.className, "initFields", className.getName() + " fields " + fieldList);
    
    this.fieldMap.put(className, (Field[])fieldList.toArray(new Field[fieldList.size()]));
  }
  
  /**
   * The count is logged in finally, so after a failure it shows how many rows were loaded before
   * the error.
   */
  private void loadRicMap()
  {
    Statement st = null;
    ResultSet rs = null;
    int count = 0;
    try
    {
      st = this.sm.queryDatabase("Select RIC,SYMBOL from smftable where CURRENCY <> 'USD'");
      rs = st.getResultSet();
      while (rs.next())
      {
        this.ricToSymbolMap.put(rs.getString("RIC"), rs.getString("SYMBOL"));
        count++;
      }
    }
    catch (Exception e)
    {
      Log.error(this.className, "populateRicMap()", e);
    }
    finally
    {
      Log.info(this.className, "loadRicMap()", " loaded " + count + " rows");
      try
      {
        if (rs != null) {
          rs.close();
        }
      }
      catch (SQLException e)
      {
        Log.error(this.className, "populateRicMap() error closing resultset", e);
      }
      try
      {
        if (st != null) {
          st.close();
        }
      }
      catch (SQLException e)
      {
        Log.error(this.className, "populateRicMap() error closing statement", e);
      }
    }
  }
  
  private String getCusip(String symbolWithSuffix)
  {
    String cusip = symbolWithSuffix;
    Security sec = this.sm.getSecurity(symbolWithSuffix);
    if (sec != null)
    {
      String tmpCusip = sec.getCusip();
      if ((tmpCusip != null) && (tmpCusip.length() != 0)) {
        cusip = tmpCusip;
      } else {
        Log.error("", "getCusip()", "bad/empty cusip for for symbol " + symbolWithSuffix);
      }
    }
    else
    {
      Log.error("", "getCusip()", "security is null for symbol " + symbolWithSuffix);
    }
    return cusip;
  }
  
  /**
   * The symbol is trimmed, then each space or slash becomes a dot, so " AB/C " gives "AB.C" and
   * "AB C" gives "AB.C". A null or empty symbol is returned unchanged after an error is logged.
   */
  protected String translateUSDSymbol(String symbol)
  {
    String output = symbol;
    if ((output != null) && (output.length() != 0))
    {
      output = output.trim();
      output = output.replaceAll("[ /]", ".");
    }
    else
    {
      Log.error(this.className, "translateUSDSymbol", "empty symbol received");
    }
    return output;
  }
}
