/*
 * Prepares outgoing orders, replaces and cancels for one FIX 4.2 route and fills in fields on
 * replies coming back. Outbound handlers set DeliverToSubID to CASH, work on the object returned
 * by copy(), adjust short-sale sides and SecurityID-based symbols, then pass it to the
 * BroadCortTranslator version of the same method. Inbound executions and cancel rejects map their
 * ticket key to the outbound ticket ID and copy fields from the stored order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

/** Sets DeliverToSubID to CASH on outgoing orders and restores
 * the original order's symbol on executions and cancel rejects
 */
 public class HBK_AutexIntFix42Translator extends BroadCortTranslator {


	 
	
	final private static String N = "N"; 
	
	// With IDSource "2" the upper-cased SecurityID is used as the symbol
	private SymbolMessage setSecIDToSym(SymbolMessage symMsg)
	{
		// Only an exact "2" triggers the rewrite; any other IDSource leaves SecurityID, Symbol and
		// SymbolSfx untouched. Example: SecurityID "abc" gives Symbol "ABC" and an empty suffix.
		if(symMsg.IDSource.equals("2"))
		{
			String secID = symMsg.SecurityID;
			symMsg.SecurityID=secID.toUpperCase();
			symMsg.Symbol =symMsg.SecurityID;
			symMsg.SymbolSfx ="";
			
		}
		return symMsg;
	}
	public  TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
		
		ord.setDeliverToSubID("CASH");
		// DeliverToSubID is set before this line; the LocateReqd and symbol changes below are made
		// on the object copy() returns, and that object goes to the superclass.
		ord  = (ZOrder)ord.copy();
       // Sides "5" and "6" (FIX short-sale sides) are sent with LocateReqd "N"; other sides keep
       // their value.
       if(ord.Side.equalsIgnoreCase("5")||
    		   ord.Side.equalsIgnoreCase("6"))
       {
    	   ord.LocateReqd=N;
       }
		
		return	super.setOrderSpecificData((ZOrder)setSecIDToSym(ord)); 
	}

	public  TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{				
		ord.setDeliverToSubID("CASH");
		ord  = (OrderReplace)ord.copy();
		 if(ord.Side.equalsIgnoreCase("5")||
	    		   ord.Side.equalsIgnoreCase("6"))
		       {
		    	   ord.LocateReqd=N;
		       }
		return super.setOrderReplaceSpecificData((OrderReplace)setSecIDToSym(ord));   			
	}
	public  TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{			
		ord.setDeliverToSubID("CASH");
		ord  = (OrderCancel)ord.copy();
		return  super.setOrderCancelSpecificData((OrderCancel)setSecIDToSym(ord));   		
	}
	public  TicketMessage setExecutionSpecificData (Execution  exec) throws Exception {
		
		exec.TicketID=TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket= ZConnection.getTicketStore().get(exec.TicketID);
		if(ticket !=null)
		{
			
			// Only TargetSubID comes from the stored order; SenderSubID keeps its received value,
			// while symbol and suffix are replaced by the order's.
			exec.TargetSubID=ticket.getOrder().SenderSubID;
			exec.Symbol = ticket.getOrder().Symbol;
			exec.SymbolSfx = ticket.getOrder().SymbolSfx;
		}			

		return exec;
	}
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception 
	{			
		
		cancelReject.TicketID=TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t= ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t !=null)
		{
			cancelReject.TargetSubID=t.getOrder().SenderSubID;
			// Unlike executions, only the symbol is taken from the order here; the suffix stays as
			// received.
			cancelReject.setSymbol(t.getOrder().Symbol);
		}	
		return cancelReject;		
	}


    public String getVersion()
	{
		return  "4.0_2";
	}
   

}
