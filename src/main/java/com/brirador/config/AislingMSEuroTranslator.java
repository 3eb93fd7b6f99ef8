/*
 * Applies the same three edits in place to orders, replaces and cancels: side 5 becomes side 2,
 * and IDSource is set to "5". When the shared SecurityMaster knows the symbol with its suffix,
 * SecurityID is set to that security's RIC.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class AislingMSEuroTranslator extends AbstractTranslator {
	
	/**
	 * The shared SecurityMaster instance, looked up by symbol with suffix in all three methods.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();
	final String className = this.getClass().getName();

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// side "5" is sent on as side "2"
		if( ord.Side.equals( "5" ) ) {
			ord.Side = "2";
		}
		
		ord.IDSource = "5";
		
		// An unknown symbol leaves SecurityID as it came in, although IDSource has already been
		// set to 5.
		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		if(sec != null) {
			ord.SecurityID =  sec.getRIC();
		}
		
		
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if( ord.Side.equals( "5" ) ) {
			ord.Side = "2";
		}
		
		ord.IDSource = "5";
		
		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		if(sec != null) {
			ord.SecurityID =  sec.getRIC();
		}
		
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		if( ord.Side.equals( "5" ) ) {
			ord.Side = "2";
		}
		
		ord.IDSource = "5";
		
		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		if(sec != null) {
			ord.SecurityID =  sec.getRIC();
		}
		
		return ord;
	}
	
	
	

}
