/*
 * Prepares futures new orders, replaces and cancels before handing them to
 * LAM_GS_Apollo_Futures_DMA_Translator. New orders are copied, UDFs 8111 and 8110 are moved into
 * display and minimum quantity, and non-positive peg offsets and negative minimum quantities are
 * normalized. Certain DeliverToLocationID values are mapped to ExDestination "6". Replaces and
 * cancels first pull a list of UDFs, the effective time and DeliverToLocationID from the original
 * order, found in the ZConnection ticket store by TicketID. Replaces also take the expire time and
 * the quantities from it. Each flow ends in the parent's matching method.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class LAM_GS_Algo_Futures_DMA_Translator extends LAM_GS_Apollo_Futures_DMA_Translator {

	/**
	 * Tags copied from the original order onto a replace or cancel whenever the original has a
	 * non-empty value for them.
	 */
	private int[] udfTags = {662, 849, 8031, 8033, 8035, 8036, 8037, 8038, 8039, 8041, 8042, 8044, 8045, 8046, 8047,
							 8048, 8049, 8050, 8051, 8053, 8054, 8057, 8058, 8060, 8061, 8062, 8066, 8067, 8699, 11007, 11100,
							 11388};

	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;
	private static final int ExpireTime = 126;
	/**
	 * Used as the UDF key that carries the original order's EffectiveTime onto replaces and
	 * cancels.
	 */
	private static final int EffectiveTime = 168;

	/**
	 * The order is copied first so the caller's object keeps its UDFs; every change below applies
	 * to the copy.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		//move UDFs 8110 and 8111 into min quantity and display quantity
		ord = (ZOrder)ord.copy();

		String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
		if (tmp != null && tmp.length() > 0) {
			ord.setDisplayQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MAX_FLOOR_UDF, "");
		}

		tmp = ord.getUserDefinedField(MIN_QTY_UDF);
		if (tmp != null && tmp.length() > 0) {
			ord.setMinQuantity(Integer.parseInt(tmp));
			ord.setUserDefinedField(MIN_QTY_UDF, "");
		}

		// A PegDifference that Quant.lessEquals reports as at or below zero becomes NaN. Example:
		// 0.0 and -0.25 both become NaN, while 0.25 passes through.
		if (Quant.lessEquals(ord.PegDifference, 0.0)) {
			ord.PegDifference = Double.NaN;
		}
		
		// any negative min quantity is normalized to -1
		if(Quant.less(ord.getMinQuantity(),0.0))
			ord.setMinQuantity(-1.0);
		
		// getDeliverToLocationID() must be non-null here, since equalsIgnoreCase is called on it.
		// IDs 101, 6, 3 and 1 all map to ExDestination "6"; any other ID leaves ExDestination as
		// it was.
		if( ord.getDeliverToLocationID().equalsIgnoreCase("101") ||  
				ord.getDeliverToLocationID().equalsIgnoreCase("6") ||
				ord.getDeliverToLocationID().equalsIgnoreCase("3") ||
				ord.getDeliverToLocationID().equalsIgnoreCase("1") ) {
			ord = (ZOrder)ord.copy();
			ord.ExDestination = "6";
		}
		
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// getTagsFromOrigOrder mutates ord in place and returns nothing, so it must run before the
		// parent sees the replace.
		getTagsFromOrigOrder(ord); //get UDF tags from original order
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		// Because ord is declared as OrderCancel, the OrderCancel overload is the one called.
		getTagsFromOrigOrder(ord);
		return super.setOrderCancelSpecificData(ord);
	}

	/**
	 * Logs and returns early when TicketID has no ticket. Display and minimum quantity are pulled
	 * from the original only when it has a non-empty DeliverToLocationID. Example: original UDF
	 * 8110 "100" gives the replace a minimum quantity of 100 and an empty 8110.
	 */
	public void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			for (int i=0; i<udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && tmp.length() > 0)
					ord.setUserDefinedField(udfTags[i], tmp);
			}

			tmp = orig.EffectiveTime;
			if (tmp != null && tmp.length() > 0)
				ord.setUserDefinedField(EffectiveTime, tmp);

			tmp = orig.ExpireTime;
			if (tmp != null && tmp.length() > 0)
				ord.ExpireTime = tmp;

			tmp = orig.getDeliverToLocationID();
			if (tmp != null && tmp.length() > 0) {
				ord.setDeliverToLocationID(tmp);

				tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
				if (tmp != null && tmp.length() > 0) {
					ord.setDisplayQuantity(Integer.parseInt(tmp));
					ord.setUserDefinedField(MAX_FLOOR_UDF, "");
				}

				tmp = orig.getUserDefinedField(MIN_QTY_UDF);
				if (tmp != null && tmp.length() > 0) {
					ord.setMinQuantity(Integer.parseInt(tmp));
					ord.setUserDefinedField(MIN_QTY_UDF, "");
				}
			}
		}
	}

	/**
	 * The cancel variant copies the same UDF list, EffectiveTime into UDF 168 and
	 * DeliverToLocationID, but not ExpireTime or the quantities.
	 */
	public void getTagsFromOrigOrder(OrderCancel ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			for (int i=0; i<udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && tmp.length() > 0)
					ord.setUserDefinedField(udfTags[i], tmp);
			}

			tmp = orig.EffectiveTime;
			if (tmp != null && tmp.length() > 0)
				ord.setUserDefinedField(EffectiveTime, tmp);

			tmp = orig.getDeliverToLocationID();
			if (tmp != null && tmp.length() > 0)
				ord.setDeliverToLocationID(tmp);

		}
	}

	@Override
	public String getVersion() {return "11/21/2008 - 1.0";}
}
