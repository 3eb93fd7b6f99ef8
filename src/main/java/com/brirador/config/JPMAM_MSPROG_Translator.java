/*
 * Rewrites outbound orders, cancels and replaces to use the security master's RIC as their symbol,
 * and restores the original order's symbol on executions and cancel rejects. For a known security,
 * SecurityID and IDSource "5" are set on the incoming message. Symbol is then replaced by
 * SecurityID and SymbolSfx cleared only on the copy passed to the superclass. New orders and
 * replaces also get ExecInst "1". Returning messages look up their original order through
 * TicketIDMapper and the ticket store, and the superclass is not called for them.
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

public class JPMAM_MSPROG_Translator extends BroadCortTranslator {
	/**
	 * This is the SecurityMaster that resolves symbol with suffix for the three outbound hooks;
	 * className labels the error logs.
	 */
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();
	public JPMAM_MSPROG_Translator()
	{		
			Log.notice(runtimeClassName, "getVersion() ", this.getVersion());
	}
	@Override
	public String getVersion() {
		return "1.0_02-24-2009";
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec= sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null){
			ord.SecurityID=sec.getRIC();
			ord.IDSource="5";
			ord=(ZOrder)ord.copy();
			ord.Symbol=ord.SecurityID;
			ord.SymbolSfx="";
		}
		// ExecInst "1" is set on every new order and replace whether or not the security was
		// found. Cancels keep whatever they carried.
		ord.ExecInst = "1";
		return super.setOrderSpecificData(ord);
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		Security sec= sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null){
			ord.SecurityID=sec.getRIC();
			ord.IDSource="5";
			ord=(OrderCancel)ord.copy();
			ord.Symbol=ord.SecurityID;
			ord.SymbolSfx="";
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		Security sec= sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null){
			ord.SecurityID=sec.getRIC();
			ord.IDSource="5";
			ord=(OrderReplace)ord.copy();
			ord.Symbol=ord.SecurityID;
			ord.SymbolSfx="";
		}
		ord.ExecInst = "1";
		return super.setOrderReplaceSpecificData(ord);
	}
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// A missing ticket is logged and the execution returned with only TicketID changed. If the
		// ticket has no order, Symbol and SymbolSfx stay as received.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}
		return exec;
	}
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
    {
       exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
       Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	   if (t == null) {
          Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
          return exec;
       }

       ZOrder orig = t.getOrder();
       if (orig != null) {
          // Cancel rejects get only Symbol back, not SymbolSfx.
          exec.setSymbol(orig.getSymbol());
       }
       
       return exec;
    }
}
