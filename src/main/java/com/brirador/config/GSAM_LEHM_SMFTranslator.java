package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

/**
 *
 * GSAM Translator Class for Lehman
 * 
 * Sends the CUSIP as SecurityID with ID Source 1, and sets the locate
 * firm on short sells.
 *
 */

public class GSAM_LEHM_SMFTranslator extends BroadCortTranslator {
protected SecurityMaster sm =SecurityMaster.getInstance();
   protected  String REG_SHO_VAL = "CITI";
   private final String className = "GSAM_LEHM_SMFTranslator";

   /**
    * CUSIP and IDSource 1 are set before the parent runs, so any value the parent assigns to these
    * fields wins. A symbol not in the security master keeps its SecurityID and IDSource as they came.
    */
   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {	   
       Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
       if (sec != null)
       {
           ord.SecurityID = sec.getCusip();
           ord.IDSource = "1";
       }

       // Short-sell sides 5 and 6 get the locate firm and LocateReqd "Y".
       if (ord.Side.equals("5")||ord.Side.equals("6"))
       {
    	   ord.setUserDefinedField(5700, REG_SHO_VAL);
    	   ord.LocateReqd = "Y";
       }

       // HandlInst 1 applies to new orders and replaces, never to cancels.
       ord.HandlInst = "1" ;

      return super.setOrderSpecificData(ord);
   }
   
   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {	   
       Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
       if (sec != null)
       {
           ord.SecurityID = sec.getCusip();
           ord.IDSource = "1";
       }

       if (ord.Side.equals("5")||ord.Side.equals("6"))
       {
    	   ord.setUserDefinedField(5700, REG_SHO_VAL);
    	   ord.LocateReqd = "Y";
       }

       ord.HandlInst = "1" ;

      return super.setOrderReplaceSpecificData(ord);
   }

   public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {	   
       Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
       if (sec != null)
       {
           ord.SecurityID = sec.getCusip();
           ord.IDSource = "1";
       }
      return super.setOrderCancelSpecificData(ord);
   }
   
   public GSAM_LEHM_SMFTranslator() {
     Log.notice(className, "constructor", getVersion());
     // Replaces the default with the LOCATE_FIRM property, falling back to "CITI" when unset.
     REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "CITI");
   }
   public String getVersion() {
     return "1.4_12-08-2009";
   }

}
