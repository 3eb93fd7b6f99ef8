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

public class JPMAM_SEB_CASH_Translator extends BroadCortTranslator {

	protected SecurityMaster sM = SecurityMaster.getInstance();
	
	/**
	 * Runtime class name, used as the source of every error log here.
	 */
	private final String className = this.getClass().getName();


	public JPMAM_SEB_CASH_Translator() {
		super();
		Log.notice(this.getClass().getName(), "subclass getVersion() ", getVersion());

	}

	@Override
	public String getVersion() {
		return "4.2_1";
	}
	public TicketMessage setOrderSpecificData(ZOrder ord)
     throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null){
                // SecurityID, IDSource, Currency and ExDestination are written to the passed order
                // before copy(). Symbol, SymbolSfx, MinQuantity and HandlInst go to the object
                // copy() returns.
                ord.SecurityID = sec.getRIC();
                ord.IDSource = "5";
                ord.Currency = sec.getCurrency();
                // ExDestination is the exchange suffix of the RIC
                ord.ExDestination = getStringAfterLastDelimeter(ord.SecurityID, ".");

                ord.Currency = sec.getCurrency();
                ord = (ZOrder)ord.copy();
                ord.Symbol = ord.SecurityID;
                ord.SymbolSfx = "";
                ord.setMinQuantity(-1.0);

                ord.HandlInst = "3";
        } else {
                Log.error(className, "setOrderSpecificData","secmastr lookup failed for sym = " +ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID());
    	}
        return super.setOrderSpecificData(ord);
	}
	/**
	 * Cancels get only the RIC rewrite; currency, destination and quantity are left as received.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
		throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null){
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderCancel)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
		} else {
			Log.error(className, "setOrderCancelSpecificData","secmastr lookup failed for sym = " +ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID());
        }
		return super.setOrderCancelSpecificData(ord);
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
     throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null){
                ord.SecurityID = sec.getRIC();
                ord.IDSource = "5";
                ord.Currency = sec.getCurrency();
                // ExDestination is the exchange suffix of the RIC
                ord.ExDestination = getStringAfterLastDelimeter(ord.SecurityID, ".");

                ord.Currency = sec.getCurrency();
                ord = (OrderReplace)ord.copy();
                ord.Symbol = ord.SecurityID;
                ord.SymbolSfx = "";
                ord.setMinQuantity(-1.0);

                ord.HandlInst = "3";
        } else {
                Log.error(className, "setOrderReplaceSpecificData","secmastr lookup failed for sym = " +ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID());
        }
        return super.setOrderReplaceSpecificData(ord);

	}
	/**
	 * Bypasses the parent. The incoming ticket key is mapped to the outbound TicketID. If that
	 * ticket is missing, the error is logged and the execution returns with only TicketID changed.
	 * Otherwise Symbol and SymbolSfx come from the stored order.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		TicketIDMapper m = TicketIDMapper.getInstance();
		exec.TicketID = m.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className,"setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
 			return exec;
 		}
		ZOrder orig =  t.getOrder();
		if (orig != null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}
		return exec;
	}

	/**
	 * Relinks the reject the same way as executions, but copies only the symbol, not the suffix.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		TicketIDMapper m = TicketIDMapper.getInstance();
		exec.TicketID = m.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className,"setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig =  t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
		}
		return exec;
	}

	/**
	 * Returns the trimmed text after the last delimiter: for "XYZ.DE", lastIndexOf gives 3 and
	 * substring(4) gives "DE". A null input, no delimiter, a delimiter at index 0 or an empty
	 * delimiter all give "".
	 */
	private String getStringAfterLastDelimeter(String passedString, String delimeter){
       String tmp = (passedString == null) ? "" : passedString.trim();

       if (delimeter.length() != 0) {
            int index = tmp.lastIndexOf(delimeter);
                if (index > 0 && tmp.length() > 0) {
                    tmp = tmp.substring(index+1);
                }
                else {
                    tmp = "";
                }
       }
       else {
                tmp = "";
       }

       return tmp;

	}
}
