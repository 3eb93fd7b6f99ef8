/*
 * Prepares outbound orders, replaces and cancels, and sets routing data on returning executions
 * and cancel rejects, on top of the BroadCortTranslator behaviour. Each outbound hook normalises
 * fields on the message and clears the user defined fields -1111, -2222 and 7777. It then writes
 * the security master's RIC into SecurityID with IDSource "5" when one exists, and hands the
 * message to the superclass. The inbound hooks map the incoming key to the outbound ticket ID and
 * copy the original order's SenderSubID into TargetSubID. The sm field is the SecurityMaster that
 * processOutboundSymbolMessage uses for every symbol lookup.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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

public class JPMAM_ML_ALGO_Translator extends BroadCortTranslator {

	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	public JPMAM_ML_ALGO_Translator() {
		Log.notice(runtimeClassName, "getVersion() ", this.getVersion());
		// init fetches the SecurityMaster again and only logs an exception instead of rethrowing
		// it.
		this.init();
	}
	
	@Override
	public String getVersion() {
		return "1.0_05-21-2009";
	}

	private void init() {
		try {
			this.sm = SecurityMaster.getInstance();
			Log.info(getClass().getName(), "init",
				"Successfully connected to Security Master.");
		} catch (Exception e) {
			Log.error(getClass().getName(), "init", e);
		}
	
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception {
	
		/**
		 * MinQty: when no minimum quantity is given (zero or less), -1 is
		 * sent so that the outbound leaves the field out.
		 */

		if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1);
		
		if (!ord.OrdType.equals("P"))
			ord.PegDifference = Double.NaN;
		
		// Blanking these here means the superclass call at the end of the method sees them empty.
		ord.setUserDefinedField(-1111, "");
		ord.setUserDefinedField(-2222, "");
		
		/**
		 * Sign the discretion offset by side: positive for buys, negative for sells.
		 */
		String dOffSet = null;
		dOffSet = ord.getUserDefinedField(6389);
		// Trimming lets " 25 " parse. A missing or blank offset skips the block. Any other
		// non-numeric text makes Integer.parseInt throw NumberFormatException out of this method.
		dOffSet = (dOffSet == null) ? null : dOffSet.trim();

		if (dOffSet != null && !dOffSet.isEmpty()) {
			int discretionOffSet = Integer.parseInt(dOffSet);

			// Example: "-25" on side "1" becomes "25", and "25" on side "2" or "5" becomes "-25".
			// Any other side keeps the field exactly as received.
			if (ord.Side.equals("1")) {
				ord.setUserDefinedField(6389, Integer.toString(0
						+ Math.abs(discretionOffSet)));

			} else if (ord.Side.equals("2")
					|| ord.Side.equals("5")) {

				ord.setUserDefinedField(6389, Integer.toString(0
						- Math.abs(discretionOffSet)));
			}

		}
		ord.setUserDefinedField(7777, "");
		
		// Symbol enrichment runs before the superclass call, so the superclass already sees
		// SecurityID and IDSource.
		processOutboundSymbolMessage(ord);
		return super.setOrderSpecificData(ord);
	}

	// Copies the original order's EffectiveTime into tag 168 of the replace.
	private void setOrderReplaceCustomTag( OrderReplace ord)
	{
			String udf = null;
			ZOrder order = null;
			
			// The replace's own TicketID keys the ticket store. With no ticket, no order or an
			// empty EffectiveTime, neither tag 168 nor DeliverToSubID is touched.
			Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
		      if (ticket != null) {
		         order = ticket.getOrder();
		      }
		    
		      udf = (order == null) ? null : order.EffectiveTime;
		      if ( udf != null && !udf.equals("")) {
     	    	 ord.setUserDefinedField(168, udf);
     	    	 // DeliverToSubID comes from this replace's TargetSubID and is set only when tag
     	    	 // 168 is written.
     	    	 ord.setDeliverToSubID(ord.TargetSubID);
		      }
	}  
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		/**
		 * MinQty: when no minimum quantity is given (zero or less), -1 is
		 * sent so that the outbound leaves the field out.
		 */

		if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1);
		
		if (!ord.OrdType.equals("P"))
			ord.PegDifference = Double.NaN;
		
		// The display quantity comes in user defined field -1111; empty means -1.
		ord.setDisplayQuantity(Integer.parseInt(ord.getUserDefinedField(-1111).equals("")?"-1"   :
			                   ord.getUserDefinedField(-1111))); 
		ord.setUserDefinedField(-1111,"");
		ord.setUserDefinedField(-2222,"");
		
		/**
		 * Sign the discretion offset by side: positive for buys, negative for sells.
		 */
		String dOffSet = null;
		dOffSet = ord.getUserDefinedField(6389);
		dOffSet = (dOffSet == null) ? null : dOffSet.trim();

		if (dOffSet != null && !dOffSet.isEmpty()) {
			int discretionOffSet = Integer.parseInt(dOffSet);

			if (ord.Side.equals("1")) {
				ord.setUserDefinedField(6389, Integer.toString(0
						+ Math.abs(discretionOffSet)));

			} else if (ord.Side.equals("2")
					|| ord.Side.equals("5")) {

				ord.setUserDefinedField(6389, Integer.toString(0
						- Math.abs(discretionOffSet)));
			}

		}
		
		// Only strategies 11 and 32 keep their display quantity
		String strategy = null;
		strategy = ord.getUserDefinedField(6401);
		
		// Example: a display quantity of 300 stays 300 under strategy "32", becomes -1 under
		// strategy "7", and stays unchanged when 6401 is null or empty.
		if (strategy != null && !strategy.isEmpty() && !strategy.equals("11") && !strategy.equals("32"))
		{
			ord.setDisplayQuantity(-1);
		}
		ord.setUserDefinedField(7777, "");
	    setOrderReplaceCustomTag(ord);
		processOutboundSymbolMessage(ord);
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// A cancel gets no quantity, peg or offset handling, only field clearing and symbol
		// enrichment before the superclass call.
		ord.setUserDefinedField(7777, "");
		processOutboundSymbolMessage(ord);
		ord.setUserDefinedField(-1111,"");
		ord.setUserDefinedField(-2222,"");
		return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
       // The superclass hook is not called. The execution comes back with TicketID remapped and,
       // only when the ticket is found, TargetSubID set from the original order.
       exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
       Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	   if (t != null) 
	   {
	   exec.TargetSubID = t.getOrder().SenderSubID;
	   }
       return exec;
    }
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
       // This follows the same mapping as executions. If no stored ticket matches, TargetSubID
       // stays as received.
       cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
       Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
	   if (t != null) 
	   {
		   cancelReject.TargetSubID = t.getOrder().SenderSubID;
	   }
       
       return cancelReject;
    }
	private void processOutboundSymbolMessage(SymbolMessage symMsg) throws Exception
	{
		// The symbol with its suffix is the lookup key. A null security or a null or blank RIC
		// leaves SecurityID and IDSource unchanged. Otherwise the trimmed RIC is written onto this
		// same message, and its Symbol is left as it is.
		Security sec = sm.getSecurity(symMsg.getSymbolWithSuffix());
		
		String ricValue=(sec == null || sec.getRIC() == null) ? null : (sec.getRIC()).trim();
		
		if ( ricValue !=null && ricValue.length()>0)
		{
		symMsg.SecurityID = ricValue;
		symMsg.IDSource  = "5";
	    }
	}
}
