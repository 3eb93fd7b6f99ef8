package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Translator for JD Outboud Orders for RBC_CAD_OUTBOUND FixSession.
 */

//   - new tag 5700, value of <empty>, or "SILK", "MSCO", "GSCO", "DBAB"
//   - set IDSource (22) to 1
//                     SecurityID (48);  empty if no CUSIP is found for the symbol

public class JD_RBCCADTranslator extends AbstractTranslator
{
   /**
    * Tag that carries the locate broker code on short sells; see getRegShoVal.
    */
   final int REG_SHO_TAG = 5700;
   final String SL = "SL";
   final String DB = "DB";
   final String delim = "^";
   final String MSCO = "MSCO";
   final String GSCO = "GSCO";
   final String MS = "MS";
   final String GS = "GS";
   final String SILK = "SILK";
   final String DBAB = "DBAB";
   final String Y = "Y";
   final String N = "N";
   private static final String CUR = "CAD";

   private SecurityMaster sm = SecurityMaster.getInstance();
   private static final String DB_CUSIP_COL_NAME = "CUSIP";
   final String className = this.getClass().getName();

   /**
    * Written by each new order and replace, and read only within that same call.
    */
   protected String strategy = null;

   // default Constructor
   public JD_RBCCADTranslator()
   {
      Log.notice ( className , " child getVersion() " , getVersion()+ " 02/08/2007");
   }

   private void setIDSource ( SymbolMessage ord )
   {
      // IDSource 1 marks SecurityID as a CUSIP in FIX. A symbol missing from the security master,
      // or one with an empty CUSIP, gets an empty SecurityID.
      ord.IDSource = "1";

      
      Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );

      String smfCusip = "";
      // make sure security object is not null
      if ( sec!=null ) {
        smfCusip = sec.getCusip();
      }

      if ( smfCusip.length() > 0 )
      {
         ord.SecurityID = smfCusip;
         Log.notice ( className ,  "setOrderSpecificData()",
              "CUSIP column is " + smfCusip +
              " for symbol " + ord.getSymbolWithSuffix());
      }
      else
      {
         ord.SecurityID = "";
         // Both log lines name setOrderSpecificData() even when a replace or cancel called this.
         Log.notice ( className ,  "setOrderSpecificData()",
              "CUSIP column seems to null for symbol " +
              ord.getSymbolWithSuffix());
      }
   }

   // Same Javadoc as in the super class.

   public TicketMessage setOrderSpecificData ( ZOrder ord ) throws Exception
   {
      // No copy is made, so every field set here changes the message passed in.
      ord.TransactTime = ord.SendingTime;
      strategy = ZConnection.getBasketStore().get( ord.getBasketID() ).getStrategy();

      // Sides 5 and 6 are sell short and sell short exempt in FIX. A known locate code goes into
      // tag 5700 with LocateReqd N; otherwise LocateReqd is Y.
      if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") ) {
            if (getRegShoVal(strategy).length() > 0)
             {
                ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(strategy));
                ord.LocateReqd = N;

             }
             else
             {
                ord.LocateReqd = Y;
             }
         }

      ord.Currency = CUR;

      setIDSource(ord);

      return (ord);
   }

   // Same Javadoc as in the super class.
   public TicketMessage setOrderReplaceSpecificData ( OrderReplace ord ) throws Exception
   {
      ord.TransactTime = ord.SendingTime;
      strategy = ZConnection.getBasketStore().get( ord.getBasketID() ).getStrategy();

	  if ( ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") ) {
            if (getRegShoVal(strategy).length() > 0)
             {
                ord.setUserDefinedField(REG_SHO_TAG, getRegShoVal(strategy));
                ord.LocateReqd = N;

             }
             else
             {
                ord.LocateReqd = Y;
             }
      }
         ord.Currency = CUR;

         setIDSource(ord);

         return ( ord );
      }

   // Same Javadoc as in the super class.
   public TicketMessage setOrderCancelSpecificData ( OrderCancel ord) throws Exception
   {
      // Cancels get no locate or currency handling. CxlType and tag 114 are blanked, and only
      // IDSource and SecurityID are set.
      ord.TransactTime = ord.SendingTime;

      ord.CxlType = "";
      ord.setUserDefinedField(114, "");

      setIDSource(ord);

      return ( ord );
   }

   /**
   Gets the version-string for this Translator. As this class is derived from
   AbstractTranslator, it implements method getVersion.
   @returns the current version of this translator.
    */
   public String getVersion()
   { return "4.0_1"; }


   
   /**
    * Maps a strategy code, ignoring case, to a locate broker code: SL to SILK, MS to MSCO, GS to
    * GSCO, DB to DBAB. Anything else gives an empty string. strat must not be null.
    */
   protected String getRegShoVal(String strat)
   {
      String rv = "";
      if (strat.equalsIgnoreCase(SL))
      {
         rv = SILK;
      }
      else if (strat.equalsIgnoreCase(MS))
      {
         rv = MSCO;
      }
      else if (strat.equalsIgnoreCase(GS))
      {
         rv = GSCO;
      }
      else if (strat.equalsIgnoreCase(DB))
      {
         rv = DBAB;
      }

      return rv;

   }

}
