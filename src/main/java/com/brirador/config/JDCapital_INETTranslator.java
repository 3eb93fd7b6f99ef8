/*
 * Adjusts new orders, replaces and cancels in place, without copying. For short sales (FIX side 5
 * or 6), new orders and replaces look up the basket's strategy. When it maps to a reg SHO value,
 * that value goes out in tag 5700 with LocateReqd N; otherwise LocateReqd is Y. A zero peg
 * difference becomes NaN so tag 211 is left out, and cancels blank CxlType and user field 114.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JDCapital_INETTranslator extends AbstractTranslator {
	final int REG_SHO_TAG = 5700;
	final String SL = "SL";
	final String DB = "DB";
	final String delim = "^";
	final String MSCO = "MSCO";
	final String GSCO = "GSCO";
	final String MS = "MS";
	final String GS = "GS";
	final String SILK = "SILK";
	final String DBAB = "DBAB";
	final String Y = "Y";
	final String N = "N";

	final String className = this.getClass().getName();
	protected String strategy = null;

	public JDCapital_INETTranslator() {
		Log.notice(className, " child getVersion() ", getVersion());
	}


	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		// The strategy is fetched whatever the side; a basket ID missing from the store throws
		// here, and a null strategy throws only on sides 5 and 6.
		strategy =  ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		Log.notice(className, "setOrderSpecificData", "Inside the method <>");
		// Example: side 5 with strategy "gs" gives tag 5700 GSCO and LocateReqd N; side 5 with
		// "XYZ" gives no 5700 and LocateReqd Y; side 1 leaves both untouched.
		if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			//if the strategy maps to a reg sho value, send it and no locate is required, otherwise locate is required
			if(getRegShoVal(strategy).length() > 0) {
				//we've got reg sho
				ord.setUserDefinedField(REG_SHO_TAG,getRegShoVal(strategy));
				ord.LocateReqd = N;
			} else 
				ord.LocateReqd = Y;
		}

		if (ord.PegDifference == 0.0)
		{
			Log.notice(className, "setOrderSpecificData", "Suppressing tag 211");
			ord.PegDifference = Double.NaN;
		}
		return ord; 
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)  throws Exception {

		ord.TransactTime = ord.SendingTime;
		strategy =  ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
		if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			//if the strategy maps to a reg sho value, send it and no locate is required, otherwise locate is required
			if(getRegShoVal(strategy).length() > 0) {
				//we've got reg sho
				ord.setUserDefinedField(REG_SHO_TAG,getRegShoVal(strategy));
				ord.LocateReqd = N;
			} else 
				ord.LocateReqd = Y;

		}


		if (ord.PegDifference == 0.0)
		{
			Log.notice(className, "setOrderSpecificData", "Suppressing tag 211");
			ord.PegDifference = Double.NaN;
		}
		return ord;
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)  throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		ord.CxlType ="";
		ord.setUserDefinedField(114, "");
		return ord;
	}

	@Override
	public String getVersion() {
		return "4.0_1";
	}


	/**
	 * Case-insensitive map: SL to SILK, MS to MSCO, GS to GSCO, DB to DBAB; any other strategy
	 * yields an empty string, which the callers read as no reg SHO value.
	 */
	protected String getRegShoVal(String strat)
	{
		String rv = "";
		//Strat id is SL
		if(strat.equalsIgnoreCase ("SL"))
			rv =SILK;
		else if(strat.equalsIgnoreCase (MS))
			rv = MSCO;
		else if(strat.equalsIgnoreCase (GS))
			rv = GSCO;
		else if(strat.equalsIgnoreCase (DB))
			rv = DBAB;
		return rv;
	}



}
