/*
 * Translates inbound orders, replaces and cancels. It saves Symbol, SymbolSfx and SecurityID in
 * tags 5000, 5001 and 5002. It then shortens SecurityID with getStringBeforeDelimeter, uses the
 * result as Symbol and empties the suffix. Executions reverse this: the inbound ticket from Inbox
 * supplies the original order, whose saved tags restore symbol, suffix and SecurityID on a copy of
 * the execution, along with a set of other user-defined fields and a fixed desk tag. An order must
 * therefore pass through this translator before its executions arrive, or tags 5000 to 5002 have
 * nothing to restore.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class RBCInboundTranslator extends AbstractTranslator {
    /**
     * Tags copied from the inbound order onto each execution; DESKID is instead always set to
     * DESKID_VALUE.
     */
    private static final int ORIGORDERID = 5254;
    private static final int ORIGOWNERID = 5360;
    private static final int FILLUSERID = 9724;
    private static final int CONTRAACCOUNT = 6004;
    private static final int COUNTERPARTYREFERENCE = 6521;
    private static final int TAG1 = 6286;
    private static final int TAG2 = 9345;
    private static final int TAG3 = 9946;
    private static final int TAG4 = 6908;
    private static final int DESKID = 284;
    private final String DESKID_VALUE = "PT";
    private final String className = this.getClass().getName();

    public RBCInboundTranslator() {
        Log.notice("RBCInboundTranslator", "constructor", "VERSION" + "2-01-29-07");
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Saving must come first, because the next lines overwrite all three fields. For example,
        // SecurityID "IBM.N" leaves SecurityID and Symbol as "IBM" and SymbolSfx as "", while tags
        // 5000 to 5002 keep the values as received.
        ord.setUserDefinedField(5000, ord.Symbol);
        ord.setUserDefinedField(5001, ord.SymbolSfx);
        ord.setUserDefinedField(5002, ord.SecurityID);

        String securityID = ord.SecurityID;
        ord.SecurityID = getStringBeforeDelimeter(securityID, ".");
        ord.SymbolSfx = "";
        ord.Symbol = ord.SecurityID;
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.setUserDefinedField(5000, ord.Symbol);
        ord.setUserDefinedField(5001, ord.SymbolSfx);
        ord.setUserDefinedField(5002, ord.SecurityID);

        String securityID = ord.SecurityID;
        ord.SecurityID = getStringBeforeDelimeter(securityID, ".");
        ord.SymbolSfx = "";
        ord.Symbol = ord.SecurityID;
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setUserDefinedField(5000, ord.Symbol);
        ord.setUserDefinedField(5001, ord.SymbolSfx);
        ord.setUserDefinedField(5002, ord.SecurityID);

        String securityID = ord.SecurityID;
        ord.SecurityID = getStringBeforeDelimeter(securityID, ".");
        ord.SymbolSfx = "";
        ord.Symbol = ord.SecurityID;
        return ord;
    }

    /*
     * Copies the order's tags to the execution and restores the original symbol+sfx and SecurityID
     * that were saved off on the inbound order.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // When Inbox has no ticket for this TicketID, the execution is returned unchanged and
        // uncopied.
        Ticket t = Inbox.getInstance().getInboundTicket(exec.TicketID);
        if (t != null) {
            // Read before copying so that a non-empty value already on the execution wins; only an
            // absent or empty one falls back to the order's tag 9724.
            String tag9724 = exec.getUserDefinedField(FILLUSERID);

            exec = (Execution) exec.copy();
            exec.setUserDefinedField(ORIGORDERID, t.getOrder().getUserDefinedField(ORIGORDERID));
            exec.setUserDefinedField(ORIGOWNERID, t.getOrder().getUserDefinedField(ORIGOWNERID));
            if(tag9724 != null && tag9724.length() > 0) {
                exec.setUserDefinedField(FILLUSERID, tag9724);
            } else {
                exec.setUserDefinedField(FILLUSERID, t.getOrder().getUserDefinedField(FILLUSERID));
            }
            exec.setUserDefinedField(CONTRAACCOUNT, t.getOrder().getUserDefinedField(CONTRAACCOUNT));
            exec.setUserDefinedField(COUNTERPARTYREFERENCE, t.getOrder().getUserDefinedField(COUNTERPARTYREFERENCE));
            exec.setUserDefinedField(TAG1, t.getOrder().getUserDefinedField(TAG1));
            exec.setUserDefinedField(TAG2, t.getOrder().getUserDefinedField(TAG2));
            exec.setUserDefinedField(TAG3, t.getOrder().getUserDefinedField(TAG3));
            exec.setUserDefinedField(TAG4, t.getOrder().getUserDefinedField(TAG4));
            exec.setUserDefinedField(DESKID, DESKID_VALUE);

            Log.debug("", "setExecutionSpecificData exec.Symbol b4=", exec.Symbol);
            // Reads tag 5000, which was written when the order passed through
            // setOrderSpecificData.
            exec.Symbol = t.getOrder().getUserDefinedField(5000);
            Log.debug("", "setExecutionSpecificData exec.Symbol after=", exec.Symbol);

            Log.debug("", "setExecutionSpecificData exec.SymbolSfx b4=", exec.SymbolSfx);
            exec.SymbolSfx = t.getOrder().getUserDefinedField(5001);
            Log.debug("", "setExecutionSpecificData exec.SymbolSfx after=", exec.SymbolSfx);

            exec.SecurityID = t.getOrder().getUserDefinedField(5002);
            Log.debug("", "setExecutionSpecificData exec.SecurityID after=", exec.SecurityID);
        }

        return exec;
    }

    /**
     * Strips the exchange suffix (A, N or O) from the ric code
     * @param passedString
     * @param delimeter
     * @return String stringPreceedingFirstDot
     */
    public String getStringBeforeDelimeter(String passedString, String delimeter) {
        // Null becomes "", and an empty delimiter returns the string unchanged.
        String tmp = ((passedString == null) ? "" : passedString);
        Log.notice(className, "getStringBeforeDelimeter", "The full symbol is " + tmp + " and delimiter is " + delimeter);

        if (delimeter.length() != 0) {
            int index = tmp.indexOf(delimeter);
            Log.notice(className, "getStringBeforeDelimeter","The dot position is " + index);
            if (index > 0 && tmp.length() > 0) {
                // The brackets make the delimiter a character class, so "." matches a literal dot.
                // Only the second token is checked. For example, "IBM.N" gives "IBM", "BRK.A.X"
                // gives "BRK", and "RY.TO" is kept whole. A string with no dot or with a leading
                // dot, such as ".N", takes the error branch unchanged.
                String[] tokens = tmp.split("[" + delimeter + "]");
                String suffix = "";
                if (tokens.length > 1) {
                    suffix = tokens[1];
                }
                Log.notice(className, "getStringBeforeDelimeter","The suffix is " + suffix);
                if ((suffix.equals("A")) || (suffix.equals("N")) || (suffix.equals("O"))) {
                    tmp = tmp.substring(0, index);
                }
            } else {
                Log.error("RbcCanadianTranslator", "getStringBeforeDelimeter","prefix empty");

            }
        }
        Log.notice(className, "getStringBeforeDelimeter", "The modified symbol is " + tmp);

        return tmp;
    }

    /**
     * Return the delimiter character used in the given string.
     * @param inString
     * @return delimiter or empty
     */
    private String getDelimeter(String inString) {
        // A dot is preferred over a space. For example, "A.B C" gives ".", "ABC DEF" gives " ",
        // and "ABC" gives "". A null inString throws NullPointerException.
        String returnString = (inString.indexOf(".") != -1) ? "." : "";
        if (returnString.length() == 0) {
            returnString = (inString.indexOf(" ") != -1) ? " " : "";
        }
        return returnString;
    }
}
