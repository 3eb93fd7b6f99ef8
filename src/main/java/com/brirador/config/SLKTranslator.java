package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SymbolPreferences;

/**
 * Outbound order translator for SLK Algorithms.<br>
 * When the symbol is not listed send EX="R"<br>
 * When the symbol is listed send EX="N"
 *
 */
public class SLKTranslator extends AbstractTranslator {

  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
    ord.ExDestination = getExDestination(ord.getSymbol(), ord.getSymbolSfx());
    return ord;
  }

  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
    ord.ExDestination = getExDestination(ord.getSymbol(), ord.getSymbolSfx());
    return ord;
  }

  /**
   * symbolSfx is not used; only the base symbol decides. Any symbol that isListed does not
   * confirm, unknown ones included, gets "R".
   */
  private String getExDestination(String symbol, String symbolSfx) {
    return SymbolPreferences.isListed(symbol) ? "N" : "R";
  }
}
