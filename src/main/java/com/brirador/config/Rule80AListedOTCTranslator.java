/*
 * Sets Rule80A to A on new orders and replaces and clears CxlType on cancels. Then, on the object
 * copy() returns, it rounds a positive price to 2 decimals for listed symbols or to 4 for OTC
 * ones.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.SymbolPreferences;

public class Rule80AListedOTCTranslator extends AbstractTranslator {

  private static final String RULE80A_VALUE = "A";

  /**
   * clears CxlType and rounds the price of the order cancel ticket
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
      throws Exception {
    ord.CxlType = "";

    ord = (OrderCancel) ord.copy();

    // A price of zero or below is never formatted; a positive price goes through
    // Fields.format_double with 2 decimals for a listed symbol or 4 for an OTC one, and a symbol
    // that is neither keeps its price.
    if ((ord.Price > 0.0) && SymbolPreferences.isListed(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 2);
    if ((ord.Price > 0.0) && SymbolPreferences.isOTC(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 4);

    return ord;
  }

  /** set the Rule80A field and round the price */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    ord.Rule80A = RULE80A_VALUE;

    ord = (ZOrder) ord.copy();

    if ((ord.Price > 0.0) && SymbolPreferences.isListed(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 2);
    if ((ord.Price > 0.0) && SymbolPreferences.isOTC(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 4);

    return ord;
  }

  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
      throws Exception {

    // As for new orders, Rule80A lands on the incoming replace before copy(), and the price
    // rounding is applied to the returned copy.
    ord.Rule80A = RULE80A_VALUE;

    ord = (OrderReplace) ord.copy();

    if ((ord.Price > 0.0) && SymbolPreferences.isListed(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 2);
    if ((ord.Price > 0.0) && SymbolPreferences.isOTC(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 4);

    return ord;
  }

}
