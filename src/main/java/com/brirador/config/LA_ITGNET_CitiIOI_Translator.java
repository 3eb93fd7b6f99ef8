/*
 * Turns orders that carry an IOI id into IOI responses before the parent translator runs. On the
 * inbound side, it maps executions and cancel rejects back to the stored ticket to copy the
 * original SenderSubID and, for rejects, the symbol. When the ticket is missing, the message is
 * logged and returned without the parent's processing.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LA_ITGNET_CitiIOI_Translator extends LA_ITGNET_Translator {

	
	public LA_ITGNET_CitiIOI_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.0_10-02-2009";
	}

	protected SecurityMaster sm = SecurityMaster.getInstance();

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// The IOI id comes from the IOIid field, or from tag 23 when that is null or empty; either
    	// non-empty value switches the order to IOI handling.
    	String ioiId = ord.IOIid != null ? String.valueOf(ord.IOIid) : null;
    	if (ioiId == null || ioiId.length() ==0) {
    		ioiId = ord.getUserDefinedField(23);
    	}
    	
    	if (ioiId != null && ioiId.length() > 0) {
    		ord.OrdType = "E";

    		ord.ExecInst = "1";
    		ord.ClientID = ord.Account;
            ord.HandlInst = "2";
			ord.TimeInForce = "3";
			// tag 75: trade date of today
			SimpleDateFormat tradeDate = new SimpleDateFormat("yyyyMMdd");
			ord.setUserDefinedField(75,tradeDate.format(new Date()));
    	}
		// Any order type other than P (pegged) drops the peg offset by setting it to NaN,
		// including the E type set above.
		if (!ord.OrdType.equals("P")) {
			ord.PegDifference = Double.NaN;
		}    	

    	
    	return super.setOrderSpecificData(ord);
    }
    
    public TicketMessage setExecutionSpecificData(Execution exec) {

    	// Executions map through the incoming ticket key, while cancel rejects below map through
    	// their ClOrdID.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());    	
		Ticket t =  ZConnection.getTicketStore().get(exec.TicketID);
    	if (t==null) {
    		Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
    		return exec;
    	}
    	ZOrder orig = t.getOrder();
    	if (orig!=null) {
           	exec.TargetSubID = orig.SenderSubID;
    	}
    	return super.setExecutionSpecificData(exec);
    }    
    
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
 
    	Ticket t =  ZConnection.getTicketStore().get(exec.TicketID);
    	if (t==null) {
    		Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
    		return exec;
    	}
    	ZOrder orig = t.getOrder();
    	if (orig!=null) {    

    		exec.setSymbol(orig.getSymbol());
           	exec.TargetSubID = orig.SenderSubID;    		
    	}    	
    	return super.setCancelRejectSpecificData(exec);
    }    

}
