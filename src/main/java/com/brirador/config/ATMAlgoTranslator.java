package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class ATMAlgoTranslator extends GenericFix42Translator
{
  public ATMAlgoTranslator()
  {
    // runtimeClassName comes from the superclass.
    Log.notice(runtimeClassName, "version", this.getVersion());
  }

  public String getVersion()
  {
    return "1.0.1_07-11-2012";
  }

  private final int pegDifferenceTag = -211;  // We use this bogus tag here to allow for pass-through

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    // The purpose of this translator is to allow for the PegDifference tag to
    // get passed through. We check for the bogus tag and then copy its value
    // to the real tag.
    String pegDifference = order.getUserDefinedField(pegDifferenceTag); // Check for value in "bogus" tag
    // An absent or empty -211 value clears PegDifference to NaN. Any peg offset already on the
    // order is dropped unless it also arrives in -211.
    if (pegDifference != null && !pegDifference.equals(""))  // If a non-empty value was found...
    {
      order.setUserDefinedField(211, pegDifference);  // copy to the real PegDifference field
    }
    else
    {
      order.PegDifference = Double.NaN;  // remove the PegDifference value
    }
    
    // The pass-through is applied before GenericFix42Translator processes the order.
    return super.setOrderSpecificData(order);
  }

  /**
   * Keep this in step with setOrderSpecificData; the logic is the same.
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
  {
    // The purpose of this translator is to allow for the PegDifference tag to
    // get passed through. We check for the bogus tag and then copy its value
    // to the real tag.
    String pegDifference = order.getUserDefinedField(pegDifferenceTag); // Check for value in "bogus" tag
    if (pegDifference != null && !pegDifference.equals(""))  // If a non-empty value was found...
    {
      order.setUserDefinedField(211, pegDifference);  // copy to the real PegDifference field
    }
    else
    {
      order.PegDifference = Double.NaN;  // remove the PegDifference value
    }
    
    return super.setOrderReplaceSpecificData(order);
  }
  
}
