/*
 * Prepares orders for the BroadCort parent by folding the suffix into Symbol and clearing
 * SymbolSfx. When the security is known, it sends the security's getCusip() value as SecurityID
 * with IDSource "4". New orders and replaces also turn the currency "GBp" into "GBP" and take
 * ExDestination from the text after the symbol's last dot. Executions have "GBP" turned back into
 * "GBp" and are returned without going through the parent.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class POHJOLA_AUTEX_ISINTranslator extends BroadCortTranslator {
    protected SecurityMaster sm = SecurityMaster.getInstance();
    private final String className = this.getClass().getName();

public String getVersion() { return "1.1_06-4-2009"; }

    public POHJOLA_AUTEX_ISINTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @SuppressWarnings("boxing")
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The lookup uses the combined symbol, and Symbol is then set to that same combined text
        // with the suffix cleared. Example: symbol "VOD" with suffix "L" would leave Symbol
        // "VOD.L" if the combined form joins them with a dot.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        if (sec != null) {

                ord.SecurityID = sec.getCusip();
                ord.IDSource = "4";
                // Only the exact, case-sensitive string "GBp" is rewritten, and only when the
                // security is found.
                if (sec.getCurrency().equals("GBp")) {
                    ord.Currency = "GBP";
                }

        }

            // Runs even for unknown securities. Example: Symbol "VOD.L" gives "L"; a symbol
            // without a dot keeps the incoming ExDestination.
            ord.ExDestination = getExDestination(ord.Symbol, ord.ExDestination);

        return super.setOrderSpecificData(ord);
    }

    @SuppressWarnings("boxing")
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        if (sec != null) {

                ord.SecurityID = sec.getCusip();
                ord.IDSource = "4";
                if (sec.getCurrency().equals("GBp")) {
                    ord.Currency = "GBP";
                }

        }
        ord.ExDestination = getExDestination(ord.Symbol, ord.ExDestination);
        return super.setOrderReplaceSpecificData(ord);
    }

    @SuppressWarnings("boxing")
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception
    {
    	  // Cancels get the same symbol and identifier handling, but their currency and
    	  // ExDestination are left alone.
    	  Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	  ord.Symbol = ord.getSymbolWithSuffix();
	  ord.SymbolSfx = "";
	  if (sec != null) {
	    ord.SecurityID = sec.getCusip();
	    ord.IDSource = "4";
	  }
	  return super.setOrderCancelSpecificData(ord);
    }

    @SuppressWarnings("boxing")
    public TicketMessage setExecutionSpecificData(Execution exec) {

            // Reverses the "GBp" to "GBP" change made on outgoing orders, so executions carry the
            // currency string the security master uses.
            if (exec.Currency.equals("GBP")) {
                exec.Currency = "GBp";
            }
        return exec;
    }

    /** Uses the exchange suffix after the last '.' of the symbol, if any. */
    private String getExDestination(String symbol, String exDestination) {

        // If the symbol ends with a dot, the result is the empty string, e.g. "ABC." gives "".
        String result = exDestination;
        int index = symbol.lastIndexOf(".");
        if(index != -1)
        {
            try {
                result = symbol.substring(index+1);
            } catch (Exception e) {
                Log.notice(className, "getExDestination()", "Error:" + e);
            }
        }

        return result;
    }

}
