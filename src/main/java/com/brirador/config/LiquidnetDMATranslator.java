/*
 * Adjusts messages before or after Fix42Translator. Short-sell new and replace orders (Side 5 or
 * 6) always get LocateReqd=N. When a locate broker table was loaded in the constructor, they also
 * get user field 5700 set to that destination's broker. Executions and cancel rejects are mapped
 * back to the outbound order's ticket and take TargetSubID from the original order's SenderSubID.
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
import com.brirador.utils.SecurityMaster;

import java.util.Map;
import java.util.Properties;

public class LiquidnetDMATranslator extends Fix42Translator {
	/**
	 * Maps destination name to locate broker, read from the server settings. It stays null when
	 * the settings or the LOCATE_BROKER entry are absent.
	 */
	private Properties locateBoker;
	
	protected Map serverSettings;
	protected SecurityMaster sm = SecurityMaster.getInstance();
	public String getVersion() {
		return "1.0_06-23-2009";
	}
	public LiquidnetDMATranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		try {
			// Failures are only logged, including a LOCATE_BROKER value that is not a Properties,
			// so the translator still builds without the broker field.
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if (serverSettings != null) {
				locateBoker = (Properties)serverSettings.get("LOCATE_BROKER");
			}
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
		}
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Side must be non-null. LocateReqd is set whether or not a broker table exists. A
		// destination missing from the table yields a null field value.
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			if (locateBoker != null ) {
				ord.setUserDefinedField(5700,  locateBoker.getProperty(ord.getDestinationName()));
			}
		}

		return super.setOrderSpecificData(ord);
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			if (locateBoker != null ) {
				ord.setUserDefinedField(5700,  locateBoker.getProperty(ord.getDestinationName()));
			}
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return super.setOrderCancelSpecificData(ord);
	}
	public TicketMessage setExecutionSpecificData (Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// When no ticket is stored, exec is returned with only its TicketID rewritten.
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.TargetSubID = orig.SenderSubID; // if you want to set the subid you must set the TargetSubID to the orig orders sender subid
		}
		return exec;
	}
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		// Cancel rejects are keyed by ClOrdID rather than by the incoming map key.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}
}
