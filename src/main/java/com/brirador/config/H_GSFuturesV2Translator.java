/*
 * Adds futures and short-sale fields to orders, replaces and cancels as the middle stage of a
 * chain. The BroadCortTranslator version of each method runs first, this class then sets
 * SecurityType, the short-sale tags and MinQty, and the result goes to a GSEUROV2Translator
 * instance whose return value the caller receives. Each instance has its own security master
 * reference and downstream translator, set once at construction.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Translation on H Brokers to convert toGoldman FUTUREs orders;
 * the result is passed on through GSEUROV2Translator.
 */

public class H_GSFuturesV2Translator extends BroadCortTranslator
{
	private final static String FUT = "FUT";

	private final static String REG_SHO_VAL = "GSCO";

	private final static int REG_SHO_TAG = 8025;

  private final static String LOCATE_REQD_VAL = "N";

  protected SecurityMaster sm = SecurityMaster.getInstance();
  
  /**
   * Typed as AbstractTranslator, so only the methods declared there are called on it; the same
   * instance serves every message this translator handles.
   */
  protected AbstractTranslator gseurov2trans = new GSEUROV2Translator(); 
	
  private final String className = this.getClass().getName();
  
  public String getVersion()
  {
      return "4.0_2";
  }
  
  public H_GSFuturesV2Translator()
  {
      Log.notice(className, "constructor getVersion() ",getVersion());
  }
 

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord = (ZOrder) super.setOrderSpecificData(ord);

		// A symbol the security master lacks counts as type 0. Security type 1 is not handled
		// separately here, so every type gets the short-sell and MinQty handling.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    // Only the security type is read here; unlike the lookup in the other futures translator, no
    // exchange code sets ExDestination.
    int secType = (sec == null) ? 0 : sec.getSecurityType();
    if (secType == 2)
    {
      ord.SecurityType = FUT;
    }
    //Regualtion SHO
    if ( ord.Side.equalsIgnoreCase("5")
        || ord.Side.equalsIgnoreCase("6"))
    {
        /**
         * also sending LocateReqd tag
         */
        ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        // These values are in place before the downstream translator sees the order.
        ord.LocateReqd = LOCATE_REQD_VAL;
    }
    if ( Quant.lessEquals(ord.getMinQuantity(), 0))
        ord.setMinQuantity(-1);

    // Fields set above reach the downstream translator, and its result, not ord itself, is what
    // this method returns.
    return gseurov2trans.setOrderSpecificData(ord);
	}

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {
    ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    int secType = (sec == null) ? 0 : sec.getSecurityType();
    if (secType == 2)
    {
      ord.SecurityType = FUT;        
    }
    // Regualtion SHO
    if ( ord.Side.equalsIgnoreCase("5") || 
         ord.Side.equalsIgnoreCase("6"))
    {
      ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
      ord.LocateReqd = LOCATE_REQD_VAL;
    }
    if (Quant.lessEquals(ord.getMinQuantity(), 0))
        ord.setMinQuantity(-1);

    return gseurov2trans.setOrderReplaceSpecificData(ord);
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
  {
    ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    int secType = (sec == null) ? 0 : sec.getSecurityType();
    if (secType == 2)
    {
      ord.SecurityType = FUT;        
    }

    if ( ord.Side.equalsIgnoreCase("5")
        || ord.Side.equalsIgnoreCase("6"))
    {
      ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
      // For cancels the locate value travels as user-defined tag 114 instead of the LocateReqd
      // field, and MinQty is not touched.
      ord.setUserDefinedField(114, LOCATE_REQD_VAL);
    }

    return gseurov2trans.setOrderCancelSpecificData(ord);
  }

}
