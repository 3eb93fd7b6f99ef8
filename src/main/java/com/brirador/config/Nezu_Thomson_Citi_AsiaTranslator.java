/*
 * Sets ExecInst and the user-defined field UDF_TAG on outgoing orders by exact destination name,
 * then passes them to the parent translator. New orders set the tag only from the destination.
 * Replaces and cancels first copy the tag from the original order, found in the ticket store by
 * TicketID, and then let a destination match overwrite it.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Arrays;
import java.util.List;

public class Nezu_Thomson_Citi_AsiaTranslator extends Nezu_Thomson_AsiaTranslator {

	final String className = this.getClass().getName();

	/**
	 * A destination in this list gets ExecInst "3".
	 */
	private List destList3 = Arrays.asList(new String[] { "Citi_Cash" });
	/**
	 * List.contains is case-sensitive, so each spelling must be listed separately.
	 */
	private List destList2 = Arrays.asList(new String[] { "Citi_DMA","CITI_DMA" });
	
	/**
	 * Field number under which the destination marker is stored and copied forward.
	 */
	private final int UDF_TAG = 7411;

	public Nezu_Thomson_Citi_AsiaTranslator() {
		Log.notice(this.getClass().getName(), "child constructor", getVersion());
	}

	public String getVersion() {
		return ("4.0" + "_" + "4");
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.ExecInst = getMyExecInst(ord.ExecInst, ord.getDestinationName());
		
			// A destination in destList2 gets "9", one further exact name gets "PROG", and any
			// other destination leaves the tag as received.
			if(destList2.contains(ord.getDestinationName())){
				ord.setUserDefinedField(UDF_TAG, "9");
			}
			else if(ord.getDestinationName().equals("CITI_PROG"))
			{
				ord.setUserDefinedField(UDF_TAG, "PROG");
			}
		
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.ExecInst = getMyExecInst(ord.ExecInst, ord.getDestinationName());

		// carry over the UDF value of the original order
		String tmp = null;
		// If there is no stored ticket, no original order or an empty tag, the replace keeps
		// whatever tag it arrived with.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null){
			ZOrder orig = t.getOrder();
			if(orig != null){
				tmp = orig.getUserDefinedField(UDF_TAG);
				if(tmp != null && tmp.length() > 0){
					ord.setUserDefinedField(UDF_TAG, tmp);
				}
			}
		}
		
		// Runs after the carry-over, so a matching destination overrides the value copied from the
		// original order.
		if(destList2.contains(ord.getDestinationName())){
			ord.setUserDefinedField(UDF_TAG, "9");
		}
		else if(ord.getDestinationName().equals("CITI_PROG")){
			ord.setUserDefinedField(UDF_TAG, "PROG");
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Carries the tag forward and applies the destination rule as replaces do, but leaves ExecInst
	 * unchanged.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null){
			ZOrder orig = t.getOrder();
			if(orig != null){
				tmp = orig.getUserDefinedField(UDF_TAG);
				if(tmp != null && tmp.length() > 0){
					ord.setUserDefinedField(UDF_TAG, tmp);
				}
			}
		}
		if(destList2.contains(ord.getDestinationName())){
			ord.setUserDefinedField(UDF_TAG, "9");
		}
		else if(ord.getDestinationName().equals("CITI_PROG")){
			ord.setUserDefinedField(UDF_TAG, "PROG");
		}
		
		return super.setOrderCancelSpecificData(ord);
	}

	/**
	 * Returns execInst unchanged unless destName is exactly in destList3; a null destName matches
	 * nothing.
	 */
	protected String getMyExecInst(String execInst, String destName) {
		String returnVal = execInst;

		if (destList3.contains(destName)) {
			returnVal = "3";
		}

		return returnVal;
	}

}
