/*
 * Adjusts outbound orders, replaces and cancels, and inbound executions and cancel rejects, on top
 * of the FIX 4.2 translator. New orders and replaces get a RIC-based SecurityID, short-sale locate
 * handling, a cleared PegDifference for non-peg types, handling instruction 2 and ClientID from
 * the account before the superclass finishes them; cancels only get the SecurityID. Executions and
 * cancel rejects are remapped to the outbound order ticket and take TargetSubID from that order's
 * SenderSubID. The locate-broker table is read once, in the constructor, from the shared
 * application properties.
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

public class CitadelAlgoTranslator extends Fix42Translator {

	/**
	 * Maps a destination name to the value sent in tag 5700 on short sales; it stays null when the
	 * server settings lack LOCATE_BROKER or could not be read, and then tag 5700 is not set.
	 */
	private Properties locateBroker;
	
	Map serverSettings;    
    SecurityMaster sm = SecurityMaster.getInstance();
	
	public CitadelAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		// A failure reading the properties is logged, not thrown, so the translator is still built
		// and simply skips the locate-broker tag.
		try {
            serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
        	if (serverSettings != null) {
                locateBroker = (Properties) serverSettings.get("LOCATE_BROKER");
        	}
        } catch (Exception e) {
        	Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
        }
	}
	
	public String getVersion() {
		return "1.0.1_10-12-2010";
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {		
		//set the securityID/idsource based on ric
		setSecurityID(ord);
		// Sides 5 and 6 get the short-order treatment also used for REG SHO in this package:
		// locate is marked not required, and the broker value is looked up by this order's
		// destination name.
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			if (locateBroker != null)
				ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
		}

		// Only OrdType P keeps its PegDifference; NaN marks it as not to be sent.
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		ord.HandlInst = "2";	
		ord.ClientID = ord.getAccount();
		return super.setOrderSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {		
		//set the securityID/idsource based on ric
		setSecurityID(ord);

		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			if (locateBroker != null)
				ord.setUserDefinedField(5700, locateBroker.getProperty(ord.getDestinationName()));
		}
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		ord.HandlInst = "2";
		ord.ClientID = ord.getAccount();
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {		
		//set the securityID/idsource based on ric
		setSecurityID(ord);

		return super.setOrderCancelSpecificData(ord);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The inbound key is mapped to the outbound order's ticket ID, and that ID stays on the
		// execution even when no ticket is found below.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
	}	

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		// Cancel rejects are mapped by ClOrdID rather than by the incoming-ticket map key used for
		// executions.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.TargetSubID = orig.SenderSubID;
		}
		
		return exec;
	}
	private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// A symbol unknown to the security master, or one with an empty RIC, leaves SecurityID and
		// IDSource as they were; otherwise the RIC is sent with IDSource 5.
		String ricValue = sec != null ? sec.getRIC() : null;
		if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = ricValue;
			ord.IDSource = "5";
		}  
        return ord;
    }
}
