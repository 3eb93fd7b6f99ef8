/*
 * Adapts futures orders, replaces and cancels for one outbound destination, and converts that
 * broker's executions and cancel rejects back, on top of MSDWFuturesTranslatorV1. Each outbound
 * method first lets the base class fill the message. It then scales prices with ModifyPriceUtil's
 * outbound multiplier, forces a fixed account, swaps in a broker symbol read from a custom
 * security-master column, and derives MaturityMonthYear from the symbol's last two characters.
 * Inbound executions and cancel rejects are matched to the stored original order through
 * TicketIDMapper and the ticket store, and take its symbol and inbound-scaled prices. The instance
 * field mappedSym is overwritten by every outbound call, so it holds only the last message's
 * mapping.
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
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.portware.utils.translators.ModifyPriceUtil;

import java.util.HashMap;

public class MSDW_CampbellFuturesTranslatorV1_VAT extends MSDWFuturesTranslatorV1 {
	/**
	 * Written into Account on every order, replace and cancel, replacing whatever value the base
	 * class set.
	 */
	private static final String ACCOUNT = "052G12999";
	/**
	 * Name of the security-master column that holds the symbol to send in place of the internal
	 * one.
	 */
	private static final String DB_COL_NAME = "BROKER5";
	private String mappedSym = null;
	private SecurityMaster sm = null;
	private HashMap futuresMonthMap;
	/**
	 * User-defined field that receives an execution's LastPx as reported, before inbound scaling
	 * changes it.
	 */
	private static final int LAST_PRICE_TAG = -1301;
	
	
	/**
	 * The constructor calls init() so that ModifyPriceUtil.init() has run before any set* method
	 * scales a price.
	 */
	public MSDW_CampbellFuturesTranslatorV1_VAT() {
		Log.notice(runtimeClassName, "version", getVersion());
		sm = SecurityMaster.getInstance();
		
		init();
	}

	public String getVersion() {
		return "1.3_02-02-2010";
	}
	
	public void init() {
	    ModifyPriceUtil.init();
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		
		// Scaling is keyed by the symbol and destination as they stand before the broker symbol
		// mapping further down, because the rename happens later in this method.
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName());
		
		// Only order types 3 and 4 get StopPx scaled; for any other type StopPx is left as the
		// base class set it.
		if(ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4") )
		{
		    ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.StopPx, ord.getDestinationName());
		}
		
		
		
		Security sec = null;
		ord.Account = ACCOUNT;
		
		// Reset here so that a mapping from the previous message cannot carry over when this
		// security is unknown or has no mapped value.
		mappedSym = null;
		
		sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			mappedSym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
		
			// The mapping applies only when the column has a value that differs from the current
			// symbol plus suffix. The suffix is cleared because the mapped value stands as the
			// whole symbol. The rename is made on the object returned by copy(), and that object
			// is what this method returns.
			if (mappedSym != null && (mappedSym.equals(ord.getSymbolWithSuffix()) == false)) {
				ord = (ZOrder) ord.copy();
				ord.Symbol = mappedSym;
				ord.SymbolSfx = "";	
			}
			
			// symbol ends with <month code><year digit>
			try {
				// Example: the symbol "ABCZ9" (length 5) gives yearCode 9 from substring(4) and
				// monthCode "Z" from substring(3, 4). If the last character is not a digit, the
				// error is logged and MaturityMonthYear stays as the base class left it. A symbol
				// shorter than two characters throws StringIndexOutOfBoundsException, which this
				// catch does not handle.
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length() - 2, ord.Symbol.length() - 1);
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format " + e);
			}
		}
		
		// Cleared on every new order, whether or not the security was found.
		ord.Rule80A = "";
		ord.PegDifference = Double.NaN;
		
		return ord;
	}
	
	/**
	 * Applies the same steps as setOrderSpecificData to a replace, so the amended message carries
	 * the account, scaled prices, broker symbol and maturity in the same form as a new order.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName());
		
		if(ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4") )
		{
		    ord.StopPx = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.StopPx, ord.getDestinationName());
		}
		
		Security sec = null;
		ord.Account = ACCOUNT;
		
		mappedSym = null;
		
		sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			mappedSym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);

			if (mappedSym != null && (mappedSym.equals(ord.getSymbolWithSuffix()) == false)) {
				ord = (OrderReplace) ord.copy();
				ord.Symbol = mappedSym;
				ord.SymbolSfx = "";
			}
			
			try {
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length() - 2, ord.Symbol.length() - 1);
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderReplaceSpecificData", "yearCode not in required format " + e);
			}
		}
		
		ord.Rule80A = "";
		ord.PegDifference = Double.NaN;
		
		return ord;
	}
	
	/**
	 * Follows the order path, except that StopPx is not scaled and Rule80A and PegDifference are
	 * left untouched.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), ord.Price, ord.getDestinationName());
		
		Security sec = null;
		ord.Account = ACCOUNT;
		
		mappedSym = null;
		
		
		sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		if (sec != null) {
			mappedSym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME); 
			
			mappedSym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			if (mappedSym != null && (mappedSym.equals(ord.getSymbolWithSuffix()) == false)) {
				ord = (OrderCancel) ord.copy();
				ord.Symbol = mappedSym;
				ord.SymbolSfx = "";
			} 
			
			try {
				// Parsed the same way as for orders, using the mapped symbol when one was applied.
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length() - 2, ord.Symbol.length() - 1);
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderCancelSpecificData", "yearCode not in required format " + e);
			}
			
		}
		
		return ord;
	}	
	/**
	 * Restores the internal view of a broker execution. The ticket ID is looked up from the
	 * incoming map key, and the stored original order supplies the sub ID, symbol and suffix,
	 * which undoes any broker symbol mapping.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Log.notice(runtimeClassName, "setExecutionSpecificData()", "Symbol=" + exec.Symbol + ",TicketID=" + exec.TicketID + ",ClOrdId=" + exec.ClOrdID);
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// With no ticket in the store, the execution is returned with only its ticket ID replaced
		// and its prices unscaled.
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
			
		ZOrder origOrd = t.getOrder();
					
		if (origOrd != null) {
		    exec.TargetSubID = origOrd.SenderSubID;
		    exec.Symbol = origOrd.Symbol;
		    exec.SymbolSfx = origOrd.SymbolSfx;
		    // This must run before the LastPx conversion below, so the field keeps the price
		    // exactly as the broker reported it.
		    exec.setUserDefinedField(LAST_PRICE_TAG, exec.LastPx + "");
		    // Inbound scaling is keyed by the original order's symbol and destination, not by the
		    // broker's symbol carried on the execution.
		    exec.AvgPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), exec.AvgPx, origOrd.getDestinationName());
		    exec.LastPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), exec.LastPx, origOrd.getDestinationName());
		    exec.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), exec.Price, origOrd.getDestinationName());
		    exec.StopPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), exec.StopPx, origOrd.getDestinationName());
		}
		else{
		    // Without an original order nothing is restored or scaled; only this notice is logged.
		    Log.notice(runtimeClassName, "setExecutionSpecificData()", "Could not find original order for " + exec.Symbol + " with TicketId " + exec.TicketID);                    
		}
		
		return exec;
	}
	
	/**
	 * Unlike executions, the ticket ID here is mapped from the ClOrdID. Only the sub ID, the
	 * symbol (not its suffix) and Price are restored from the original order, and a missing ticket
	 * returns the reject with just the new ticket ID.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
		    Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
		    return cancelReject;
		}
		
		ZOrder origOrd = t.getOrder();		
		if (origOrd != null) {
            cancelReject.TargetSubID = origOrd.SenderSubID;
            cancelReject.setSymbol(origOrd.Symbol);
            cancelReject.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), cancelReject.Price, origOrd.getDestinationName());
		}
    	
		return cancelReject;
	}
}
