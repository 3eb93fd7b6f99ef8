/*
 * Sets the security id on new orders, replaces and cancels from the security master, stamps
 * TransactTime with SendingTime, blanks the peg offset on non-pegged orders and empties CxlType on
 * cancels; the constructor logs the version.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class InstinetUKDMATranslator extends AbstractTranslator {
    
    public InstinetUKDMATranslator() {
        Log.notice(this.runtimeClassName, "version", getVersion());  
    }
    
    public String getVersion() {
        return "1.0_12-11-2008";
    }

	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		setSecurityID(ord);
		ord.TransactTime = ord.SendingTime;
		// Only OrdType "P" keeps its PegDifference.
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
        return ord; 
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		setSecurityID(ord);
		ord.TransactTime = ord.SendingTime;
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
        return ord; 
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		setSecurityID(ord);
		ord.TransactTime = ord.SendingTime;
		ord.setCxlType("");
        return ord; 
	}
	
	/**
	 * CUSIP is preferred: a non-empty CUSIP sends IDSource "1", otherwise a non-empty RIC sends
	 * "2", and both clear SymbolSfx. With neither, the message keeps its own id fields. The
	 * message is changed in place and also returned.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		if(cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
			ord.SymbolSfx = "";
		}else if(ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "2";
			ord.SymbolSfx = "";
		}
		return ord;
	}

}
