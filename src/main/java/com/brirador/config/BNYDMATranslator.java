/*
 * Prepares outbound new-order, replace and cancel messages before passing them to the
 * Fix42Translator parent, and stamps inbound executions and cancel rejects with data from the
 * stored original order. New orders and replaces get an exchange destination, a security
 * identifier from the security master, OnBehalfOfSubID copied from SenderSubID, and short-sell
 * locate fields. Cancels get only the security identifier. Inbound messages are mapped back to the
 * outbound ticket ID and looked up in the shared ticket store. The locate-broker table is loaded
 * once, in the constructor.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.Map;
import java.util.Properties;

public class BNYDMATranslator extends Fix42Translator {
	
	/**
	 * Destination name to value for user-defined tag 5700 on short sells; stays null when the
	 * "server" settings or their LOCATE_BROKER entry are absent or loading throws, and then tag
	 * 5700 is never set.
	 */
	private Properties locateBroker;
	Map serverSettings;
	SecurityMaster sm = SecurityMaster.getInstance();

	private final String SEDOL = "SEDOL";
	
	public BNYDMATranslator() {
		Log.notice(runtimeClassName, "version",  getVersion());
		try {
			// Any exception here, including a failed cast of LOCATE_BROKER to Properties, is
			// logged and swallowed so the translator is still built, only without locate-broker
			// data.
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if(serverSettings != null) {
				locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
			}
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
		}
	}
	
	public String getVersion() {
		return "1.0.1_01-28-2010";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		setExDestination(ord);
		setSecurityID(ord);
		ord.setOnBehalfOfSubID(ord.SenderSubID);
		// Only order type "P" keeps its incoming PegDifference; every other type has it cleared to
		// NaN.
		if(!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		// if it is a short sell then set the LocateReqd flag to N
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.LocateReqd = "N";
			if(locateBroker != null) {
				// Properties.getProperty returns null for a destination with no entry, so a null
				// value is passed for tag 5700 in that case.
				ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
			}
		}
		// The parent runs last so its processing sees the fields adjusted above.
		return super.setOrderSpecificData(ord);
	}
	/**
	 * Same steps as the new-order path; the two methods need to stay in step.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		setExDestination(ord);
		setSecurityID(ord);
		ord.setOnBehalfOfSubID(ord.SenderSubID);
		if(!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		// if it is a short sell then set the LocateReqd flag to N
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.LocateReqd = "N";
			if(locateBroker != null) {
				ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
			}
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {	
		// Cancels get no exchange destination, OnBehalfOfSubID or short-sell handling.
		setSecurityID(ord);
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {	
		// When no ticket is stored under the mapped ID, the execution is returned with only
		// TicketID changed.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
				
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t==null){ 
			Log.error(runtimeClassName, "setExecutionSpecificData", ("orig ticket is null TicketID "+exec.TicketID));	
			return exec; 
		}
		
		ZOrder orig = t.getOrder();
		if (orig!=null){
			// The report carries the sub-ID the original order arrived with.
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;	
	}	

	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception{	
		// Keyed by ClOrdID, whereas executions use getIncomingTicketIdMapKey.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
				
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t==null){ 
			Log.error(runtimeClassName, "setCancelRejectSpecificData", ("orig ticket is null TicketID "+exec.TicketID));	
			return exec; 
		}
		
		ZOrder orig = t.getOrder();
		if (orig!=null){			
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;	
	}
	
	/**
	 * Sets SecurityID and IDSource, preferring SEDOL, then CUSIP, then RIC.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		// Without a security-master entry, SecurityID and IDSource are left as they arrived.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec == null) {
			return ord;
		}
		
		String sedolValue = sm.get(ord.getSymbolWithSuffix(),SEDOL);
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		
		// IDSource codes follow FIX: "2" SEDOL, "1" CUSIP, "5" RIC. SEDOL presence is tested with
		// sm.get, but the value sent comes from TranslatorUtil.getCustomSMFColVal. If all three
		// are empty, neither field is touched.
		if(sedolValue != null && !sedolValue.equals("")) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL);
			ord.IDSource = "2";
		}else if(cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}else if(ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		return ord;
	}
	
	// use the security's exchange, falling back to the symbol suffix
	private void setExDestination(OrderMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		String exchange = sec != null ? sec.getExchange() : null;
		
		// For example, a symbol with no master entry and suffix "L" gets ExDestination "L".
		if(exchange != null && !exchange.equals("")) {
			ord.ExDestination = exchange;
		}else{
			ord.ExDestination = ord.SymbolSfx;
		}
    }
}
