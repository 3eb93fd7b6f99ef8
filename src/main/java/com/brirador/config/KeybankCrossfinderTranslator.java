package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets tag 6061 to 4A on orders, replaces and cancels.
 */
public class KeybankCrossfinderTranslator extends BroadCortTranslator {
    
    /**
     * The value 4A is written into this tag on every new order, replace and cancel.
     */
    private static final int CROSSFINDER_TAG = 6061;
    
    public KeybankCrossfinderTranslator() { 
    }//end of KeybankCrossfinderTranslator

    /**
     * this method appends information to an existing order object.
     * @param order Order object
     */
    public TicketMessage setOrderSpecificData ( ZOrder order ) 
    throws Exception {
        // The tag is set on the caller's message directly, not on a copy, before the BroadCort
        // handling runs. The same applies to replaces and cancels.
        order.setUserDefinedField( CROSSFINDER_TAG , "4A" );
        return super.setOrderSpecificData( order );
    }//end of setOrderSpecificData

    /**
     * this method appends information to an existing orderReplace object.
     * @param ordReplace OrderReplace object
     */
    public TicketMessage setOrderReplaceSpecificData ( OrderReplace ordReplace ) 
    throws Exception {
        ordReplace.setUserDefinedField( CROSSFINDER_TAG , "4A" );
        return super.setOrderReplaceSpecificData( ordReplace );
    }//end of setOrderReplaceSpecificData

    
    /**
     * this method appends information to an existing orderCancel object.
     * @param ordCancel OrderCancel object
     */
    public TicketMessage setOrderCancelSpecificData ( OrderCancel ordCancel )
    throws Exception {
        ordCancel.setUserDefinedField( CROSSFINDER_TAG , "4A" );
        return super.setOrderCancelSpecificData( ordCancel );
    }//end of setOrderCancelSpecificData
    
}//end of KeybankCrossfinderTranslator
