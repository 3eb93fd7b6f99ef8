/*
 * Sets HandlInst on new orders and replaces from the security type the security master holds for
 * the order's symbol, and passes cancels through untouched. The master handle is fetched in the
 * constructor and fetched again on demand if that first attempt left it null. Each order path
 * works on a copy and returns it, so the incoming message keeps its original HandlInst. When the
 * lookup finds nothing, the copy goes out unchanged apart from an error log.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JCHTALTranslator extends  AbstractTranslator
{
    /**
     * Stays null until a fetch succeeds; getSecurity dereferences it, so the order paths refetch
     * it first.
     */
    private SecurityMaster sM = null;

    /**
     * Constructor
     */
    public JCHTALTranslator()
    {
        init();
    }

    /**
     * Failures are logged rather than thrown, so construction always completes and later calls get
     * another chance to connect.
     */
    private void init()
    {
        try
        {
            sM = SecurityMaster.getInstance();
            Log.info("JCHTALTranslator", "init", "Successfully connected to Security Master.");
        }
        catch(Exception e)
        {
            Log.error("JCHTALTranslator", "init", e);
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        //clone the original object
        ZOrder clone = (ZOrder)ord.copy();

        if(sM == null)
        {
            sM = SecurityMaster.getInstance();
        }
        // The lookup key joins symbol and suffix with a dot, e.g. Symbol "ABC" and SymbolSfx "A"
        // give "ABC.A"; with no suffix the key is just "ABC".
        Security s = getSecurity(getSymbolWithSuffix(ord.Symbol,ord.SymbolSfx));

        if(s != null)
        {
            // The numeric security type is written as its decimal text, e.g. 2 becomes HandlInst
            // "2".
            clone.HandlInst = Integer.toString(s.getSecurityType());
        }
        else
        {
            Log.error("JCHTALTranslator", "setOrderSpecificData", "smftable lookup failed : " + ord.Symbol + ord.SymbolSfx);
        }

        return clone;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception
    {
        //clone the original object
        OrderReplace clone = (OrderReplace)replace.copy();

        if(sM == null)
        {
            sM = SecurityMaster.getInstance();
        }
        Security s = getSecurity(getSymbolWithSuffix(replace.Symbol,replace.SymbolSfx));

        if(s != null)
        {
            clone.HandlInst = Integer.toString(s.getSecurityType());
        }
        else
        {
            Log.error("JCHTALTranslator", "setOrderSpecificData", "smftable lookup failed : " + replace.Symbol + replace.SymbolSfx);
        }

        return clone;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
    {
        return cancel;
    }

    private String getSymbolWithSuffix(String Symbol, String SymbolSfx)
    {
        // A null or empty suffix yields the bare symbol.
        return (SymbolSfx == null || SymbolSfx.length() == 0 ? Symbol : Symbol + "." + SymbolSfx);
    }

    private Security getSecurity(String symbol)
    {
        return sM.getSecurity(symbol);
    }

}
