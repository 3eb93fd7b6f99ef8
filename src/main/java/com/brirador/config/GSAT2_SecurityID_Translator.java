/*
 * Adds venue settings on top of the US security ID translation: new and replace orders get
 * ExDestination "6", a PegDifference at or below zero becomes NaN, and minimum and display
 * quantities at or below zero become -1. Replaces first take display quantity, minimum quantity
 * and deliver-to location from the original order held for the ticket. Cancels go to the parent
 * unchanged.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class GSAT2_SecurityID_Translator extends GSUS_SecurityID_Translator {

		 
	private final  String className = getClass().getName();
	
	public  TicketMessage    setOrderSpecificData      (ZOrder order)             throws Exception
	{
		order = (ZOrder)super.setOrderSpecificData(order);
		order.ExDestination = "6";
	
		if(  Quant.lessEquals( order.PegDifference, 0 ) )
			order.PegDifference  =  Double.NaN;				
		
		//if no minimum quantity is specified, minQty = -1
		if(Quant.lessEquals( order.getMinQuantity(), 0 ) )
			order.setMinQuantity(-1);	
	
		//if no display quantity is specified, displayQty = -1
		if(Quant.lessEquals( order.getDisplayQuantity(), 0 ))
			order.setDisplayQuantity( -1 );
		
		return order;
	}
	
	public  TicketMessage    setOrderReplaceSpecificData(OrderReplace ord)          throws Exception
	{		
		ord =  (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.ExDestination = "6";
		
		// The ticket must be in the store. Copying happens before the checks below, so an original
		// minimum quantity of 0 is copied as 0 and then turned into -1; with no original order the
		// replace keeps the parent's values.
		Ticket  t = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder  orig = t.getOrder();
		if(orig != null)
		{
			// set DisplayQuantity and MinQty of replace order same as original order
			ord.setDisplayQuantity(orig.getDisplayQuantity());
			ord.setMinQuantity(orig.getMinQuantity());
			Log.notice(className, "", "DeliverToLocationID="+orig.getDeliverToLocationID());
			ord.setDeliverToLocationID(orig.getDeliverToLocationID());
		}
	
		
		if(  Quant.lessEquals( ord.PegDifference, 0 ) )
			ord.PegDifference  =  Double.NaN;			
		
		//if no minimum quantity is specified, minQty = -1
		if(Quant.lessEquals( ord.getMinQuantity(), 0 ))
			ord.setMinQuantity(-1);
		
		//if no display quantity is specified, displayQty = -1
		if(Quant.lessEquals( ord.getDisplayQuantity(), 0 ))
			ord.setDisplayQuantity( -1 );
		
		return ord;			
	}
	
	
	public TicketMessage      setOrderCancelSpecificData(OrderCancel ord)           throws Exception
	{	return super.setOrderCancelSpecificData(ord); }
	
}
