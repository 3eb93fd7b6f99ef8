/*
 * Wraps Fix42Translator for new, replace and cancel messages. Each message is copied, the copy's
 * user-defined fields 12865 and 52662 are set to empty strings, and the copy then goes through the
 * matching Fix42Translator setter, so those custom values are blanked before the base translation
 * runs.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class LehmanLMX42Translator extends Fix42Translator {
  
  
  
  protected SecurityMaster sm = SecurityMaster.getInstance();
  
    private static final int LMX_UDF_FIELD = 12865;  //UDF_I1; Field # 12865 used to hold "LMX"
    
    private static final int CONNECTION_POINT_FIELD = 52662;
    
  
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    // The blanking is done on the copy, and the copy is what the superclass receives.
    order = (ZOrder)order.copy();
    order.setUserDefinedField(LMX_UDF_FIELD, "");
    order.setUserDefinedField(CONNECTION_POINT_FIELD, "");

    return super.setOrderSpecificData(order);
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
    order = (OrderReplace)order.copy();
    order.setUserDefinedField(LMX_UDF_FIELD, "");
    order.setUserDefinedField(CONNECTION_POINT_FIELD, "");

    return super.setOrderReplaceSpecificData(order);
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
    order = (OrderCancel)order.copy();
    order.setUserDefinedField(LMX_UDF_FIELD, "");
    order.setUserDefinedField(CONNECTION_POINT_FIELD, "");

    return super.setOrderCancelSpecificData(order);
  }
  
}
