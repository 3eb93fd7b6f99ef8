package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Sets SecurityID from the UDF1 value of the basket symbol the ticket belongs to,
 * and adds TransactTime and IDSource to all orders.
 *
 */
public class CFSBEUROAESTranslator extends AbstractTranslator
{

    public CFSBEUROAESTranslator()
    {
        super();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        // A null or empty UDF1 keeps the SecurityID already on the order.
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        { // Ensure that translation happens only if UDF1 exists.
            ord.SecurityID = tmp;
        }
        ord.TransactTime = ord.SendingTime;// Add Transact Time.
        // IDSource is set to 1 even when SecurityID was not replaced.
        ord.IDSource = "1";
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        { // Ensure that translation happens only if UDF1 exists.
            ord.SecurityID = tmp;
        }
        ord.TransactTime = ord.SendingTime;// Add Transact Time.
        ord.IDSource = "1";
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        { // Ensure that translation happens only if UDF1 exists.
            ord.SecurityID = tmp;
        }
        ord.TransactTime = ord.SendingTime;// Add Transact Time.
        ord.IDSource = "1";
        ord.CxlType = ""; // empty string rather than null
        return ord;
    }

    /**
     * Returns "" when the id is null or empty, the ticket is unknown, or the symbol is not in the
     * basket. Callers still check for null because getUDF's result is passed through as is.
     */
    private String getUDF1FromTicketID(String id)
    {
        String s = "";
        if (id != null && id.length() > 0)
        {
            Ticket t = ZConnection.getTicketStore().get(id);
            BasketSymbolStatus bss = null;
            if (t != null)
            {
                // This expects the ticket's parent to be a Wave whose parent is a Basket; any
                // other parent type throws ClassCastException.
                Basket b = (Basket) ((Wave) t.getParent()).getParent();
                bss = b.getSymbol(t.getSymbol());
                if (bss != null)
                {
                    s = bss.getUDF("UDF1");
                }
            }
        }
        return s;
    }
}
