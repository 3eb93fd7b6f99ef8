/*
 * Moves a peg difference from user tag -211 to tag 211 on new orders and replaces, then hands them
 * to GenericSecurityIDTranslator.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class SEBAlgoTranslator extends GenericSecurityIDTranslator
{
  public SEBAlgoTranslator()
  {
    super();
    Log.notice(runtimeClassName, "version", getVersion());
  }

  public String getVersion()
  {
    return "1.0.1_10-18-2011";
  }

  private final int pegDifferenceTag = -211;

  // copies the peg difference from user tag -211 to tag 211
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    String pegDifference = order.getUserDefinedField(pegDifferenceTag);
    // A null or empty tag -211 leaves tag 211 unset and sets PegDifference to NaN; when the tag
    // has a value, the PegDifference field itself is not touched.
    if (pegDifference != null && (!pegDifference.equals("")))
    {
      order.setUserDefinedField(211, pegDifference);
    }
    else
    {
      order.PegDifference = Double.NaN;
    }
    
    return super.setOrderSpecificData(order);
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
  {
    String pegDifference = order.getUserDefinedField(pegDifferenceTag);
    if (pegDifference != null && (!pegDifference.equals("")))
    {
      order.setUserDefinedField(211, pegDifference);
    }
    else
    {
      // Replaces follow the same rule before the base class runs.
      order.PegDifference = Double.NaN;
    }
    
    return super.setOrderReplaceSpecificData(order);
  }

}
