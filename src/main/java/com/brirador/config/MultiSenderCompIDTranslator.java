/*
 * Picks the SenderCompID from the message's TargetCompID for new orders, replaces and cancels. The
 * same four-way mapping is repeated in each method, so any change to it must be made in all three
 * places. A TargetCompID outside the four listed leaves SenderCompID as it was.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 Set the SenderCompID based off of the TargetCompID for Orders, Replaces and Cancels
 */
public class MultiSenderCompIDTranslator extends AbstractTranslator{

	public MultiSenderCompIDTranslator() {
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// INET and TAL map to the same SenderCompID; comparisons are case-sensitive, so "inet"
		// falls through unchanged.
		if(ord.getTargetCompID().equals("INET"))
			ord.SenderCompID = "SENDERA1";
		else if(ord.getTargetCompID().equals("TAL"))
			ord.SenderCompID = "SENDERA1";
		else if(ord.getTargetCompID().equals("ISLD"))
			ord.SenderCompID = "N010";
		else if(ord.getTargetCompID().equals("BRUT"))
			ord.SenderCompID = "SENDERB";
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		if(ord.getTargetCompID().equals("INET"))
			ord.SenderCompID = "SENDERA1";
		else if(ord.getTargetCompID().equals("TAL"))
			ord.SenderCompID = "SENDERA1";
		else if(ord.getTargetCompID().equals("ISLD"))
			ord.SenderCompID = "N010";
		else if(ord.getTargetCompID().equals("BRUT"))
			ord.SenderCompID = "SENDERB";
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		if(ord.getTargetCompID().equals("INET"))
			ord.SenderCompID = "SENDERA1";
		else if(ord.getTargetCompID().equals("TAL"))
			ord.SenderCompID = "SENDERA1";
		else if(ord.getTargetCompID().equals("ISLD"))
			ord.SenderCompID = "N010";
		else if(ord.getTargetCompID().equals("BRUT"))
			ord.SenderCompID = "SENDERB";
		return ord;
	}

}
