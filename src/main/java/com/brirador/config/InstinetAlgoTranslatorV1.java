/*
 * Prepares orders, replaces and cancels for an algorithmic FIX 4.2 destination, and fills routing
 * data back into executions and cancel rejects. Orders and replaces flagged with user field -202 =
 * EUR get a SecurityID from the SecurityMaster. Their short sales get a locate broker from server
 * properties read once in the constructor. Cancels copy SecurityID and IDSource from the original
 * order in the ZConnection ticket store. Inbound executions and cancel rejects are re-keyed to the
 * outbound ticket through TicketIDMapper, then take TargetSubID from the original order's
 * SenderSubID.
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

import java.util.Map;
import java.util.Properties;

/**
 * 
 * Translator for Instinet ALGO
 *
 */

public class InstinetAlgoTranslatorV1 extends Fix42Translator {
	/**
	 * Maps destination name to locate broker; stays null if the LOCATE_BROKER setting is absent or
	 * loading fails.
	 */
	private Properties locateBroker;	
	protected Map serverSettings;
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	/**
	*    Public constructor
	*/   
	public InstinetAlgoTranslatorV1() {
		Log.notice(runtimeClassName, "version", getVersion());

		// get the propery for locate broker
		try {
			// On any exception the translator still builds, and short sales are then sent without
			// the locate handling.
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if(serverSettings!=null) {
				locateBroker = (Properties) serverSettings.get("LOCATE_BROKER");			
			}
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "Application properties not set. See error: ",e);
		}
	}
	
	public String getVersion() {
		return "1.3.4_10_22_2009";
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Matches EUR in any case; other values leave SecurityID unchanged.
		if (order.getUserDefinedField(-202).length()  > 0) {
			if (order.getUserDefinedField(-202).equalsIgnoreCase("EUR")) {
				setSecurityID(order);
			}
		}
		// A plain comparison: NaN is not <= 0, so an unset peg stays NaN.
		if (order.PegDifference <= 0) {
			order.PegDifference = Double.NaN;
		}
		// Covers Side 5 and 6, but only when the locate map loaded. Tag 5700 gets the broker for
		// this order's destination.
		if( (order.Side.equals("5") || order.Side.equals("6")) && locateBroker != null){
			order.LocateReqd = "N";
			order.setMinQuantity(-1.0);
			order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
		}
		
		return(super.setOrderSpecificData(order));
		
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		if (order.getUserDefinedField(-202).length()  > 0) {
			if (order.getUserDefinedField(-202).equalsIgnoreCase("EUR")) {
				setSecurityID(order);
			}
		}
		if (order.PegDifference <= 0) {
			order.PegDifference = Double.NaN;
		}
		if( (order.Side.equals("5") || order.Side.equals("6")) && locateBroker != null){
			order.LocateReqd = "N";
			order.setMinQuantity(-1.0);
			order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
		}
		
		return(super.setOrderReplaceSpecificData(order));
	}

	
	/**
	 * Runs before the parent, so the parent sees the original order's identifiers; with no ticket
	 * or original order, the cancel is left as is.
	 */
	protected void getTagsFromOrigOrder(OrderCancel ord){
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t!=null){
			ZOrder orig = t.getOrder();
			if (orig!=null){
				// copy security identifiers from the original order
				ord.IDSource = orig.IDSource;
				ord.SecurityID = orig.SecurityID;
			}
		}
}

	
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {

		getTagsFromOrigOrder(order);
		return(super.setOrderCancelSpecificData(order));
	}

	/**
	 * Returns without calling the parent, so the only changes are the TicketID and TargetSubID set
	 * here.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

		// The incoming ticket key is swapped for the outbound order's TicketID; the store lookup
		// below uses that mapped ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null){
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

		// Unlike executions, the mapping key here is the reject's ClOrdID.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t==null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		ZOrder orig = t.getOrder();
		if (orig != null){
			// The symbol is taken from the original order, along with the SenderSubID that becomes
			// TargetSubID.
			cancelReject.setSymbol(orig.getSymbol());
			cancelReject.TargetSubID = orig.SenderSubID;
		}
		return cancelReject;
	}


	
	/**
	 * CUSIP wins with IDSource 1; otherwise RIC with IDSource 5; with neither, the message is
	 * unchanged. Callers ignore the return value, since the message is changed in place.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord){
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());			
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		if (cusipValue != null && !cusipValue.equals("")){
			ord.SecurityID =  sec.getCusip();
			ord.IDSource = "1"; 
		} 
		else if (ricValue != null && !ricValue.equals("")){
			ord.SecurityID =  sec.getRIC();
			ord.IDSource = "5"; 
		}
		return(ord);
	}
}
