/*
 * Adjusts messages around the parent Barclays DMA translator. Orders, replaces and cancels are
 * translated by the parent first. If the resulting Symbol has a slash after its first character,
 * the message is copied and the symbol-with-suffix read before the parent call is split into
 * Symbol and SymbolSfx. Executions and cancel rejects get the outbound ticket ID from
 * TicketIDMapper, and their symbol is copied back from the order held in the ticket store under
 * that ID.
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

public class LightBoxBarclaysDMATranslator
        extends BarclaysDMATranslator {

  public LightBoxBarclaysDMATranslator() {
    super();
    Log.notice(runtimeClassName, "version", getVersion());
  }

  /**
   * getVersion
   *
   * @return String
   */
  public String getVersion() {
    return "1.0_01-05-2009";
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

    // Read before super runs, so the split below sees the symbol and suffix as they arrived rather
    // than as the parent returned them.
    String symbolWithSfx = ord.getSymbolWithSuffix();
    ord = (ZOrder) super.setOrderSpecificData(ord);

    // Example: "BRK/B" splits into Symbol "BRK" and SymbolSfx "B". A symbol without a slash leaves
    // the parent's result untouched.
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

    // Same read-then-split sequence as for new orders, applied to the replace from the parent.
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
    // The outbound ID is assigned first because the ticket store lookup below is keyed by it. The
    // parent's implementation is not called.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
            exec.getIncomingTicketIdMapKey());

    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

    // If no ticket is stored, the execution is returned with only its TicketID replaced.
    if (t == null) {
      Log.error(runtimeClassName, "setExecutionSpecificData",
              "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }

    ZOrder orig = t.getOrder();

    // Symbol and suffix come from the stored order, which reverses any slash split made on the
    // outbound order.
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
      // Only the symbol is copied back, and SymbolSfx is not touched.
      exec.setSymbol(orig.getSymbol());
    }
    return exec;
  }

  private boolean containsSlash(String symbol) {
    // indexOf must be above zero, so a leading slash as in "/B" does not count.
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
    // A symbol ending in a slash, such as "BRK/", gives an empty suffix rather than an exception.
    if (index != -1 && symbol.length() > index + 1) {
      returnValue = symbol.substring(index + 1);
    }
    return returnValue;
  }

  private String getCharactersBeforeSlash(String symbol) {
    int index = symbol.indexOf("/");
    String returnValue = "";
    // Returns an empty string when there is no slash, not the original symbol.
    if (index != -1) {
      returnValue = symbol.substring(0, index);
    }
    return returnValue;
  }
}
