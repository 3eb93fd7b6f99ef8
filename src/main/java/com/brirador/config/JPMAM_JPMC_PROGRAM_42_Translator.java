/*
 * Translates order, cancel and replace messages for a route that tags them with Text "PROG", and
 * maps executions back. Outbound messages are keyed by the security-master record for the symbol
 * plus suffix: its RIC becomes SecurityID with IDSource "5", and after copy() it also becomes
 * Symbol, with the suffix cleared. New orders and replaces also carry the security's currency,
 * with GBp rewritten to GBX, and an ExDestination taken from the text after the RIC's last dot.
 * Replaces and cancels pull user-defined fields from the order stored on the ticket. Executions
 * are re-keyed to the outbound ticket and take that order's symbol, suffix and currency.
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

public class JPMAM_JPMC_PROGRAM_42_Translator extends AbstractTranslator
{
    /**
     * Shared security-master instance; every outbound method looks up the symbol with suffix here,
     * and a miss is only logged.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();

    private static final String RULE80A_VAL = "A";


    static final String GBp = "GBp";
    static final String GBX = "GBX";

    public JPMAM_JPMC_PROGRAM_42_Translator()
    {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
    public String getVersion()
    {
        return "1.0_04-06-2009";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.Rule80A = RULE80A_VAL;


        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            // The RIC is stored as SecurityID first because ExDestination and, after the copy,
            // Symbol are both derived from it.
            ord.SecurityID        = sec.getRIC();
            ord.IDSource          = "5";

            // Get Currency information and send on FIX messages
            ord.Currency          = sec.getCurrency();

            // Send exchange string on messages
            ord.ExDestination     = getStringAfterLastDelimeter(ord.SecurityID,".");

            // Clone this message and send out
            ord = (ZOrder)ord.copy();

            // From here ord is the object copy() returned, so the currency rewrite, the RIC as
            // Symbol and the cleared suffix land on that object, which is what the method returns.
            ord.Currency          = replaceCurrency(ord.Currency);
            ord.Symbol            = ord.SecurityID;
            ord.SymbolSfx         = "";
        }
        else
        {

            // On a lookup miss nothing is copied and the security fields keep their incoming
            // values; the common fields below are still set.
            Log.error(runtimeClassName, "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix()+ " clordid " + ord.getClOrdID());
        }


        // These three fields are set on every path: SecurityType is cleared, Text is "PROG" and
        // TransactTime equals SendingTime.
        ord.SecurityType          = "";
        ord.Text                  = "PROG";
        ord.TransactTime          = ord.SendingTime;


        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        //drop these values from incoming cancel onto outgoing
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t == null)
        {
            Log.info("JPMAlgoReplaceTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
        }
        else
        {
            ZOrder originalOrder = t.getOrder();
            if(originalOrder != null)
            {
                // Only user-defined field 6061 is carried from the stored order to the cancel; if
                // the ticket or its order is missing, the cancel goes on without it.
                ord.setUserDefinedField(6061, originalOrder.getUserDefinedField(6061));
            }
        }


        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            ord.SecurityID          = sec.getRIC();
            ord.IDSource            = "5";


            ord = (OrderCancel)ord.copy();

            ord.Symbol              = ord.SecurityID;
            ord.SymbolSfx           = "";

        }
        else
        {
            Log.error(runtimeClassName, "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix()+ " clordid " + ord.getClOrdID());
        }

        ord.SecurityType          = "";
        ord.Text                  = "PROG";
        ord.TransactTime          = ord.SendingTime;
        // CxlType is cleared for cancels only, and unlike orders, cancels set no Currency or
        // ExDestination.
        ord.CxlType               = "";


        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.Rule80A = RULE80A_VAL;


        //drop these values from incoming replace onto outgoing
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t == null)
        {
            Log.info("JPMAlgoReplaceTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
        }
        else
        {
            ZOrder originalOrder = t.getOrder();
            if(originalOrder != null)
            {
                ord.setUserDefinedField(6061, originalOrder.getUserDefinedField(6061));
                ord.setUserDefinedField(6062, originalOrder.getUserDefinedField(6062));

                // Field 6063 prefers the replace's own ExpireTime when it is non-empty; otherwise
                // the stored order's 6063 value is used. The other five fields always come from
                // the stored order.
                if(ord.ExpireTime.length() > 0)
                    ord.setUserDefinedField(6063, ord.ExpireTime);
                else
                    ord.setUserDefinedField(6063, originalOrder.getUserDefinedField(6063));

                ord.setUserDefinedField(6064, originalOrder.getUserDefinedField(6064));
                ord.setUserDefinedField(6065, originalOrder.getUserDefinedField(6065));
                ord.setUserDefinedField(9110, originalOrder.getUserDefinedField(9110));
            }
        }

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            ord.SecurityID          = sec.getRIC();
            ord.IDSource            = "5";

            // Get Currency information and send on FIX messages
            ord.Currency          = sec.getCurrency();

            // Send exchange string on messages
            ord.ExDestination     = getStringAfterLastDelimeter(ord.SecurityID,".");

            ord = (OrderReplace)ord.copy();

            ord.Currency          = replaceCurrency(ord.Currency);
            //change symbol and symbol sfx to new
            ord.Symbol        = ord.SecurityID;
            ord.SymbolSfx     = "";
        }
        else
        {
            Log.error(runtimeClassName, "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix()+ " clordid " + ord.getClOrdID());
        }

        ord.SecurityType  = "";
        ord.Text          = "PROG";
        ord.TransactTime  = ord.SendingTime;

        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // The execution is re-keyed through the mapper to the outbound order's ticket before the
        // store lookup, so TicketID changes even when the lookup below finds nothing.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if(t == null)
        {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = (ZOrder)t.getOrder();
        if(orig != null)
        {
            // Symbol, suffix and currency are taken from the order stored on the ticket rather
            // than from the execution as received.
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
            exec.Currency = orig.Currency;
        }

        return exec;
    }


    protected String replaceCurrency(String in)
    {
        // Only the exact string "GBp" changes, to "GBX"; any other value, null included, is
        // returned as it came.
        if(GBp.equals(in))
            return GBX;
        else
            return in;
    }

    private String getStringAfterLastDelimeter(String passedString, String delimeter)
    {
        String tmp = (passedString==null)?"":passedString.trim();

        // Returns the trimmed text after the last delimiter; for example, "VOD.L" with "." gives
        // index 3 and "L". A null or empty input, no delimiter, or a delimiter at position 0 gives
        // "".
        if(delimeter.length()==0) return "";

        int index = tmp.lastIndexOf(delimeter);

        if(index > 0 && tmp.length()>0) return tmp.substring(index+1);

        return "";
    }
}
