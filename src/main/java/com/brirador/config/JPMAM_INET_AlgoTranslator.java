package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Runs each message through the Instinet algo translator first, then adds the inbound ClOrdID as
 * ClientID, then the RIC superclass.
 */
public class JPMAM_INET_AlgoTranslator extends Fix42_RIC_SMFTranslator
{
	/**
	 * One instance per translator, reused for every message.
	 */
	private InstinetAlgoTranslator instinetTranslator = new InstinetAlgoTranslator();
	
	public JPMAM_INET_AlgoTranslator()
	{
		super();
		Log.notice(getClass().getName(), "JPMAM_INET_AlgoTranslator()", getVersion() + " 10/02/2007");
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// use the InstinetAlgoTranslator to translate the fields that Instinet Algos require
		order = (ZOrder)instinetTranslator.setOrderSpecificData(order);

		// set ClientID to the ClOrdID of the matching inbound order
		Ticket outboundTicket = ZConnection.getTicketStore().get(order.TicketID);
		// The outbound ticket must exist and belong to a basket, or this throws; no inbound match
		// for the symbol leaves ClientID as it is.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(order.getSymbolWithSuffix());
		if(inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			order.ClientID = inboundOrder.getClOrdID();
		}
        
        //send -1 if MinQty null
        if (Quant.equals(order.getMinQuantity(), 0.0))
        {
            order.setMinQuantity(-1.0);
        }			

        //send -1 if DispQty null
        if (Quant.equals(order.getDisplayQuantity(), 0.0))
        {
            order.setDisplayQuantity(-1.0);
        }			
		

		// Called last, so the superclass receives the -1 quantities and ClientID set above.
		return super.setOrderSpecificData(order);
	}
	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// use the InstinetAlgoTranslator to translate the fields that Instinet Algos require
		ordReplace = (OrderReplace)instinetTranslator.setOrderReplaceSpecificData(ordReplace);

		// set ClientID to the ClOrdID of the matching inbound order
		Ticket outboundTicket = ZConnection.getTicketStore().get(ordReplace.TicketID);
		// Same lookup as for new orders, keyed by symbol with suffix.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ordReplace.getSymbolWithSuffix());
		if(inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			ordReplace.ClientID = inboundOrder.getClOrdID();
		}
        
        //send -1 if MinQty null
        if (Quant.equals(ordReplace.getMinQuantity(), 0.0))
        {
			ordReplace.setMinQuantity(-1.0);
        }			

        //send -1 if DispQty null
        if (Quant.equals(ordReplace.getDisplayQuantity(), 0.0))
        {
			ordReplace.setDisplayQuantity(-1.0);
        }			
		
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		// use the InstinetAlgoTranslator to translate the fields that Instinet Algos require
		ordCancel = (OrderCancel)instinetTranslator.setOrderCancelSpecificData(ordCancel);

		// set ClientID to the ClOrdID of the matching inbound order
		Ticket outboundTicket = ZConnection.getTicketStore().get(ordCancel.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ordCancel.getSymbolWithSuffix());
		if(inboundTicket != null)
		{
			ZOrder inboundOrder = inboundTicket.getOrder();
			ordCancel.ClientID = inboundOrder.getClOrdID();
		}
		
		return super.setOrderCancelSpecificData(ordCancel);
	}


	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// use the InstinetAlgoTranslator to translate the fields that Instinet Algos require
		exec = (Execution)instinetTranslator.setExecutionSpecificData(exec);

		// Executions get the Instinet fields before the RIC superclass.
		return super.setExecutionSpecificData(exec);
	}
	
	public String getVersion()
	{
		return "4.01";
	}

}
