/*
 * Sets venue fields on new orders, replaces and cancels, editing the passed message and returning
 * that same object without calling the superclass. New orders and replaces take identical steps:
 * TimeInForce "6", an ExpireTime from getExpireTime, a zero display quantity turned into -1,
 * LocateReqd for sides "5"/"6", and an ExecInst picked from OrdType, Side and PegSelectionIndex.
 * Cancels only get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HunterARCA_TH_Translator extends AbstractTranslator
{

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord.TimeInForce = "6";
		ord.ExpireTime = getExpireTime();
		// Only a display quantity equal to 0.0 is changed; any other value passes through.
		if (Quant.equals(ord.getDisplayQuantity(), 0.0)) {
			ord.setDisplayQuantity(-1.0);
		}

		if (ord.Side.equals("5")
				|| ord.Side.equals("6")) {

			ord.LocateReqd = "N"; // short sales: no locate required
		}

		// The two side groups map PegSelectionIndex in opposite ways: Side "1" with index 1 gets
		// "P", while Side "2" with index 1 gets "R". An index other than 0 or 1, or a side in
		// neither group, leaves ExecInst as it was.
		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1")
					|| ord.Side.equals("3")) {
				if (ord.PegSelectionIndex==1) {
					ord.ExecInst = "P";
				}
				if (ord.PegSelectionIndex==0) {
					ord.ExecInst = "R";
				}
			}
			if (ord.Side.equals("2")
					|| ord.Side.equals("4")
					|| ord.Side.equals("5")
					|| ord.Side.equals("6")) {
				if (ord.PegSelectionIndex==0) {
					ord.ExecInst = "P";
				}
				if (ord.PegSelectionIndex==1) {
					ord.ExecInst = "R";
				}
			}
		}
		else {
			ord.ExecInst = "6";
		}

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		ord.setCxlType("");
		return ord;
	}	

	/**
	 * Kept step for step identical to setOrderReplaceSpecificData.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TimeInForce = "6";
		ord.ExpireTime = getExpireTime();
		if (Quant.equals(ord.getDisplayQuantity(), 0.0)) {
			ord.setDisplayQuantity(-1.0);
		}

		if (ord.Side.equals("5")
				|| ord.Side.equals("6")) {

			ord.LocateReqd = "N"; // short sales: no locate required
		}

		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1")
					|| ord.Side.equals("3")) {
				if (ord.PegSelectionIndex==1) {
					ord.ExecInst = "P";
				}
				if (ord.PegSelectionIndex==0) {
					ord.ExecInst = "R";
				}
			}
			if (ord.Side.equals("2")
					|| ord.Side.equals("4")
					|| ord.Side.equals("5")
					|| ord.Side.equals("6")) {
				if (ord.PegSelectionIndex==0) {
					ord.ExecInst = "P";
				}
				if (ord.PegSelectionIndex==1) {
					ord.ExecInst = "R";
				}
			}
		}
		else {
			ord.ExecInst = "6";
		}

		return ord;
	}

	private String getExpireTime()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		// The digits and colons after the dash are literal text in this pattern, so the result is
		// the current date as yyyyMMdd followed by "-23:59:59".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-23:59:59");
		return dateFormat.format(cal.getTime());
	}

	public static void main(String args[])
	{
		new HunterARCA_TH_Translator();
	}
}
