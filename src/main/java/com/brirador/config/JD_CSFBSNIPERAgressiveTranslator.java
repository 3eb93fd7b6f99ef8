/*
 * Adds tags 6061 E and 6065 8 to new orders and replaces, then lets JD_MSDWTranslator process
 * them; cancels and the remaining behaviour are inherited. The Normal and Patient variants differ
 * from this one only in the 6065 value.
 */
package com.brirador.config;

import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * CSFB SNIPER Aggressive Translator
 **/
public class JD_CSFBSNIPERAgressiveTranslator extends JD_MSDWTranslator  {

    final String className = this.getClass().getName();
    
    public JD_CSFBSNIPERAgressiveTranslator(){
        Log.notice(className, " child getVersion() ", getVersion());
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception { 
        setUdfs(ord);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        setUdfs(ord);
        return super.setOrderReplaceSpecificData(ord);
   }
    
    /**
     * Returns the version of this tranlator.
     */
    public String getVersion() {
        return "4.0_2";
    }

    /**
     * Called before delegating, so the parent's processing runs with both tags already present.
     */
    private void setUdfs(Message m) {
        m.setUserDefinedField(6061,"E");
    	m.setUserDefinedField(6065,"8");
   
    }

}
