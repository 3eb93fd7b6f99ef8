/*
 * Sets a few fields on orders, replaces and cancels and returns each message itself, with no
 * parent step.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class GS_REDIPlusPT_Translator extends AbstractTranslator {

    public GS_REDIPlusPT_Translator() {
      Log.notice(runtimeClassName, "version", getVersion());

    }

    public String getVersion() {
      return "1.0";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // TransactTime is copied from SendingTime on all three message types.
      ord.TransactTime = ord.SendingTime;

      // Dots in the wave ID become dashes in field 66, so "12.3" becomes "12-3".
      ord.setUserDefinedField(66, ord.getWaveID().replace('.', '-'));

      // When Quant.lessEquals reports the minimum quantity at or below 0.0, it becomes -1.
      if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
            ord.setMinQuantity(-1.0);
      }

      // PegDifference is cleared to NaN unless OrdType is "P".
      if (!ord.OrdType.equals("P")) {
            ord.PegDifference = Double.NaN;
      }

      return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws
        Exception {
      ord.TransactTime = ord.SendingTime;

      if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) {
        ord.setMinQuantity(-1.0);
      }

      if (!ord.OrdType.equals("P")) {
          ord.PegDifference = Double.NaN;
      }

      return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
      ord.TransactTime = ord.SendingTime;
      // Each cancel is sent with an empty CxlType.
      ord.setCxlType("");
      return ord;
    }

}
