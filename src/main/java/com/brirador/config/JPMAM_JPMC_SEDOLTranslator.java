/*
 * Translates order, cancel and replace messages for a route that identifies securities by SEDOL,
 * and maps executions back. Each outbound method first runs the Fix42Translator parent and then
 * overrides its result. On a security-master hit, SecurityID becomes the SEDOL from a custom
 * column with IDSource "2", and after copy() the suffix is cleared while Symbol is left unchanged.
 * New orders and replaces also get the security's currency (GBp rewritten to GBX), an
 * ExDestination cut from the RIC after its last dot, Rule80A "A" and an empty ExecInst. Replaces
 * and cancels take user-defined fields from the order stored on the ticket, and executions are
 * re-keyed and given that order's symbol, suffix and currency.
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
import com.brirador.utils.TranslatorUtil;

public class JPMAM_JPMC_SEDOLTranslator extends Fix42Translator
{
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private static final String className = "JPMAM_JPMC_SEDOLTranslator";

    private static final String RULE80A_VAL = "A";

    static final String GBp = "GBp";
    static final String GBX = "GBX";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // The parent runs first, so every assignment below overrides what it set; its result is
        // cast back to ZOrder.
        ord=(ZOrder)super.setOrderSpecificData(ord);

        ord.Rule80A                 = RULE80A_VAL;

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            // The SEDOL comes from a custom security-master column; the RIC is still read below,
            // but only for its exchange suffix.
            String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID          = sedol;
            ord.IDSource            = "2";

            // Get Currency information and send on FIX messages
            ord.Currency            = sec.getCurrency();

            // Send exchange string on messages
            ord.ExDestination       = getStringAfterLastDelimeter(sec.getRIC(),".");

            // Clone this message and send out
            ord = (ZOrder)ord.copy();

            // Symbol is not replaced here; only the suffix is cleared. The currency rewrite
            // applies to the object returned by copy().
            ord.Currency            = replaceCurrency(ord.Currency);
            ord.SymbolSfx           = "";
        }
        else
        {

            // On a miss the message keeps whatever the parent set for the security fields.
            Log.error(className, "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix()+ " clordid " + ord.getClOrdID());
        }


        ord.SecurityType          = "";

        // ExecInst is cleared after the parent ran, on both the hit and the miss path.
        ord.ExecInst = "";

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord=(OrderCancel)super.setOrderCancelSpecificData(ord);

        //drop these values from incoming cancel onto outgoing
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t == null)
        {
            Log.info("JPMAM_JPMC_SEDOLCancelTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
        }
        else
        {
            ZOrder originalOrder = t.getOrder();
            if(originalOrder != null)
            {
                // A cancel carries only field 6061 from the stored order; a missing ticket is
                // logged at info level and the cancel continues.
                ord.setUserDefinedField(6061, originalOrder.getUserDefinedField(6061));
            }
        }


        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID          = sedol;
            ord.IDSource            = "2";


            // Cancels get no Currency or ExDestination; the copy only takes the SEDOL identifiers.
            ord = (OrderCancel)ord.copy();

            ord.SymbolSfx           = "";

        }
        else
        {
            Log.error(className, "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix()+ " clordid " + ord.getClOrdID());
        }

        ord.SecurityType          = "";


        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);

        ord.Rule80A = RULE80A_VAL;


        //drop these values from incoming replace onto outgoing
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t == null)
        {
            Log.info("JPMAM_JPMC_SEDOLReplaceTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID);
        }
        else
        {
            ZOrder originalOrder = t.getOrder();
            if(originalOrder != null)
            {
                ord.setUserDefinedField(6061, originalOrder.getUserDefinedField(6061));
                ord.setUserDefinedField(6062, originalOrder.getUserDefinedField(6062));

                // Field 6063 takes the replace's ExpireTime when it is non-empty, else the stored
                // order's value; 6061, 6062, 6064, 6065 and 9110 always come from the stored
                // order.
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
            String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID          = sedol;
            ord.IDSource            = "2";

            // Get Currency information and send on FIX messages
            ord.Currency            = sec.getCurrency();

            // Send exchange string on messages
            ord.ExDestination       = getStringAfterLastDelimeter(sec.getRIC(),".");

            ord = (OrderReplace)ord.copy();

            ord.Currency            = replaceCurrency(ord.Currency);
            ord.SymbolSfx           = "";
        }
        else
        {
            Log.error(className, "", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix()+ " clordid " + ord.getClOrdID());
        }

        ord.SecurityType          = "";
        ord.ExecInst = "";

        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // TicketID is replaced by the mapped outbound ticket ID before the lookup; on a miss the
        // execution is returned with only that change.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if(t == null)
        {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = (ZOrder)t.getOrder();
        if(orig != null)
        {
            // Symbol, suffix and currency come from the order stored on the ticket, not from the
            // execution as received.
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
            exec.Currency = orig.Currency;
        }

        return exec;
    }


    protected String replaceCurrency(String in)
    {
        // An exact match on "GBp" becomes "GBX"; every other value, null included, passes through.
        if(GBp.equals(in))
            return GBX;
        else
            return in;
    }

    private String getStringAfterLastDelimeter(String passedString, String delimeter)
    {
        String tmp = (passedString==null)?"":passedString.trim();

        if(delimeter.length()==0) return "";

        int index = tmp.lastIndexOf(delimeter);

        // index > 0 rejects a delimiter at the very start; for example, RIC "BARC.L" gives "L" and
        // "ABC" gives "".
        if(index > 0 && tmp.length()>0) return tmp.substring(index+1);

        return "";
    }


    @Override
    public String getVersion()
    {
        return "4.2";
    }

    public JPMAM_JPMC_SEDOLTranslator()
    {
        Log.notice("JPMAM_JPMC_SEDOLTranslator", "child constructor getVersion() ", getVersion());
    }
}
