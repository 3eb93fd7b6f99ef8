package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Every message carries the fixed account: in Account on orders and replaces, and in user defined
 * field 1 on cancels.
 */
public class JPMAM_BARCAP_ALGO_Translator  extends Fix42_RIC_SMFTranslator
{	
	
	
	///////////////////////////////////////////////////////////////////
	static final String accountValue = "ACCOUNT1";
	///////////////////////////////////////////////////////////////////
	
	
    public JPMAM_BARCAP_ALGO_Translator()
	{
        super();
    }
	
  
	
	/**
	* Called when this translator receives a new order.
	*/
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// Super runs first so the superclass translation cannot overwrite the Account set below.
		ord = (ZOrder)super.setOrderSpecificData(ord);
		
		ord.Account = accountValue;
		
		return ord;
	}
	
	/**
	* Called when this translator receives an order replace.
	*/
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		
		ord.Account = accountValue;
		
		return ord;
	}
	
	/**
	* Called when this translator receives an order cancel.
	*/
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		
		// the account goes out as user defined tag 1 on cancels
		ord.setUserDefinedField(1, accountValue);
		
		
		return ord;
	}
	
}
