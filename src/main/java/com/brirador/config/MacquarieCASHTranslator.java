/*
 * Translates cash orders in both directions around BroadCortTranslator. For outgoing orders,
 * replaces and cancels, it sets SecurityID from the RIC on the caller's message. It then sends a
 * copy whose Symbol holds the full symbol with suffix and whose SymbolSfx is empty. For incoming
 * executions and cancel rejects, it maps the ID back to the outbound ticket, finds that ticket in
 * the ticket store, and copies symbol and SenderSubID data from the original order.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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

public class MacquarieCASHTranslator extends BroadCortTranslator {

    private final String className = this.getClass().getName();
    protected SecurityMaster sm = SecurityMaster.getInstance();

    public MacquarieCASHTranslator() {
        super();
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0.1_10-27-2010";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		setSecurityID(ord);
		// Non-peg orders lose PegDifference. A minimum quantity of zero becomes -1.0. For example,
		// OrdType "2" with MinQty 0 leaves with NaN and -1.0.
		if (!ord.OrdType.equals(("P"))) ord.PegDifference = Double.NaN;
		if (Quant.equals(ord.getMinQuantity(), 0.0)) ord.setMinQuantity(-1.0);

		//send the full symbol on a copy, leaving the original order untouched
		ord = (ZOrder)ord.copy();
		// Only the copy has the merged symbol. The caller's order keeps its split symbol and
		// suffix, which the execution path later reads back from the ticket store.
		ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		setSecurityID(ord);
		if (!ord.OrdType.equals(("P"))) ord.PegDifference = Double.NaN;
		if (Quant.equals(ord.getMinQuantity(), 0.0)) ord.setMinQuantity(-1.0);

		// Same steps as new orders. The field changes above are made on the caller's replace
		// before the copy is taken.
		ord = (OrderReplace)ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

		return super.setOrderReplaceSpecificData(ord);
    }
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {       
        setSecurityID(ord);
        ord = (OrderCancel)ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

		return super.setOrderCancelSpecificData(ord);
	}

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // TicketID is replaced by the outbound ticket ID mapped from the incoming key. If no
        // ticket exists, the error is logged and the execution is returned with only TicketID
        // changed.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
		if(orig != null)
        {
			// Restores the symbol and suffix as they were on the original order, which undoes the
			// merged symbol sent out.
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
            exec.TargetSubID = orig.SenderSubID;
        }

		return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // Cancel rejects are mapped by ClOrdID rather than the incoming key. Only the symbol and
        // TargetSubID are restored, and the suffix is not.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
		if(orig != null)
        {
		  exec.setSymbol(orig.getSymbol());
		  exec.TargetSubID = orig.SenderSubID;
        }

		return exec;
    }

    private TicketMessage setSecurityID(SymbolMessage ord)
    {
        // Precondition: the symbol must exist in the security master, because sec is used without
        // a check. A non-empty RIC sets SecurityID and IDSource "5". Otherwise both fields stay as
        // they were.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String ricValue =  sec.getRIC();
        if(ricValue != null && !ricValue.equals("")) {
            ord.SecurityID  = ricValue;
            ord.IDSource = "5";
        }
	    return ord;
    }
}
