package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * This class used to define MinQty filed sending to Lava for
 * possible AECS labeling.
 * 
 * The MinQty will be used by Lava to go to specific exechanges
 * that supports AECS crossing.
 *
 */

public class KeybankESPAECSTranslator extends AbstractTranslator {
	
	private final String className = getClass().getName();
	
	
	/**
	 * constructor
	 */
	public KeybankESPAECSTranslator() { 
		super();
		Log.notice( className , "", "Version 4.0 06/11/2007" );
	}//end of KeybankESPAECSTranslator
	
	
	/**
	 * this method appends information to an existing order object.
	 * 
	 * @param order Order object
	 */
	public TicketMessage setOrderSpecificData ( ZOrder order ) {
		Log.notice( className, "setOrderSpecificData()" , "Inside the method" );
		
		// This class extends AbstractTranslator and returns the copy itself, so no superclass
		// translation is applied.
		order = ( ZOrder ) order.copy();
		order.setUserDefinedField(9920, "CUSTOM2");
		double minQty = order.getMinQuantity();
		// Min quantity is sent in tag 9926 only when it is at least 100. Otherwise it is set to -1
		// and tag 9926 is left off. For example, 250 gives "250.0" and 50 gives -1.
		if ( !(Quant.equals(minQty, 0.0)) && Quant.greaterEquals(minQty, 100) )
		{
			order.setUserDefinedField(9926, Double.toString(minQty));
		}
		else
		{
			order.setMinQuantity(-1);
		}
		// Every order goes to AECS with SenderSubID cleared and TransactTime copied from
		// SendingTime.
		order.SenderSubID = "";
		order.ExDestination = "AECS";
		
		order.TransactTime = order.SendingTime;
		
		// Short sales (sides 5, 6) get LocateReqd Y and tag 5700.
		if( order.Side.equals( "5" ) || order.Side.equals( "6" ) ) {
			order.LocateReqd = "Y";
			order.setUserDefinedField(5700 , "KEYBANK" );
		}//end if
		
		return order;
	}//end of setOrderSpecificData
	
	/**
	 * this method appends information to an existing orderReplace object.
	 * 
	 * @param order OrderReplace object
	 */
	public TicketMessage setOrderReplaceSpecificData ( OrderReplace order )
	{
		Log.notice( className, "setOrderReplaceSpecificData()" , "Inside the method" );
		
		// Replaces follow the same rules as new orders.
		order = ( OrderReplace ) order.copy();
		order.setUserDefinedField(9920, "CUSTOM2");
		double minQty = order.getMinQuantity();
		if ( !( Quant.equals(minQty,0)) && Quant.greaterEquals(minQty, 100) )
		{
			order.setUserDefinedField(9926, Double.toString(minQty));
		}
		else
		{
			order.setMinQuantity(-1);
		}
		
		order.TransactTime = order.SendingTime;
		
		order.SenderSubID ="";
		order.ExDestination = "AECS";
		
		if( order.Side.equals( "5" ) || order.Side.equals( "6" ) ) 
		{
			order.LocateReqd = "Y";
			order.setUserDefinedField(5700 , "KEYBANK" );
		}//endif
		
		return order;
	}//end of setOrderReplaceSpecificData
	
	
	/**
	 * this method appends information to an existing orderCancel object.
	 * 
	 * @param order OrderCancel object
	 */
	public TicketMessage setOrderCancelSpecificData ( OrderCancel order )
	{
		Log.notice( className, "setOrderCancelSpecificData()" , "Inside the method" );
		
		// Cancels get tags 9920 and 5700 but no MinQty, destination or LocateReqd.
		order = ( OrderCancel ) order.copy();
		order.setUserDefinedField(9920, "CUSTOM2");
		order.SenderSubID ="";
		order.TransactTime = order.SendingTime;
		
		if( order.Side.equals( "5" ) || order.Side.equals( "6" ) )
			order.setUserDefinedField(5700, "KEYBANK" );
		
		return order;
	}//end of setOrderCancelSpecificData
	
	
	
}//end of KeybankESPAECSTranslator
