/*
 * After the FIX 4.2 parent builds new orders, replaces and cancels, this sets user field 6061 to
 * "9" and sends the security's ticker as SecurityID with IDSource "5". For securities on exchanges
 * UN, UQ or PK, both IDSource and SecurityID are emptied again, so those orders go by symbol
 * alone. All three message types get identical handling; executions are left to the parent.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class ParaDMAFix42Translator extends Fix42Translator
{
    private SecurityMaster sM = SecurityMaster.getInstance();

    /**
     * Case-insensitive match on exactly three exchange codes; any other value, including an empty
     * string, counts as non-US.
     */
    private boolean isUSA(String exchange)
    {
        if (exchange.equalsIgnoreCase("UN") ||
                exchange.equalsIgnoreCase("UQ") ||
                exchange.equalsIgnoreCase("PK"))
            return true;
        else return false;
    }

     public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord = (ZOrder)super.setOrderSpecificData(ord);
        ord.setUserDefinedField(6061,"9");
        // IDSource is set even when the security is unknown, in which case SecurityID keeps the
        // parent's value.
        ord.IDSource = "5";
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if(sec != null)
        {
            ord.SecurityID = sec.getTickerSymbol();

            String exchange = sec.getExchange();
            if(exchange != null)
            {
                // US listings undo the two identifier fields set above.
                if(isUSA(exchange))
                {
                    ord.IDSource = "";
                    ord.SecurityID = "";
                }
            }
        }

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        // Same handling as new orders, so replaces and the original order carry matching
        // identifiers.
        ord.setUserDefinedField(6061,"9");
        ord.IDSource = "5";
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if(sec != null)
        {
            ord.SecurityID = sec.getTickerSymbol();

            String exchange = sec.getExchange();
            if(exchange != null)
            {
                if(isUSA(exchange))
                {
                    ord.IDSource = "";
                    ord.SecurityID = "";
                }
            }
        }

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        // Same handling again for cancels.
        ord.setUserDefinedField(6061,"9");
        ord.IDSource = "5";
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if(sec != null)
        {
            ord.SecurityID = sec.getTickerSymbol();

            String exchange = sec.getExchange();
            if(exchange != null)
            {
                if(isUSA(exchange))
                {
                    ord.IDSource = "";
                    ord.SecurityID = "";
                }
            }
        }
        return ord;
    }

}
