/*
 * Translates outgoing new orders, replaces and cancels. For each symbol it looks up the security
 * master entry and derives an ID source, a security ID and a ticker from it. Short sells are
 * tagged with the locate firm, and UDFs 8111 and 8110 are turned into display and minimum
 * quantity. Replaces look up the original order in the ZConnection ticket store by TicketID and
 * copy a fixed set of UDFs, the effective time and the expire time from it. The locate firm comes
 * from the LOCATE_FIRM property, read at construction. Each of the three paths sets TransactTime
 * from SendingTime.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.brirador.utils.properties.PropertyFile;

public class LAM_GSAT_SMFTranslator extends AbstractTranslator {

    /**
     * UDF tags copied from the original order onto a replace, but only when non-empty on the
     * original; otherwise the replace keeps its own value.
     */
    private int[] udfTags = {8031, 8038, 8039, 8042, 8035, 8040, 8036, 8037, 8044, 8041, 8045, 20000};
    private static final String className = "LAM_GSAT_SMFTranslator";
    private static final int MAX_FLOOR_UDF = 8111;
    private static final int MIN_QTY_UDF = 8110;
    
    /**
     * Starting value for the locate firm; the constructor replaces it with LOCATE_FIRM, whose
     * fallback is the same string.
     */
    protected String REG_SHO_VAL = "CITI";
    private final String IDSOURCE_COLUMN = "IDSOURCE";
    private final String SEDOL_COLUMN = "SEDOL";
    static final String SECTYPE_COLUMN = "SECTYPE";
    
    /**
     * Singleton lookup; setSecurityID resolves every symbol through it.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    public LAM_GSAT_SMFTranslator() {
        Log.notice(className, "constructor", "version = 7/30/2008");
        REG_SHO_VAL = PropertyFile.getInstance().getProperty("LOCATE_FIRM","CITI");
    }

    /**
     * A missing ticket is logged and the replace is left unchanged; a ticket without an order is
     * skipped without logging. EffectiveTime goes into UDF 168, while ExpireTime overwrites the
     * replace's own ExpireTime field.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {
        String tmp = null;
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            for (int i=0; i<udfTags.length; i++) {
                tmp = orig.getUserDefinedField(udfTags[i]);
                if (tmp != null && tmp.length() > 0)
                    ord.setUserDefinedField(udfTags[i], tmp);
            }
            tmp = orig.EffectiveTime;
            if (tmp != null && tmp.length() > 0)
                ord.setUserDefinedField(168, tmp);

            tmp = orig.ExpireTime;
            if (tmp != null && tmp.length() > 0)
                ord.ExpireTime = tmp;
        }
    }    
    
    /**
     * setSecurityID may return a copy, so ord is reassigned and every later change acts on that
     * copy.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        String tmp = "";
        ord = (OrderReplace)setSecurityID(ord);
        
        //short sells carry the locate firm
        if (ord.Side.equals("5") || ord.Side.equals("6"))  {
            ord.setUserDefinedField(5700, REG_SHO_VAL);
        }
        
        //get UDF tags from original order
        getTagsFromOrigOrder(ord);

        // TransactTime is set before the ticket lookup, so it is stamped even when the original
        // ticket is missing and the method returns early.
        ord.TransactTime = ord.SendingTime;
        
        //get display qty and min qty from original order and copy to this
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            // Display and minimum quantity come from the original order's UDFs, not the replace's
            // own. Each hit copies ord, sets the quantity and blanks the UDF on the copy.
            // Non-numeric text makes Integer.parseInt throw NumberFormatException out of this
            // method.
            tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderReplace)ord.copy();
                ord.setDisplayQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MAX_FLOOR_UDF, "");
            }            
        
            tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            if (tmp != null && tmp.length() > 0) {
                ord = (OrderReplace)ord.copy();
                ord.setMinQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MIN_QTY_UDF, "");
            }            
        }
        return ord;
    }

    /**
     * Reads 8111 and 8110 from the order itself; for example, UDF 8111 "500" gives display
     * quantity 500 and leaves 8111 as an empty string on the returned copy.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        String tmp = "";
        
        ord = (ZOrder)setSecurityID(ord);
        
        //short sells carry the locate firm
        if (ord.Side.equals("5") || ord.Side.equals("6"))  {
            ord.setUserDefinedField(5700, REG_SHO_VAL);
        }
        tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
        
        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder)ord.copy();
            ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF, "");
        }
    
        tmp = ord.getUserDefinedField(MIN_QTY_UDF);
        if (tmp != null && tmp.length() > 0) {
            ord = (ZOrder)ord.copy();
            ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF, "");
        }
    
        ord.TransactTime = ord.SendingTime;
        return ord;
    }


    /**
     * Cancels get only the security mapping, a cleared CxlType and TransactTime; there is no
     * original-order lookup.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
                    throws Exception {
        ord = (OrderCancel)setSecurityID(ord);
        ord.CxlType = ""; //clear tag 125
        ord.TransactTime = ord.SendingTime;
        return ord;
    }
    
    /**
     * sec is dereferenced for its currency and ticker, so getSecurity must return a Security for
     * every symbol that reaches here. IDSource changes only for SECTYPE "1": USD gives "1" with
     * the CUSIP, and any other or null currency gives "2" with the SEDOL column. SecurityID is
     * replaced only when that lookup is non-blank, so IDSource can change while SecurityID keeps
     * its prior value.
     */
    private TicketMessage setSecurityID(SymbolMessage ord) {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String secType = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SECTYPE_COLUMN);
        String currency = sec.getCurrency();
        if (secType != null && secType.equals("1")){
            if (currency != null && currency.equals("USD")) {
                ord.IDSource = "1";
                String cusip = sec.getCusip();
                if (cusip != null && cusip.trim().length() > 0)
                    ord.SecurityID = cusip;
            }
            else{
                ord.IDSource = "2";
                String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
                if (sedol != null && sedol.trim().length() > 0)
                    ord.SecurityID = sedol;
            }
        }else Log.notice(className, "setSecurity", "secType is null or not equal 1");
        // Example: "ABC US Equity" has length 13, so len1 is 7; substring(7) is "Equity", and the
        // ticker becomes "ABC US". A ticker shorter than 6 characters gives a negative len1 and is
        // kept as is.
        String ticker = sec.getTickerSymbol();
        if (ticker != null && ticker.trim().length() > 0){
            ticker = ticker.trim();
            int len = ticker.length();
            int len1 = len - "Equity".length();
            //strip a trailing "Equity" yellow key
            if (len1 >= 0) {
                String tmp = ticker.substring(len1);
                if (tmp.equalsIgnoreCase("Equity")) ticker = ticker.substring(0, len1).trim();
            }
            // Only Symbol is set on the copy; IDSource and SecurityID were written to the incoming
            // message itself. A blank ticker returns that message without copying.
            ord = (SymbolMessage)ord.copy();
            ord.Symbol = ticker;
        }
        return ord;
    }
}
