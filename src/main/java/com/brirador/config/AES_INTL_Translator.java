/*
 * Fills outbound order, replace and cancel messages with a security identifier chosen per symbol
 * from custom security-master columns. For short-sell orders and replaces, it also adds
 * user-defined tag 5700, which carries a firm value. That firm value is read from the LOCATE_FIRM
 * property during construction. Each message is edited in place, and the same object is returned
 * without calling a parent translator.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

public class AES_INTL_Translator extends AbstractTranslator {


    protected SecurityMaster sm = SecurityMaster.getInstance();
    protected String REG_SHO_VAL = "CITI";
    private final String IDSOURCE_COLUMN = "IDSOURCE";
    private final String SEDOL_COLUMN = "SEDOL";

    private final String className = this.getClass().getName();
    /**
     * abstract implementation
     * @param ord ord in question
     * @throws Exception base exception
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        processOutboundSymbolMessage(ord);
        // equals is case-sensitive and throws NullPointerException if Side is null.
        if (ord.Side.equals("5") || ord.Side.equals("6"))
            ord.setUserDefinedField(5700, REG_SHO_VAL);

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        processOutboundSymbolMessage(ord);

        if (ord.Side.equals("5") || ord.Side.equals("6"))
            ord.setUserDefinedField(5700, REG_SHO_VAL);

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        processOutboundSymbolMessage(ord);
        return ord;
    }

    public AES_INTL_Translator() {
        Log.notice(className, "constructor", "version = 5/28/08");
        // Overwrites the field initializer; the value passed as the second argument is the same
        // one the field starts with.
        REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "CITI");
    }

    private void processOutboundSymbolMessage(SymbolMessage symMsg) throws Exception{

        // The security is looked up once and reused for both custom-column reads.
        Security sec = sm.getSecurity(symMsg.getSymbolWithSuffix());

        String idSource = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), IDSOURCE_COLUMN);

        // An IDSOURCE value of 1 selects the CUSIP and 2 selects the SEDOL column. Any other
        // value, including null, leaves SecurityID and IDSource as the message already had them.
        if(idSource != null && idSource.equals("1")) {// Cusip

             symMsg.SecurityID = sec.getCusip();
             symMsg.IDSource = "1";
        }
        else if(idSource != null && idSource.equals("2")) { //Sedol

            symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), SEDOL_COLUMN);
            symMsg.IDSource = "2";
        }

    }
}
