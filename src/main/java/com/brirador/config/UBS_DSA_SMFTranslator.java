/*
 * Prepares order, replace and cancel messages and then hands each one to Fix42Translator. The
 * IDSOURCE column of the security master record picks SecurityID: "1" gives the CUSIP, "5" gives
 * the RIC, and any other value, null included, gives the SEDOL column with IDSource "2". Orders
 * and replaces also copy SettlmntTyp from the inbound ticket with the same symbol in the outbound
 * ticket's basket. The locate firm comes from the LOCATE_FIRM property when the translator is
 * built.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

/**
 * UBS translator that sets the SecurityID from the security master columns
 * and adds the locate firm for Reg-SHO short sales.
 */

public class UBS_DSA_SMFTranslator extends Fix42Translator {
	
	/**
	 * Shared singleton that subclasses can also reach.
	 */
	protected SecurityMaster 	sm = SecurityMaster.getInstance();
	
	// security master column names
	private final String IDSOURCE_COLUMN = "IDSOURCE";
	private final String SEDOL_COLUMN = "SEDOL";
	/**
	 * Holds "CITI" only until the constructor replaces it with the property value.
	 */
	protected String REG_SHO_VAL = "CITI";		
	private final String className = "UBS_DSA_SMFTranslator";
	

	public TicketMessage setOrderSpecificData(ZOrder ord)  throws Exception {
		// Security master record for the suffixed symbol. Its CUSIP or RIC becomes SecurityID when
		// IDSOURCE calls for it.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());		
		
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
		Log.notice(this.getClass().getName(), "setOrderSpecificData()", "idSource="+idSource);
		// Because of the null checks, a missing IDSOURCE value falls through to the SEDOL branch.
		if ( idSource != null && idSource.equals("1") ) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}
		else if ( idSource != null && idSource.equals("5") ) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		else {
		// assume Sedol
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
		}		
		 
		// sell short or sell short exempt: send the locate firm
		if (ord.Side.equals("5") || ord.Side.equals("6") ) {
			ord.setUserDefinedField(5700, REG_SHO_VAL);		
			ord.LocateReqd = "N";
		}
		
		// Get settlement info from the INbound order.
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket  = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());	
		// If no inbound ticket exists for the symbol, SettlmntTyp stays as it was.
		if(inboundTicket != null){
			ZOrder inboundOrder  = inboundTicket.getOrder();			
			ord.SettlmntTyp = inboundOrder.SettlmntTyp;
		}
		
		// The parent receives the message with the identifier, locate and settlement fields
		// already set.
		return super.setOrderSpecificData(ord);	
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());		
		
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
		Log.notice(this.getClass().getName(), "setOrderSpecificData()", "idSource="+idSource);
		if ( idSource != null && idSource.equals("1") ) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}
		else if ( idSource != null && idSource.equals("5") ) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		else {
		// assume Sedol
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
		}		
		 
		// sell short or sell short exempt: send the locate firm
		if (ord.Side.equals("5") || ord.Side.equals("6") ) {
			ord.setUserDefinedField(5700, REG_SHO_VAL);		
			ord.LocateReqd = "N";
		}
		
		// Get settlement info from the INbound order.
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
		Ticket inboundTicket  = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		if(inboundTicket != null){
			ZOrder inboundOrder  = inboundTicket.getOrder();			
			ord.SettlmntTyp = inboundOrder.SettlmntTyp;
		}
		
		return super.setOrderReplaceSpecificData(ord);	
	}
	
	
	/**
	 * Cancels set only SecurityID and IDSource; they get no locate firm and no settlement copy.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());		
		
		String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
		if ( idSource != null && idSource.equals("1") ) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}
		else if ( idSource != null && idSource.equals("5") ) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		else {
		// assume Sedol
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
			ord.IDSource = "2";
		}	

		return super.setOrderCancelSpecificData(ord);	 
	}
	
	public UBS_DSA_SMFTranslator()
	{
		Log.notice(className, "constructor", "version = "+this.getVersion());
		// locate firm for short sales, CITI unless configured
		REG_SHO_VAL		= PropertyFile.getInstance().getProperty("LOCATE_FIRM", "CITI");
	}
	
	public String getVersion()
	{
		return "4.0.1";
	}
}
