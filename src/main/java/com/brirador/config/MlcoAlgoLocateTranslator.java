/*
 * Clears the locate-required flag on short-sell orders and replaces for an algorithmic
 * destination, then delegates to the FIX 4.2 parent translator. Replaces also take values from the
 * original order: ExpireTime, EffectiveTime as user-defined tag 168, and any non-empty
 * user-defined tags in the 6400 to 6500 range.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class MlcoAlgoLocateTranslator extends AutexFix42Translator {

   private static final int UDFLOWEST = 6400;
   private static final int UDFHIGHEST = 6500;
   private static final String N = "N";

   public MlcoAlgoLocateTranslator() {
      Log.info(this.getClass().getName(), "constructor", this.getVersion());
   }

   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // Sides "5" and "6" are matched case-insensitively; other sides keep whatever LocateReqd
      // they had.
      if ( ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") ) {
         ord.LocateReqd = N;
      }
      return super.setOrderSpecificData(ord);
   }

   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
      // Original tags are copied before the parent call so the parent sees them on the replace.
      getTagsFromOrigOrder(ord);
      if ( ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") ) {
         ord.LocateReqd = N;
      }
      return super.setOrderReplaceSpecificData(ord);
   }

   public String getVersion() {
      return "4.0_4";
   }

   protected void getTagsFromOrigOrder(OrderReplace ord) {
      String tmp = null;
      Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
      if (t != null) {
         ZOrder orig = t.getOrder();
         if (orig != null) {
            ord.ExpireTime = orig.ExpireTime;
            ord.setUserDefinedField(168, orig.EffectiveTime); // EffectiveTime
            // The bounds are inclusive, so 101 tags are checked; empty values on the original do
            // not overwrite tags already on the replace.
            for ( int i = UDFLOWEST; i <= UDFHIGHEST; i++) {
               tmp = orig.getUserDefinedField(i);
               if ( tmp != null && tmp.length() > 0 ) {
                  ord.setUserDefinedField(i, tmp);
               }
            }
         }
      }
   }

}
