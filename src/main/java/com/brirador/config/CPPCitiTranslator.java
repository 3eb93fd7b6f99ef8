package com.brirador.config;

import com.brirador.base.Security;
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Sends orders with the symbol rewritten from the security's RIC code, and puts the stored order's
 * symbol back on executions and cancel rejects.
 */
public class CPPCitiTranslator extends GenericRegSHO42Translator

		{
	private final String className = getClass().getName();
		/**
		 * Set by doTranslation from the security, or to "" when it is not found. The new and replace handlers read
		 * it right after that call.
		 */
		private String smfExchange = ""; 
		
		/**
		 * Returns a copy of the message with Symbol, SymbolSfx and SecurityID
		 * taken from the security's RIC code (when present), IDSource set to "8",
		 * and remembers the security's exchange.
		 */
		private SymbolMessage doTranslation(SymbolMessage symMsg)
		{
			String ricCode = "";
			smfExchange = "";
			symMsg = (SymbolMessage) symMsg.copy();
			
			
			Log.notice(className, "setOrderSpecificData", "Inside the translator");


			if(SecurityMaster.getInstance() == null)
			{
				Log.notice(className, "setOrderSpecificData", "Security Master Instance is null");
			}
			
			Security security = SecurityMaster.getInstance().getSecurity(symMsg.getSymbolWithSuffix());


			if (security != null)
			{
				
				String ric = security.ricCode;
				if (ric != null && !ric.equals(""))
				{
					// The RIC is split at its first dot: "ABC.N" gives Symbol and SecurityID "ABC"
					// and SymbolSfx "N".
					ricCode  = getRicSymbol(ric);
					symMsg.Symbol = ricCode;
					symMsg.SymbolSfx = getRicSuffix(ric);
					
					symMsg.SecurityID = ricCode;		
					Log.notice(className, "setOrderSpecificData", "The ricCode is "+ricCode + " and symbol is "+ symMsg.Symbol);
				}
				
				
				smfExchange = security.exchange;
				
			}
			// Set even when no security or RIC was found.
			symMsg.IDSource = "8";
			return symMsg;

		}
		
		   private String getRicSymbol(String ric) {
		        int i = ric.indexOf("."); 
		        if (i < 0)
		            return ric;
		        return ric.substring(0, i);
		    }

		    private String getRicSuffix(String ric) {
		        int i = ric.indexOf("."); 
		        if (i < 0)
		            return "";
		        // Everything after the first dot, so "A.B.C" gives "B.C". With no dot the suffix
		        // is "".
		        return ric.substring(i + 1, ric.length());
		    }

		/**
		 * Set fields for an order replace operation.
		 */
		public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
		{						
			ord = (OrderReplace) doTranslation(ord);
			ord.HandlInst = "1";
			ord.ExDestination = smfExchange;
			return super.setOrderReplaceSpecificData(ord);
		}
				
		/**
		 * Sets the given ZOrder for NEW orders
		 */
		public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
		{	
			ord = (ZOrder)doTranslation(ord);
			ord.HandlInst = "1";
			ord.ExDestination = smfExchange;
			return super.setOrderSpecificData(ord);
			
		}
		
		/**
		 * Set fields for an order cancel operation.
		 */
		public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
		{	
			// Cancels get only the symbol rewrite, with no HandlInst or ExDestination.
			ord=(OrderCancel)doTranslation(ord);
			return super.setOrderCancelSpecificData(ord);		
			
		}
	

		/**
		 * Maps the ticket id and restores the original symbol from the stored order.
		 */
		public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
			// Reports carry the symbol of the stored order, not the RIC form sent out. Without a
			// stored ticket the incoming symbol stays.
			exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
					exec.getIncomingTicketIdMapKey());
			Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
			if (t != null) {
			    exec.Symbol = t.getOrder().getSymbol();
			    exec.SymbolSfx = t.getOrder().getSymbolSfx();
			}

	        return exec;
	    }
		

		/**
		 * Maps the ticket id and restores the original symbol from the stored order.
		 */
		public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
				
			cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
					cancelReject.getIncomingTicketIdMapKey());
			Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
						
			if (t != null)
				cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
			
			return cancelReject;

		}
	}
