/*
 * Adds user-defined field 6061 with the value "9" to new orders, then lets the parent translator
 * finish them. Everything else is inherited. The constructor logs the fixed version string.
 */
package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class AutexToCSFBDMATranslator extends AutexFix42Translator {

    /**
     * Instance field initializers run before the constructor body, so this is already set when the
     * constructor logs.
     */
    final String className =  this.getClass().getName();
    static final int TAG = 6061;
    static final String NINE = "9";

    public AutexToCSFBDMATranslator() {
    Log.notice(className, "getVersion() ", this.getVersion());
    }

   @Override
   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // The tag is set before delegation, so a later write to tag 6061 by the parent would replace
      // it.
      ord.setUserDefinedField(TAG, NINE);
      return super.setOrderSpecificData(ord);
    }

     @Override
    public String getVersion(){
        return "4.0_2";
    }
}
