/*
 * Translates outbound orders, replaces and cancels, and inbound executions, cancel rejects and
 * IOIs for one destination, keyed on currency. For non-USD orders the RIC in SecurityID is looked
 * up in ricToExchangeMap, which is preloaded at construction and filled lazily on a miss. The
 * exchange is appended to Symbol, and the bare symbol is kept in tag 5001. Executions and cancel
 * rejects later read tag 5001 back from the original order held by the Inbox to restore the bare
 * symbol. GBP prices are multiplied by 100 outbound and divided by 100 on executions.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FranklinTranslator extends AbstractTranslator {
    protected SecurityMaster sm;
    protected Inbox inbox;
    private final String className = "FranklinTranslator";
    /**
     * Maps a message class to the public Field objects named in BAD_FIELDS that translate()
     * blanks. Only Execution.class is registered, by the constructor.
     */
    private Map fieldMap = new HashMap();
    /**
     * RIC to exchange cache. A null exchange value from the database is stored and read back as an
     * empty string by getExchange().
     */
    private Map ricToExchangeMap = new HashMap();
    private final String[] BAD_FIELDS = {"Commission", "SettlCurrAmt",  "SettlCurrFxRate", "LastSpotRate", "StrikePrice", "PegDifference"};
    private static final int UDF_TAG = 5001;
    private static final String USD = "USD";
    private static final int UDF_TAG_ALGO = 9999;
    private static final String GBP = "GBP";

    public FranklinTranslator() {
        this.sm = SecurityMaster.getInstance();
        this.inbox = Inbox.getInstance();
        
        // Preloads every non-USD RIC so most lookups avoid a database call per order.
        loadRicMap() ;
 
        initFields(Execution.class);
    }

    /**
     * Returns "" when the RIC has no exchange. A RIC missing from the database is never cached, so
     * each later lookup of it queries again.
     */
    private String getExchange(String ric) {
        String exch = "";
        if (ricToExchangeMap.containsKey(ric)) {
            Object obj = ricToExchangeMap.get(ric);
            if (obj != null) {
                exch = (String) obj;
            }
        } else {
            addToRicMap(ric);
            Object obj = ricToExchangeMap.get(ric);
            if (obj != null) {
                exch = (String) obj;
            }
        }

        return exch;
    }

    private void addToRicMap(String ric) {
        Statement st = null;
        ResultSet rs = null;
        // quotes are doubled so the RIC cannot break out of the SQL literal
        String safeRic = ric == null ? null : ric.replace("'", "''");
        try {
            st = sm.queryDatabase("Select RIC,EXCHANGE from smftable where RIC = '"+safeRic+"'");
            rs = st.getResultSet();
            while (rs.next()) {
                // Every returned row is cached, keyed by the RIC column as returned rather than by
                // the argument.
                ricToExchangeMap.put(rs.getString("RIC"), rs.getString("EXCHANGE"));
            }
        } catch (Exception e) {
            Log.error(className, "addToRicMap()", e);
        } finally {
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                    Log.error(className, "addToRicMap() error closing statement", e);
                }
            }
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Only non-USD orders are routed by exchange. With SecurityID mapped to exchange "X",
        // Symbol "ABC" becomes "ABC.X", tag 5001 gets "ABC" and tag 9999 gets "Y". Without a
        // mapping, only tag 9999 is set, to "N".
        if (!ord.Currency.equals(USD)) {
            String ex = getExchange(ord.SecurityID);
            if (ex.length()>0) {
                ord.setUserDefinedField(UDF_TAG, ord.Symbol);
                ord.setUserDefinedField(UDF_TAG_ALGO, "Y");
                ord.Symbol = ord.Symbol+"."+ex;
            } else {
                ord.setUserDefinedField(UDF_TAG_ALGO, "N");
            }
        }
        
        // GBP also passes the non-USD branch above, so it gets both the suffix and the scaling: a
        // Price of 12.5 is sent as 1250.0.
        if (ord.Currency.equals(GBP)) {
        	ord.StopPx *= 100;
	    	ord.Price *= 100;
        }

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        if (!ord.Currency.equals(USD)) {
            String ex = getExchange(ord.SecurityID);
            if (ex.length()>0) {
                ord.setUserDefinedField(UDF_TAG, ord.Symbol);
                ord.setUserDefinedField(UDF_TAG_ALGO, "Y");
                ord.Symbol = ord.Symbol+"."+ex;
            } else {
                ord.setUserDefinedField(UDF_TAG_ALGO, "N");
            }
        }
        
        if (ord.Currency.equals(GBP)) {
        	ord.StopPx *= 100;
	    	ord.Price *= 100;
        }
        
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // The cancel carries no usable currency, so the decision uses the currency of the original
        // order on the inbound ticket. If that ticket or order is absent, the cancel is sent
        // unchanged.
        Ticket t = inbox.getInboundTicket(ord.TicketID);
        if (t != null) {
            ZOrder orig = (ZOrder)t.getOrder();
            if (orig != null) {
                if (!orig.Currency.equals(USD)) {
                    String ex = getExchange(ord.SecurityID);
                    if (ex.length()>0) {
                        ord.setUserDefinedField(UDF_TAG, ord.Symbol);
                        ord.Symbol = ord.Symbol+"."+ex;
                        ord.setUserDefinedField(UDF_TAG_ALGO, "Y");
                    } else {
                        ord.setUserDefinedField(UDF_TAG_ALGO, "N");
                    }
                }
            }
        }

        return ord;
    }

    /**
     * @see com.brirador.config.AbstractTranslator#setCancelRejectSpecificData(com.brirador.message.CancelReject)
     */
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // OrdStatus is "0" unless the inbound ticket's status is "2". Only in that case is the
        // bare symbol from tag 5001 restored.
        cancelReject.OrdStatus = "0";
        Ticket inboundTicket = inbox.getInboundTicket(cancelReject.TicketID);
        if (inboundTicket != null && inboundTicket.getStatus().equals("2")) {
            cancelReject.OrdStatus = "2";
            ZOrder orig = (ZOrder)inboundTicket.getOrder();
            if (orig != null) {
                if (!orig.Currency.equals(USD)) {
                    String bareSymbol = orig.getUserDefinedField(UDF_TAG);
                    if (bareSymbol != null && bareSymbol.length() > 0) {
                        cancelReject.setSymbol(bareSymbol);
                    }
                }
            }
        }
        return cancelReject;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        boolean suppressOrdRejReason = true;

        // Works on a copy, so the caller's execution is left unchanged. Every later change applies
        // only to the returned object.
        exec = (Execution)exec.copy();
        exec.Symbol = exec.getSymbolWithSuffix();
        exec.SymbolSfx = "";
        // Blanks the BAD_FIELDS members before the status logic below, so any value derived from
        // them is no longer available.
        translate(exec);

        // For status "0" and "8", LeavesQty is reset to the full order quantity. For "3" it comes
        // from the inbound ticket and stays unchanged if that ticket is gone.
        if ("0".equals(exec.OrdStatus) || "8".equals(exec.OrdStatus)) {
        	exec.setLeavesQty(exec.getOrderQuantity());

        	// OrdRejReason survives only on status "8". Every other status sets it to -1 below.
        	if ("8".equals(exec.OrdStatus)) {
        		suppressOrdRejReason = false;
        	}
        }

        if ("3".equals(exec.OrdStatus)) {
            Ticket inboundTicket = inbox.getInboundTicket(exec.TicketID);
            if (inboundTicket != null) {
                exec.setLeavesQty(inboundTicket.getLeavesQuantity());
            }
        }
        
        if(suppressOrdRejReason) {
        	exec.OrdRejReason = -1;
        }

        // Symbol is replaced by tag 5001 from the original order when that tag is set. That tag
        // was only written when an exchange was found for the RIC.
        if (!exec.Currency.equals(USD)) {
            Ticket t = inbox.getInboundTicket(exec.TicketID);
            if (t != null) {
                ZOrder orig = (ZOrder)t.getOrder();
                if (orig != null) {
                    String bareSymbol = orig.getUserDefinedField(UDF_TAG);
                    if (bareSymbol != null && bareSymbol.length() > 0) {
                        exec.Symbol = bareSymbol;
                    }
                }
            }
        }
        
        // This reverses the outbound scaling: a LastPx of 1250.0 becomes 12.5.
        if(exec.Currency.equals(GBP)) {
        	exec.Price /= 100;
        	exec.LastPx /= 100;
        	exec.AvgPx /= 100;
        }

        return exec;
    }

    public IOI setIOISpecificData(IOI ioi) throws Exception {

        ioi.IDSource="1";
        // Swaps the symbol for its CUSIP. When the security is unknown or has no CUSIP, the symbol
        // itself is sent in SecurityID.
        ioi.SecurityID = getCusip(ioi.getSymbolWithSuffix());

        return ioi;
    }

    /**
     * Blanks one field by its type: String to "", int and long to -1, double to NaN. Fields of any
     * other type are left untouched.
     */
    private void setField(Message msg, Field field) throws Exception {
        Class fieldClass = field.getType();

        if (fieldClass == String.class) {
            field.set(msg, "");
            Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
        } else if (fieldClass == int.class) {
            field.setInt(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        } else if (fieldClass == double.class) {
            field.setDouble(msg, Double.NaN);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
        } else if (fieldClass == long.class) {
            field.setLong(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        }
    }

    protected void translate(Message msg) {
        // The lookup uses the exact runtime class, so a message of an unregistered class,
        // including a subclass of Execution, is left as is.
        Field[] fields = (Field[])fieldMap.get(msg.getClass());
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    setField(msg, fields[i]);
                } catch (Exception e) {
                    Log.logException(1, e);
                }
            }
        }
    }

    private void initFields(Class clazz) {
        List fields = new ArrayList();
        for (int i = 0; i < BAD_FIELDS.length; i++) {
            try {
                // getField finds only public fields, including inherited ones. Names the class
                // lacks are skipped, so the stored array may be shorter than BAD_FIELDS.
                fields.add(clazz.getField(BAD_FIELDS[i]));
            } catch (Exception e) {
                //it's ok if some of the fields above aren't defined for this message type
            }
        }
        Log.debug(className, "initFields", clazz.getName()+ " fields " + fields);
        fieldMap.put(clazz, fields.toArray(new Field[fields.size()]));
    }
    
    private void loadRicMap() {
        Statement st = null;
        ResultSet rs = null;
        int rowCount = 0;
        try {
            // USD RICs are excluded because USD orders never consult the map.
            st = sm.queryDatabase("Select RIC,EXCHANGE from smftable where CURRENCY <> '"+USD+"'");
            rs = st.getResultSet();
            while (rs.next()) {
                ricToExchangeMap.put(rs.getString("RIC"), rs.getString("EXCHANGE"));
                rowCount++;
            }
        } catch (Exception e) {
            Log.error(className, "populateRicMap()", e);
        } finally {                
            // Runs even after a failed query, so the count shows how many rows were cached before
            // the failure.
            Log.info(className, "loadRicMap()", " loaded "+rowCount + " rows");
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                    Log.error(className, "populateRicMap() error closing statement",e);
                }
             }
        }
        
        
    }
    
    private String getCusip(String symbol) {
        String cusip = symbol;

        Security security = sm.getSecurity(symbol);
        if (security != null) {
            String tmp = security.getCusip();
            if (tmp == null || tmp.length() == 0) {
                Log.error("", "getCusip()", "bad/empty cusip for for symbol " + symbol);
            } else {
                cusip = tmp;
            }
        } else {
            Log.error("", "getCusip()", "security is null for symbol " + symbol);
        }

        return cusip;
    }

}
