/*
 * Translates outgoing orders, cancels and replaces to FIX 4.2, and maps incoming executions and
 * cancel rejects back to their orders. On the outbound side the client symbol goes into SecurityID
 * and, when the security master knows the symbol, a copy of the message is sent with the RIC as
 * symbol and an empty suffix. On the inbound side the ClOrdID prefix is stripped and the ticket ID
 * is mapped. The stored order's symbol then replaces the one the counterparty reported.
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

public class LGIMFIX42AutexTranslator extends Fix42Translator {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final char DASH = '-';

	public LGIMFIX42AutexTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.0_03-13-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.setMinQuantity(-1);
		// This is read before any RIC swap, so SecurityID keeps the client symbol even when Symbol
		// becomes the RIC.
		ord.SecurityID = ord.Symbol;
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			// The copy is made only after the earlier edits, so the caller's message also carries
			// them; only the RIC symbol and empty suffix stay on the copy. The later IDSource and
			// HandlInst go only to the copy. When no security is found, every edit lands on the
			// caller's message.
			ord = (ZOrder) ord.copy();
			ord.Symbol = security.getRIC();
			ord.SymbolSfx = "";
		}

		ord.IDSource = "2";   // SEDOL
		ord.HandlInst = "3";
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.SecurityID = ord.Symbol;
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord = (OrderCancel) ord.copy();
			ord.Symbol = security.getRIC();
			ord.SymbolSfx = "";
		}

		ord.IDSource = "2";   // SEDOL
		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.setMinQuantity(-1);
		ord.SecurityID = ord.Symbol;
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord = (OrderReplace) ord.copy();
			ord.Symbol = security.getRIC();
			ord.SymbolSfx = "";
		}

		ord.IDSource = "2";
		ord.HandlInst = "3";
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        String clOrderID = exec.getClOrdID();
        // The ClOrdID is cut after the first dash, e.g. "AB-123-9" becomes "123-9". The test is
        // index > 0, so an ID with no dash or a leading dash is left unchanged.
        int indexOfDash = clOrderID.indexOf(DASH);
        if (indexOfDash > 0) {
            exec.ClOrdID = clOrderID.substring(indexOfDash + 1);
        }
        // The ticket ID must be mapped before the ticket store lookup below, which is keyed by it.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        // try to get the symbol from the original order, otherwise from the Exec
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // With no stored ticket, the execution is returned with its stripped ClOrdID and mapped
        // ticket ID but with the counterparty's symbol.
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
        if (orig != null) {
			// The symbol and suffix come from the stored order, so they replace whatever the
			// counterparty reported.
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}
        return exec;

    }
    
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        String clOrderID = exec.getClOrdID();
        int indexOfDash = clOrderID.indexOf(DASH);
        if (indexOfDash > 0) {
            exec.setClOrdID(clOrderID.substring(indexOfDash + 1));
        }
        // This mirrors setExecutionSpecificData, except that only the symbol, not the suffix, is
        // restored from the stored order.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        // try to get the symbol from the original order, otherwise from the Exec
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
        if (orig != null) {
			exec.setSymbol(orig.getSymbol());
		}
        return exec;

    }
}
