/*
 * Prepares outbound messages for a destination that identifies instruments by ISIN, and links
 * inbound replies back to the original outbound ticket. Outbound hooks set SecurityID from the
 * security master and blank or fix several fields. They then copy the message, clear SenderSubID
 * on the copy and hand that copy to the Fix42Translator base. Inbound execution and cancel reject
 * hooks use TicketIDMapper to restore TicketID, then look that ticket up in the ticket store and
 * put its SenderSubID into TargetSubID.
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

public class LaBrancheVunaniTranslator extends Fix42Translator {

    /**
     * Shared security master instance, used here only for ISIN lookups.
     */
    private SecurityMaster sm = SecurityMaster.getInstance();
	private final String CURRENCY = "ZAR";
	private final String EX_DESTINATION = "J";

    public LaBrancheVunaniTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
	public String getVersion() {
        return "1.1_08-12-2009";
    }

    @Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder) setSecurityID_IDSource(order);
		order.Currency = CURRENCY;
		order.ExDestination = EX_DESTINATION;
		order.SettlmntTyp = "";
		// -1 and NaN mark MinQty and PegDifference as unset, and Account and the settlement type
		// are sent empty.
		order.setMinQuantity(-1);
		order.PegDifference = Double.NaN;
		order.Account = "";
		// The field changes above are made on the message passed in. The copy is taken before
		// SenderSubID is cleared, so the clearing and the base-class call apply to the object
		// copy() returns.
		order = (ZOrder) order.copy();
		order.SenderSubID = "";
        return super.setOrderSpecificData(order);
    }

    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace = (OrderReplace) setSecurityID_IDSource(ordReplace);
		ordReplace.Currency = CURRENCY;
		ordReplace.ExDestination = EX_DESTINATION;
		ordReplace.SettlmntTyp = "";
		ordReplace.setMinQuantity(-1);
		ordReplace.PegDifference = Double.NaN;
		ordReplace.Account = "";
		ordReplace = (OrderReplace) ordReplace.copy();
		ordReplace.SenderSubID = "";

        return super.setOrderReplaceSpecificData(ordReplace);
    }

    @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = (OrderCancel) setSecurityID_IDSource(ordCancel);
		ordCancel.Account = "";
		ordCancel = (OrderCancel) ordCancel.copy();
		ordCancel.SenderSubID = "";

		return super.setOrderCancelSpecificData(ordCancel);
    }

    @Override
	public TicketMessage setExecutionSpecificData(Execution exec) {
		// map the incoming ticket id back to the outbound order's ticket to recover its SenderSubID
		exec.TicketID = TicketIDMapper.getInstance()
                .getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		// When the mapped ticket is missing, the error is logged and the execution is returned
		// with the mapped TicketID but an unchanged TargetSubID.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData()", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		exec.TargetSubID = t.getSenderSubID();

		return exec;
	}

    @Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance()
                .getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData()",
                    "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}

		cancelReject.TargetSubID = t.getSenderSubID();

		return cancelReject;
    }

	/**
	 * Only a non-blank ISIN is used; it is trimmed and paired with IDSource 4. A missing security
	 * is logged, and a known security with a blank ISIN leaves the message unchanged without
	 * logging.
	 */
	private TicketMessage setSecurityID_IDSource(SymbolMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			String isin = sec.getValue("ISIN");
			if (isin != null && isin.trim().length() > 0) {
				ord.SecurityID = isin.trim();
				ord.IDSource = "4";
			}
		} else {
			Log.notice(runtimeClassName, "setSecurityID_IDSource",
                "Security is null for Symbol" + ord.getSymbolWithSuffix());
		}

		return ord;
	}
}
