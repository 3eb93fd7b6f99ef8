/*
 * Scales prices between the two sides of an order with ModifyPriceUtil and makes no other change
 * to the messages. Outbound new orders, replaces and cancels have their Price converted with
 * modifyOutPriceUsingMultiplier, and StopPx as well for order types 3 and 4. Inbound executions
 * and cancel rejects are tied to the stored order through the ticket ID mapper and ticket store.
 * Their prices are then converted back with modifyInPriceUsingMultiplier, using that order's
 * symbol with suffix and destination name. ModifyPriceUtil is initialised in the constructor,
 * before any translation.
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

public class CampbellMultiplierTranslator extends AbstractTranslator{

	/**
	 * Key of the user-defined field where executions keep LastPx as received, before it is
	 * converted.
	 */
	private static final int LAST_PRICE_TAG = -1301;
	
	public CampbellMultiplierTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		// Runs after the version log; every translate method depends on ModifyPriceUtil being
		// initialised.
		init();
	}
	
	@Override
	public String getVersion() {
		// version date
		return "1.0_02-22-2010";
	}
	
	private void init() {
		ModifyPriceUtil.init();
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price,
				ord.getDestinationName());
		
		// In FIX, OrdType 3 and 4 are stop and stop-limit, the only types whose StopPx is
		// converted.
		if(ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4")){
			ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.StopPx,
					ord.getDestinationName());
		}
		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels carry no stop price to convert, so only Price is changed.
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price,
				ord.getDestinationName());
		
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price,
				ord.getDestinationName());
		
		// Same stop and stop-limit rule as replaces.
		if(ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4")){
			ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.StopPx,
					ord.getDestinationName());
		}
		
		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// this looks up the ticket matching whatever tup entry recieved the
		// order
		exec.TicketID = TicketIDMapper.getInstance().
				getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		// TicketID now holds the outbound ID from the mapper, and that ID is the key into the
		// shared ticket store.
		final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "
					+ exec.TicketID);
			// With no stored ticket, the prices stay as received and only TicketID has changed.
			return exec;
		}
		else{
			final ZOrder origOrd = t.getOrder();
			// With no stored order, there is no symbol or destination to key the conversion, so
			// the prices are left alone.
			if (origOrd != null) {
				//$$ Save in user defined field
				exec.setUserDefinedField(LAST_PRICE_TAG, ""+exec.LastPx);
				
				exec.AvgPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						exec.AvgPx, origOrd.getDestinationName());
				exec.LastPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						exec.LastPx, origOrd.getDestinationName());
				
				// Price and StopPx are converted back as well as the fill prices.
				exec.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						exec.Price, origOrd.getDestinationName());
				exec.StopPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						exec.StopPx, origOrd.getDestinationName());
			}
		}
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		// this looks up the ticket matching whatever tup entry recieved the
		// order
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(cancelReject.getClOrdID());

		final Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "
					+ cancelReject.TicketID);
			return cancelReject;
		}
		else{
			final ZOrder origOrd = t.getOrder();
			if (origOrd != null) {
				// Only Price is converted back on a cancel reject.
				cancelReject.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						cancelReject.Price, origOrd.getDestinationName());
			}
		}
		return cancelReject;	
	}
}
