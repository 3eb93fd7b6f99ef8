/*
 * Adds price scaling through ModifyPriceUtil to the security-master symbol and account mapping
 * used for JPM orders. Every outbound new order, replace and cancel has its Price converted with
 * modifyOutPriceUsingMultiplier, whether or not an SMF record exists, and StopPx is converted too
 * for order types 3 and 4. When a record exists, the message is copied, given its BROKER6 symbol,
 * passed to the parent, cleared of several tags and assigned an account from the EXCHANGE6 value.
 * Inbound executions and cancel rejects find the stored order through the ticket ID mapper, and
 * their prices are converted back with modifyInPriceUsingMultiplier using that order's symbol and
 * destination.
 */
package com.brirador.config;

import com.brirador.base.Security;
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
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.portware.utils.translators.ModifyPriceUtil;

public class CampVAT_JPMSMFTranslator extends BroadCortTranslator {
	private static String EMPTY = "";
	private SecurityMaster sm = SecurityMaster.getInstance();

	private static final String DB_COL_NAME = "BROKER6";
	private static final String DB_EXCH_COL_NAME = "EXCHANGE6";
	/**
	 * Default account; setAcct switches to NN031 when the exchange code is XMRV.
	 */
	private final String ACCT = "MNN031";
	private final String XMRV = "XMRV";
	private final String NN031 = "NN031";
	/**
	 * Key of the user-defined field where executions keep LastPx as received, before it is
	 * converted.
	 */
	private static final int LAST_PRICE_TAG = -1301;
	
	public CampVAT_JPMSMFTranslator() {
		// ModifyPriceUtil is initialised before any message is translated, since every translate
		// method calls into it.
		init();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion(){
		return "1.8_02-02-2010";
	}

	public void init(){
		ModifyPriceUtil.init();
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		//debug
		Log.debug(runtimeClassName, "setOrderSpecificData", "new order looking up smf w/"
				+ ord.getSymbolWithSuffix());
		// The lookup is done before the price change, but its result is not needed until the block
		// below.
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		//modify price
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), 
				ord.Price, ord.getDestinationName());
		// In FIX, OrdType 3 and 4 are stop and stop-limit, the only types whose StopPx is
		// converted here.
		if(ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4")){
			ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), 
					ord.StopPx, ord.getDestinationName());
		}

		// Prices have already been converted on the incoming object, so with no record the order
		// still leaves with scaled prices.
		if (sec != null) {
			ord.HandlInst = "1";
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			// make a copy of the ticketmessage
			ord = (ZOrder) ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_COL_NAME);

			// The parent runs before the clearing below, so any values it puts in those tags are
			// overwritten.
			ord = (ZOrder) super.setOrderSpecificData(ord);

			ord.SymbolSfx = "";
			// tag 22
			ord.IDSource = EMPTY;
			// tag 48
			ord.SecurityID = EMPTY;
			// 80a
			ord.Rule80A = EMPTY;
			// settlement type
			ord.SettlmntTyp = EMPTY;

			Log.debug(runtimeClassName, "setOrderSpecificData", "smf record found"
					+ " sym set to " + ord.getSymbolWithSuffix());

			//UA support
			ord.Account = setAcct(ord.ExDestination);
		}

		// Outside the record check, so every new order leaves with an empty Rule80A and a NaN
		// PegDifference.
		ord.Rule80A = "";
		ord.PegDifference = Double.NaN;
		
		//return ord
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		//modify price
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), 
				ord.Price, ord.getDestinationName());
		// Same stop and stop-limit rule as new orders.
		if(ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4")){
			ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), 
					ord.StopPx, ord.getDestinationName());
		}

		if (sec != null) {
			ord.HandlInst = "1";
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_EXCH_COL_NAME);
			// make a copy of the ticketmessage
			ord = (OrderReplace) ord.copy(); 
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_COL_NAME);

			ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

			ord.SymbolSfx = "";
			//tag 22
			ord.IDSource = EMPTY;
			//tag 48
			ord.SecurityID = EMPTY;
			//80a
			ord.Rule80A = EMPTY;
			//settlement type
			ord.SettlmntTyp = EMPTY;

			//UA Support
			ord.Account = setAcct(ord.ExDestination);	
		}
		
		// As with new orders, these two are reset whether or not a record was found.
		ord.Rule80A = "";
		ord.PegDifference = Double.NaN;
		
		//return msg
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		final Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		//modify price
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), 
				ord.Price, ord.getDestinationName());
		
		// Cancels convert only Price, and the copy here is taken after that conversion.
		if (sec != null) {
			ord = (OrderCancel) ord.copy(); 
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord
					.getSymbolWithSuffix(), DB_COL_NAME);

			ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

			ord.SymbolSfx = "";
			//tag 22
			ord.IDSource = EMPTY;
			//tag 48
			ord.SecurityID = EMPTY;
			//clear cancel type
			ord.CxlType = EMPTY;

			//UA support
			ord.Account = setAcct(TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_EXCH_COL_NAME));
		}
		
		//return ord
		return ord;
	}


	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

		// this looks up the ticket matching whatever tup entry recieved the order
		exec.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		// TicketID now holds the outbound ID from the mapper, and that ID is the key into the
		// shared ticket store.
		final Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null){
			Log.error(runtimeClassName, "setExecutionSpecificData", 
					"orig ticket is null TicketID " + exec.TicketID);
			// With no stored ticket, no price is converted and only TicketID has changed.
			return exec;
		} 
		else {
			final ZOrder origOrd = t.getOrder();
			if (origOrd != null) {
				exec.Symbol = origOrd.Symbol;
				exec.SymbolSfx = origOrd.SymbolSfx;
				// The report is addressed to the sub-ID that sent the order.
				exec.TargetSubID = origOrd.SenderSubID;
				
				//$$ Save in user defined field
				exec.setUserDefinedField(LAST_PRICE_TAG, ""+exec.LastPx);
				
				//modify price
				exec.AvgPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						exec.AvgPx, origOrd.getDestinationName());
				exec.LastPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						exec.LastPx, origOrd.getDestinationName());
				
				exec.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						exec.Price, origOrd.getDestinationName());
				exec.StopPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						exec.StopPx, origOrd.getDestinationName());
			}
		}

		//return
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{

		// this looks up the ticket matching whatever tup entry recieved the order
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(cancelReject.getClOrdID());

		final Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

		if (t == null){
			Log.error(runtimeClassName, "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		} 
		else{
			final ZOrder origOrd = t.getOrder();
			if (origOrd != null) {
				cancelReject.setSymbol(origOrd.Symbol);
				cancelReject.TargetSubID = origOrd.SenderSubID;
				// Only Price is converted on a cancel reject.
				cancelReject.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
						cancelReject.Price, origOrd.getDestinationName());
			}
		}

		//return
		return cancelReject;
	}

	private String setAcct(String DB_COL_VAL){
		String retVal = ACCT;
		// null or any value other than XMRV keeps MNN031; e.g. "XMRV" yields "NN031".
		if (XMRV.equals(DB_COL_VAL)){
			retVal = NN031;
		} 
		return retVal;
	}
}
