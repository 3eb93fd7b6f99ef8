package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Sets TransactTime, SecurityID and IDSource, and normalises the sign of the discretion offset
 * before the base translator processes the message.
 */
public class CSAI_ITGSmartServersTranslatorV1 extends AbstractTranslator {
	
	protected SecurityMaster sM = SecurityMaster.getInstance( );
	
	public CSAI_ITGSmartServersTranslatorV1() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
/**
 * Returns version
 */
	@Override
	public String getVersion() {
		return "1.2_07-14-2009";	
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {		
    	   ord.TransactTime = ord.SendingTime;
    	   setSecurityID( ord );
    	   // Buy orders get a positive, sell orders a negative discretion offset.
    	   if ( !Double.isNaN( ord.DiscretionOffset ) && ord.DiscretionOffset != 0.0 ) {
    		   	// Side "1" always gets a positive offset and side "2" a negative one. For example,
    		   	// -0.05 on a buy becomes 0.05, and 0.05 on a sell becomes -0.05. Other sides keep
    		   	// the offset and DiscretionInst as received. A zero or NaN offset becomes NaN.
    		   	if ( ord.Side.equals( "1" ) ) {
   					ord.DiscretionInst = "0";
   					ord.DiscretionOffset = 0.0 + Math.abs( ord.DiscretionOffset );
    		   	}
    		   	else if ( ord.Side.equals( "2" ) ) {
    		   		ord.DiscretionInst = "0"; 		   		
    		   		ord.DiscretionOffset = 0.0 - Math.abs( ord.DiscretionOffset );
    		   	}
    	   }
    	   else {
   	    	  // DiscretionOffset is set to NaN value.
   	    	  ord.DiscretionOffset = Double.NaN; 
    	   }
    	   // The base translator receives the message after these changes.
    	   return super.setOrderSpecificData( ord );
    }

    
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	ord.TransactTime = ord.SendingTime;
    	setSecurityID( ord );    	   
    	if ( !Double.isNaN( ord.DiscretionOffset ) && ord.DiscretionOffset != 0.0 ) {
			if ( ord.Side.equals( "1" ) ) {
				ord.DiscretionInst = "0";
				ord.DiscretionOffset = 0.0 + Math.abs( ord.DiscretionOffset );
			}
			else if ( ord.Side.equals( "2" ) ) {
				ord.DiscretionInst = "0";				
				ord.DiscretionOffset = 0.0 - Math.abs( ord.DiscretionOffset );
			}
    	}
    	else {
    		// DiscretionOffset is set to NaN value.
    		ord.DiscretionOffset = Double.NaN; 
    	}
    	return super.setOrderReplaceSpecificData( ord );
    }
    
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	   ord.TransactTime = ord.SendingTime;
    	   setSecurityID( ord );
    	   return super.setOrderCancelSpecificData( ord );
    }

/*
 * sets the security id and id source
 */
private TicketMessage setSecurityID( SymbolMessage ord ) {
	/*
	 * This routine sets the RIC (or the symbol if there is no RIC) as the
	 * security id and sets the IDSource based on the payment currency.
	 */			
	Security sec = sM.getSecurity( ord.getSymbolWithSuffix() );
	// An empty or absent RIC falls back to the symbol with its suffix.
	String ricValue = sec != null ? sec.getRIC() : null;		
	if (ricValue != null && !ricValue.equals("")) {
		ord.SecurityID = ricValue;
	}
	else {
		ord.SecurityID = ord.getSymbolWithSuffix();
	}
	
	//Set ID source based on currency. USD=1,CAD=2 or asigned by one if there is no Ticket.
	Basket basket = ZConnection.getBasketStore().get( ord.getBasketID() );
	// Without a basket, IDSource is left unchanged. With a basket but no inbound ticket, it is set
	// to "1".
	if( basket != null ) {				
		Ticket ticket = basket.getInboundTicketBySymbol( ord.getSymbolWithSuffix() );
		if( ticket != null ){
			ZOrder inOrder = ticket.getOrder();
			String currency = inOrder.Currency;
			if ( currency != null && currency.equalsIgnoreCase( "USD" )) {
				ord.IDSource ="1";
			}
			else {
				ord.IDSource ="2";			
			}
		}
		else {
			ord.IDSource ="1";
		}
	}
	return ord;		
	}


}
