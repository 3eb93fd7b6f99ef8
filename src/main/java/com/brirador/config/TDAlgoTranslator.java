/*
 * Before GenericFix42Translator's handling, orders and replaces take the UDF at
 * participationRateTag, parse it as a double and set it as the display quantity.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class TDAlgoTranslator extends GenericFix42Translator
{
    private static final int participationRateTag = -111;

  public TDAlgoTranslator()
  {
    Log.notice(runtimeClassName, "version", getVersion());
  }

  public String getVersion()
  {
    return "1.0.1_01-15-2013";
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
    String participationRate = ord.getUserDefinedField(participationRateTag);
    // A value such as "0.25" sets display quantity 0.25. An unparseable value is logged and the
    // message still goes to the parent with its display quantity untouched. A missing or empty UDF
    // is skipped.
    try {
      if(participationRate != null && participationRate.length() > 0)
        ord.setDisplayQuantity(Double.parseDouble(participationRate));
    }catch(NumberFormatException ne){
        Log.error("TDAlgoTranslator", "setOrderSpecificData", ne.getMessage());
    }
    return super.setOrderSpecificData(ord);
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {
    String participationRate = ord.getUserDefinedField(participationRateTag);
    try {
      if(participationRate != null && participationRate.length() > 0)
        ord.setDisplayQuantity(Double.parseDouble(participationRate));
    }catch(NumberFormatException ne){
        Log.error("TDAlgoTranslator", "setOrderReplaceSpecificData", ne.getMessage());
    }
    return super.setOrderReplaceSpecificData(ord);
  }

}
