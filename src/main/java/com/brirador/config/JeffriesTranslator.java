/*
 * Sets fixed fields on outgoing messages without consulting any other state. TransactTime is
 * copied from SendingTime on orders, replaces and cancels, ExpireTime is sent in tag 9265 on
 * replaces, and CxlType is cleared on cancels.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JeffriesTranslator extends AbstractTranslator {

    //--------------------------------------------------------------------
    // --constructors--
    //--------------------------------------------------------------------
    public JeffriesTranslator(){
        super();
        Log.notice(runtimeClassName,"version",getVersion());
    }

    @Override
    public String getVersion() {
        return "1.1";
    }

    //============================================================================
    // TRACE
    //============================================================================
    private boolean traceIsOn = true;
    /**
     * @param message String
     */
    private void trace(String message){
    	// traceIsOn starts true and nothing here changes it, so each replace prints its ExpireTime
    	// to standard output.
    	if(traceIsOn){
            System.out.println(message);
    	}
    }
    
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // need to set TransactTime Prior to sending out order
        ord.TransactTime = ord.SendingTime;
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        ord.TransactTime = ord.SendingTime;
        trace("ordReplace.ExpireTime" + ord.ExpireTime);
        // Sends the raw ExpireTime, unlike the digits-only form built by Jeffries_9265Translator.
        ord.setUserDefinedField(9265, ord.ExpireTime);

        return ord;


    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {


        ord.TransactTime = ord.SendingTime;

        // No CxlType to be set.
        ord.setCxlType("");

        return ord;
    }



}
