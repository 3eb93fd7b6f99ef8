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
 * Sends security-master custom columns in place of the listed symbol: EXCHANGE2 as ExDestination
 * and BROKER2 as Symbol. Executions and cancel rejects get the original symbol back from the
 * ticket.
 */
public class BAREQExtSMFTranslator extends AbstractTranslator {
	private SecurityMaster sm = SecurityMaster.getInstance();
	
	
	private static final String ACCOUNT = "HARBORVIEW";
	private static final String DB_COL_NAME = "BROKER2";
	private static final String EX_COL_NAME = "EXCHANGE2";
	
	private static final String className =  "BAREQExtSMFTranslator";
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.IDSource = "8";
		ord.CxlType = "";
		ord.Account = ACCOUNT;

		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			// The symbol swap is applied to the result of copy(), not to the incoming message.
			ord = (OrderCancel) ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = ""; // dont need the .ACRONYM as the underlying
								// symbol is sent
		}

		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.IDSource = "8";
		ord.HandlInst = "1";
		ord.Account = ACCOUNT;
		
		// short sells: locate is not required, the borrow type is sent in UDF 8025
		if (ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			ord.setUserDefinedField(8025, "BCAP");
		}

		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
//			set the exchange and the symbol to exchange and underlying
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EX_COL_NAME);

			ord = (OrderReplace) ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = ""; // dont need the .ACRONYM as the underlying
								// symbol is sent
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.IDSource = "8";
		ord.HandlInst = "1";
		ord.Account = ACCOUNT;
		
		// short sells: locate is not required, the borrow type is sent in UDF 8025
		if (ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			ord.setUserDefinedField(8025, "BCAP");
		}

		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
//			set the exchange and the symbol to exchange and underlying
			ord.ExDestination = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EX_COL_NAME);

			// ExDestination is set before the copy, so it lands on the incoming message too.
			// Symbol and SymbolSfx change only on the returned copy. Replace follows the same
			// order.
			ord = (ZOrder) ord.copy();
			ord.Symbol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
			ord.SymbolSfx = ""; // dont need the .ACRONYM as the underlying
								// symbol is sent
		}
		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The incoming ID must be mapped to the outbound ticket ID before the ticket store lookup.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t =  ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null){
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			// restore the original symbol and suffix
			exec.Symbol = origOrd.Symbol;
			exec.SymbolSfx = origOrd.SymbolSfx;
		}
		
		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

		Ticket t =  ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null){
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
			// restore the original symbol and suffix, as for executions
			cancelReject.setSymbol(origOrd.Symbol);
			cancelReject.SymbolSfx = origOrd.SymbolSfx;
		}
		return cancelReject;		
	}
}
