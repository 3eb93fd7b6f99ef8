/*
 * Adjusts outgoing FIX 4.2 new orders, replaces and cancels before passing them to the
 * Fix42Translator parent. Each message is given DeliverToSubID "NY_GPT", short sells (side "5")
 * get locate and minimum-quantity handling, and new orders and replaces have their quantity and
 * peg fields normalised. For each message the outbound ticket is looked up by TicketID in the
 * connection's ticket store, and its basket is searched for the inbound ticket with the same
 * symbol and suffix. When one is found, that ticket's order supplies the security id and id
 * source, plus the currency on new orders and replaces. These values are written onto a copy of
 * the message, and the copy is what the parent receives.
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

public class InstinetPROG_SecurityID_Translator extends Fix42Translator {
	
	/**
	 * Inclusive range of user defined tags copied from the original order on replaces: 269 tags,
	 * 9242 to 9510.
	 */
	private static final int UDFLOWEST = 9242;
	private static final int UDFHIGHEST = 9510;
	
	public InstinetPROG_SecurityID_Translator() {
		Log.notice(getClass().getName(),"constructor", getVersion());
	}
	
	/**
	 * Clears locate and minimum quantity on short sells, sends non-positive
	 * minimum/display quantities as -1 and non-positive peg offsets as NaN,
	 * copies the user defined tags of the original order and takes the
	 * security id, id source and currency from the matching inbound order.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setDeliverToSubID("NY_GPT");
        if ( ord.Side.equals("5") ) {
        	ord.LocateReqd = "N";
        	ord.setMinQuantity(-1);
        }
        if ( Quant.lessEquals(ord.getMinQuantity(),0) ) ord.setMinQuantity(-1);
        if ( Quant.lessEquals(ord.PegDifference,0) ) ord.PegDifference = Double.NaN;
        if ( Quant.lessEquals(ord.getDisplayQuantity(),0) ) ord.setDisplayQuantity(-1);
        // Copies TargetSubID and the non-empty tags in the range from the order held on this
        // ticket, before the inbound lookup below.
        getTagsFromOrigOrder(ord);
        
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket!=null) {
        	ZOrder inboundOrder = inboundTicket.getOrder();
        	// From here on ord refers to the copy, so the inbound ids are set on it, and it is the
        	// copy, not the argument, that goes to the parent.
        	ord = (OrderReplace) ord.copy();
        	ord.SecurityID = inboundOrder.SecurityID;
        	ord.IDSource = inboundOrder.IDSource;
        	ord.Currency = inboundOrder.Currency;
        }
        
        return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setDeliverToSubID("NY_GPT");
        if ( ord.Side.equals("5") ) {
        	ord.LocateReqd = "N";
        	ord.setMinQuantity(-1);
        }
        if ( Quant.lessEquals(ord.getMinQuantity(),0) ) ord.setMinQuantity(-1);
        if ( Quant.lessEquals(ord.PegDifference,0) ) ord.PegDifference = Double.NaN;
        if ( Quant.lessEquals(ord.getDisplayQuantity(),0) ) ord.setDisplayQuantity(-1);

        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket!=null) {
        	ZOrder inboundOrder = inboundTicket.getOrder();
        	ord = (ZOrder) ord.copy();
        	ord.SecurityID = inboundOrder.SecurityID;
        	ord.IDSource = inboundOrder.IDSource;
        	ord.Currency = inboundOrder.Currency;
        }
        
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setDeliverToSubID("NY_GPT");
        if ( ord.Side.equals("5") ) {
        	// On cancels the locate and minimum-quantity values are set as raw FIX tags 114
        	// (LocateReqd) and 110 (MinQty) instead of fields.
        	ord.setUserDefinedField(114,"N");
        	ord.setUserDefinedField(110,"-1");
        }
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if ( inboundTicket != null) {
        	ZOrder inboundOrder = inboundTicket.getOrder();
        	ord = (OrderCancel) ord.copy();
        	ord.SecurityID = inboundOrder.SecurityID;
        	ord.IDSource = inboundOrder.IDSource;
        }
		return super.setOrderCancelSpecificData(ord);
	}

	public String getVersion() {
		return "4.0_3";
	}

	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if ( t != null ) {
			ZOrder orig = (ZOrder)t.getOrder();
			if ( orig != null ) {
				ord.TargetSubID = orig.TargetSubID;
				for(int i=UDFLOWEST; i<=UDFHIGHEST; i++) {
					tmp = orig.getUserDefinedField(i);
					// Empty or absent values are skipped, so a tag already on the replace keeps
					// its value unless the original holds a non-empty one.
					if ( tmp != null && tmp.length() > 0 ) ord.setUserDefinedField(i,tmp);
				}
			}
		}
	}

}
