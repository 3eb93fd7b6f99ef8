/*
 * Writes a fixed value under tag 528 on every outbound order, replace and cancel, then hands the
 * message to the mid-point match translator it extends for the rest of the mapping. The tag is
 * written on the message passed in rather than on a copy, so the caller's object still carries it
 * after the call.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class Edge_ISETranslator extends ISEMidPointMatchTranslator
{
    private static final int UDF_TAG = 528;
    private static final String UDF_VAL = "A";
    /**
     * A fixed literal rather than the runtime class name, so a subclass would also log under this
     * name.
     */
    private String className = "Edge_ISETranslator";
        
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.setUserDefinedField(UDF_TAG, UDF_VAL);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.setUserDefinedField(UDF_TAG, UDF_VAL);
        return super.setOrderReplaceSpecificData(ord);
    }    
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.setUserDefinedField(UDF_TAG, UDF_VAL);
        return super.setOrderCancelSpecificData(ord);
    }    

    /**
     * Default constructor.
     */
    public Edge_ISETranslator()
    {                 
        Log.notice(className, "child constructor getVersion()", getVersion());
    }
    
    /**
     * Returns the current version of translator . It is required that you publish this information
     * via this method.
     * @return current version of translator as a string.
     */
    public String getVersion()
    {          
        return  "4.0_1";
    }    
}
