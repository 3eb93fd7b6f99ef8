package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * 	Lava Inbound Translator which rounds AvgPx of incoming fills to four decimals,
 *  sets LeavesQty to 0 on rejects and restores the symbol kept in the original order.
 *
 */
public class LavaInboundTransAvgPxTranslator extends AbstractTranslator {

	final int NDECIMALS = 4;
    final String ORD_STATUS_REJECTED = "8";
    final String className = this.getClass().getName();

    /**
     * Version that is printed out by the translator log
     */
    public String getVersion(){
        String version = "1.1_01-09-2009";
        return version;
    }

	/* Constructor */
	public LavaInboundTransAvgPxTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }


	public TicketMessage setExecutionSpecificData(Execution exec) {
		// The ticket is looked up by the incoming TicketID; all later changes are made on the
		// object returned by copy().
		Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);

		exec = (Execution)exec.copy();

		// AvgPx is formatted to NDECIMALS (4) places.
		exec.AvgPx = Fields.format_double(exec.AvgPx, NDECIMALS); // translation logic
		if(exec.getOrdStatus().equals(ORD_STATUS_REJECTED)) {
			// A rejected order has nothing left open, so LeavesQty is forced to 0.
			exec.setLeavesQty(0);
			Log.notice(className, "setExecutionSpecificDat", "Set 'LeavesQty=0', because 'OrderStatus=8{Rejected}") ;
		}

		if(ticket != null)
		{
			// User-defined field -6000 of the original order holds a symbol. When it is present
			// and non-empty, it replaces the execution's symbol.
			String Symbol = ticket.getOrder().getUserDefinedField( -6000);
			if(Symbol != null && Symbol.length() != 0)
				exec.Symbol = Symbol;
		}
		return exec;
	}


}
