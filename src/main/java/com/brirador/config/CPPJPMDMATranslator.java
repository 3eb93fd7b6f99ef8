/*
 * Rewrites outgoing new, replace and cancel orders so their symbol fields carry the security's RIC
 * code, and maps inbound executions and cancel rejects back to the internal ticket and its stored
 * order's symbol. Each outgoing handler translates a copy, adds its own fields, then passes the
 * copy to GenericRegSHO42Translator; the inbound handlers edit the received message in place.
 */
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

public class CPPJPMDMATranslator extends GenericRegSHO42Translator
		{
	private final String className = getClass().getName();
	  /**
		 * Returns a copy of the message with Symbol, SymbolSfx and SecurityID
		 * taken from the security's RIC code (when present) and IDSource set to "8".
		 */
		private SymbolMessage doTranslation(SymbolMessage symMsg)
		{
			String ricCode = "";
			// Works on a copy so the caller's message keeps its own Symbol, SymbolSfx and
			// SecurityID.
			symMsg = (SymbolMessage) symMsg.copy();
			
			
			Log.notice(className, "setOrderSpecificData", "Inside the translator");


			if(SecurityMaster.getInstance() == null)
			{
				Log.notice(className, "setOrderSpecificData", "Security Master Instance is null");
			}
			
			// The lookup key is the message's own symbol with suffix, read before any field is
			// rewritten.
			Security security = SecurityMaster.getInstance().getSecurity(symMsg.getSymbolWithSuffix());


			if (security != null)
			{
				
			String ric = security.ricCode;
			
			Log.notice(className, "setOrderSpecificData", "Outside the if statement : The ric is "+ric + " and symbol is "+ symMsg.Symbol);
			if (ric != null && !ric.equals(""))
				{
					// Splits at the first dot: ric "ABC.N" gives Symbol and SecurityID "ABC" and
					// SymbolSfx "N"; a ric without a dot gives the whole ric and an empty suffix.
					ricCode  = getRicSymbol(ric);
					symMsg.Symbol = ricCode;
					symMsg.SymbolSfx = getRicSuffix(ric);
					
					symMsg.SecurityID = ricCode;		
					Log.notice(className, "setOrderSpecificData", "The ricCode is "+ricCode + " and symbol is "+ symMsg.Symbol);
				}

			}
			// Set on every outgoing message, even when no security or RIC was found and the symbol
			// is left unchanged.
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
		        return ric.substring(i + 1, ric.length());
		    }
		    
		/**
		 * Set fields for an order replace operation.
		 */
		public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
		{	
			ord = (OrderReplace) doTranslation(ord);
			ord.HandlInst = "1";
			// Only new and replace orders get field 6061 and HandlInst; the cancel handler applies
			// the translation alone.
			ord.setUserDefinedField(6061, "DMA");
			return super.setOrderReplaceSpecificData(ord);
		}
				
		/**
		 * Sets the given ZOrder for NEW orders
		 */
		public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
		{	
			
			ord = (ZOrder)doTranslation(ord);
			ord.HandlInst = "1";
			ord.setUserDefinedField(6061, "DMA");
			return super.setOrderSpecificData(ord);		
			
		}
		
		/**
		 * Set fields for an order cancel operation.
		 */
		public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
		{	
			ord=(OrderCancel)doTranslation(ord);
			return super.setOrderCancelSpecificData(ord);		
			
		}
	

		/**
		 * Maps the ticket id and restores the original symbol from the stored order.
		 */
		public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
			// Replaces the incoming ticket id with the outbound order ticket id the mapper holds
			// for this message's map key, so the ticket store lookup below uses that id.
			exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
					exec.getIncomingTicketIdMapKey());
			Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
			// When no ticket is stored under that id, the execution keeps the symbol it arrived
			// with.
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
						
			// The stored order's symbol and suffix go in as one combined value through setSymbol,
			// unlike the execution handler, which sets the two fields separately.
			if (t != null)
				cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
			
			return cancelReject;

		}
			
	}
