/*
 * Prepares outgoing new orders, replaces and cancels for a FIX 4.2 route, and restores fields on
 * the executions and cancel rejects that come back. Outgoing messages get SecurityID and IDSource
 * from the security master's ISIN or SEDOL column. New orders and replaces also get ExDestination
 * from the security's exchange and have a non-positive PegDifference cleared to NaN, and each
 * message then passes on to the Fix42Translator version. Inbound messages are matched to the
 * outbound ticket through TicketIDMapper and the shared ticket store, and the original order
 * supplies their symbol and TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/** This is a Redburn specific translator.
 * It sets SecurityID/IDSource from the ISIN or SEDOL column and
 * ExDestination from the security's exchange.
 * */
public class RedburnAlgoTranslator extends Fix42Translator
{
  public RedburnAlgoTranslator() {
    Log.notice(runtimeClassName, "version", getVersion());
  }

  public String getVersion() {
    return "1.0.1_08-23-2010";
  }

  private final String SEDOL_COLUMN = "SEDOL";
  private final String ISIN_COLUMN = "ISIN";
  /**
   * Security master singleton taken once per translator instance and used by both lookup helpers
   * below.
   */
  private SecurityMaster sm = SecurityMaster.getInstance();


  public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
  {
    setSecurityID(ord);
    setExDestination(ord);
    // A PegDifference of zero or below, as judged by Quant.lessEquals, is replaced by NaN before
    // the base class builds the message; for example -0.5 becomes NaN while 0.25 is kept.
    if( Quant.lessEquals( ord.PegDifference, 0.0 ) ) ord.PegDifference = Double.NaN;
    return super.setOrderSpecificData( ord );
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {
    setSecurityID(ord);
    setExDestination(ord);
    if( Quant.lessEquals( ord.PegDifference, 0.0 ) ) ord.PegDifference = Double.NaN;
    return super.setOrderReplaceSpecificData( ord );
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
  {
    // Cancels get only the security ID; ExDestination and PegDifference stay as they arrive.
    setSecurityID(ord);
    return super.setOrderCancelSpecificData( ord);
  }

  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
  {
    // The incoming map key is turned back into the outbound order's ticket ID, which then keys the
    // ticket store lookup.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      // With no stored ticket, the execution goes on with only its TicketID changed.
      return exec;
    }
    ZOrder orig = t.getOrder();

    if (orig != null) {
      exec.Symbol = orig.getSymbol();
      exec.SymbolSfx = orig.getSymbolSfx();
      exec.TargetSubID = orig.SenderSubID;
    }
    return exec;
  }

  /**
   * restores ticket id, symbol and TargetSubID of the cancel reject from the original order
   */
  @Override
  public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
    // Cancel rejects are matched by ClOrdID rather than by the incoming map key used for
    // executions, and unlike executions they get no SymbolSfx from the original.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());

    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }

    ZOrder orig = t.getOrder();
    if (orig != null) {
      exec.setSymbol(orig.getSymbol());
      exec.TargetSubID = orig.SenderSubID;
    }

    return exec;
  }
  
  private TicketMessage setSecurityID( SymbolMessage ord ) {

    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

    String isinValue = TranslatorUtil.getCustomSMFColVal (sec, ord.getSymbolWithSuffix(), ISIN_COLUMN);
    String sedolValue = TranslatorUtil.getCustomSMFColVal (sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);

    // ISIN wins over SEDOL, and null and empty values both count as absent; when neither column
    // has a value, SecurityID and IDSource keep whatever the message already carried.
    if (isinValue != null && ! isinValue.equals("")) {
      ord.SecurityID = isinValue;
      ord.IDSource = "4";
    } else if (sedolValue != null && ! sedolValue.equals("")) {
      ord.SecurityID = sedolValue;
      ord.IDSource = "2";
    }

    // Callers in this class ignore the return value; the message is changed in place.
    return ord;
  }

  private void setExDestination(OrderMessage ord) {
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    String exchange = (sec != null) ? sec.getExchange() : null;

    // Falls back to the message's SymbolSfx when the security is unknown or has an empty exchange;
    // for example, a symbol with suffix L and no exchange in the master gets ExDestination L.
    if (exchange != null && ! exchange.equals("")) {
      ord.ExDestination = exchange;
    } else {
      ord.ExDestination = ord.SymbolSfx;
    }
  }

}
