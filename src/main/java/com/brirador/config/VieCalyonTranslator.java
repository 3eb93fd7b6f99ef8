/*
 * Sets OnBehalfOfSubID on outgoing orders, replaces and cancels by looking up their SenderSubID in
 * a fixed table filled by the constructor, where each listed sender maps to itself. Orders and
 * replaces also get ExDestination "N".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

public class VieCalyonTranslator extends AbstractTranslator {

	/**
	 * Keys and values are sender sub-IDs, and only the seven names put in the constructor have
	 * entries.
	 */
	private HashMap senderToOnBehalfMap;
	private boolean traceIsOn = true;

	public VieCalyonTranslator() {
		senderToOnBehalfMap = new HashMap();
		senderToOnBehalfMap.put("vieV", "vieV");
		senderToOnBehalfMap.put("vietest", "vietest");
		senderToOnBehalfMap.put("trader01", "trader01");
		senderToOnBehalfMap.put("trader02", "trader02");
		senderToOnBehalfMap.put("trader03", "trader03");
		senderToOnBehalfMap.put("trader04", "trader04");
		senderToOnBehalfMap.put("trader05", "trader05");
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.ExDestination = "N";
		ord.setOnBehalfOfSubID(senderToOnBehalfMap.get(ord.SenderSubID).toString());
		return ord;
	}

	/**
	 * Cancels get only the on-behalf sub-ID, and ExDestination is left as received.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setOnBehalfOfSubID(senderToOnBehalfMap.get(ord.SenderSubID).toString());
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.ExDestination = "N";
		ord.setOnBehalfOfSubID(senderToOnBehalfMap.get(ord.SenderSubID).toString());
		Log.debug("setOrderSpecificData", "ord.getOnBehalfOfSubID()) = ", ord.getOnBehalfOfSubID());
		return ord;
	}
}
