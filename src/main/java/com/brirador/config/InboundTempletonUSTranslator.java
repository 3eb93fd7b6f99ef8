/*
 * Rewrites inbound orders, replaces and cancels for non-USD securities, and restores the result on
 * executions and cancel rejects. A RIC-to-symbol map is loaded from the security master's non-USD
 * rows at construction. Outgoing messages whose SecurityID is in that map get the mapped symbol,
 * the old symbol in UDF_TAG and a "Y" flag in UDF_TAG_ALGO; an unmapped ID gets only an "N" flag.
 * GBP orders have their prices multiplied by 100. Executions and cancel rejects look up the
 * original order in the Inbox to put back the saved symbol, and executions are divided back down
 * and have the BAD_FIELDS blanked by reflection.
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

public class InboundTempletonUSTranslator extends AbstractTranslator
{
  /**
   * Shared singletons fetched in the constructor; sm serves both the RIC table query and the CUSIP
   * lookups.
   */
  protected SecurityMaster sm;
  protected Inbox inbox;
  private final String className = getClass().getName();

  /**
   * Keyed by message class, with Field[] values; only Execution is registered, so translate leaves
   * every other message class untouched.
   */
  private Map fieldMap = new HashMap();
  /**
   * RIC to SYMBOL for non-USD rows; a RIC whose SYMBOL is null maps to null and getSymbol treats
   * it as unmapped.
   */
  private Map ricToSymbolMap = new HashMap();
  /**
   * Names of public Execution fields that translate resets to a blank value: empty string, -1 or
   * NaN depending on type.
   */
  private final String[] BAD_FIELDS =
  {
    "Commission",
    "SettlCurrAmt",
    "SettlCurrFxRate",
    "LastSpotRate",
    "StrikePrice",
    "PegDifference"
  };

  /**
   * Carries the symbol an order had before it was swapped, so later executions and cancel rejects
   * can restore it.
   */
  private static final int UDF_TAG = 5001;
  private static final String USD  = "USD";

  /**
   * "Y" when the symbol was replaced from the map, "N" when a non-USD security had no mapping.
   */
  private static final int UDF_TAG_ALGO = 9999;
  private static final String GBP  = "GBP";

  public String getVersion() { return "4.0_1"; }
  
  /**
   * The map and the field table must both be filled here, before any message arrives, since the
   * translate methods only read them.
   */
  public InboundTempletonUSTranslator()
  {
    Log.notice(className, " child getVersion() ", getVersion());
    this.sm = SecurityMaster.getInstance();
    this.inbox = Inbox.getInstance();
    loadRicMap();
    initFields( Execution.class );
  }

  /**
   * Returns "" when the RIC is unknown even after a reload; callers test length() > 0 to decide
   * whether to swap.
   */
  private String getSymbol( String ric )
  {
    String exch = "";
    if ( ricToSymbolMap.containsKey( ric ) )
    {
      Object obj = ricToSymbolMap.get( ric );
      if ( obj != null )
        exch = (String)obj;
    }
    else
    {
      // A miss reruns the full non-USD query and re-puts every row, so RICs added to the table
      // since startup become visible; the map is then checked once more.
      addToRicMap( ric );

      Object obj = ricToSymbolMap.get( ric );
      if ( obj != null )
        exch = (String)obj;
    }
    return exch;
  }

  private void addToRicMap(String ric)
  {
    Statement st = null;
    ResultSet rs = null;
    try
    {
      // Same query as loadRicMap; existing keys are overwritten with current values and no entries
      // are removed.
      st = this.sm.queryDatabase("Select RIC,SYMBOL from smftable where CURRENCY <> '" + "USD" + "'");

      rs = st.getResultSet();

      while (rs.next())
        this.ricToSymbolMap.put(rs.getString("RIC"), rs.getString("SYMBOL"));
    }
    catch (Exception e) {
      Log.error(this.className, "addToRicMap()", e);
    }
    finally {
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
          Log.error(this.className, "addToRicMap() error closing result set", e);
        }

      if (st != null)
        try {
          st.close();
        } catch (SQLException e) {
          Log.error(this.className, "addToRicMap() error closing statement", e);
        }
    }
  }

  /**
   * Currency must be non-null, as equals is called on it. Example: GBP order, SecurityID "ABC.L"
   * mapped to "ABC", Symbol "ABC LN", Price 1.25: UDF 5001="ABC LN", 9999="Y", Symbol="ABC",
   * SymbolSfx="", Price=125.
   */
  public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
  {
    if ( ! ord.Currency.equals( USD ) )
    {
      String symFromMap = getSymbol( ord.SecurityID );
      if (symFromMap.length() > 0)
      {
        ord.setUserDefinedField( UDF_TAG, ord.Symbol );
        ord.setUserDefinedField( UDF_TAG_ALGO, "Y" );
        ord.Symbol = symFromMap;
        ord.SymbolSfx = "";
      }
      else
      {
        ord.setUserDefinedField( UDF_TAG_ALGO, "N" );
      }
    }

    // Runs independently of the symbol swap, so a GBP order with no map entry is still scaled.
    if ( ord.Currency.equals( GBP ) )
    {
      ord.StopPx *= 100;
      ord.Price  *= 100;
    }
    return ord;
  }
  
  /**
   * Same swap and GBP scaling as new orders, so the replace carries the same symbol and price
   * units the order was sent with.
   */
  public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
  {
    if ( ! ord.Currency.equals( USD ) )
    {
      String symFromMap = getSymbol( ord.SecurityID );
      if (symFromMap.length() > 0)
      {
        ord.setUserDefinedField( UDF_TAG, ord.Symbol );
        ord.setUserDefinedField( UDF_TAG_ALGO, "Y" );
        ord.Symbol = symFromMap;
        ord.SymbolSfx = "";
      }
      else
      {
        ord.setUserDefinedField( UDF_TAG_ALGO, "N" );
      }
    }

    if ( ord.Currency.equals( GBP ) )
    {
      ord.StopPx *= 100;
      ord.Price  *= 100;
    }

    return ord;
  }

  /**
   * The USD test uses the original order's currency from the Inbox, not the cancel's own; with no
   * ticket or no order the cancel is returned unchanged, and no price scaling is done.
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
  {
    Ticket orig = inbox.getInboundTicket(ord.TicketID);

    if (orig != null)
    {
      ZOrder o = orig.getOrder();
      if ((o != null) && (!o.Currency.equals(USD)))
      {
        String symFromMap = getSymbol( ord.SecurityID );
        if (symFromMap.length() > 0)
        {
          ord.setUserDefinedField( UDF_TAG, ord.Symbol );
          ord.setUserDefinedField( UDF_TAG_ALGO, "Y" );
          ord.Symbol = symFromMap;
          ord.SymbolSfx = "";
        }
        else
        {
          ord.setUserDefinedField( UDF_TAG_ALGO, "N" );
        }
      }
    }
    return ord;
  }


  /**
   * OrdStatus is "0" unless the inbound ticket's status is "2". Whatever the status, the original
   * symbol is restored for non-USD orders.
   */
  public CancelReject setCancelRejectSpecificData(CancelReject p)
    throws Exception
  {
    p.OrdStatus = "0";

    Ticket cancel = this.inbox.getInboundTicket(p.TicketID);

    if ((cancel != null) && (cancel.getStatus().equals("2")))
    {
      p.OrdStatus = "2";
    }
    if (cancel != null)
    {
      ZOrder orig = cancel.getOrder();

      if ((orig != null) && (!orig.Currency.equals("USD")))
      {
        // This is the symbol setOrderSpecificData stored before the swap; an order that was never
        // swapped has none, so the symbol stays as received.
        String saved = orig.getUserDefinedField(UDF_TAG);
        if ((saved != null) && (saved.length() > 0))
          p.setSymbol(saved);
      }
    }

    return p;
  }
  public TicketMessage setExecutionSpecificData(Execution cp)
    throws Exception
  {
    boolean setOrdRejReason = true;
    // Works on a copy, so every change below lands on the returned Execution rather than the
    // argument.
    cp = (Execution)cp.copy();
    cp.Symbol = cp.getSymbolWithSuffix();
    cp.SymbolSfx = "";

    // Blanks BAD_FIELDS before the status logic, which sets LeavesQty and OrdRejReason afterwards.
    translate(cp);

    // For status "0" or "8" LeavesQty becomes the full order quantity; only "8" keeps its
    // OrdRejReason, every other status has it set to -1 below.
    if ( ("0".equals(cp.OrdStatus)) || ("8".equals(cp.OrdStatus)) )
    {
      cp.setLeavesQty(cp.getOrderQuantity());
      if ("8".equals(cp.OrdStatus))
        setOrdRejReason = false;
    }

    // For status "3" LeavesQty is taken from the inbound ticket; without a ticket the value
    // already on the execution stays.
    if ("3".equals(cp.OrdStatus)) {
      Ticket inboundTicket = this.inbox.getInboundTicket(cp.TicketID);
      if (inboundTicket != null)
        cp.setLeavesQty(inboundTicket.getLeavesQuantity());
    }
    if (setOrdRejReason) cp.OrdRejReason = -1;

    // Only this execution's currency is checked; the saved symbol comes from UDF_TAG on the
    // original order.
    if ( ! cp.Currency.equals( USD ) )
    {
      Ticket t = inbox.getInboundTicket(cp.TicketID);
      if (t != null)
      {
        ZOrder zorder = t.getOrder();
        String saved = (zorder != null) ? zorder.getUserDefinedField(UDF_TAG) : null;
        if ((saved != null) && (saved.length() > 0))
          cp.Symbol = saved;
      }
    }

    // Reverses the x100 applied on orders, so 125 becomes 1.25, for Price, LastPx, AvgPx and StopPx.
    if ( cp.Currency.equals( GBP ) )
    {
      cp.Price /= 100;
      cp.LastPx  /= 100;
      cp.AvgPx   /= 100;
      cp.StopPx  /= 100;
    }

    return cp;
  }
  public IOI setIOISpecificData(IOI ioi) throws Exception
  {
    // SecurityID becomes the CUSIP of the symbol with suffix, or the symbol itself when the
    // security is unknown or has no CUSIP.
    ioi.IDSource = "1";  // force CUSIP
    ioi.SecurityID = getCusip(ioi.getSymbolWithSuffix());
    return ioi;
  }

  /**
   * Resets one field by its declared type: String to "", int and long to -1, double to NaN
   * (0.0/0.0); fields of any other type are left as they are.
   */
  private void setField(Message p, Field field) throws Exception
  {
    Class ft = field.getType();

    if (ft == String.class)
    {
      field.set(p, "");
      Log.info(this.className, "setField", "Field " + field.getName() + " set to empty String");
    }
    else if (ft == int.class)
    {
      field.setInt(p, -1);
      Log.info(this.className, "setField", "Field " + field.getName() + " set to " + -1);
    }
    else if (ft == double.class)
    {
      field.setDouble(p, (0.0D / 0.0D));
      Log.info(this.className, "setField", "Field " + field.getName() + " set to " + (0.0D / 0.0D));
    }
    else if (ft == long.class)
    {
      field.setLong(p, -1L);
      Log.info(this.className, "setField", "Field " + field.getName() + " set to " + -1);
    }
  }

  protected void translate(Message msg)
  {
    // Each field is reset in its own try, so one failing field is logged and the rest are still
    // processed.
    Field[] fields = (Field[])this.fieldMap.get(msg.getClass());
    if (fields != null)
      for (int i = 0; i < fields.length; ++i)
        try {
          setField(msg, fields[i]);
        }
        catch (Exception e) {
          Log.logException(1, e);
        }
  }
  private void initFields(Class p)
  {
    List fields = new ArrayList();
    for (int i = 0; i < BAD_FIELDS.length; ++i) {
      // getField finds public fields only, including inherited ones; names the class lacks are
      // skipped without logging.
      try { fields.add(p.getField(BAD_FIELDS[i])); }
      catch (Exception ignored) {
      }
    }
    Log.debug(this.className, "initFields", p.getName() + " fields " + fields);

    this.fieldMap.put(p, fields.toArray(new Field[fields.size()]));
  }

  private void loadRicMap()
  {
    Statement st = null;
    ResultSet rs = null;
    int rowcount = 0;
    try
    {
      st = this.sm.queryDatabase("Select RIC,SYMBOL from smftable where CURRENCY <> '" + "USD" + "'");

      rs = st.getResultSet();

      // A RIC appearing in several rows keeps the SYMBOL of the last row read.
      while (rs.next()) {
        this.ricToSymbolMap.put(rs.getString("RIC"), rs.getString("SYMBOL"));
        ++rowcount;
      }
    }
    catch (Exception e) {
      Log.error(this.className, "populateRicMap()", e);
    }
    finally {
      // In finally, so the row count is logged even when the query fails partway.
      Log.info(this.className, "loadRicMap()", " loaded " + rowcount + " rows");
      if (rs != null)
        try {
          rs.close();
        } catch (SQLException e) {
          Log.error(this.className, "loadRicMap() error closing result set", e);
        }

      if (st != null)
        try {
          st.close();
        } catch (SQLException e) {
          Log.error(this.className, "loadRicMap() error closing statement", e);
        }
    }
  }

  private String getCusip(String symbol)
  {
    String cusip = symbol;

    // A security that is missing or has an empty CUSIP is logged and the symbol itself is
    // returned.
    Security security = this.sm.getSecurity(symbol);

    if (security != null) {
      String tmp = security.getCusip();

      if ((tmp == null) || (tmp.length() == 0))
        Log.error("", "getCusip()", "bad/empty cusip for for symbol " + symbol); else
        cusip = tmp; 
    }
    else
    {
      Log.error("", "getCusip()", "security is null for symbol " + symbol);
    }
    return cusip;
  }
}
