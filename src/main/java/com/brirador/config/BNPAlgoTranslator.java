/*
 * Adjusts outbound new orders, replaces and cancels, and inbound executions and cancel rejects,
 * for one destination on top of the FIX 4.2 translator. New orders and replaces run the same
 * steps: set SecurityID from the security master, clear LocateReqd and fill field 5700 for sides 5
 * and 6, and carry the peg difference from field -211 into field 211. Cancels copy the security id
 * from the original order's ticket. Executions and cancel rejects are mapped back to the outbound
 * ticket so that TargetSubID can be taken from it. locateBroker is loaded once in the constructor
 * and read by both order paths.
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

public class BNPAlgoTranslator extends Fix42Translator {
	/**
	 * Maps a destination name to the firm put in field 5700; it stays null when there are no
	 * server settings or loading them fails, and the 5700 lookup is then skipped.
	 */
	private Properties locateBroker;

	private final int pegDifferenceTag = -211;
	protected SecurityMaster sm = SecurityMaster.getInstance();
	protected Map serverSettings;

	public BNPAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());

		try {
			serverSettings = ApplicationProperties.getInstance()
					.getEffectiveData("server");

			// locate broker per destination, taken from the server settings
			if (serverSettings != null)
				locateBroker = (Properties) serverSettings.get("LOCATE_BROKER");

		} catch (Exception e) {
			// Loading errors are only logged, so the translator is still built, with locateBroker
			// possibly null.
			Log.notice((this.getClass().getName()), "Application properties not set. See error: ", e);
		}

	}

	/**
	 * Call this method to get the version string.
	 * 
	 * @return a version string
	 */
	@Override
	public String getVersion() {
		return "1.0.2_11-16-2010";
	}

	/*
	 * Sets the CUSIP or RIC security id, the locate fields for short sells
	 * and the peg difference.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		setSecurityID(order);

		if (order.Side.equals("6") || order.Side.equals("5"))

		{
			order.LocateReqd = "N";
			// getProperty returns null for a destination with no entry, so in that case null is
			// what gets passed for field 5700.
			if (locateBroker != null)
				order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
		}
		String pegDifference = order.getUserDefinedField(pegDifferenceTag);
		// A value such as "0.05" in field -211 is copied unchanged to field 211; an empty or
		// absent value instead sets PegDifference to NaN.
		if (pegDifference != null && !pegDifference.equals("")) {
			order.setUserDefinedField(211, pegDifference);
		} else {
			order.PegDifference = Double.NaN;
		}

		return super.setOrderSpecificData(order);

	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {

		/*
		 * Get the CUSIP or RIC, prefering CUSIP
		 */
		setSecurityID(order);

		if (order.Side.equals("6") || order.Side.equals("5"))

		{
			order.LocateReqd = "N";
			if (locateBroker != null)
				order.setUserDefinedField(5700, locateBroker.getProperty(order.getDestinationName()));
		}
		String pegDifference = order.getUserDefinedField(pegDifferenceTag);
		if (pegDifference != null && !pegDifference.equals("")) {
			order.setUserDefinedField(211, pegDifference);
		} else {
			order.PegDifference = Double.NaN;
		}

		return super.setOrderReplaceSpecificData(order);

	}

	/**
	 * Returns without changes when the ticket or its order is missing, which leaves the cancel's
	 * own IDSource and SecurityID in place.
	 */
	void getTagsFromOrigOrder(OrderCancel ord) {
		// get the orig ticket
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null)
			return;

		ZOrder orig = t.getOrder();
		if (orig == null)
			return;

		ord.IDSource = orig.IDSource;
		ord.SecurityID = orig.SecurityID;

	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		getTagsFromOrigOrder(order);
		return super.setOrderCancelSpecificData(order);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null)
			exec.TargetSubID = orig.SenderSubID;

		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		// The ticket is looked up by ClOrdID here, while executions use getIncomingTicketIdMapKey.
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

	/**
	 * CUSIP is preferred over RIC, so a security that has both gets IDSource "1". When neither is
	 * set, SecurityID and IDSource keep their existing values. Returns the same message it was
	 * given.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {

		String cusipValue;
		String ricValue;
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		cusipValue = sec.getCusip();
		ricValue = sec.getRIC();

		if ((cusipValue != null && !cusipValue.equals(""))) {

			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}

		else if ((ricValue != null && !ricValue.equals(""))) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";

		}

		return ord;
	}

}
