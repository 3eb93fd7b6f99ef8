/*
 * Puts the security master's RIC into SecurityID, with IDSource 5, on new orders and replaces, and
 * passes cancels through untouched.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class RediGlobalTranslator extends AbstractTranslator {

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
      throws Exception {
    Security security = SecurityMaster.getInstance().getSecurity(
        ordReplace.getSymbolWithSuffix());
    // IDSource is set before the RIC check, so it is 5 even when no RIC is found; SecurityID then
    // keeps its incoming value and only a notice is logged.
    ordReplace.IDSource = "5";
    if (security == null || security.getRIC() == null || security.getRIC().length() == 0) {
      Log.notice("RediGlobalTranslator", "setOrderReplaceSpecificData",
          "RIC is null for " + ordReplace.getSymbolWithSuffix());
    } else {
      ordReplace.SecurityID = security.getRIC();
    }
    return ordReplace;
  }

  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
      throws Exception {
    // Cancels are returned as they arrive, without the RIC or IDSource.
    return ordCancel;
  }

  @Override
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    Security security = SecurityMaster.getInstance().getSecurity(
        order.getSymbolWithSuffix());
    order.IDSource = "5";
    // Same rule as for replaces: a missing security, a null RIC or an empty RIC each leave
    // SecurityID unchanged.
    if (security == null || security.getRIC() == null || security.getRIC().length() == 0) {
      Log.notice("RediGlobalTranslator", "setOrderSpecificData",
          "RIC is null for " + order.getSymbolWithSuffix());
    } else {
      order.SecurityID = security.getRIC();
    }
    return order;
  }

}
