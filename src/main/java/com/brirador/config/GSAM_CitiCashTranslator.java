/*
 * Prepares new orders, replaces and cancels for the Citi cash route. Each method stamps
 * TransactTime from SendingTime, takes copy(), folds the suffix into Symbol and blanks Account.
 * The instrument identifier then comes from the security's IDSOURCE column: 1 gives the CUSIP, and
 * 5 gives the RIC. Anything else, including no value, gives the SEDOL column with IDSource 2. New
 * orders and replaces also blank Currency, and on sides 5 and 6 they carry the locate firm in UDF
 * 5700 with LocateReqd N.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

public class GSAM_CitiCashTranslator extends AbstractTranslator {

    /**
     * Default only: the constructor replaces it with the LOCATE_FIRM property, falling back to the
     * same CITI.
     */
    protected String REG_SHO_VAL = "CITI";
    private final String IDSOURCE_COLUMN = "IDSOURCE";
    private final String SEDOL_COLUMN = "SEDOL";

    private String className = "GSAM_CitiCashTranslator";
    private SecurityMaster sM = SecurityMaster.getInstance();

    public GSAM_CitiCashTranslator() {
        Log.notice(className,"constructor","version = " + getVersion());
        // Read once per instance, so the locate firm is fixed for the life of this translator.
        REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "CITI");
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.Currency ="";
        ord.TransactTime = ord.getSendingTime();

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        ord = (OrderReplace)ord.copy();
        ord.Symbol =  ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        //Remove short code from account field
        ord.Account ="";

        // The returned string chooses the branch below and is compared exactly, so only "1" and
        // "5" with no spaces pick CUSIP or RIC.
        String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);

        Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "idSource=" + idSource);

        if ( idSource != null && idSource.equals("1")) {

            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        } else if ( idSource != null && idSource.equals("5")) {

            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        } else {

            // Reached when the IDSOURCE column is null or holds any other value; SecurityID
            // becomes whatever the SEDOL column holds.
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
        }

        // Only new orders and replaces carry the locate firm; cancels skip this block.
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5700, REG_SHO_VAL);
            ord.LocateReqd = "N";
        }

        return ord;
    }

    /**
     * Same steps as setOrderReplaceSpecificData, applied to a new order.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.Currency ="";
        ord.TransactTime = ord.getSendingTime();

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        ord = (ZOrder)ord.copy();
        ord.Symbol =  ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        //Remove short code from account field
        ord.Account ="";

        String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);

        Log.notice(this.getClass().getName(), "setOrderSpecificData()", "idSource=" + idSource);

        if ( idSource != null && idSource.equals("1")) {

            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        } else if ( idSource != null && idSource.equals("5")) {

            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        } else {

            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
        }

        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5700, REG_SHO_VAL);
            ord.LocateReqd = "N";
        }
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.TransactTime = ord.getSendingTime();
        // Cancels keep their Currency but blank CxlType, and they set no locate fields.
        ord.CxlType = "";

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        ord = (OrderCancel)ord.copy();
        ord.Symbol =  ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        //Remove short code from account field
        ord.Account ="";
        String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);

        Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()", "idSource=" + idSource);

        if ( idSource != null && idSource.equals("1")) {

            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        } else if ( idSource != null && idSource.equals("5")) {

            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        } else {

            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
        }
        return ord;
    }
}
