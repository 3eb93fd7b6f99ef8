/*
 * Adjusts outbound FIX 4.2 new orders, replaces and cancels before passing each to the inherited
 * FIX 4.2 mapping. Every message gets an empty Account, and orders and replaces with Side 5 or 6
 * also get LocateReqd set to N.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class StifelLava42Translator extends Fix42Translator {
    
    public StifelLava42Translator() {
        Log.notice(this.getClass().getName(),"StifelLava42Translator()",getVersion());
    }

public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
        throws Exception {

        if (ordReplace.Side.equalsIgnoreCase("5") ||
            ordReplace.Side.equalsIgnoreCase("6"))
            ordReplace.LocateReqd = "N";
        // Account is emptied before the base call, so the inherited mapping only ever sees a blank
        // Account.
        ordReplace.Account="";
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
        throws Exception {

          ordCancel.Account="";
        return super.setOrderCancelSpecificData(ordCancel);
    }


  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    if (order.Side.equalsIgnoreCase("5") || order.Side.equalsIgnoreCase("6"))
      order.LocateReqd = "N";
    // Same rule as for replaces: Side 5 or 6 clears LocateReqd, then Account is blanked for every
    // side.
    order.Account="";

    return super.setOrderSpecificData(order);
  }

  public String getVersion(){ return "04082008"; }
}
