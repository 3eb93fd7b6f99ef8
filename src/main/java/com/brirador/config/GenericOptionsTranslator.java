/*
 * Prepares option orders and their follow-up messages on top of the FIX 4.2 translator. Replaces
 * and cancels look up the original order in the connection's ticket store by TicketID and copy its
 * option fields onto themselves. Replaces also copy CustomerOrFirm and OpenClose. Executions and
 * cancel rejects are remapped to the outbound ticket ID and given the original order's symbol and
 * SenderSubID as TargetSubID. When no ticket is found, messages go on with only the remapped ID.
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
import com.portware.utils.translators.GetMessageField;

public class GenericOptionsTranslator extends Fix42Translator {
	/**
	 * FIX tags copied from the original order: SecurityType, MaturityMonthYear, PutOrCall,
	 * StrikePrice and MaturityDay.
	 */
	private int[] copyTags = {167, 200, 201, 202, 205};

	public GenericOptionsTranslator(){
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0.1_10-28-2010";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Any peg offset is cleared to NaN unless the order type is exactly "PEGGED".
		if (!order.OrdType.equals("PEGGED"))
		order.PegDifference = Double.NaN;
		return super.setOrderSpecificData(order);
	}

	/**
	 * Missing ticket or order leaves the replace untouched. Otherwise a tag is copied only when
	 * the original has a non-empty value, so an empty original never blanks the replace's own
	 * value.
	 */
	private void getTagsFromOrigOrder(OrderReplace ord){
		String tmp = null;
		Ticket t =  ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {

		} else {
			ZOrder orig = (ZOrder)t.getOrder();
			if (orig == null) {

			} else {
				for (int i = 0; i < copyTags.length; i++){
					tmp = (String)GetMessageField.get(orig, copyTags[i]);
					if (tmp != null && tmp.length() > 0)
					ord.setUserDefinedField(copyTags[i], tmp);
				}
				// CustomerOrFirm is copied unconditionally, while OpenClose is copied only when
				// non-empty.
				int customerOrFirm = orig.CustomerOrFirm;
				ord.CustomerOrFirm = customerOrFirm;

				tmp = orig.OpenClose;
				if ( tmp != null && tmp.length() > 0)
				ord.OpenClose = tmp;
			}
		}
	}



	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		getTagsFromOrigOrder(ordReplace);
		return super.setOrderReplaceSpecificData(ordReplace);
	}

	/**
	 * Same lookup and copy rules as the replace version, but only the copyTags fields are copied.
	 */
	private void getTagsFromOrigOrder(OrderCancel ord){		
		String tmp = null;
		Ticket t =  ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			
		} else {
			ZOrder orig = (ZOrder)t.getOrder();
			if (orig == null) {
	
			} else {
				for (int i = 0; i < copyTags.length; i++){
					tmp = (String)GetMessageField.get(orig, copyTags[i]);
					if (tmp != null && tmp.length() > 0)
					ord.setUserDefinedField(copyTags[i], tmp);
				}
			}
		}	
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception{
		getTagsFromOrigOrder(ordCancel);
		return super.setOrderCancelSpecificData(ordCancel);		
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The incoming execution is left unchanged; only the copy gets the remapped ID and order
		// fields and is returned.
		Execution clone = (Execution)exec.copy();
		clone.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(clone.getIncomingTicketIdMapKey());		    	

		Ticket t =  ZConnection.getTicketStore().get(clone.TicketID);
		// A missing ticket is logged and the copy is still returned, carrying only the remapped
		// TicketID.
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + clone.TicketID);
		} else {
			ZOrder orig = (ZOrder)t.getOrder();
			if (orig == null) {
	
			} else {
				clone.Symbol = orig.getSymbol();
				clone.SymbolSfx = orig.getSymbolSfx();
				// The reply's TargetSubID comes from the original order's SenderSubID, addressing
				// it back to the sub-ID that sent the order.
				clone.TargetSubID = orig.SenderSubID;
			}
		}
		return clone;

	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		// Unlike executions, the cancel reject is modified in place, and its ticket ID is mapped
		// from its ClOrdID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());

		Ticket t =  ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
		} else {
			ZOrder orig = (ZOrder)t.getOrder();
			if (orig == null) {

			} else {
				exec.setSymbol(orig.getSymbol());
				exec.TargetSubID = orig.SenderSubID;
			}
		}
		return  exec;
	}
}
