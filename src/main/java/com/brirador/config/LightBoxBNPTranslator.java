/*
 * Adjusts messages around the parent translator. For orders, replaces and cancels, the parent
 * translates first. If the resulting Symbol has a slash after its first character, the message is
 * copied and the symbol-with-suffix taken before the parent call is split into Symbol and
 * SymbolSfx. For executions and cancel rejects, the outbound ticket ID from TicketIDMapper
 * replaces the incoming one, and the symbol is copied back from the order stored with that ticket.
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

public class LightBoxBNPTranslator
        extends BNPTranslator {

  public LightBoxBNPTranslator() {
    super();
    Log.notice(runtimeClassName, "version", getVersion());
  }

  /**
   * getVersion
   *
   * @return String
   */
  public String getVersion() {
    return "1.0_01-02-2009";
  }

  //============================================================================================
  /**
   * setOrderSpecificData
   *
   * @param ord ZOrder
   * @throws Exception
   * @return TicketMessage
   */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

    // Captured before super runs, so the split below works on the symbol and suffix as they
    // arrived, not as the parent left them.
    String symbolWithSfx = ord.getSymbolWithSuffix();
    ord = (ZOrder) super.setOrderSpecificData(ord);

    // Example: "BRK/B" gives Symbol "BRK" and SymbolSfx "B". Without a slash, the parent's result
    // is returned as is.
    if (containsSlash(ord.Symbol)) {
      ord = (ZOrder) ord.copy();
      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
    }

    return ord;
  }

  /**
   * setOrderReplaceSpecificData
   *
   * @param ord OrderReplace
   * @throws Exception
   * @return TicketMessage
   */
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws
          Exception {

    String symbolWithSfx = ord.getSymbolWithSuffix();
    ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

    // Same capture-then-split sequence as for new orders, applied to the replace the parent
    // returned.
    if (containsSlash(ord.Symbol)) {
      ord = (OrderReplace) ord.copy();
      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
    }
    return ord;
  }

  /**
   * setOrderCancelSpecificData
   *
   * @param ord OrderCancel
   * @throws Exception
   * @return TicketMessage
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws
          Exception {


    String symbolWithSfx = ord.getSymbolWithSuffix();
    ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

    if (containsSlash(ord.Symbol)) {
      ord = (OrderCancel) ord.copy();
      ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
      ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
    }
    return ord;
  }

  //============================================================================================
  /**
   * Set data in the Execution to the Outbound Version, second level tags
   *
   * @param exec Execution
   * @return TicketMessage
   */
  @Override
  public TicketMessage setExecutionSpecificData(Execution exec) {
    // The mapped outbound ID is set first because it is also the key for the ticket store lookup
    // below. The parent's version of this method is not called.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
            exec.getIncomingTicketIdMapKey());

    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

    // With no stored ticket, the execution goes out with only its TicketID changed.
    if (t == null) {
      Log.error(runtimeClassName, "setExecutionSpecificData",
              "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }

    ZOrder orig = t.getOrder();

    // Symbol and suffix are taken from the order stored with the ticket, undoing any slash split
    // made on the way out.
    if (orig != null) {
      exec.Symbol = orig.getSymbol();
      exec.SymbolSfx = orig.getSymbolSfx();
    }

    return exec;
  }

  /**
   * setCancelRejectSpecificData
   *
   * @param exec CancelReject
   * @throws Exception
   * @return CancelReject
   */
  @Override
  public CancelReject setCancelRejectSpecificData(CancelReject exec) throws
          Exception {
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
            exec.getIncomingTicketIdMapKey());
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error(runtimeClassName, "setCancelRejectSpecificData",
              "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }
    ZOrder orig = t.getOrder();
    if (orig != null) {
      // Only the symbol is restored here, and SymbolSfx stays as it was.
      exec.setSymbol(orig.getSymbol());
    }
    return exec;
  }

  private boolean containsSlash(String symbol) {
    // A slash at index 0 does not count, so "/B" is treated as having no slash.
    if (symbol.indexOf("/") > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  private String getCharacterAfterSlash(String symbol) {
    int index = symbol.indexOf("/");
    String returnValue = "";
    // A trailing slash, as in "BRK/", yields an empty suffix instead of throwing.
    if (index != -1 && symbol.length() > index + 1) {
      returnValue = symbol.substring(index + 1);
    }
    return returnValue;
  }

  private String getCharactersBeforeSlash(String symbol) {
    int index = symbol.indexOf("/");
    String returnValue = "";
    // With no slash the result is empty, not the whole symbol.
    if (index != -1) {
      returnValue = symbol.substring(0, index);
    }
    return returnValue;
  }
}
