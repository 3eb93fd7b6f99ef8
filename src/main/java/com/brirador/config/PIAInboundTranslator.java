/*
 * Lets inbound orders that identify their security by a code be translated into ticker symbols,
 * using a synchronized map from each security's getRIC() value to its Security. The map is filled
 * from the SMF table at construction and updated by securityChanged callbacks from the security
 * master. setOrderSpecificData swaps the order's symbol for the mapped one and saves the old
 * symbol in user-defined field -100. Replaces and cancels copy the symbol from the order stored on
 * the inbound ticket. Executions put the saved symbol back on a copy before the parent handles
 * them.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.securitymaster.SecurityChangeListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Translator that handles Incoming data from PIA and has special handlin for
 * SEDOL which needs to be converted to TICKER symbol <br>
 * This class updates itself with changing security data by registering for the
 * SecurityChangeNotifications
 *
 * @version 1.3
 */
public class PIAInboundTranslator extends Fix40Translator implements SecurityChangeListener {

    /**
     * Keyed by each security's getRIC() value, with the Security as value. It is written by the
     * constructor and by securityChanged and read in setOrderSpecificData, so every single call is
     * synchronized; containsKey followed by get is still two separate calls.
     */
    private Map sedolToSecurity = Collections.synchronizedMap(new HashMap());
    /**
     * Holds the order's symbol from before the swap in setOrderSpecificData;
     * setExecutionSpecificData reads it back from the original order.
     */
    private final int SYMBOL_BACKUP_TAG = -100;

public String getVersion() { return "1.3_03-23-2009"; }

    /**
     * Constructor that notifies that its registering for security change
     * notifications
     */
    public PIAInboundTranslator() {
        // Field initializers have already run, so the map exists before this object is handed to
        // the security master as a listener.
        Log.notice(runtimeClassName, "version", getVersion());
	SecurityMaster.getInstance().addSecurityChangeListener(this);
	initializeSedolMap();
    }

    /** refreshes it self by getting data from SMF table */
    private void initializeSedolMap() {
        // Any exception, including one from the query or the property lookup, is only logged; the
        // map keeps whatever entries were put before the failure.
        try {
        String smfTable = PropertyFile.getInstance().getSmfTable();
        // The table name from the property file is appended directly to the query text.
        Security[] securities = SecurityMaster.getInstance().getData("select * from "+smfTable) ;
        for (int i = 0; i < securities.length; i++) {
            Security security = securities[i];
                // A later security with the same RIC value overwrites the earlier entry, so the
                // last row read wins.
                sedolToSecurity.put(security.getRIC(), security);
}
        } catch (Exception e) {
            Log.error(this.getClass().getName(), "constructor()", "Error occured in intializing Sedol map " + e);
        }
    }

    /** Setting user defined field value of (-100) with original symbol */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) {
	String securityID = order.SecurityID;
	// The order is only changed when its SecurityID is a key in the map; otherwise the symbol
	// stays as received and a notice is logged.
	if (sedolToSecurity.containsKey(securityID)) {
	    Security security = (Security) sedolToSecurity.get(securityID);
	    // The backup must be written before the next line overwrites the symbol, or the execution
	    // path would restore the mapped symbol instead.
	    order.setUserDefinedField(SYMBOL_BACKUP_TAG, order.getSymbolWithSuffix());
	    order.setSymbolWithSuffix(security.getSymbol());
	    Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Sedol " + securityID + " could not be mapped to " + security.getSymbol() + " in the SMF table");
	} else {
	    Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Sedol " + securityID + " could not be mapped to a symbol in the SMF table");
	}
	// The order is changed in place and returned without calling the parent translator.
	return order;
    }

    /** restoring symbol from the original order */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {

	// Assumes the inbound ticket for this TicketID is stored, so the replace carries the symbol
	// the original order ended up with after setOrderSpecificData.
	Ticket ticket = Inbox.getInstance().getInboundTicket(order.TicketID);
        ZOrder originalOrder = ticket.getOrder();
        order.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
        return order;
	}

    /** restoring symbol */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
	// Same lookup as for replaces; the cancel takes the original order's current, possibly mapped,
	// symbol.
	Ticket ticket = Inbox.getInstance().getInboundTicket(order.TicketID);
        ZOrder originalOrder = ticket.getOrder();
        order.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
	return order;
    }

    /**
     * When the original order used IDSource "2" (SEDOL in FIX), the SEDOL is checked against the
     * RIC value of the security found by the mapped symbol. A mismatch is only logged, and then
     * the saved symbol is restored.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)throws Exception {
	Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
        ZOrder originalOrder = ticket.getOrder();


        if (originalOrder != null) {
            String idsource = originalOrder.IDSource;

            if (idsource != null && idsource.equals("2")) {
                String sedol = originalOrder.SecurityID;
                // The original order's symbol is the mapped one at this point, so this finds the
                // security chosen in setOrderSpecificData.
                Security sec = SecurityMaster.getInstance().getSecurity(originalOrder.getSymbolWithSuffix());
                String ric_column = (sec != null) ? sec.getRIC() : null;
                if (sedol == null || !sedol.equals(ric_column)) {
                    Log.error(runtimeClassName, "setExecutionSpecificData", "invalid incoming SEDOL: "+sedol);
                }
            }//SEDOL

        String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
        // The copy is only taken when the original order is present; when it is missing, the
        // received execution goes to the parent unchanged.
        exec = (Execution)exec.copy();
        // An empty or absent backup means no swap happened, so the execution keeps its own symbol.
        if (originalSymbol != null && originalSymbol.length() > 0) {
            exec.setSymbolWithSuffix(originalSymbol);
        }
        }

	return super.setExecutionSpecificData(exec);
    }
    /**
     * This method is invoked by the security master when notification for
     * symbol changes are sent out
     */
    public void securityChanged(String[] symbols, boolean reRegisterForQuotes) {
	// Entries are only added or overwritten here, never removed, so a security whose RIC value
	// changed stays reachable under its old key too.
	String symbolList = "";
	for (int i = 0; i < symbols.length; i++) {
	    Security security = SecurityMaster.getInstance().getSecurity(symbols[i]);
	    sedolToSecurity.put(security.getRIC(), security);
	    symbolList = symbolList + symbols[i];
	}
	Log.notice(this.getClass().getName(), "securityChanged()", "Updated symbols " + symbolList);
    }

}
