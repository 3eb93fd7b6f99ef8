/*
 * Adds an identifier for preferred-share symbols on top of the Fix42Translator handling of new,
 * replace and cancel messages. Each method looks the symbol up in SecurityMaster, and when its RIC
 * equals "PSUS" ignoring case, it copies the symbol with suffix into SecurityID with IDSource "1".
 * Every message then goes to the parent, unchanged if there is no match.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class INGPrefSharesTranslator extends Fix42Translator
{
    /**
     * This label is used only for the constructor's log entry.
     */
    private final String CLASS_NAME = "INGPrefSharesTranslator";
    private final SecurityMaster sec = SecurityMaster.getInstance();
    private final String RIC_VALUE =  "PSUS";

    public String getVersion()
    {
        return "1.0.1_04-26-2011";
    }

    public INGPrefSharesTranslator()
    {
        Log.notice(CLASS_NAME, "constructor", this.getVersion());
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        // A symbol unknown to SecurityMaster gives a null RIC, which fails equalsIgnoreCase and
        // leaves SecurityID untouched.
        String orderRIC = sec.getSecurity(order.getSymbolWithSuffix()) == null ? null : sec.getSecurity(order.getSymbolWithSuffix()).getRIC();
        // The match ignores case, so a RIC of "psus" or "PsUs" matches, and any other RIC leaves
        // the order as it was.
        if (RIC_VALUE.equalsIgnoreCase(orderRIC))
        {
            order.SecurityID = order.getSymbolWithSuffix();
            order.IDSource   = "1";
        }
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        // getSecurity runs twice per message, once for the null check and once to read the RIC.
        String ordReplaceRIC = sec.getSecurity(ordReplace.getSymbolWithSuffix()) == null ? null : sec.getSecurity(ordReplace.getSymbolWithSuffix()).getRIC();
        if (RIC_VALUE.equalsIgnoreCase(ordReplaceRIC))
        {
           ordReplace.SecurityID = ordReplace.getSymbolWithSuffix();
           ordReplace.IDSource   = "1";
        }
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
    {
        String ordCancelRIC = sec.getSecurity(ordCancel.getSymbolWithSuffix()) == null ? null : sec.getSecurity(ordCancel.getSymbolWithSuffix()).getRIC();
        if (RIC_VALUE.equalsIgnoreCase(ordCancelRIC))
        {
           ordCancel.SecurityID = ordCancel.getSymbolWithSuffix();
           ordCancel.IDSource   = "1";
        }
        // Unlike the INET routes, cancels here also pass through the parent's cancel handling.
        return super.setOrderCancelSpecificData(ordCancel);
    }
}
