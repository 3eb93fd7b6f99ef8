/*
 * Extends the Fix42Translator parent for option orders. Before a replace goes to the parent, its
 * original order is fetched from the ticket store by TicketID. Each tag in copyTags that has a
 * non-empty value there is written onto the replace as a user-defined field. New orders get
 * PegDifference set to NaN first, and cancels, executions and cancel rejects are passed straight
 * to the parent.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.portware.utils.translators.GetMessageField;

/**
* Copies option tags from the original order onto replaces.
*/
public class OptionsReplaceTranslator extends Fix42Translator {

   /**
    * These tag numbers are read from the original order and copied onto the replace in this order.
    */
   private int copyTags[] = { 
   			77,    // open/close
   		   167,   // security_type
   		   200,   // MM Year (tag 200)
   		   201,   // Put or Call (tag 201)
   		   202,   // StrikePrice (tag 202)
   		   204,   // CustomerOrFirm (tag 204)
   		   205    // Maturity day (tag 205)
   			};
/**
* No argument constructor.
*/
public OptionsReplaceTranslator() {
   // Logs the version string once per instance created.
   Log.notice(runtimeClassName, "version", getVersion());

}

public String getVersion() {
   return "1.0_01-05-2010";
}

public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    
   // make sure that PegDifference value equals Double.NaN
   order.PegDifference = Double.NaN;
   return super.setOrderSpecificData(order);
}

public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {

   getTagsFromOrigOrder(ordReplace);

   return super.setOrderReplaceSpecificData(ordReplace);
}

public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {

   return super.setOrderCancelSpecificData(ordCancel);
}

public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

   return super.setExecutionSpecificData(exec);
}


public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
   return super.setCancelRejectSpecificData(cancelReject);
}

private void getTagsFromOrigOrder(OrderReplace ord) {
   String tmp = null;
   // If no ticket or original order is found, the replace goes on without option tags and nothing
   // is logged.
   Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
   if(t != null) {
      ZOrder orig = (ZOrder)t.getOrder();
      if(orig != null) {
         for (int i = 0; i < copyTags.length; i++) {
            tmp = GetMessageField.get(orig, copyTags[i]);
            // Tags that are empty or absent on the original are skipped, so any value the replace
            // already has for them is kept.
            if(tmp != null && tmp.length() > 0) {
               ord.setUserDefinedField(copyTags[i], tmp);
            }
         }
      }
   }
}
}
