/*
 * Prepares orders for an algo destination. Short sales on sides "5" and "6" get a fixed locate
 * firm in field 5700 and LocateReqd "N", ClientID is blanked, MinQuantity is forced to -1 and
 * PegDifference is kept only for some strategies. Replaces reset these fields and then copy from
 * the original order in the ticket store: user defined fields 6400 to 6500, effective time, field
 * 5700, peg difference and discretion offset. Executions and cancel rejects are mapped back to the
 * outbound ticket id, with TargetSubID taken from the original order's SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class MLCOALGO_114N_Translator extends BroadCortTranslator {
	private static final String LOCATE = "N";
	private static final String BLANK = "";
	private static final String VALUE5700 = "ABCD";
	private static final int BEGIN_TAG = 6400;
	private static final int END_TAG = 6500;
	
	private String className = this.getClass().getName();
	
	public MLCOALGO_114N_Translator() {
		super();
		Log.notice(className, "getVersion() ", getVersion());
	}

	@Override
	public String getVersion() {
		return "4.0.3";
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		//LocateReqd 
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){
				ord.setUserDefinedField(5700,VALUE5700);
				ord.LocateReqd = LOCATE;
		}
		
		ord.ClientID = BLANK;
		ord.setMinQuantity(-1);
		String tmp = ord.getUserDefinedField(6401); // strategy tag
		// For strategies "23" and "30" a peg difference of exactly 0 becomes NaN and any other
		// value is kept; every other strategy, including a missing 6401, gets NaN. Example:
		// strategy "23" keeps 0.05, strategy "1" turns 0.05 into NaN.
		if (tmp != null && (tmp.equals("23") || tmp.equals("30"))) {
			if (ord.PegDifference == 0) ord.PegDifference = Double.NaN;
		}
		else ord.PegDifference = Double.NaN; 
		return super.setOrderSpecificData(ord);
	}

	private void setOrderReplaceCustomTag(OrderReplace ord) {
		Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
		ZOrder order = ticket.getOrder();
		String udf = null;
		// User Defined Fields as per spec 
		for (int i = BEGIN_TAG; i <= END_TAG; i++){
			udf = order.getUserDefinedField(i);
			// Blank values on the original are skipped, so the replace keeps any value it already
			// had for that field.
			if(udf != null && !udf.equals("")) {
				ord.setUserDefinedField(i , udf);
			}
		}
		udf = order.EffectiveTime;
		if(udf != null && !udf.equals("")) {
			ord.setUserDefinedField(168 , udf);
		}		
		
		udf = order.getUserDefinedField(5700);
		if(udf != null && !udf.equals("")) {
			ord.setUserDefinedField(5700 , udf);
		}		
		
		//peg difference
		if (!Double.isNaN(order.PegDifference)){
			ord.PegDifference = order.PegDifference;
		}
		
		//Discretion Offset
		if (!Double.isNaN(order.DiscretionOffset)){
			ord.DiscretionOffset = order.DiscretionOffset;
		}

	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		// Replaces do not set field 5700 to the fixed firm; it comes from the original order in
		// setOrderReplaceCustomTag.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")){
			ord.LocateReqd = LOCATE;
		}
		
		ord.ClientID = BLANK;
		ord.setMinQuantity(-1);
		ord.PegDifference = Double.NaN;
		// The reset above comes before the copy so that values from the original order win.
		setOrderReplaceCustomTag(ord);
		return super.setOrderReplaceSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
		throws Exception 
	    {
		ord.ClientID = BLANK;
		return super.setOrderCancelSpecificData(ord);
	    }
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// If the mapped ticket is not in the store, TargetSubID is left as it arrived.
		if (t != null) {
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
		return exec;
		}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null) {
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
		return cancelReject;
		}
}
