package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Unlike the other translators, each handler changes and returns the message passed in, with no
 * copy.
 */
public class CPP_GTradeTranslator  extends AbstractTranslator
{

	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "MSCO";
	
	public CPP_GTradeTranslator()
	{
		Log.notice(this.getClass().getName(), "", "Version 4.0 05/10/2007");
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{

		//Check if it is Sell Short or Sell Short Exempt then set REG_SHO_TAG =MSCO ;
        if (ord.Side.equalsIgnoreCase("5")|| ord.Side.equalsIgnoreCase("6"))        
        {
            // Tag 5700 is added only for the short sides. Other sides get neither it nor
            // LocateReqd.
            ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);
            //setting LocateReqd as N for short sales.
            ord.LocateReqd = "N";
            
        }
        // TransactTime is taken from SendingTime on every message type.
        ord.TransactTime = ord.SendingTime;
		ord.HandlInst ="1"; //Automated execution no intervention
        
        return ord;
    }
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		//Check if it is Sell Short or Sell Short Exempt then set REG_SHO_TAG =MSCO ;
       if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
            				{
            						ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);   
            				}
       ord.TransactTime = ord.SendingTime;
       // CxlType is sent empty. Cancels get no LocateReqd or HandlInst.
       ord.CxlType = "";
        return ord;
    }
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
//		Check if it is Sell Short or Sell Short Exempt then set REG_SHO_TAG =MSCO ;
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
			{
						ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);
						//setting LocateReqd as N for short sales.
            ord.LocateReqd = "N";
            
			}
			
        ord.TransactTime = ord.SendingTime;
		ord.HandlInst ="1"; 
        return ord;
    }

}
