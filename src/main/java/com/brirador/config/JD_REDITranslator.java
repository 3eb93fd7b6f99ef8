/*
 * Fills in broker fields on outbound JD new orders, replaces and cancels, first setting
 * TransactTime from SendingTime on each. Orders and replaces fetch the basket's strategy into the
 * shared strategy field and pass it through getRegShoVal to set the short-sale locate fields, and
 * a semicolon ExDestination is flagged in user field 11007. Each method edits and returns the
 * message it is given, without copying it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Translator for JD Outboud Orders to REDI.
 */

public class JD_REDITranslator extends AbstractTranslator
{
   /**
    * User field that carries the locate code from getRegShoVal on short sells.
    */
   final int REG_SHO_TAG = 8025;
   final String delim = "^";
   final String MSCO = "MSCO";
   final String MS = "MS";
   final String DBCC = "DBAB";
   final String DB = "DB";

   final String className = this.getClass().getName();

   /**
    * Each order and replace call overwrites this with the basket's strategy and reads it straight
    * away; cancels leave it as it is.
    */
   protected String strategy = null;

   final String Y = "Y";
   final String N = "N";
   final String EXDESTINATION_SEMICOLON = ";";
   final String CUSTOM_EXDESTINATION = "1";
   
   // default Constructor
   public JD_REDITranslator()
   {
      
      Log.notice ( className , " child getVersion() " , getVersion());
   }



   // Same Javadoc as in the super class.

   public TicketMessage setOrderSpecificData ( ZOrder ord ) throws Exception
   {
      ord.TransactTime = ord.SendingTime;
      strategy = ZConnection.getBasketStore().get( ord.getBasketID() ).getStrategy();

      // Only FIX short-sell sides 5 and 6 are touched. For example, strategy "ms" maps to "MSCO",
      // which sets field 8025 to "MSCO" and LocateReqd to "N". Strategy "GS" maps to "", which
      // sets LocateReqd to "Y". Other sides keep both fields as they are.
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
      // The match is exact: only a destination of ";" adds user field 11007 = "1".
      if (ord.ExDestination.equals(EXDESTINATION_SEMICOLON))
      {
         ord.setUserDefinedField(11007, CUSTOM_EXDESTINATION);
            
      }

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
      if (ord.ExDestination.equals(EXDESTINATION_SEMICOLON))
      {
         ord.setUserDefinedField(11007, CUSTOM_EXDESTINATION);
            
      }
      return ( ord );
      }

   // Same Javadoc as in the super class.
   public TicketMessage setOrderCancelSpecificData ( OrderCancel ord) throws Exception
   {
      ord.TransactTime = ord.SendingTime;

      ord.CxlType = "";
      ord.setUserDefinedField(114, "");

      return ( ord );
   }
   
   /**
   Gets the version-string for this Translator. As this class is derived from
   AbstractTranslator, it implements method getVersion.
   @returns the current version of this translator.
    */
   public String getVersion()
   { return "4.0_6"; }

   /**
    * Matches the strategy against MS and DB, ignoring case, and returns MSCO or the value of DBCC.
    * Any other strategy gives an empty string.
    */
   protected String getRegShoVal(String strat)
   {
      String rv = "";
      if (strat.equalsIgnoreCase(MS))
      {
         rv = MSCO;
      }
      else if (strat.equalsIgnoreCase(DB))
      {
         rv = DBCC;
      }

      return rv;
   }
}
