/*
 * Prepares outgoing new orders and replaces for one destination and fills in routing data on
 * executions. Orders and replaces go through the same steps in the same order: pegged orders get
 * an ExecInst chosen by PegSelectionIndex, time-in-force 6 messages get an expire string from
 * getTime, positive prices on listed symbols are reformatted, and sides 5 and 6 get LocateReqd
 * plus a user-defined field. Executions find their order through the ticket ID mapper and the
 * ticket store. The expireTime field is shared by all calls on one instance and rewritten by each
 * time-in-force 6 message.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

public class RUMSONREDITranslator extends AbstractTranslator {
    /**
     * Recomputed for each time-in-force 6 order, so the date follows the current day.
     */
    protected String expireTime = getTime();
    /**
     * Sent as LocateReqd, together with SSE_VAL under tag SSE_TAG, on every order or replace whose
     * side is 5 or 6.
     */
    private static final String LOCATEREQD_VAL = "N";
    private static final int SSE_TAG = 8025;
    private static final String SSE_VAL = "DBAB";
    
    public RUMSONREDITranslator() {
        Log.notice(this.getClass().getName(), "constructor", getVersion());
    }
    
    public String getVersion() {
    	return "4.0_3";
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	if( ord.OrdType.equals("P") ) {
    		// Only for OrdType P: a PegSelectionIndex of 2 gives ExecInst M, and any other index
    		// gives P.
    		if( ord.PegSelectionIndex==2 ) {
    			ord.ExecInst="M";
    		} else {
    			ord.ExecInst="P";
    		}
    	}

    	// TimeInForce "6" orders get the 20:00:00 expire string of the day.
    	if (ord.TimeInForce.equals("6")) {
    		expireTime = getTime();
    		ord.ExpireTime = expireTime;
    	}
    	// Zero or negative prices, and symbols that are not listed, keep the price as sent.
    	if( ord.Price>0 && ZOrder.isListed(ord.getSymbol()) ) {
    		ord.Price = Fields.format_double( ord.Price );
    	}
        
        if( ord.Side.equals("6") || ord.Side.equals("5") ) {
        	ord.LocateReqd=LOCATEREQD_VAL;   
            ord.setUserDefinedField(SSE_TAG,SSE_VAL);
        }
    	
    	return ord;
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	if( ord.OrdType.equals("P") ) {
    		if( ord.PegSelectionIndex==2 ) {
    			ord.ExecInst="M";
    		} else {
    			ord.ExecInst="P";
    		}
    	}
        if (ord.TimeInForce.equals("6")) {
        	expireTime = getTime();
        	ord.ExpireTime = expireTime;
        }
        if( ord.Price>0 && ZOrder.isListed(ord.getSymbol()) ) {
        	ord.Price = Fields.format_double( ord.Price );
        }
        if( ord.Side.equals("6") || ord.Side.equals("5") ) {
            ord.LocateReqd=LOCATEREQD_VAL;   
            ord.setUserDefinedField(SSE_TAG,SSE_VAL);
        }

        return ord;
    }
    
    public TicketMessage setExecutionSpecificData(Execution exec) {
	      // The mapped ticket may be missing from the store, and its order may be null.
	      exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
	      Ticket ticket = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
	      ZOrder order = ticket == null ? null : (ZOrder) ticket.getOrder();

	      if( order!=null ) {
	          // With no ticket or no order, TargetSubID keeps whatever value the execution already
	          // held.
	          exec.TargetSubID = order.SenderSubID;
	      }

		  return exec;
	  }
    private String getTime() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        //set time of expiration, which is 8:00 PM 
          cal.set(java.util.Calendar.HOUR_OF_DAY,20);
          cal.set(java.util.Calendar.MINUTE,0);
          cal.set(java.util.Calendar.SECOND,0);
          cal.set(java.util.Calendar.MILLISECOND,0);
          java.text.SimpleDateFormat dateFormat;
          // Only the date comes from the clock, formatted in New York time; the time part is fixed
          // text, so every result ends in -20:00:00.
          dateFormat = new java.text.SimpleDateFormat("yyyyMMdd-20:00:00");
          dateFormat.setCalendar(java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("America/New_York")));
        return dateFormat.format(cal.getTime());
    }

	  
}
