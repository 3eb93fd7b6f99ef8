/*
 * Scales prices between the client side and a destination: outgoing new orders, replaces and
 * cancels go through ModifyPriceUtil.modifyOutgoingPrice, while executions and cancel rejects
 * coming back go through modifyInComingPrice. Both directions key the conversion on the symbol
 * with suffix and the destination name. For replies the code first maps the incoming key to the
 * outbound ticket ID, loads that ticket from ZConnection's ticket store, and takes the symbol and
 * destination from the original order.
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
import com.portware.utils.translators.ModifyPriceUtil;

/**
 * Translator for multiplying/dividing prices by a normalizing factor
 * to scale incoming/outgoing prices.
 */

public class PriceMultNormalizerTranslator extends AbstractTranslator
{
	public PriceMultNormalizerTranslator(){
		Log.notice(runtimeClassName,"version",getVersion());
	}
	
	public String getVersion(){
		return "1.1_07-22-2009";
	}
	
	/**
	 * Multiply the outgoing price field by the normalization factor
	 * assigned to the destination and Symbol for the price, and for the StopPx
	 * if the order is a stop or stop limit.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The symbol with suffix and destination name are the key passed to the utility; replies
		// use the original order's pair, so both directions use the same key.
		ord.Price = ModifyPriceUtil.modifyOutgoingPrice(
				ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName() );

		// StopPx is scaled only for OrdType 3 and 4 (stop and stop limit); for other types it is
		// left as sent.
		if ( ord.OrdType.equalsIgnoreCase("3") ||
				ord.OrdType.equalsIgnoreCase("4")) {
			ord.StopPx = ModifyPriceUtil.modifyOutgoingPrice(
					ord.getSymbolWithSuffix(), ord.StopPx, ord.getDestinationName() );
		}

		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.Price = ModifyPriceUtil.modifyOutgoingPrice(
				ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName() );

		if ( ord.OrdType.equalsIgnoreCase("3") ||
				ord.OrdType.equalsIgnoreCase("4")) {
			ord.StopPx = ModifyPriceUtil.modifyOutgoingPrice(
					ord.getSymbolWithSuffix(), ord.StopPx, ord.getDestinationName() );
		}

		return ord;
	}
	/**
	 * Only Price is scaled on cancels; there is no StopPx handling here.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.Price = ModifyPriceUtil.modifyOutgoingPrice(
				ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName() );

		return ord;
	}
	/**
	 * Convert the prices on exec messages back using the original order's symbol and destination
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// TicketID is replaced with the outbound order ticket ID mapped from the incoming key, so
		// the ticket store lookup below finds the original ticket.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		// Find the original ticket
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// With no ticket the error is logged and the execution goes back unconverted; a ticket
		// without an order also leaves every price unconverted.
		if(t==null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder origOrd = t.getOrder();
		// normalize price and stop price
		if(origOrd!=null) {
			exec.AvgPx =  ModifyPriceUtil.modifyInComingPrice(
					origOrd.getSymbolWithSuffix() , exec.AvgPx, origOrd.getDestinationName() );
			exec.LastPx =  ModifyPriceUtil.modifyInComingPrice(
					origOrd.getSymbolWithSuffix(), exec.LastPx, origOrd.getDestinationName() );
			exec.Price = ModifyPriceUtil.modifyInComingPrice(
					origOrd.getSymbolWithSuffix(), exec.Price, origOrd.getDestinationName() );
			// modify stopPx if necessary
			if(t.getOrdType().equalsIgnoreCase("3") ||
				t.getOrdType().equalsIgnoreCase("4"))
			{
				// Whether StopPx is converted is decided from the ticket's OrdType, not the
				// execution's.
				exec.StopPx = ModifyPriceUtil.modifyInComingPrice(
						origOrd.getSymbolWithSuffix() , exec.StopPx , origOrd.getDestinationName() );
			}
		}
		return exec;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
	throws Exception{
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
	
		// Find the original ticket
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t==null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+cancelReject.TicketID);
			return cancelReject;
		}
		ZOrder origOrd = t.getOrder();

		// Cancel rejects convert only Price.
		if(origOrd!=null) {
			cancelReject.Price =  ModifyPriceUtil.modifyInComingPrice(
					origOrd.getSymbolWithSuffix() , cancelReject.Price, origOrd.getDestinationName() );
		}
		return cancelReject;
	}

}
