/*
 * Adapts futures messages on a BroadCortTranslator route. Outgoing orders, replaces and cancels
 * get a fixed account. When the security master knows the symbol, they also get a copy whose
 * Symbol is the BROKER3 column value with an empty suffix, and then the superclass applies its own
 * rules. New market orders on LIFFE or BTEC symbols ending in a digit are moved to TimeInForce "3"
 * unless they are "4". Inbound executions and cancel rejects go the other way: their TicketID is
 * mapped back to the outbound ticket, whose stored order supplies the internal symbol.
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

/**
 * Object to implement broadcort specific translation logic.
 */

public class GSEFuturesTranslator extends BroadCortTranslator {

	private SecurityMaster sm = SecurityMaster.getInstance();
	private static final String DB_COL_NAME = "BROKER3";
	private static final String className = "GSEFuturesTranslator";
	private static final String ACCOUNT = "00700151";

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Account is set on the message passed in, before any copy, so the caller's object carries
		// it too.
		ord.Account = ACCOUNT;
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if(sec != null){
			ord=(OrderReplace)ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = "";
		}
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.Account = ACCOUNT;
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if(sec != null){
			ord=(OrderCancel)ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = "";
		}
		return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.HandlInst = "1";
		ord.Account = ACCOUNT;
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		// market orders on LIFFE/BTEC symbols ending in a digit become IOC unless FOK
		if (ord.OrdType.equals("1") && "0123456789".indexOf(ord.getSymbol().charAt(ord.getSymbol().length()-1)) != -1 && sec != null) {
			if ("LIFFE".equalsIgnoreCase(sec.getExchange()) || "BTEC".equalsIgnoreCase(sec.getExchange())) {
				if (!"4".equals(ord.TimeInForce)) {
					ord.TimeInForce = "3";
				}
			}
		}

		if(sec != null){
			ord=(ZOrder)ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = "";
		}
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		// Maps the counterparty's key back to the outbound ticket ID. The stored order is needed
		// because outgoing messages had Symbol replaced and SymbolSfx emptied.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// With no stored ticket, the execution is returned with only its TicketID changed.
		if(t == null){
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder origOrd = t.getOrder();
		if(origOrd != null){
			exec.Symbol = origOrd.Symbol;
			exec.SymbolSfx = origOrd.SymbolSfx;
		}
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t == null){
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			// Only Symbol is restored; unlike executions, no suffix is set.
			cancelReject.setSymbol(origOrd.Symbol);
		}
		return cancelReject;
	}

}
