/*
 * Extends the Fix42 translator and fills each outgoing order, replace and cancel with a security
 * identifier chosen from the SecurityMaster entry for its symbol, using the custom IDSOURCE column
 * to pick SEDOL, RIC or CUSIP. New orders and replaces whose side is "5" or "6" also get
 * LocateReqd "N" and tag 5700 set to REG_SHO_VAL. Each method edits the passed message in place
 * and then returns the parent translator's result for it.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Weeden_SMFTranslator extends Fix42Translator
{

  //SMF
  protected SecurityMaster sm           = SecurityMaster.getInstance();   
  /**
   * Value written to tag 5700 for sides "5" and "6".
   */
  protected final String   REG_SHO_VAL  = "CITI";
 
  /**
   * Custom SMF column names read through TranslatorUtil.getCustomSMFColVal.
   */
  private final String IDSOURCE_COLUMN  = "IDSOURCE";
  private final String SEDOL_COLUMN     = "SEDOL";

  private final String className="Weeden_SMFTranslator";

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
  		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
      // IDSOURCE "2" sends the SEDOL column and "5" sends the RIC. Any other value, including
      // null, falls back to the CUSIP with IDSource "1" when the security is known.
      String idSource= TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),IDSOURCE_COLUMN);
      // The SEDOL branch is the only one taken without requiring a non-null sec; SecurityID is set
      // to whatever the SEDOL column lookup returns.
      if(idSource!=null  && idSource.equals("2")) {
        ord.SecurityID  = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),SEDOL_COLUMN);
        ord.IDSource    = "2";
      } else if(sec!=null && idSource!=null && idSource.equals("5")) {
        ord.SecurityID  = sec.getRIC();  
        ord.IDSource = "5";
      } else if(sec!=null) {
        ord.SecurityID  = sec.getCusip();
        ord.IDSource = "1";
      }

  		// Example: side "5" gets LocateReqd "N" and tag 5700 set to "CITI", while sides "1" and
  		// "2" pass through unchanged here.
  		if (ord.Side.equals("5") || ord.Side.equals("6"))
  		{
      
        ord.LocateReqd="N";

  			ord.setUserDefinedField(5700, REG_SHO_VAL);
  		}

        return (super.setOrderSpecificData(ord));
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
  		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
      // Uses the same identifier choice as new orders, so a replace carries the same SecurityID
      // and IDSource the order had, as long as the SMF data has not changed.
      String idSource= TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),IDSOURCE_COLUMN);
      if(idSource!=null  && idSource.equals("2")) {
        ord.SecurityID  = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),SEDOL_COLUMN);
        ord.IDSource    = "2";
      } else if(sec!=null && idSource!=null && idSource.equals("5")) {
        ord.SecurityID  = sec.getRIC();  
        ord.IDSource = "5";
      } else if(sec!=null) {
        ord.SecurityID  = sec.getCusip();
        ord.IDSource = "1";
      }

  		if (ord.Side.equals("5") || ord.Side.equals("6"))
  		{
 
        ord.LocateReqd ="N";

  			ord.setUserDefinedField(5700, REG_SHO_VAL);
  		}

        return (super.setOrderReplaceSpecificData(ord));
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
  		Security sec    = sm.getSecurity(ord.getSymbolWithSuffix());
      String idSource = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),IDSOURCE_COLUMN);
      // Cancels use the same identifier choice but make no locate or tag 5700 changes.
      if(idSource!=null  && idSource.equals("2")) {
        ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),SEDOL_COLUMN);
        ord.IDSource     = "2";
      } else if(sec!=null && idSource!=null && idSource.equals("5")) {
        ord.SecurityID = sec.getRIC();
        ord.IDSource     = "5";
      } else if(sec!=null) {
        ord.SecurityID = sec.getCusip();
        ord.IDSource     = "1";
      }
        return (super.setOrderCancelSpecificData(ord));
    }

    public Weeden_SMFTranslator()
    {
       // Logs the version once for each instance, at construction.
       Log.notice( className, "constructor", "version = " + getVersion() );
    }


    public String getVersion()
    {
        return "4.0.2";
    }
}
