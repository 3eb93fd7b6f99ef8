/*
 * Prepares outbound futures orders, replaces and cancels for a FIX 4.2 session and maps execution
 * and cancel-reject replies back to the original order's symbol. For new, replace and cancel
 * messages, work happens only when the SecurityMaster knows the symbol with suffix: the message is
 * marked as a future, copied, given a MaturityMonthYear read from the last two symbol characters,
 * and passed through setTag. The parent translator then receives the result. Replies are matched
 * to the stored outbound ticket through TicketIDMapper and the ZConnection ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Clarium_GS_Futures_Translator extends Fix42Translator {

	protected SecurityMaster sM = SecurityMaster.getInstance();

	public String getVersion() {
        return "1.0_04-07-2009";
    }
	
	public Clarium_GS_Futures_Translator () {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {		
    	// A symbol unknown to the SecurityMaster skips all futures handling, and the untouched
    	// message goes straight to the parent translator.
    	Security sec = sM.getSecurity(ord.getSymbolWithSuffix());		
		if (sec!=null) {
			// These two fields are set before copy(), so they are written onto the caller's
			// object; the maturity and setTag changes below go only to the object that copy()
			// returned.
			ord.SecurityType = "FUT";
			ord.HandlInst ="3";
			ord = (OrderReplace) ord.copy();
			try {        			
			    // The last character is the year digit and the one before it is the month code,
			    // e.g. "ESH9" gives yearCode 9 and monthCode "H". A non-digit last character is
			    // only logged and leaves MaturityMonthYear as it was, but a symbol shorter than
			    // two characters throws past this catch.
			    int yearCode =   Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
			    String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
			    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);						    
			} catch (NumberFormatException e) {
			    Log.error(runtimeClassName, "setOrderReplaceSpecificData", "yearCode not in required format "+e);
			}		
			// setTag runs after maturity parsing, so the month and year always come from the
			// original symbol even when OLY_BB_TCM replaces it.
			setTag(ord, ord.getSymbolWithSuffix());
		}
		// The parent receives the copy when the security was found, otherwise the caller's object.
		return super.setOrderReplaceSpecificData(ord);
	}
    
    
    /**
     * This function sets MaturityMonthYear in case of Futures
     */
    @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {		
    	Security sec = sM.getSecurity(ord.getSymbolWithSuffix());		
		if (sec!=null) {
			ord.SecurityType = "FUT";
			// Unlike new orders and replaces, a cancel leaves HandlInst unchanged.
			ord = (OrderCancel) ord.copy();
			try {        			
			    int yearCode =   Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
			    String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
			    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);						    
			} catch (NumberFormatException e) {
			    Log.error(runtimeClassName, "setOrderCancelSpecificData", "yearCode not in required format "+e);
			}
			setTag(ord, ord.getSymbolWithSuffix());
		}
		return super.setOrderCancelSpecificData(ord);
	}  
	
    @Override
    public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {    	
    	Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec!=null) {
			ord.SecurityType = "FUT";
			ord.HandlInst ="3";
			ord = (ZOrder) ord.copy();
			try {        			
			    int yearCode =   Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
			    String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
			    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);						    
			} catch (NumberFormatException e) {
			    Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format "+e);
			}
			setTag(ord, ord.getSymbolWithSuffix());
		}    	
    	return super.setOrderSpecificData (ord);    	
    }
    
    public TicketMessage setExecutionSpecificData(Execution exec) {
		// The reply's incoming ticket key is converted to the outbound order's ticket ID, which
		// also becomes the execution's TicketID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t != null) {
			Log.notice(getClass().getName(), "setExecutionSpecificData()", t.getOrder().getSymbolWithSuffix());
			// The symbol with suffix is restored from the stored order; with no stored ticket, the
			// execution keeps its own symbol.
			exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
		}
		return exec;
	}	
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {		
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());				
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t != null) {
			Log.notice(getClass().getName(), "setCancelRejectSpecificData()", t.getOrder().getSymbolWithSuffix());
			// Only the base symbol is copied here, not the suffix as in executions.
			cancelReject.setSymbol(t.getOrder().getSymbol());
		}
		return cancelReject;
	}
	
	/** If SecurityMaster contains an entry for the OLY_BB_TCM column then this value 
	 * overrides the symbol itself
	 */
	private TicketMessage setTag(SymbolMessage ord, String symbolWithSuffix) {
	    Security sec = sM.getSecurity(symbolWithSuffix);
	    String OLY_BB_TCM = TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, "OLY_BB_TCM");
	    // Any column value different from the symbol replaces SecurityID and Symbol, sets IDSource
	    // to "A" and clears the suffix, so the message no longer carries the original suffix.
	    if (!OLY_BB_TCM.equals(symbolWithSuffix)) {
		ord.SecurityID = OLY_BB_TCM;
		ord.IDSource = "A";
		ord.Symbol = OLY_BB_TCM;
		ord.SymbolSfx = "";
	    }
	    return ord;
	} 
}
