/*
 * Adapts outgoing new-order, replace and cancel messages, and incoming executions and cancel
 * rejects, for a FIX 4.2 session by extending Fix42Translator. Each outgoing message is copied,
 * its symbol is swapped for the security's EXCHSYMBOL value, its SenderSubID is looked up in two
 * Properties maps to fill UDF 6751 and to replace SenderSubID, UDF 6774 is fixed, and its transact
 * time is stamped in GMT. Replaces and incoming messages find the stored ticket and its last valid
 * order to restore fields and symbols. The two maps are loaded in the constructor. A listener
 * reloads each one when an ApplicationProperties clearCache message arrives and the server data
 * differs from its stored snapshot.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class Scotia_TSXD_DMATranslator42 extends Fix42Translator {
    private SecurityMaster securityMaster = SecurityMaster.getInstance();
    /**
     * Column name read from the security master; a non-blank value replaces the order symbol.
     */
    private final String EXCHANGESYMBOL = "EXCHSYMBOL";

    /**
     * Maps an incoming SenderSubID to the value written into UDF 6751. It is null when loading
     * failed or the entry is absent, and then every lookup skips the mapping.
     */
    private Properties tsxuserid;
    /**
     * Maps the same incoming SenderSubID to the value that replaces SenderSubID itself.
     */
    private Properties tsxusertonum;
    /**
     * Settings map last fetched for the user's sub id; the listener overwrites it on reload.
     */
    private Map serverSettings;

    // UDF tag that carries the mapped TSX user id
    private final int TAG = 6751;

    private final int TAG_6774 = 6774;

    private final int CURRENCY_TAG = 15;
    private final int SETTLEMENT_TYPE_TAG = 63;
    private final int PREVIOUS_CLOSE_PRICE_TAG = 140;

    private final String TAG_6774_Value = "85";

    // UDF tags copied from the last valid order on a replace
    private final int TAGS[] = {
        6780,
        6750,
        6761,
        6759,
        6755,
        6763,
        7718
    };

    /**
     * Display quantity value meaning not set; a replace carrying it inherits the original order's
     * display quantity.
     */
    private static final int DO_NOT_SEND_INT = -1;
    private static final String APPID = "TSXD_USERID_NUMVALUE_MAP";
    private static final String TSXD_USERID_MAP = "TSXD_USERID_MAP";
    /**
     * Shared by all instances; SimpleDateFormat is not thread-safe, so formatTransactTime locks on
     * it.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Produces the current instant in GMT as an eight-digit date, a dash, and the time down to
     * milliseconds.
     */
    private static String formatTransactTime() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }

    /**
     * Snapshots of the two maps as last loaded, compared by propertiesChanged. They hold copied
     * entries rather than the loaded references, so the comparison is against the content at load
     * time.
     */
    private Properties currentProps_APPID = new Properties();
    private Properties currentProps = new Properties();

    public String getVersion() {
        return "1.0.4_07-19-2011";
    }

    /**
     * Registers the reload listener first, then loads both maps. Any exception is only logged,
     * which leaves the maps null, so messages go out without the mapped values.
     */
    public Scotia_TSXD_DMATranslator42() {
        Log.notice(runtimeClassName, "version", getVersion());
        initializeApplicationPropertiesListener();
        try {
            serverSettings = ApplicationProperties.getInstance().getEffectiveData(
                    ZConnection.getInstance().getUserProfile().getSubId());
            if (serverSettings != null) {
                tsxuserid = (Properties) serverSettings.get(TSXD_USERID_MAP);
                saveProperties(tsxuserid);
                tsxusertonum = (Properties) serverSettings.get(APPID);
                saveProperties_APPID(tsxusertonum);

            }
        } catch (Exception e) {
            Log.error(getClass().getName(), "constructor", "Error in initializing", e);
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // All edits are made on the object returned by copy(), and that object is what gets
        // returned.
        ord = (ZOrder) ord.copy();
        setSymbolFromExchColumn(ord);

        // Map SenderSubID to the TSX user id in UDF tag 6751
        String senderSubIDValue = null;
        String senderSubIDNumValue = null;
        Log.notice(runtimeClassName, "NewOrder", "Current SenderSubID is: " + ord.SenderSubID);

        // getProperty with an empty default treats a missing key and an empty value alike. The
        // trim happens only after this check, so a whitespace-only value passes it and maps to an
        // empty string.
        if (tsxuserid != null && !(tsxuserid.getProperty(ord.SenderSubID, "").equals(""))) {
            senderSubIDValue = (tsxuserid.getProperty(ord.SenderSubID)).trim();
            Log.notice(runtimeClassName, "NewOrder", "SenderSubID will be mapped to : " + senderSubIDValue);
        } else {
            Log.notice(runtimeClassName, "NewOrder", "ApplicationProperties Lookup of TSXUserID has failed");
        }
        if (senderSubIDValue != null) {
            ord.setUserDefinedField(TAG, senderSubIDValue);
            Log.notice(runtimeClassName, "setOrderSpecificData", "TSXUserID has been successfully mapped to "
                    + senderSubIDValue + " in UDF tag " + TAG);
        } else {
            Log.notice(runtimeClassName, "setOrderSpecificData",
                    "TSXUserID was not set since ApplicationProperties lookup failed.");
        }

        // Set 6774 to always 85
        ord.setUserDefinedField(TAG_6774, TAG_6774_Value);

        // Map SenderSubID to its numeric value as well
        if (tsxusertonum != null && !(tsxusertonum.getProperty(ord.SenderSubID, "").equals(""))) {
            senderSubIDNumValue = (tsxusertonum.getProperty(ord.SenderSubID)).trim();
            Log.notice(runtimeClassName, "NewOrder", "SenderSubID will be mapped to : " + senderSubIDNumValue);
        } else {
            Log.notice(runtimeClassName, "NewOrder", "ApplicationProperties Lookup of TSXUserIDToNum has failed");
        }

        // Both maps are keyed by the incoming SenderSubID, so this overwrite must stay after the
        // 6751 lookup. For example, with trader1→TSX01 in one map and trader1→12 in the other, the
        // order leaves with UDF 6751 set to TSX01 and SenderSubID set to 12.
        if (senderSubIDNumValue != null) {
            ord.SenderSubID = senderSubIDNumValue;
            Log.notice(runtimeClassName, "setOrderSpecificData", "SenderSubID has been successfully mapped to "
                    + senderSubIDNumValue);
        } else {
            Log.notice(runtimeClassName, "setOrderSpecificData",
                    "SenderSubID was not set since ApplicationProperties lookup failed.");
        }

        // Don't send user entered values of Currency, SettlementType or PreviousClosePrice
        ord.Currency = "";
        ord.SettlmntTyp = "";
        // NaN marks the price as unset on new orders; replaces and cancels clear tag 140 through a
        // UDF instead.
        ord.PrevClosePx = Double.NaN;

        // Stamped last so it reflects the time the message is prepared.
        ord.TransactTime = formatTransactTime();
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) ord.copy();
        setSymbolFromExchColumn(ord);

        // Map SenderSubID to the TSX user id in UDF tag 6751
        String senderSubIDValue = null;
        String senderSubIDNumValue = null;

        if (tsxuserid != null && !(tsxuserid.getProperty(ord.SenderSubID, "").equals(""))) {
            senderSubIDValue = (tsxuserid.getProperty(ord.SenderSubID)).trim();
            Log.notice(runtimeClassName, "OrderReplace", "SenderSubID will be mapped to : " + senderSubIDValue);
        } else {
            Log.notice(runtimeClassName, "OrderReplace", "ApplicationProperties Lookup of TSXUserID has failed");
        }
        if (senderSubIDValue != null) {
            ord.setUserDefinedField(TAG, senderSubIDValue);
            Log.notice(runtimeClassName, "OrderReplace", "TSXUserID has been successfully mapped to "
                    + senderSubIDValue + " in UDF tag " + TAG);
        } else {
            Log.notice(runtimeClassName, "OrderReplace",
                    "TSXUserID was not set since ApplicationProperties lookup failed.");
        }

        // Set 6774 to always 85
        ord.setUserDefinedField(TAG_6774, TAG_6774_Value);

        // The stored ticket supplies the order being replaced. Without a stored ticket, none of
        // the fields below are inherited.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            OrderMessage original = getLastValidOrder(t);
            if (original != null) {
	            for (int tagValue : TAGS) {
	                // Each UDF in TAGS is overwritten with the original order's value, so values
	                // entered on the replace for these tags are not kept.
	                ord.setUserDefinedField(tagValue, original.getUserDefinedField(tagValue).trim());
	            }
            } else {
            	Log.notice(runtimeClassName, "OrderReplace", "Original Order is null");
            }   
           
            // A null Account is left as is; only a blank one inherits the original order's
            // account.
            if (original != null && ord.Account != null) {
                if (ord.Account.trim().equals("")) {
                    ord.Account = original.Account;
                }
            }

            // Copy DisplayQuantity value if not changed
            if (original != null && Quant.equals(ord.getDisplayQuantity(), DO_NOT_SEND_INT)) {

                ord.setDisplayQuantity(original.getDisplayQuantity());
            }

            // Copy ExecInst value if not changed
            if (original != null && ord.ExecInst != null) {
                if (ord.ExecInst.trim().equals("")) {
                    ord.ExecInst = original.ExecInst;
                }
            }
        }
        // Map SenderSubID to its numeric value as well
        if (tsxusertonum != null && !(tsxusertonum.getProperty(ord.SenderSubID, "").equals(""))) {
            senderSubIDNumValue = (tsxusertonum.getProperty(ord.SenderSubID)).trim();
            Log.notice(runtimeClassName, "NewOrder", "SenderSubID will be mapped to : " + senderSubIDNumValue);
        } else {
            Log.notice(runtimeClassName, "NewOrder", "ApplicationProperties Lookup of TSXUserIDToNum has failed");
        }

        // Same ordering rule as for new orders: both lookups used the incoming SenderSubID before
        // this overwrite.
        if (senderSubIDNumValue != null) {
            ord.SenderSubID = senderSubIDNumValue;
            Log.notice(runtimeClassName, "setOrderSpecificData", "SenderSubID has been successfully mapped to "
                    + senderSubIDNumValue);
        } else {
            Log.notice(runtimeClassName, "setOrderSpecificData",
                    "SenderSubID was not set since ApplicationProperties lookup failed.");
        }

        // Don't send user entered values of Currency, SettlementType or PreviousClosePrice
        ord.Currency = "";
        ord.SettlmntTyp = "";
        // Unlike the new-order path, previous close price is blanked through UDF 140 rather than
        // through the PrevClosePx field.
        ord.setUserDefinedField(PREVIOUS_CLOSE_PRICE_TAG, "");
        ord.TransactTime = formatTransactTime();

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        ord = (OrderCancel) ord.copy();
        setSymbolFromExchColumn(ord);

        // Map SenderSubID to the TSX user id in UDF tag 6751
        String senderSubIDValue = null;
        String senderSubIDNumValue = null;

        if (tsxuserid != null && !(tsxuserid.getProperty(ord.SenderSubID, "").equals(""))) {
            senderSubIDValue = (tsxuserid.getProperty(ord.SenderSubID)).trim();
            Log.notice(runtimeClassName, "OrderCancel", "SenderSubID will be mapped to : " + senderSubIDValue);
        } else {
            Log.notice(runtimeClassName, "OrderCancel", "ApplicationProperties Lookup of TSXUserID has failed");
        }
        if (senderSubIDValue != null) {
            ord.setUserDefinedField(TAG, senderSubIDValue);
            Log.notice(runtimeClassName, "OrderCancel", "TSXUserID has been successfully mapped to "
                    + senderSubIDValue + " in UDF tag " + TAG);
        } else {
            Log.notice(runtimeClassName, "OrderCancel",
                    "TSXUserID was not set since ApplicationProperties lookup failed.");
        }
        // Set 6774 to always 85
        ord.setUserDefinedField(TAG_6774, TAG_6774_Value);

        // Map SenderSubID to its numeric value as well
        if (tsxusertonum != null && !(tsxusertonum.getProperty(ord.SenderSubID, "").equals(""))) {
            senderSubIDNumValue = (tsxusertonum.getProperty(ord.SenderSubID)).trim();
            Log.notice(runtimeClassName, "NewOrder", "SenderSubID will be mapped to : " + senderSubIDNumValue);
        } else {
            Log.notice(runtimeClassName, "NewOrder", "ApplicationProperties Lookup of TSXUserIDToNum has failed");
        }

        if (senderSubIDNumValue != null) {
            ord.SenderSubID = senderSubIDNumValue;
            Log.notice(runtimeClassName, "setOrderSpecificData", "SenderSubID has been successfully mapped to "
                    + senderSubIDNumValue);
        } else {
            Log.notice(runtimeClassName, "setOrderSpecificData",
                    "SenderSubID was not set since ApplicationProperties lookup failed.");
        }

        // The base translator runs after the mappings. The blanking of tags 15, 63 and 140 and the
        // timestamp follow it, so they apply to the message it returns.
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
        // Don't send user entered values of Currency, SettlementType or PreviousClosePrice
        ord.setUserDefinedField(CURRENCY_TAG, "");
        ord.setUserDefinedField(SETTLEMENT_TYPE_TAG, "");
        ord.setUserDefinedField(PREVIOUS_CLOSE_PRICE_TAG, "");
        ord.TransactTime = formatTransactTime();
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Replaces the incoming ticket id with the outbound order's id found through the mapper,
        // so the ticket store lookup below uses the outbound id.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // With no stored ticket, the execution is returned with only its TicketID changed.
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        OrderMessage original = getLastValidOrder(t);
        if (original != null) {
            // Executions carry the stored order's symbol and suffix rather than the ones received.
            exec.Symbol = original.Symbol;
            exec.SymbolSfx = original.SymbolSfx;
        }

        // ExecType D is replaced by the order status
        Log.notice(runtimeClassName, "setExecutionSpecificData", "ExecType : " + exec.ExecType);
        // For example, ExecType D with OrdStatus 1 leaves with ExecType 1; any other ExecType
        // passes through unchanged.
        if (exec.ExecType.equals("D")) {
            String ordStatus = exec.OrdStatus;
            exec.ExecType = ordStatus;
        }
        Log.notice(runtimeClassName, "setExecutionSpecificData", "After changing ExecType : " + exec.ExecType);

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

        // Maps back by ClOrdID, whereas executions map back by the incoming ticket key.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        OrderMessage original = getLastValidOrder(t);
        if (original != null)
            cancelReject.setSymbol(original.Symbol);

        return cancelReject;
    }

    private void setSymbolFromExchColumn(SymbolMessage ord) {
        // Looks up the security by the combined symbol and suffix. When the column is blank or
        // missing, symbol and suffix stay unchanged. For example, an EXCHSYMBOL of XYZ.UN replaces
        // Symbol with XYZ.UN and clears SymbolSfx.
        Security sec = securityMaster.getSecurity(ord.getSymbolWithSuffix());
        String exchangeSymbol = sec.getValue(EXCHANGESYMBOL);
        if (exchangeSymbol != null && !exchangeSymbol.trim().equals("")) {
            ord.Symbol = exchangeSymbol;
            ord.SymbolSfx = "";
        }
    }

    /**
     * Prefers the replace stored under the ticket's current ClOrdID and falls back to the original
     * order when there is none, so after a replace, the replaced values count as the latest.
     */
    private OrderMessage getLastValidOrder(Ticket ticket) {
        OrderReplace lastOrderReplace = ticket.getOrderReplace(ticket.getClOrdID());
        return lastOrderReplace != null ? lastOrderReplace : ticket.getOrder();
    }

    // Reload the user id maps when the application properties cache is cleared
    private void initializeApplicationPropertiesListener() {
        Log.notice(runtimeClassName, "initializeApplicationPropertiesListener", "");
        // The callback ignores anything but a Map whose source, target and value are
        // ApplicationProperties, ApplicationProperties and clearCache.
        ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
            public void handleObject(Object object) {
                if (object instanceof Map) {

                    try {
                        Map map = (Map) object;
                        if ("ApplicationProperties".equals(map.get("source"))
                                && "ApplicationProperties".equals(map.get("target"))
                                && "clearCache".equals(map.get("value"))) {
                            // Cleared first, ahead of the comparisons and reloads that read the
                            // settings again.
                            ApplicationProperties.getInstance().clearCache();

                            // Each map is reloaded only when its own entry differs from its
                            // snapshot; if no settings map comes back, the field is set to null.
                            if (propertiesChanged(APPID, currentProps_APPID)) {

                                serverSettings = ApplicationProperties.getInstance().getEffectiveData(
                                        ZConnection.getInstance().getUserProfile().getSubId());
                                if (serverSettings != null) {
                                    tsxusertonum = (Properties) serverSettings.get(APPID);
                                    saveProperties_APPID(tsxusertonum);

                                } else {
                                    tsxusertonum = null;
                                }
                            }

                            if (propertiesChanged(TSXD_USERID_MAP, currentProps)) {

                                serverSettings = ApplicationProperties.getInstance().getEffectiveData(
                                        ZConnection.getInstance().getUserProfile().getSubId());
                                if (serverSettings != null) {
                                    tsxuserid = (Properties) serverSettings.get(TSXD_USERID_MAP);
                                    saveProperties(tsxuserid);
                                } else {
                                    tsxuserid = null;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.error(getClass().getName(), "handleObject", "Error in reloading settings", e);
                    }
                }
            }
        });
    }

    /**
     * Returns false only when the settings exist and the entry equals the snapshot, or when the
     * entry is absent and the snapshot is null. Otherwise it returns true, including when no
     * settings come back. Properties.equals compares entries, so a snapshot of {trader1=12}
     * against a server entry of {trader1=13} reports a change.
     */
    private boolean propertiesChanged(String appid, Properties currProp) throws Exception {

        Map serverSettings = ApplicationProperties.getInstance().getEffectiveData(
                ZConnection.getInstance().getUserProfile().getSubId());
        if (serverSettings != null) {
            Properties prop = (Properties) serverSettings.get(appid);
            if (prop != null) {
                if (prop.equals(currProp)) {
                    return false;
                }
            } else {
                // The snapshots passed in are fields set at construction and never reassigned, so
                // an absent entry with an empty snapshot still counts as a change and leads to a
                // reload that sets the map to null.
                if (currProp == null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Replaces the snapshot contents in place; a null map leaves the snapshot empty rather than
     * null.
     */
    private void saveProperties_APPID(Properties prop) {
        if (currentProps_APPID != null) {
            currentProps_APPID.clear();
            if (prop != null) {
                currentProps_APPID.putAll(prop);

            }
        }
    }

    /**
     * Same as saveProperties_APPID, but for the TSXD_USERID_MAP snapshot.
     */
    private void saveProperties(Properties prop) {
        if (currentProps != null) {
            currentProps.clear();
            if (prop != null) {
                currentProps.putAll(prop);
            }
        }
    }
}
