package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Translator to map fields for EdgeTradeNSX
 */
public class EdgeTradeNSXTranslator extends Fix42Translator
{
	/**
	 * Fixed values written on every order, replace and cancel, overwriting anything the client
	 * set.
	 */
	private final static String EXEC_BROKER = "BRKR";
    private final static String CLIENT_ID = "EDGE";
    
    
	/**
	 * Returns the current version of translator . It is required that you publish this information
	 * via this method.
	 * @return current version of translator as a string.
	 */
    public String getVersion()
    {
        return "4.0_1";
    }

    public EdgeTradeNSXTranslator()
    {
        Log.notice(getClass().getName(), " child constructor getVersion() ", this.getVersion());
    }

    /**
     * Perform any mapping on order 
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
    	//Translation occurs the same for Children ZOrder,OrderReplace and OrderCancel
	    ord.ClientID = CLIENT_ID;  
        ord.ExecBroker = EXEC_BROKER;   
		// The fields are set before delegating, so Fix42Translator receives the message with them
		// in place.
		return super.setOrderSpecificData(ord);
    }

    /**
     * Perform any mapping on orderReplace 
     */	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.ClientID = CLIENT_ID;
        ord.ExecBroker = EXEC_BROKER;   
	    
	    return super.setOrderReplaceSpecificData(ord);
        }

    /**
     * Perform any mapping on OrderCancel 
     */    
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {

        ord.ClientID = CLIENT_ID;
        ord.ExecBroker = EXEC_BROKER;   
        return super.setOrderCancelSpecificData(ord);
    	}

}
