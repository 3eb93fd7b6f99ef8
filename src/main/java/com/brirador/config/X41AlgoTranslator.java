/*
 * Shapes outbound algo orders in three ways: it builds ExecInst from a fixed prefix, the order's
 * own ExecInst and a set of negative UDFs, it clears PegDifference on non-pegged orders, and it
 * lets UDF -44 override the price. Replaces get the same treatment and also take OnBehalfOfCompID
 * and OnBehalfOfSubID from the original order, found in the ticket store by TicketID. Cancels take
 * those fields plus SecurityID and IDSource from that order, and status requests take only the
 * on-behalf fields. Every path except status requests ends in the GenericSecurityIDTranslator
 * call.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class X41AlgoTranslator extends GenericSecurityIDTranslator {

	/**
	 * These are UDF keys. Their order in ExecInst comes from the append sequence in the two set
	 * methods, not from these declarations: -20, -21, -22, -23, -24, -25, then -18 last.
	 */
	private static final int additionalExecInstTag = -18;
	private static final int blindAuctionTag = -20;
	private static final int displayOptionsTag = -21;
	private static final int doNotAdvertiseTag = -22;
	private static final int allDistributionOptionsTag = -23;
	private static final int distributionOptionsTag = -24;
	private static final int registeredHoldersTag = -25;
	private static final int limitPriceTag = -44;

	public X41AlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.0.1_09-12-2011";
	}

	@Override
	/**
	 * Builds ExecInst (18) from UDF -7111, the existing ExecInst and the algo UDFs
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		String execInst = "";

		// Only an exact "0" in UDF -7111 selects X0, and any other value, including empty, gives
		// 6. Example: -7111 "0", ExecInst "G", UDF -21 "R" and the others empty build "X0 G R ",
		// which trim turns into "X0 G R".
		execInst = !order.getUserDefinedField(-7111).equals("")
				&& order.getUserDefinedField(-7111).equals("0") ? "X0 " : "6 "; // X0
																				// if
																				// UDF
																				// -7111
																				// is
																				// "0",
																				// 6
																				// otherwise

		execInst += order.ExecInst != null && !order.ExecInst.equals("") ? order.ExecInst
				+ " "
				: "";
		execInst += !order.getUserDefinedField(blindAuctionTag).equals("") ? order
				.getUserDefinedField(blindAuctionTag) + " "
				: "";
		execInst += !order.getUserDefinedField(displayOptionsTag).equals("") ? order
				.getUserDefinedField(displayOptionsTag) + " "
				: "";
		execInst += !order.getUserDefinedField(doNotAdvertiseTag).equals("") ? order
				.getUserDefinedField(doNotAdvertiseTag) + " "
				: "";
		execInst += !order.getUserDefinedField(allDistributionOptionsTag)
				.equals("") ? order
				.getUserDefinedField(allDistributionOptionsTag) + " " : "";
		execInst += !order.getUserDefinedField(distributionOptionsTag)
				.equals("") ? order.getUserDefinedField(distributionOptionsTag)
				+ " " : "";
		execInst += !order.getUserDefinedField(registeredHoldersTag).equals("") ? order
				.getUserDefinedField(registeredHoldersTag) + " "
				: "";
		execInst += !order.getUserDefinedField(additionalExecInstTag).equals(
				"") ? order.getUserDefinedField(additionalExecInstTag) + " "
				: "";
		// Each piece carries one trailing space, so trim only removes the final space, and empty
		// UDFs add nothing at all.
		order.ExecInst = execInst.trim();

		// Any OrdType other than P, compared case-insensitively, has PegDifference reset to NaN,
		// which discards any peg offset.
		if (!order.OrdType.equalsIgnoreCase("P")) {
			order.PegDifference = Double.NaN;
		}

		/**
		 * UDF -44 (limit price) overrides the Price field
		 */

		String limitPrice = order.getUserDefinedField(limitPriceTag);
		if (limitPrice != null && limitPrice.length() > 0) {
			// A non-numeric value makes Double.parseDouble throw NumberFormatException, which
			// propagates out of the method before the superclass call.
			double limitPriceDb = Double.parseDouble(limitPrice);
			order.setPrice(limitPriceDb);
		}

		return super.setOrderSpecificData(order);
	}

	/**
	 * Only non-empty values from the original order overwrite the replace's on-behalf fields. A
	 * missing ticket or order leaves them unchanged.
	 */
	void getTagsFromOrigOrder(OrderReplace ord) {
		Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				String tmp = "";

				tmp = orig.getOnBehalfOfCompID();
				if (tmp != null && tmp.length() > 0)
					ord.setOnBehalfOfCompID(tmp);

				tmp = orig.getOnBehalfOfSubID();
				if (tmp != null && tmp.length() > 0)
					ord.setOnBehalfOfSubID(tmp);
			}
		}
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
			throws Exception {

		String execInst = "";

		execInst = !order.getUserDefinedField(-7111).equals("")
				&& order.getUserDefinedField(-7111).equals("0") ? "X0 " : "6 "; // X0
																				// if
																				// UDF
																				// -7111
																				// is
																				// "0",
																				// 6
																				// otherwise

		execInst += order.ExecInst != null && !order.ExecInst.equals("") ? order.ExecInst
				+ " "
				: "";
		execInst += !order.getUserDefinedField(blindAuctionTag).equals("") ? order
				.getUserDefinedField(blindAuctionTag) + " "
				: "";
		execInst += !order.getUserDefinedField(displayOptionsTag).equals("") ? order
				.getUserDefinedField(displayOptionsTag) + " "
				: "";
		execInst += !order.getUserDefinedField(doNotAdvertiseTag).equals("") ? order
				.getUserDefinedField(doNotAdvertiseTag) + " "
				: "";
		execInst += !order.getUserDefinedField(allDistributionOptionsTag)
				.equals("") ? order
				.getUserDefinedField(allDistributionOptionsTag) + " " : "";
		execInst += !order.getUserDefinedField(distributionOptionsTag)
				.equals("") ? order.getUserDefinedField(distributionOptionsTag)
				+ " " : "";
		execInst += !order.getUserDefinedField(registeredHoldersTag).equals("") ? order
				.getUserDefinedField(registeredHoldersTag) + " "
				: "";
		execInst += !order.getUserDefinedField(additionalExecInstTag).equals(
				"") ? order.getUserDefinedField(additionalExecInstTag) + " "
				: "";
		order.ExecInst = execInst.trim();

		if (!order.OrdType.equalsIgnoreCase("P")) {
			order.PegDifference = Double.NaN;
		}

		/**
		 * UDF -44 (limit price) overrides the Price field
		 */

		String limitPrice = order.getUserDefinedField(limitPriceTag);
		if (limitPrice != null && limitPrice.length() > 0) {
			double limitPriceDb = Double.parseDouble(limitPrice);
			order.Price = limitPriceDb;
		}

		// Runs after ExecInst and price are built, so the original order contributes only the
		// on-behalf fields.
		getTagsFromOrigOrder(order);

		return super.setOrderReplaceSpecificData(order);
	}

	@Override
	void getTagsFromOrigOrder(OrderCancel ord) {
		Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				// Unlike the replace and status versions, these two fields are copied without any
				// empty check.
				ord.IDSource = orig.IDSource;
				ord.SecurityID = orig.SecurityID;

				String tmp = "";

				tmp = orig.getOnBehalfOfCompID();
				if (tmp != null && tmp.length() > 0)
					ord.setOnBehalfOfCompID(tmp);

				tmp = orig.getOnBehalfOfSubID();
				if (tmp != null && tmp.length() > 0)
					ord.setOnBehalfOfSubID(tmp);
			}
		}
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order)
			throws Exception {

		getTagsFromOrigOrder(order);
		return super.setOrderCancelSpecificData(order);
	}

	void getTagsFromOrigOrder(OrderStatus ord) {
		Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				String tmp = "";

				tmp = orig.getOnBehalfOfCompID();
				if (tmp != null && tmp.length() > 0)
					ord.setOnBehalfOfCompID(tmp);

				tmp = orig.getOnBehalfOfSubID();
				if (tmp != null && tmp.length() > 0)
					ord.setOnBehalfOfSubID(tmp);
			}
		}
	}

	@Override
	public TicketMessage setOrderStatusSpecificData(OrderStatus order)
			throws Exception {
		getTagsFromOrigOrder(order);
		// Returns the same order object with no superclass call, so the on-behalf fields are the
		// only change made to a status request.
		return order;
	}

}
