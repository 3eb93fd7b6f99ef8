/*
 * Picks the instrument identifier for new orders, replaces and cancels from the security master
 * before passing each to Fix42Translator. The security's IDSOURCE column selects CUSIP (1) or RIC
 * (5). Any other value or none selects the SEDOL column with IDSource 2. New orders and replaces
 * on sides 5 and 6 also get the locate firm in UDF 5700 and LocateReqd N. That firm comes from the
 * LOCATE_FIRM property read at construction.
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

public class GSAM_Fix42Translator extends Fix42Translator {

    protected SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Overwritten by the constructor with the LOCATE_FIRM property; CITI survives only as that
     * property's default.
     */
    protected String REG_SHO_VAL = "CITI";
    private final String IDSOURCE_COLUMN = "IDSOURCE";
    private final String SEDOL_COLUMN = "SEDOL";

    private final String className = "UBS_DSA_SMFTranslator";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        // Compared exactly with "1" and "5" below; for example "5" yields SecurityID set to the
        // security's RIC and IDSource 5.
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
        // These fields are set before the parent runs, so whatever Fix42Translator does to them
        // comes afterwards.
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5700, REG_SHO_VAL);
            ord.LocateReqd = "N";
        }
        return super.setOrderSpecificData(ord);
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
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
            ord.setUserDefinedField(5700,REG_SHO_VAL);
            ord.LocateReqd = "N";
        }
        return super.setOrderReplaceSpecificData(ord);
    }
    /**
     * Cancels get only the identifier, with no locate fields and no idSource log line.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String idSource = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), IDSOURCE_COLUMN);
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
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * The version is logged before REG_SHO_VAL is read, under the name held in className.
     */
    public GSAM_Fix42Translator() {
        Log.notice(className,"constructor","version = " + getVersion());
        REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM", "CITI");
    }

    public String getVersion() {
        return "4.0.1";
    }

}
