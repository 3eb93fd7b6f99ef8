/*
 * Adjusts new and replace orders and the returning messages before or after Fix42Translator.
 * Short-sell new and replace orders get LocateReqd=N and user field 5700, taken from a
 * per-destination locate broker table loaded once in the constructor. Executions and cancel
 * rejects are re-keyed to the outbound order's ticket and given the original order's SenderSubID
 * as TargetSubID.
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

public class LiquidnetAlgoTranslator extends Fix42Translator {
	/**
	 * Maps destination name to locate broker. It stays null when the server settings or the
	 * LOCATE_BROKER entry are missing, which turns off the short-sell handling.
	 */
	private Properties locateBoker;
	protected Map serverSettings;
	protected SecurityMaster sm = SecurityMaster.getInstance();
	public String getVersion() {
		return "1.0.1_10-20-2009";
	}
	public LiquidnetAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		try {
			// Any exception here is logged and leaves locateBoker null, including a
			// ClassCastException when LOCATE_BROKER is not a Properties.
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			if (serverSettings != null) {
				locateBoker = (Properties) serverSettings.get("LOCATE_BROKER");
			}
		} catch (Exception e) {
			Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
		}
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// Short sells get the locate broker configured for the destination
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			// LocateReqd is forced to N only when a broker table exists. For a destination with no
			// entry in the table, getProperty supplies a null field value.
			if (locateBoker != null ) {
				ord.LocateReqd = "N";
				ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));
			}
		}


		return super.setOrderSpecificData(ord);
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		// Short sells get the locate broker configured for the destination
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			if (locateBoker != null ) {
				ord.LocateReqd = "N";
				ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));
			}
		}

		return super.setOrderReplaceSpecificData(ord);
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return super.setOrderCancelSpecificData(ord);
	}
	public TicketMessage setExecutionSpecificData (Execution exec) throws Exception {

		// Rewrites TicketID from the incoming map key. This rewrite stays on exec even when the
		// ticket lookup below fails.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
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
		// Cancel rejects are mapped by ClOrdID, not by the incoming map key that executions use.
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
