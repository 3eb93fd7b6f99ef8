package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * this class handles connectivity with DOT
 * basically it appends DOT as deliver to sub id
 * after dealing with BroadCortTranslator
 *
 */

public class EdgeNYFIXDOTFIX42Translator extends AbstractTranslator {
	
	// this constant is added to every outgoing message to DOT
	static final String DOT = "DOT";
	
	// Delegate to BroadCort.
	protected BroadCortTranslator bct = new BroadCortTranslator();
	
	/**
	 * @return com.brirador.message.TicketMessage
	 * @param ord com.brirador.message.ZOrder
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		/** The order will be transformed by BroadCort first. */
		ord = (ZOrder)bct.setOrderSpecificData(ord);
		// Set after BroadCortTranslator has run, so DOT replaces any DeliverToSubID it set. The
		// cast requires bct to return a ZOrder.
		ord.setDeliverToSubID(DOT);
		return ord;	
	}
	
	/**
	 * @param com.brirador.message.OrderReplace
	 * @return com.brirador.message.TicketMessage
	 * @exception java.lang.Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		/** The order will be transformed by BroadCort first. */
		ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);
		// Set after BroadCortTranslator, so DOT wins. The cast requires bct to return an
		// OrderReplace.
		ord.setDeliverToSubID(DOT);
		return ord;	
	}
	
	/**
	 * @param com.brirador.message.OrderCancel
	 * @return com.brirador.message.TicketMessage
	 * @exception java.lang.Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		/** The order will be transformed by BroadCort first. */
		ord = (OrderCancel)bct.setOrderCancelSpecificData(ord);
		// Set after BroadCortTranslator, so DOT wins. The cast requires bct to return an
		// OrderCancel.
		ord.setDeliverToSubID(DOT);
		return ord;	
	}
}
