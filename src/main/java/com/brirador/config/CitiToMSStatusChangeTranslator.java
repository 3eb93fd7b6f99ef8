/*
 * Fills the currency and exchange destination of an order or replace from the security master
 * entry for its suffixed symbol, then hands the message to the superclass status-change
 * translation.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class CitiToMSStatusChangeTranslator extends MorganStatusChangeTranslator {

     /**
      * Singleton lookup, fetched when the translator instance is created.
      */
     protected SecurityMaster sM = SecurityMaster.getInstance();

     // we need the currency and exchDest
     public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
          Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
          // An unknown symbol leaves Currency and ExDestination as they were, and the message
          // still goes to the superclass.
          if (sec != null) {
               ord.Currency = sec.getCurrency();
               ord.ExDestination = sec.exchange;
          }

          return super.setOrderSpecificData(ord);
     }

     public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
          Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
          if (sec != null) {
               ord.Currency = sec.getCurrency();
               ord.ExDestination = sec.exchange;
          }

          return super.setOrderReplaceSpecificData(ord);
     }
}
