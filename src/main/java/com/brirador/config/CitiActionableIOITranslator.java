/*
 * Turns orders that carry an IOI id into IOI-reply orders and fills SecurityID from the security
 * master, preferring CUSIP over RIC. The IOI id comes from the IOIid field or, failing that, tag
 * 23; when one is found, order type, exec instruction, ClientID, handling instruction, time in
 * force and tag 75 are overwritten. Executions and cancel rejects are matched back to the outbound
 * order ticket, and cancel rejects also take the original order's symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CitiActionableIOITranslator extends Fix42Translator {

	public CitiActionableIOITranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.1_07-28-2009";
	}
	
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String ioiId = ord.IOIid != null ? String.valueOf(ord.IOIid) : null;
		// Falls back to tag 23 (IOIid) when the field is unset or its value gives an empty string.
		if(ioiId == null || ioiId.length() == 0){
			ioiId = ord.getUserDefinedField(23);
		}
		
		// An IOI-reply order is symbolized by an ioiId of the IOI it was intended to respond to.
		if(ioiId != null && ioiId.length() > 0){
			ord.OrdType = "E"; // Previously indicated
			ord.ExecInst = "1"; // Not held
			ord.ClientID = ord.Account;	
			ord.HandlInst = "2";
			ord.TimeInForce = "3";
			// Tag 75 is set to the current local date in yyyyMMdd form, with a new formatter on
			// each call.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			ord.setUserDefinedField(75, sdf.format(new Date()));
		}
		
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}
		
		// The changes above land on the caller's order; setSecurityID and the superclass then work
		// on the object copy() returns instead.
		ord = (ZOrder)ord.copy();
		
		setSecurityID(ord);
		return super.setOrderSpecificData(ord);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
	}	

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		// Unlike executions, cancel rejects are mapped by ClOrdID and also get the original
		// order's symbol along with TargetSubID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		
		return exec;
	}
	private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// Example: a security with both CUSIP and RIC goes out with the CUSIP and IDSource 1; with
		// only a RIC, the RIC and IDSource 5; with neither, SecurityID and IDSource stay
		// unchanged. SymbolSfx is cleared only when an ID is set.
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		if (cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";  
			ord.SymbolSfx = "";
		} else if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord.SymbolSfx = "";
        }  
        return ord;
    }
}
