package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * 1. sets the min and display quantity to -1 if they are 0
 * 2. clears ExecInst and sets HandlInst=2
 * 3. sets the currency
 * 4. sets ClientID from the ClOrdID of the inbound order
 * 5. If user defined tag 1 is empty, it is set to INGP_ALGO
 * 6. If user defined tag 2 is empty, it is set to the algo name derived from the TargetSubID
 * 
 */
public class JPMAM_REDBURN_ALGO_Translator extends Fix42_RIC_SMFTranslator {

	/**
	 * Tag numbers passed to getUserDefinedField and setUserDefinedField; orders, replaces and
	 * cancels all use the same pair.
	 */
	private final int USER_DEFINED_TAG_1 = 7110;
	private final int USER_DEFINED_TAG_2 = 7111;

	private SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * Runs first on every message. Any ExecInst or HandlInst it sets on orders and replaces is
	 * overwritten afterwards.
	 */
	private InstinetAlgoTranslator instinetTranslator = new InstinetAlgoTranslator();

	public JPMAM_REDBURN_ALGO_Translator() {
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.5_06-02-2010";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

			// The security is looked up from the symbol as passed in, before the delegate runs,
			// and is used only for the currency at the end.
			Security sec = sm.getSecurity(order.getSymbolWithSuffix());

		order = (ZOrder) instinetTranslator.setOrderSpecificData(order);

		// The ticket store must return a ticket with a basket, since neither is null-checked. A
		// missing inbound ticket leaves ClientID as the delegate set it.
		Ticket outboundTicket = ZConnection.getTicketStore().get(
				order.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket()
				.getInboundTicketBySymbol(order.getSymbolWithSuffix());
		if (inboundTicket != null) {
			ZOrder inboundOrder = inboundTicket.getOrder();
			order.ClientID = inboundOrder.getClOrdID();
		}

		// a zero quantity is sent as -1
		if (Quant.equals(order.getMinQuantity(), 0.0)) {
			order.setMinQuantity(-1.0);
		}
		if (Quant.equals(order.getDisplayQuantity(), 0.0)) {
			order.setDisplayQuantity(-1.0);
		}

		/**
		 * If user doesnt fill the user defined data fields, we send default
		 * values
		 */

		if (order.getUserDefinedField(USER_DEFINED_TAG_1).trim().length() <= 0) {
			order.setUserDefinedField(USER_DEFINED_TAG_1, "INGP_ALGO");
		}

		// The trim makes a whitespace-only value count as blank and get replaced; a value the user
		// filled in is kept.
		if (order.getUserDefinedField(USER_DEFINED_TAG_2).trim().length() <= 0) {

			// algo name derived from the TargetSubID
			if (order.TargetSubID.equals("BLK")) {
				order.setUserDefinedField(USER_DEFINED_TAG_2, "BLOCKPEG");
			} else if (order.TargetSubID.equals("WIZARD-PRO")) {
				order.setUserDefinedField(USER_DEFINED_TAG_2, "WIZARD_PRO");
			} else if (order.TargetSubID.equals("VAL_SIDEW")) {
				order.setUserDefinedField(USER_DEFINED_TAG_2, "SIDEWINDERVAL");
			} else if (order.TargetSubID.equals("MOM_SIDEW")) {
				order.setUserDefinedField(USER_DEFINED_TAG_2, "SIDEWINDERMOM");
			} else if (order.TargetSubID.equals("NIGHTHAWK-X")) {
				order.setUserDefinedField(USER_DEFINED_TAG_2, "NIGHTHAWK_X");
			} else {
				// Names outside the table pass through as is; a TargetSubID of "VWAP" becomes the
				// field value unchanged. Matching is case-sensitive, so "blk" is not mapped.
				order.setUserDefinedField(USER_DEFINED_TAG_2, order.TargetSubID);
			}
		}

		// Set after the delegate, so these values win over whatever it produced.
		order.ExecInst = "";
		order.HandlInst = "2";
		// With no security-master match, the currency stays as it came in.
		if (sec != null) {
			order.Currency = sec.getCurrency();
		}

		// The parent runs last, on the fully adjusted order.
		return super.setOrderSpecificData(order);

	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception {

		// Replaces follow the same steps, in the same order, as new orders.
		Security sec = sm.getSecurity(ordReplace.getSymbolWithSuffix());

		ordReplace = (OrderReplace) instinetTranslator
				.setOrderReplaceSpecificData(ordReplace);

		Ticket outboundTicket = ZConnection.getTicketStore().get(
				ordReplace.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket()
				.getInboundTicketBySymbol(ordReplace.getSymbolWithSuffix());
		if (inboundTicket != null) {
			ZOrder inboundOrder = inboundTicket.getOrder();
			ordReplace.ClientID = inboundOrder.getClOrdID();
		}

		// a zero quantity is sent as -1
		if (Quant.equals(ordReplace.getMinQuantity(), 0.0)) {
			ordReplace.setMinQuantity(-1.0);
		}

		if (Quant.equals(ordReplace.getDisplayQuantity(), 0.0)) {
			ordReplace.setDisplayQuantity(-1.0);
		}

		/**
		 * If user doesnt fill the user defined data fields, we send default
		 * values
		 */
		if (ordReplace.getUserDefinedField(USER_DEFINED_TAG_1).trim().length() <= 0) {
			ordReplace.setUserDefinedField(USER_DEFINED_TAG_1, "INGP_ALGO");
		}
		if (ordReplace.getUserDefinedField(USER_DEFINED_TAG_2).trim().length() <= 0) {

			// algo name derived from the TargetSubID
			if (ordReplace.TargetSubID.equals("BLK")) {
				ordReplace.setUserDefinedField(USER_DEFINED_TAG_2, "BLOCKPEG");
			} else if (ordReplace.TargetSubID.equals("WIZARD-PRO")) {
				ordReplace.setUserDefinedField(USER_DEFINED_TAG_2, "WIZARD_PRO");
			} else if (ordReplace.TargetSubID.equals("VAL_SIDEW")) {
				ordReplace.setUserDefinedField(USER_DEFINED_TAG_2,
						"SIDEWINDERVAL");
			} else if (ordReplace.TargetSubID.equals("MOM_SIDEW")) {
				ordReplace
						.setUserDefinedField(USER_DEFINED_TAG_2, "SIDEWINDERMOM");
			} else if (ordReplace.TargetSubID.equals("NIGHTHAWK-X")) {
				ordReplace
				.setUserDefinedField(USER_DEFINED_TAG_2, "NIGHTHAWK_X");
			} 
			else {
				ordReplace.setUserDefinedField(USER_DEFINED_TAG_2,
						ordReplace.TargetSubID);
			}
		}
		ordReplace.ExecInst = "";
		ordReplace.HandlInst = "2";
		if (sec != null) {
			ordReplace.Currency = sec.getCurrency();
		}

		return super.setOrderReplaceSpecificData(ordReplace);

	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception {

		// Cancels skip the quantity, ExecInst, HandlInst and currency steps and only get ClientID
		// and the user-defined defaults.
		ordCancel = (OrderCancel) instinetTranslator
				.setOrderCancelSpecificData(ordCancel);

		Ticket outboundTicket = ZConnection.getTicketStore().get(
				ordCancel.TicketID);
		Ticket inboundTicket = outboundTicket.getBasket()
				.getInboundTicketBySymbol(ordCancel.getSymbolWithSuffix());
		if (inboundTicket != null) {
			ZOrder inboundOrder = inboundTicket.getOrder();
			ordCancel.ClientID = inboundOrder.getClOrdID();
		}

		/**
		 * If user doesnt fill the user defined data fields, we send default
		 * values
		 */
		if (ordCancel.getUserDefinedField(USER_DEFINED_TAG_1).trim().length() <= 0) {
			ordCancel.setUserDefinedField(USER_DEFINED_TAG_1, "INGP_ALGO");
		}
		if (ordCancel.getUserDefinedField(USER_DEFINED_TAG_2).trim().length() <= 0) {

			// algo name derived from the TargetSubID
			if (ordCancel.TargetSubID.equals("BLK")) {
				ordCancel.setUserDefinedField(USER_DEFINED_TAG_2, "BLOCKPEG");
			} else if (ordCancel.TargetSubID.equals("WIZARD-PRO")) {
				ordCancel.setUserDefinedField(USER_DEFINED_TAG_2, "WIZARD_PRO");
			} else if (ordCancel.TargetSubID.equals("VAL_SIDEW")) {
				ordCancel.setUserDefinedField(USER_DEFINED_TAG_2,
						"SIDEWINDERVAL");
			} else if (ordCancel.TargetSubID.equals("MOM_SIDEW")) {
				ordCancel
						.setUserDefinedField(USER_DEFINED_TAG_2, "SIDEWINDERMOM");
			} else if (ordCancel.TargetSubID.equals("NIGHTHAWK-X")) {
				ordCancel
						.setUserDefinedField(USER_DEFINED_TAG_2, "NIGHTHAWK_X");
			} else {
				ordCancel.setUserDefinedField(USER_DEFINED_TAG_2, ordCancel
						.TargetSubID);
			}
		}
		return super.setOrderCancelSpecificData(ordCancel);
	}

	/**
	 * The parent receives the delegate's result, not the original execution.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		exec = (Execution) instinetTranslator.setExecutionSpecificData(exec);
		return super.setExecutionSpecificData(exec);
	}
}
