/*
 * Adjusts outbound orders and replaces for the BairdFox algo destination, and maps executions and
 * cancel rejects back to the order they belong to. For short sales it sets LocateReqd to "N" and
 * puts the locate broker configured for the destination into field 5700. It turns a zero peg
 * difference into NaN and copies a non-empty account into ClientID. Cancels pass straight to the
 * base translator. Executions and cancel rejects first take the mapped outbound ticket ID, then
 * the stored order's sender sub ID as their target sub ID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

/**
 * Translator is responsible for doing <b> outbound translations</b> of orders,
 * replaces, and cancels specific to BairdFox algo destination server.
 */
public class BairdFoxAlgoTranslator extends Fix42Translator
{
   /**
    * Maps a destination name to a locate broker. It is loaded only once, in the constructor, and
    * stays null if the settings are missing or fail to load.
    */
   private Properties locateBroker;
   
   protected Map serverSettings;
   
   public BairdFoxAlgoTranslator() {
	   super();
		Log.notice(runtimeClassName, "version", getVersion());
		try {
			
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if(serverSettings!=null) 
				locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
		
		} catch (Exception e) {
			Log.notice(getClass().getName(), "Application properties not set. See error: ", e);
		}
    }
	public String getVersion() {
		return "1.0.1_04-19-2010";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
			//if order is sell short or sell short exempt then set locate
	       if(ord.Side.equals("5") || ord.Side.equals("6"))
	   	  {
	  	    	// LocateReqd is set for sides 5 and 6 even when no locate broker is configured.
	  	    	ord.LocateReqd = "N";        
	         // An unmapped destination name makes getProperty return null, which is written into
	         // field 5700.
	         if (locateBroker != null) {
	             // locate broker configured for the destination
	        	 ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
	         	}
	   	 }
	      // Only an exact 0 becomes NaN; a value such as 0.5 is kept.
	      if(ord.PegDifference == 0){
				ord.PegDifference = Double.NaN;
			 }
	      
	        String account = ord.getAccount();
	      
	        if(account != null && account.length() > 0) {
	            // An empty or null account leaves ClientID as it was.
	            ord.ClientID = account;
	        }
	        return super.setOrderSpecificData(ord);
	   }


	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
       //if order is sell short or sell short exempt then set locate
       if(ord.Side.equals("5") || ord.Side.equals("6"))
	   	  {
	  	    	ord.LocateReqd = "N";        
	         if (locateBroker != null) {
	             // locate broker configured for the destination
	        	 ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
	         	}
	   	 }
	      if(ord.PegDifference == 0){
				ord.PegDifference = Double.NaN;
			 }
	      
	        String account = ord.getAccount();
	      
	        if(account != null && account.length() > 0) {
	            ord.ClientID = account;
	        }
	        return super.setOrderReplaceSpecificData(ord);
		
	
	}

	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
		throws Exception 
	{
		return super.setOrderCancelSpecificData(ord);
	}
	
	
	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception {
		// make sure all needed data is set
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());

		// TicketID has already been replaced by the mapped outbound ID, so even on this early
		// return the execution carries the new ID.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "
					+ exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) {
			// The report is addressed to the sender sub ID of the original order.
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject exec)
	throws Exception {
		// make sure all needed data is set
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getClOrdID());

		// Cancel rejects are mapped by ClOrdID, whereas executions use their incoming ticket map
		// key.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "
					+ exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
	}
	
	
	}//BairdFoxAlgoTranslator
