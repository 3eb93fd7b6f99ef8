/*
 * Rewrites tag 9265 on replaces from the digit groups of ExpireTime; other message types keep the
 * base translator's behaviour.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

public class Jeffries_9265Translator extends AbstractTranslator{
    //--------------------------------------------------------------------
    // --methods--
    //--------------------------------------------------------------------

    /**
     * Sends the second and third numeric groups of ExpireTime, joined, in tag 9265.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        ord.getClOrdID();
        StringBuffer str = new StringBuffer();
        int off = 0;
        int curr = 0;

        	
        // An empty ExpireTime is logged and the replace goes out without tag 9265.
        if(ord.ExpireTime.length()==0){
           	Log.debug("Jeffries_9265Translator", "Replace", ">>>>>>>    ExpireTime Empty! ClOrdID="+ord.getClOrdID());
           	return ord;
        }

        // Splits on every non-digit, so "1-15:30:00" gives ["1","15","30","00"] and the loop joins
        // elements 1 and 2 into "1530". With fewer groups, only those present are joined.
        String[] arr = ord.ExpireTime.split("[^0-9]");
           for(int loop=1;(loop<arr.length) && (loop<=2);loop++){
        	str.append(arr[loop]);
           }
        ord.setUserDefinedField(9265, str.toString());
			return ord;
    }
}
