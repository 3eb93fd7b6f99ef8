/*
 * Rewrites outbound orders, replaces and cancels for a Lava SMF route and patches inbound
 * executions. Each order path copies SendingTime into TransactTime, then looks the symbol up in
 * the SecurityMaster singleton. When the security is found, its RIC is split at the last "." into
 * Symbol and SymbolSfx, and IDSource becomes "5". Executions are re-keyed to the outbound ticket
 * ID through TicketIDMapper and given the original order's full symbol from the shared ticket
 * store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BlackToLavaSMFTranslator extends AbstractTranslator {

    private static final String RULE80A_VALUE = "A";
    protected ZConnection zcon = ZConnection.getInstance();
    private static final String DELIM = ".";
    protected SecurityMaster sm = SecurityMaster.getInstance();
    private static final String className = "BlackToLavaSMFTranslator";

    public BlackToLavaSMFTranslator() {
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // TransactTime and Rule80A are set on the caller's object before copy(), while the symbol
        // rewrite below is applied only to the returned copy.
        ord.TransactTime = ord.SendingTime;
        ord.Rule80A = RULE80A_VALUE;
        ord = (OrderReplace) ord.copy();

        // map symbol to the RIC root and suffix when the security is known
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            // Example: a RIC of "IBM.N" gives Symbol "IBM" and SymbolSfx "N"; a RIC with no dot
            // keeps the whole RIC as Symbol and gets an empty suffix.
            ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
            ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
            ord.IDSource = "5";
        }

        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        // Here copy() runs only when the security is found, so an unknown symbol returns the same
        // object that was passed in, with CxlType cleared.
        ord.setCxlType("");

        // map symbol to the RIC root and suffix when the security is known
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord = (OrderCancel) ord.copy();
            ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
            ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
            ord.IDSource = "5";
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.Rule80A = RULE80A_VALUE;
        ord = (ZOrder) ord.copy();

        // map symbol to the RIC root and suffix when the security is known
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
            ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
            ord.IDSource = "5";
        }

        return ord;
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Replaces the incoming ticket ID with the mapped outbound one. The store lookup and the
        // returned execution both use this new ID, even when no ticket is found.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);

        if (t == null) {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        // send full symbol
        ZOrder orig = (ZOrder) t.getOrder();
        if (orig != null) {
            exec.Symbol = orig.getSymbolWithSuffix();
        }
        return exec;
    }

    /**
     * return the trimmed string if delimeter not found
     */
    private String getStringBeforeLastDelimeter(String passedString, String delimeter) {
        String tmp = passedString == null ? "" : passedString.trim();
        if (delimeter.length() != 0) {
            int index = tmp.lastIndexOf(delimeter);
            // A dot at index 0 counts as not found, so ".N" is returned whole. An empty delimiter
            // also skips the split and returns the trimmed input.
            if (index > 0 && tmp.length() > 0) {
                tmp = tmp.substring(0, index);
            } else // no delim in symbol
            {
                Log.info(className, "getStringBeforeDelimeter", "prefix empty");
            }
        }
        return tmp;
    }

    /**
     * return "" if delimeter not found
     */
    private String getStringAfterLastDelimeter(String passedString, String delimeter) {
        String tmp = passedString == null ? "" : passedString.trim();
        if (delimeter.length() != 0) {
            int index = tmp.lastIndexOf(delimeter);
            // Follows the same rule as the before-delimiter method: "IBM.N" yields "N", while
            // "IBM", ".N", null or an empty delimiter all yield "".
            if (index > 0 && tmp.length() > 0) {
                tmp = tmp.substring(index + 1);
            } else // no delim in symbol
            {
                tmp = "";
            }
        } else {
            tmp = "";
        }

        return tmp;
    }
}
