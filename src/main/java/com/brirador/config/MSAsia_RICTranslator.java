/*
 * Fills in venue-specific fields on new, replace and cancel tickets before they are sent. Each
 * message whose symbol is known to the shared SecurityMaster gets the security's RIC as
 * SecurityID, with IDSource 5. New and replace orders also turn OrdType 7 (FIX limit-or-better)
 * into 2 (limit). For sides 5 and 6 (FIX sell short and sell short exempt), they mark the order as
 * needing no locate, set fixed text and put the LOCATE_FIRM property in user field 5700, with
 * REG_SHO_VAL passed as the fallback for that lookup.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

public class MSAsia_RICTranslator extends AbstractTranslator
{
    protected SecurityMaster sm = SecurityMaster.getInstance();
    protected final String REG_SHO_VAL = "CITI";
    private final String className = "MSAsia_RICTranslator";

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord)
            throws Exception
    {
        // An unknown symbol leaves SecurityID and IDSource as they arrived, and the order is still
        // returned.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        if((ord.OrdType).equals("7"))
            ord.OrdType = "2";
        if ((ord.Side).equals("5") || (ord.Side).equals("6"))
        {
            ord.LocateReqd = "N";
            ord.Text = "Confirmed as Short Sale and Covered";
            ord.setUserDefinedField(5700, PropertyFile.getInstance().getString("LOCATE_FIRM", REG_SHO_VAL));
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception
    {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        if((ord.OrdType).equals("7"))
            ord.OrdType = "2";
        if ((ord.Side).equals("5") || (ord.Side).equals("6"))
        {
            ord.LocateReqd = "N";
            ord.Text = "Confirmed as Short Sale and Covered";
            ord.setUserDefinedField(5700, PropertyFile.getInstance().getString("LOCATE_FIRM", REG_SHO_VAL));
        }

        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception
    {
        // Cancels only get the identifier; order type and short-sale fields are left as they are.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null)
        {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        return ord;
    }
}
