/*
 * Routes new orders, cancels and replaces by SEDOL. Each message is copied first; when the
 * security master knows the symbol with its suffix, the copy gets the SEDOL column value as
 * SecurityID with IDSource "2", and the symbol and suffix are merged into Symbol. The copy then
 * goes to the parent translator whether or not the lookup hit. Executions and cancel rejects go
 * back the other way: their ticket ID is mapped to the outbound ticket, and the symbol is restored
 * from the order kept in the ticket store.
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

public class Fix42_SEDOL_SMFTranslator extends BroadCortTranslator {

    protected SecurityMaster sM = SecurityMaster.getInstance();

    private final String className = this.getClass().getName();

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	// Copied before the lookup result is applied, so every edit below goes to the object copy()
	// returns, and the parent always receives that object.
	ord = (ZOrder)ord.copy();
	if (sec != null) {
           
            // Whatever the SEDOL column yields, null included, goes straight into SecurityID.
            String sedol =  TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID = sedol;
            ord.IDSource = "2"; // SEDOL
            // Must run before SymbolSfx is cleared, or the suffix would be lost from the merged
            // Symbol.
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
        }
        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	ord = (OrderCancel)ord.copy();
	if (sec != null) {
            String sedol =  TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID = sedol;
            ord.IDSource = "2"; // SEDOL
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
        }
        return super.setOrderCancelSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	ord = (OrderReplace)ord.copy();
	if (sec != null) {
           String sedol =  TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID = sedol;
            ord.IDSource = "2"; // SEDOL
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
            
        }
        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
       // Must come first, because the ticket store below is keyed by the outbound ticket ID.
       exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            // With no ticket found, the report goes out with only TicketID rewritten.
            return exec;
        }
        // The cast throws ClassCastException if the ticket holds an order of another type.
        ZOrder orig = (ZOrder) t.getOrder();
        if (orig != null) {
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
        }
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = (ZOrder) t.getOrder();
        if (orig != null) {
            // Only Symbol is restored for cancel rejects; SymbolSfx stays as received, unlike the
            // execution path.
            exec.setSymbol(orig.getSymbol());
        }
        return exec;
    }
}
