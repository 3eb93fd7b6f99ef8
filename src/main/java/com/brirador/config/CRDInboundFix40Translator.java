/*
 * Blanks a fixed list of fields on outgoing cancel-rejects and executions, and routes them back
 * using the inbound order. The constructor uses reflection to find which names in BAD_FIELDS exist
 * as public fields on Execution and CancelReject, and caches those Field arrays in fieldMap by
 * class. translate looks up the message's runtime class in that cache and resets each cached field
 * through setField. The two set...SpecificData methods work on copy(), clear OrigClOrdID (and
 * OrdStatus for rejects), run translate, then take delivery routing from the inbound ticket found
 * by the message's TicketID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CRDInboundFix40Translator extends AbstractTranslator {
    /**
     * Used only as the source tag in this class's log calls.
     */
    private final String className = "CRDInboundFix40Translator";
    /**
     * Names of public fields to reset; a name that a class does not declare is skipped quietly by
     * initFields, so a misspelt entry has no effect and raises no error.
     */
    private final String[] BAD_FIELDS = new String[] {
                             "AccruedInterestAmt"            ,
                             "AccruedInterestRate"           ,
                             "AllocAvgPx"                    ,
                             "AllocHandInst"                 ,
                             "AllocLinkID"                   ,
                             "AllocLinkType"                 ,
                             "AllocNetMoney"                 ,
                             "AllocText"                     ,
                             "BidForwardPoints"              ,
                             "BidSpotRate"                   ,
                             "CashOrderQty"                  ,
                             "CashSettlAgentAcctName"        ,
                             "CashSettlAgentAcctNum"         ,
                             "CashSettlAgentCode"            ,
                             "CashSettlAgentContactName"     ,
                             "CashSettlAgentContactPhone"    ,
                             "CashSettlAgentName"            ,
                             "CoveredOrUncovered"            ,
                             "CustomerOrFirm"                ,
                             "CxlRejResponseTo"              ,
                             "EffectiveTime"                 ,
                             "EmailThreadID"                 ,
                             "ExecType"                      ,
                             "FutSettDate2"                  ,
                             "LastForwardPoints"             ,
                             "LastSpotRate"                  ,
                             "LeavesQty"                     ,
                             "MaturityDate"                  ,
                             "MaturityMonthYear"             ,
                             "MaxShow"                       ,
                             "NoIOIQualifiers"               ,
                             "NotifyBrokerOfCredit"          ,
                             "NumDaysInterest"               ,
                             "OfferForwardPoints"            ,
                             "OfferSpotRate"                 ,
                             "OptAttribute"                  ,
                             "OrderQty2"                     ,
                             "PegDifference"                 ,
                             "PutOrCall"                     ,
                             "SecondaryOrderID"              ,
                             "SecuritySettlAgentCode"         ,
                             "SecurityExchange"              ,
                             "SecuritySettlAgentAcctName"    ,
                             "SecuritySettlAgentAcctNum"     ,
                             "SecuritySettlAgentContactName" ,
                             "SecuritySettlAgentContactPhone",
                             "SecuritySettlAgentName"        ,
                             "SecurityType"                  ,
                             "SettlBrkrCode"                 ,
                             "SettlDeliveryType"             ,
                             "SettlDepositoryCode"           ,
                             "SettlCurrFxRate"               ,
                             "SettlCurrFxRateCalc"           ,
                             "SettlInstCode"                 ,
                             "SettlInstID"                   ,
                             "SettlInstMode"                 ,
                             "SettlInstSource"               ,
                             "SettlInstTransType"            ,
                             "SettlLocation"                 ,
                             "StandInstDbID"                 ,
                             "StandInstDbName"               ,
                             "StandInstDbType"               ,
                             "StrikePrice"
                           };

    /**
     * Keys are message classes and values are Field arrays; it is filled only in the constructor
     * and read by translate.
     */
    private Map fieldMap = new HashMap();

    /**
     * getField finds public fields only, inherited ones included, and the swallowed exception
     * drops any name that is absent, so the stored array keeps BAD_FIELDS order minus the misses;
     * a second call for the same class replaces the earlier entry.
     */
    private void initFields(Class clazz) {
        List fields = new ArrayList();
        for (int i=0;i<BAD_FIELDS.length;i++) {
            try {
                fields.add(clazz.getField(BAD_FIELDS[i]));
            } catch (Exception e) {
                //field not present in this class
            }
        }
        Log.debug(className,"initFields",clazz.getName()+" fields "+fields);
        fieldMap.put(clazz,fields.toArray(new Field[fields.size()]));
    }
    /**
     * Only these two classes are registered, and translate matches getClass() exactly, so a
     * message of any other class, a subclass included, passes through translate unchanged.
     */
    public CRDInboundFix40Translator() {
        initFields(Execution.class);
        initFields(CancelReject.class);
    }

    /**
     * Reassigns ord to its copy() before editing and returns that object; if no inbound ticket
     * matches TicketID, or the ticket has no order, the DeliverTo fields stay as they came.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject ord) throws Exception {
        ord = (CancelReject) ord.copy();
        ord.OrigClOrdID="";
        ord.OrdStatus = "";
        translate(ord);
        // The ticket's order is cast to ZOrder, so a ticket holding another message type fails
        // here with ClassCastException.
        Ticket t = Inbox.getInstance().getInboundTicket(ord.TicketID);
        ZOrder order = null;
        if (t!=null) {
            order = (ZOrder)t.getOrder();
        }
        if (order!=null) {
            // The order's OnBehalfOf values become DeliverTo on the reply, sending it back to the
            // party the order was placed for.
            ord.setDeliverToCompID(order.getOnBehalfOfCompID());
            ord.setDeliverToSubID(order.getOnBehalfOfSubID());
        }
        return ord;
    }

    /**
     * Same steps as setCancelRejectSpecificData, except OrdStatus is kept and OrdType and Rule80A
     * are overwritten from the inbound order when one is found.
     */
    public TicketMessage setExecutionSpecificData(Execution ord) throws Exception {
        ord = (Execution) ord.copy();
        ord.OrigClOrdID="";
        translate(ord);
        Ticket t = Inbox.getInstance().getInboundTicket(ord.TicketID);
        ZOrder order = null;
        if (t!=null) {
            order = (ZOrder)t.getOrder();
        }
        if (order!=null) {
            ord.OrdType = order.OrdType;
            ord.Rule80A = order.Rule80A;
            ord.setDeliverToCompID(order.getOnBehalfOfCompID());
            ord.setDeliverToSubID(order.getOnBehalfOfSubID());
        }
        return ord;
    }

    /**
     * A failure on one field is logged and the loop goes on, so one bad field does not stop the
     * others from being reset.
     */
    protected void translate(Message msg) {
        Field[] fields = (Field[]) fieldMap.get(msg.getClass());
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    setField(msg, fields[i]);
                }
                catch (Exception e) {
                    Log.logException(1,e);
                }
            }
        }
    }
    /**
     * Each primitive type has its own marker value: String gets "", int gets -1, double gets NaN
     * and long gets -1L. For example, a double field becomes NaN, while an int field becomes -1. A
     * field of any other type, such as boolean or a boxed Integer, is left as it is and nothing is
     * logged.
     */
    private void setField(Message msg, Field field) throws Exception {
        Class fieldClass = field.getType();
        if (fieldClass == String.class) {
            field.set(msg, "");
            Log.info(className,"setField","Field "+field.getName()+" set to empty String");
        } else if (fieldClass == int.class) {
            field.setInt(msg, -1);
            Log.info(className,"setField","Field "+field.getName()+" set to "+(-1));
        } else if (fieldClass == double.class) {
            field.setDouble(msg, Double.NaN);
            Log.info(className,"setField","Field "+field.getName()+" set to "+Double.NaN);
        } else if (fieldClass == long.class) {
            field.setLong(msg, -1L);
            Log.info(className,"setField","Field "+field.getName()+" set to "+(-1));
        }
    }
}
