/*
 * Strips fields from executions and cancel rejects before they go out by clearing a fixed list of
 * field names through reflection. The constructor finds which BAD_FIELDS names exist as public
 * fields on Execution and CancelReject and caches the Field arrays per class in fieldMap. Each
 * outgoing message is copied and has OrigClOrdID blanked, plus OrdStatus on cancel rejects. It is
 * then passed to translate, which resets every cached field on it. Order lists pass through
 * unchanged.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Clears Fix42 specific fields on executions and cancel rejects sent to clients on Fix40 sessions.
 */

public class OrderListFix40Translator extends AbstractTranslator  {
    private final String className = "OrderListFix40Translator";
    private final String[] BAD_FIELDS = { 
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
     * Keyed by Class; each value is a Field array holding only the listed names that exist on that
     * class.
     */
    private Map fieldMap = new HashMap();

    public OrderListFix40Translator() {
        initFields(Execution.class);
        initFields(CancelReject.class);
    }

    public OrderList setOrderListSpecificData(OrderList orderList) throws Exception {
        return orderList;
    }
    
    private void initFields(Class clazz) {
        List fields = new ArrayList();
        for (int i=0; i < BAD_FIELDS.length; i++) {
            try {
                // getField finds public fields only, including inherited ones. A missing name
                // throws and is skipped, so one list entry may match on only one of the two
                // classes.
                fields.add(clazz.getField(BAD_FIELDS[i]));
            }
            catch (Exception e) {
                // field not present on this class
            }
        }
        Log.debug(className, "initFields", clazz.getName() + " fields " + fields);
        fieldMap.put(clazz, (Field[])fields.toArray(new Field[fields.size()]));
    }

    public CancelReject setCancelRejectSpecificData(CancelReject ord) throws Exception {
        // The copy is what gets cleared and returned.
        ord = (CancelReject)ord.copy();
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


    protected void translate(Message msg) {
        // The lookup uses the exact runtime class, so a class not registered in the constructor,
        // including a subclass of Execution or CancelReject, is returned with no fields cleared.
        Field[] fields = (Field[]) fieldMap.get(msg.getClass());

        if (fields != null) {
            for (int i=0; i<fields.length; i++ ){
                try {
                    setField(msg, fields[i]);
                } catch (Exception e) {
                    // A failure on one field is logged, and the loop goes on to the rest.
                    Log.logException(1, e);
                }
            }
        }
    }

    private void setField(Message msg, Field field) throws Exception {
        Class fieldClass = field.getType();
        // Each type gets its own empty marker: "" for String, -1 for int and long, and NaN for
        // double. Fields of any other type are left as they are.
        if (fieldClass == String.class) {
            field.set(msg, "");
             Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
        }
        else if (fieldClass == int.class) {
            field.setInt(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        }
        else if (fieldClass == double.class) {
            field.setDouble(msg, Double.NaN);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);            
        }
        else if (fieldClass == long.class) {
            field.setLong(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);            
        }
    }
}
