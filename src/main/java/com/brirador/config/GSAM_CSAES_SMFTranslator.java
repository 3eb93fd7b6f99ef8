/*
 * Sets the instrument identifier from the security master on new orders, replaces and cancels,
 * each method changing and returning the message it was given. When the symbol with suffix is not
 * found, SecurityID and IDSource keep their incoming values, but UDF 5700 is still applied on new
 * orders and replaces.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Identifies a security of the security master by CUSIP with IDSource 1. On new orders and
 * replaces, sides 5 and 6 get UDF 5700 set to the fixed REG_SHO_VAL. This class does not read
 * LOCATE_FIRM.
 */
public class GSAM_CSAES_SMFTranslator extends AbstractTranslator {

    protected SecurityMaster sm = SecurityMaster.getInstance();
    protected final String REG_SHO_VAL = "CITI";
    private final String className = "GSAM_CSAES_SMFTranslator";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix()); // Security master
        if (sec != null)
        {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        }
        // Side is compared with equals, so a null Side throws NullPointerException.
        if (ord.Side.equals("5") || ord.Side.equals("6"))
        {
            ord.setUserDefinedField(5700,REG_SHO_VAL);

        }
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix()); // Security master
        if (sec != null)
        {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        }
        if (ord.Side.equals("5") || ord.Side.equals("6"))
        {
            ord.setUserDefinedField(5700,REG_SHO_VAL);
        }
        return ord;

    }

    /**
     * Cancels get the identifier only; UDF 5700 is never set on them.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix()); // Security master
        if (sec != null)
        {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        }
        return ord;
    }

    /**
     * Logs the version at construction; because getVersion is an instance method, a subclass
     * override is what gets logged.
     */
    public GSAM_CSAES_SMFTranslator() {
        Log.notice(className,"constructor","version = " + getVersion());
    }

    public String getVersion() {
        return "4.0.2";
    }
}
