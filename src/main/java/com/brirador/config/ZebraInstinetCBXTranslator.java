/*
 * Passes each message through an InstinetAlgoTranslator first. For new orders and replaces whose
 * OrdType is one of "1" to "5", it then rewrites OrdType to "P" and ExecInst to "M". Other order
 * types, and all cancels, keep what the algo translator produced.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ZebraInstinetCBXTranslator extends AbstractTranslator {
	
	protected InstinetAlgoTranslator iat = new InstinetAlgoTranslator ();
	
	public ZebraInstinetCBXTranslator () {
		super();
		Log.notice (this.getClass().getName(), "constructor", getVersion ());
	}
	
	public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
		ord = (ZOrder) iat.setOrderSpecificData (ord);
		// The check uses the OrdType returned by the algo translator, not the one passed in.
		if(doConvertMidMarketPeg (ord.OrdType)) {
			ord.OrdType = "P";
			ord.ExecInst = "M";
		}
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception {
		ord = (OrderReplace) iat.setOrderReplaceSpecificData (ord);
		if(doConvertMidMarketPeg (ord.OrdType)) {
			ord.OrdType = "P";
			ord.ExecInst = "M";
		}
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception {
		ord = (OrderCancel) iat.setOrderCancelSpecificData (ord);
		return ord;
	}
	
	public String getVersion () {
		return "4.0_3";
	}
	
	static boolean doConvertMidMarketPeg (String ordType) {
		// A fresh list is built on every call. A null or unlisted type returns false.
		List l = new ArrayList ();
		l.add("1");
		l.add("2");
		l.add("3");
		l.add("4");
		l.add("5");
		
		return l.contains(ordType);
	}
	
}
