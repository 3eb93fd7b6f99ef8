/*
 * Adjusts new orders, replaces and cancels, then hands them to BroadCortTranslator's versions; it
 * also readdresses executions and cancel rejects coming back. A symbol with a slash is split on a
 * copy into a root and a one-character suffix. New orders and replaces also get their minimum
 * quantity, PegDifference, cross-order flags and exchange code adjusted. For sides "5" and "6"
 * they get a default locate firm in user field 5700, taken from the LOCATE_FIRM property that the
 * constructor loads. Returning messages get their outbound ticket ID from TicketIDMapper and their
 * routing from the stored ticket's order.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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
import com.brirador.utils.properties.PropertyFile;

import java.util.HashMap;

public class CS_DMA_LL_Translator extends BroadCortTranslator
{
	/**
	 * Set once by init(); "" is passed as the fallback when the property is not found.
	 */
	private String LOCATE_FIRM = "";
	private String className = this.getClass().getName();
	
	/**
	 * Codes not listed here are sent on unchanged, since the lookup replaces ExDestination only
	 * when the key is present.
	 */
	protected HashMap destinationMap = new HashMap();
	
	/**
	 * The map and the locate firm are loaded here, before any message is translated.
	 */
	public CS_DMA_LL_Translator()
	{
		Log.notice(className, "getVersion() ", getVersion());
		loadDestinationMap();
		init();
	}
	
	public String getVersion()
	{
		return "1.0_01-27-2009";  
	}

	private void loadDestinationMap() {
		//FIX ExDestination => CS ExDestination
		destinationMap.put("N","NYSE");  // NYSE
		destinationMap.put("O","ISLD");  // Nasdaq
		destinationMap.put("39","ARCA"); // Archipelago
		destinationMap.put("54","BATS"); // BATS Trading
		destinationMap.put("56","EDGX"); // Direct Edge EDGX
		destinationMap.put("57","EDGA"); // Direct Edge EDGA
	}
	
	private void init(){
		
    	LOCATE_FIRM = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "");
 
	}
	
	/**
	 * The slash must come after at least one character: "BRK/B" is true but "/B" is false.
	 */
	private boolean containsSlash(String symbol) {
		if (symbol.indexOf("/")>0) 
			return true;
		return false;
	}
	
	/**
	 * Returns at most one character: "BRK/B" gives "B", "X/AB" gives "A" and "BRK/" gives "".
	 */
	private String getCharacterAfterSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if (index!=-1 && symbol.length()>index+1) {
			returnValue = symbol.substring(index+1 , index+2);
		}
		return returnValue;
	}
	
	/**
	 * "BRK/B" gives "BRK"; a symbol with no slash gives "".
	 */
	private String getCharactersBeforeSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = ""; 
				
		if (index!=-1) {
			returnValue = symbol.substring(0,index);
		}
		return returnValue;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{	
		if (containsSlash(ord.Symbol)) {
			// The copy is made only when splitting. Without a slash, all the edits below change
			// the caller's object. The slash test uses Symbol, but the split uses Symbol plus
			// suffix.
			ord = (ZOrder) ord.copy();
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		// Any minimum quantity of zero or less is sent on as -1.
		if(Quant.lessEquals(ord.getMinQuantity(), 0))
		{
			ord.setMinQuantity(-1);
		}
		if(!ord.OrdType.equals("P"))
			ord.PegDifference = Double.NaN;
			
		//FIX Destination => CS ExDestination
		String exDestination = ord.ExDestination;
		
		//FIX Destination => CS CROSS ORDER
		//ExecInst = 1 : Not held, order is not held.
		//HandInst = 1 : Automated execution order, private, no Broker intervention.
		if ("CROS".equalsIgnoreCase(exDestination))
		{
			ord.ExecInst = "1";
			ord.HandlInst = "1";
		}
		
		//FIX ExDestination => CS ExDestination
		if (exDestination != null && exDestination.length() > 0)
				if (destinationMap.containsKey(exDestination))
				{
					String exchangeValue = (String) destinationMap.get(exDestination);
					ord.ExDestination = exchangeValue;
					Log.notice(this.getClass().getName(), "setOrderSpecificData()", "DestinationMap value of " + exDestination + " found. Mapping to: " + exchangeValue);
				}
		
		String mpid = null;

		// Only the trim depends on the null check; the short-sale test below always runs, whatever
		// its indentation suggests.
		mpid = ord.getUserDefinedField(5700);
		if (mpid != null)
			mpid = mpid.trim();

			// Short sales without a locate firm get the configured default
			if	(		
					(mpid == null || mpid.equals("")) &&
					(ord.Side.equals("5") || ord.Side.equals("6"))
					
				) {	  
					
					// If LOCATE_FIRM is "", field 5700 is set to "" and LocateReqd is left
					// unchanged; it becomes "N" only when a non-empty firm is applied.
					ord.setUserDefinedField(5700, LOCATE_FIRM);
					mpid = ord.getUserDefinedField(5700);
					if (mpid != null && !mpid.equals("")) {
						ord.LocateReqd = "N";
					}
					
				}
		
		return super.setOrderSpecificData(ord);
		
	}
	
	/**
	 * Same steps as setOrderSpecificData, including the split on a copy only when the symbol has a
	 * slash.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{	
		if (containsSlash(ord.Symbol)) {
			ord = (OrderReplace) ord.copy();
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		if(Quant.lessEquals(ord.getMinQuantity(), 0))
		{
			ord.setMinQuantity(-1);
		}
		if(!ord.OrdType.equals("P"))
			ord.PegDifference = Double.NaN;
			
		//FIX Destination => CS ExDestination
		String exDestination = ord.ExDestination;
		
		//FIX Destination => CS CROSS ORDER
		//ExecInst = 1 : Not held, order is not held.
		//HandInst = 1 : Automated execution order, private, no Broker intervention.
		if ("CROS".equalsIgnoreCase(exDestination))
		{
			ord.ExecInst = "1";
			ord.HandlInst = "1";
		}
		
		//FIX ExDestination => CS ExDestination
		if (exDestination != null && exDestination.length() > 0)
				if (destinationMap.containsKey(exDestination))
				{
					String exchangeValue = (String) destinationMap.get(exDestination);
					ord.ExDestination = exchangeValue;
					Log.notice(this.getClass().getName(), "setOrderSpecificData()", "DestinationMap value of " + exDestination + " found. Mapping to: " + exchangeValue);
				}
		
		String mpid = null;

		mpid = ord.getUserDefinedField(5700);
		if (mpid != null)
			mpid = mpid.trim();

			// Short sales without a locate firm get the configured default
			if	(		
					(mpid == null || mpid.equals("")) &&
					(ord.Side.equals("5") || ord.Side.equals("6"))
					
				) {	  
					
					ord.setUserDefinedField(5700, LOCATE_FIRM);
					mpid = ord.getUserDefinedField(5700);
					if (mpid != null && !mpid.equals("")) {
						ord.LocateReqd = "N";
					}
					
				}
		
		return super.setOrderReplaceSpecificData(ord);
		
	}
	
	/**
	 * Cancels get only the symbol split; quantity, peg, destination and locate handling are left
	 * to the superclass.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{	
		if (containsSlash(ord.Symbol)) {
			ord = (OrderCancel) ord.copy();
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	// Maps the execution back to the outbound ticket and addresses it to the order's sender
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
 		// If no stored ticket matches the mapped ID, TargetSubID and Symbol stay as received.
 		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t != null)
		{
		    exec.TargetSubID = t.getOrder().SenderSubID;	
			exec.Symbol = t.getOrder().getSymbol();
		}
 		
		return exec;
	}
	
	// Addresses cancel rejects only to the sender of the original order
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		// Unlike executions, the symbol of a cancel reject is left as received.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t != null)
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		return cancelReject;
	}

}
