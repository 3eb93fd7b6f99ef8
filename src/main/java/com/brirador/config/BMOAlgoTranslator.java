/*
 * Adds security identifiers to outbound messages and routes inbound replies back, building on
 * GenericFix42Translator. New orders and replaces look up their suffixed symbol in the security
 * master and set SecurityID and IDSource before the parent hook runs. Cancels copy both fields
 * from the original order in the ticket store. Executions and cancel rejects are mapped to the
 * outbound ticket ID, and when the stored ticket has an order, its SenderSubID becomes
 * TargetSubID. Cancel rejects also take that order's symbol.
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
import com.brirador.utils.SecurityMaster;

public class BMOAlgoTranslator extends GenericFix42Translator {

	/**
	 * Singleton security master that setSecurityID queries by suffixed symbol.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();

	private static final String SEDOL_COLUMN = "SEDOL";
	private static final String ISIN_COLUMN = "ISIN";
	
	public BMOAlgoTranslator() {
    	Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
	    return("1.0.1_02-23-2011");
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		setSecurityID(order);
		return super.setOrderSpecificData(order);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		setSecurityID(order);
		return super.setOrderReplaceSpecificData(order);
	}

	@Override
	void getTagsFromOrigOrder(OrderCancel ord) {
		// If the ticket or its order is missing, the cancel's SecurityID and IDSource are left as
		// they were.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				ord.IDSource = orig.IDSource;
				ord.SecurityID = orig.SecurityID;
			}
		}
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		// The identifiers are copied before the parent hook runs, so that hook sees them.
		getTagsFromOrigOrder(order);
		return super.setOrderCancelSpecificData(order);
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
		
		return (exec);
	   }

	   @Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {

	    	// Cancel rejects are mapped by ClOrdID, whereas executions are mapped by the incoming
	    	// ticket key.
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
			
			return (exec);
	   }

	// ISIN is preferred; SEDOL is used only when there is no ISIN
   	private TicketMessage setSecurityID(SymbolMessage ord) {
		// Without a security-master entry, the message is returned unchanged.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec == null)
			return ord;
		String isinValue = sec.getValue(ISIN_COLUMN);
		String sedolValue = sec.getValue(SEDOL_COLUMN);
		
		// A null or empty ISIN falls through to SEDOL. If both are empty, the message keeps its
		// existing SecurityID and IDSource. IDSource is 4 with ISIN and 2 with SEDOL.
		if (isinValue != null && !isinValue.equals("")) {
			ord.SecurityID = isinValue;
			ord.IDSource = "4";
		} else if (sedolValue != null && !sedolValue.equals("")) {
			ord.SecurityID = sedolValue;
			ord.IDSource = "2";
		}
		
		return ord;
	}
}
