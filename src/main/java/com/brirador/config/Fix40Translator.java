/*
 * Blanks a fixed list of public fields on outgoing Execution and CancelReject messages. The
 * constructor looks up each listed name by reflection on both classes once and caches the matching
 * Field objects in fieldMap, keyed by class. setCancelRejectSpecificData and
 * setExecutionSpecificData take the copy() of their argument and clear OrigClOrdID (and OrdStatus
 * for cancel rejects). They then call translate, which finds the cached fields by the message's
 * exact runtime class and has setField write a blank value chosen by each field's type.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fix40Translator extends AbstractTranslator {
    private final String className = "Fix40Translator";
    /**
     * Names are resolved with Class.getField, so only public fields match. A name that one of the
     * classes lacks is simply skipped, which is why one list can serve both Execution and
     * CancelReject.
     */
    private final String[] BAD_FIELDS = new String[] {
            "AccruedInterestAmt",
            "AccruedInterestRate",
            "AllocAvgPx",
            "AllocHandInst",
            "AllocLinkID",
            "AllocLinkType",
            "AllocNetMoney",
            "AllocText",
            "BidForwardPoints",
            "BidSpotRate",
            "CashOrderQty",
            "CashSettlAgentAcctName",
            "CashSettlAgentAcctNum",
            "CashSettlAgentCode",
            "CashSettlAgentContactName",
            "CashSettlAgentContactPhone",
            "CashSettlAgentName",
            "CoveredOrUncovered",
            "CustomerOrFirm",
            "CxlRejResponseTo",
            "EffectiveTime",
            "EmailThreadID",
            "ExecType",
            "FutSettDate2",
            "LastForwardPoints",
            "LastSpotRate",
            "LeavesQty",
            "MaturityDate",
            "MaturityMonthYear",
            "MaxShow",
            "NoIOIQualifiers",
            "NotifyBrokerOfCredit",
            "NumDaysInterest",
            "OfferForwardPoints",
            "OfferSpotRate",
            "OptAttribute",
            "OrderQty2",
            "PegDifference",
            "PutOrCall",
            "SecondaryOrderID",
            "SecuritySettlAgentCode",
            "SecurityExchange",
            "SecuritySettlAgentAcctName",
            "SecuritySettlAgentAcctNum",
            "SecuritySettlAgentContactName",
            "SecuritySettlAgentContactPhone",
            "SecuritySettlAgentName",
            "SecurityType",
            "SettlBrkrCode",
            "SettlDeliveryType",
            "SettlDepositoryCode",
            "SettlCurrFxRate",
            "SettlCurrFxRateCalc",
            "SettlInstCode",
            "SettlInstID",
            "SettlInstMode",
            "SettlInstSource",
            "SettlInstTransType",
            "SettlLocation",
            "StandInstDbID",
            "StandInstDbName",
            "StandInstDbType",
            "StrikePrice"
    };
    /**
     * Maps a message Class to its Field[] of blankable fields. It is filled only in the
     * constructor and only read afterwards by translate.
     */
    private Map fieldMap = new HashMap();
    private void initFields(Class clazz) {
        List fields = new ArrayList();
        for (int i=0; i<BAD_FIELDS.length; ++i) {
            try {
                // getField throws NoSuchFieldException when the class has no such public field;
                // the catch drops that name and the loop moves on.
                fields.add(clazz.getField(BAD_FIELDS[i]));
            } catch (Exception e) {
                continue;
            }
        }

        Log.debug(className, "initFields", clazz.getName() + " fields " + fields);

        // An array is stored even when no name matched, so translate then finds an empty array
        // rather than null.
        fieldMap.put(clazz, fields.toArray(new Field[fields.size()]));
    }
    public Fix40Translator() {
        initFields(Execution.class);
        initFields(CancelReject.class);
    }

    public CancelReject setCancelRejectSpecificData(CancelReject ord) throws Exception {
        // The blanking below is applied to the object returned by copy(), and that object is the
        // one returned, not the argument.
        ord = (CancelReject) ord.copy();
        ord.OrigClOrdID = "";
        ord.OrdStatus = "";
        translate(ord);
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution ord) throws Exception {
        ord = (Execution) ord.copy();
        ord.OrigClOrdID = "";
        translate(ord);
        return ord;
    }

    protected void translate(Message msg)
    {
        // The lookup uses the exact runtime class, so a subclass of Execution or CancelReject gets
        // null here and has no fields blanked.
        Field[] fields = (Field[]) fieldMap.get(msg.getClass());
        if (fields != null) {
            for (int i=0; i<fields.length; ++i) {
                try {
                    // Each field gets its own try, so one failing set is logged and the remaining
                    // fields are still blanked.
                    setField(msg, fields[i]);
                } catch (Exception e) {
                    Log.logException(1, e);
                }
            }
        }
    }
    private void setField(Message msg, Field field) throws Exception
    {
        // String becomes "", int and long become -1, and double becomes NaN. Any other field type,
        // such as boolean or a non-String object, matches no branch and is left as it was.
        Class fieldClass = field.getType();
        if (fieldClass == String.class) {
            field.set(msg, "");
            Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
        } else if (fieldClass == Integer.TYPE) {
            field.setInt(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        } else if (fieldClass == Double.TYPE) {
            field.setDouble(msg, Double.NaN);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
        } else if (fieldClass == Long.TYPE) {
            field.setLong(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        }
    }
}
