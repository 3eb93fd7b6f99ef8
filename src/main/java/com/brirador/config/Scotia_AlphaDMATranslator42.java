/*
 * Adapts FIX 4.2 orders for an Alpha DMA route. Outbound orders, replaces and cancels are copied
 * and take their symbol from the security master's exchange-symbol column. They also carry a
 * mapped user id in custom field 7930 when the sender's SenderSubID appears in the
 * ALPHA_USERID_MAP server setting. Replaces and cancels also pull values from the stored ticket,
 * and replaces fill blank custom tags and peg data from the last sent order or replace. Inbound
 * executions and cancel rejects take symbol and TargetSubID from the ticket's original order and
 * are returned without superclass handling.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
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
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class Scotia_AlphaDMATranslator42 extends Fix42Translator{

    private SecurityMaster sM = SecurityMaster.getInstance();
    private final String EXCHANGESYMBOL = "EXCHSYMBOL";
    private final String ALPHA_USERID_MAP = "ALPHA_USERID_MAP";
    /**
     * Null when server settings are absent or the ALPHA_USERID_MAP setting fails to load; the
     * order methods then skip field 7930.
     */
    private Map<String, String> senderSubID_Map;
    private final int TAG = 7930;
    private final int TAG_21 = 21;
    /**
     * Custom tags copied onto a replace from the last sent order or replace whenever the replace
     * leaves them blank.
     */
    private final int[] TAGS = {7931, 7932, 7933,7934,7936,7938,7939};
    /**
     * Custom tags taken from the original order on a replace whenever the original holds a
     * non-blank value.
     */
    private final int[] TAGS_REPLACE = {836,7965};
    /**
     * A peg-order replace whose PegDifference equals this value gets the previously sent peg
     * difference instead.
     */
    private final int PEGDIFF_DEFAULT_VALUE = -1000;
    /**
     * Internal field that getLastValidOrder fills with the last PegDifference as text, so the
     * replace logic can read it back.
     */
    private final int NEGATIVE_PEG_DIFF_TAG = -211;
    private final double MAX_FLOOR_VALUE =0.0;

    public String getVersion() {
        return "1.0.11_02-02-2012";
    }

    public Scotia_AlphaDMATranslator42(){
        super();
        Log.notice(this.runtimeClassName, "version", getVersion());
        try {
            Map serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
            if(serverSettings!=null){
                // If the settings hold no ALPHA_USERID_MAP entry, the loader fails on a null
                // Properties. The exception is logged below and the map stays null.
                senderSubID_Map = loadsenderSubID_Map((Properties) serverSettings.get(ALPHA_USERID_MAP));
            }
        } catch (Exception e) {
            Log.notice(this.getClass().getName(), "", "Exception " + e);
        }
    }

    private Map<String, String> loadsenderSubID_Map(Properties senderSubID_Prop) {
        String key, value;
        Map<String, String> returnMap = new HashMap<String, String>();
        Iterator itr = senderSubID_Prop.keySet().iterator();
        while (itr.hasNext()) {
            key = ((String) itr.next()).trim();
            value = senderSubID_Prop.getProperty(key);
            // A key stored with surrounding spaces is looked up by its trimmed form, so its value
            // reads as missing and becomes an empty string. An empty value still matches and sets
            // field 7930 to empty.
            value = value == null ? "" : value.trim();
            returnMap.put(key, value);
            Log.notice(this.getClass().getName(), "loadsenderSubID_Map()", "Key " + key  + " value " + value);
        }
        return returnMap;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder) ord.copy();
        setSymbolFromExchColumn(ord);
        String senderSubIDValue = null;
        if (senderSubID_Map != null) {
            senderSubIDValue = senderSubID_Map.get(ord.SenderSubID);
        }
        // Only a SenderSubID present in the map adds field 7930; the SenderSubID itself is left
        // unchanged.
        if (senderSubIDValue != null) {
            ord.setUserDefinedField(TAG, senderSubIDValue);
        }
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) ord.copy();
        setSymbolFromExchColumn(ord);
        String senderSubIDValue = null;
        if (senderSubID_Map != null) {
            senderSubIDValue = senderSubID_Map.get(ord.SenderSubID);
        }
        if (senderSubIDValue != null) {
            ord.setUserDefinedField(TAG, senderSubIDValue);
        }
        //searching original order
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        ZOrder original = t.getOrder();
        if (original != null) {
            ord.HandlInst = original.HandlInst;
            ord.DiscretionInst = original.DiscretionInst;
            ord.DiscretionOffset = original.DiscretionOffset;
            // Sends the difference between the replace quantity and the ticket's quantity. For
            // example, a replace to 500 on a ticket holding 300 goes out as 200.
            ord.setOrderQty(ord.getOrderQuantity() - t.getOrderQuantity());
            for(int tag : TAGS_REPLACE){
                String tagValue = original.getUserDefinedField(tag);
                if(tagValue != null && tagValue.trim().length()>0){
                    ord.setUserDefinedField(tag, tagValue);
                }
            }
        }//end searching original order
        // This is the last replace recorded for the ticket's current ClOrdID, or the original
        // order if there is none, and it also gains field -211 holding its PegDifference.
        OrderMessage latestMessage = getLastValidOrder(t);
        for(int tag : TAGS){
            // Only tags left blank on this replace are filled from that latest message; values
            // sent on the replace win.
            String ordTag = ord.getUserDefinedField(tag).trim();
            if(ordTag == null || ordTag.length()==0){
               String tagValue = latestMessage.getUserDefinedField(tag);
               if(tagValue != null && tagValue.trim().length()>0){
                   ord.setUserDefinedField(tag, tagValue);
               }
            }
        }
        
        if("P".equals(ord.OrdType)){
            // For peg orders, a display quantity of -1 becomes 0 before sending.
            if(Quant.equals(ord.getDisplayQuantity(), -1D)){
                ord.setDisplayQuantity(0D);
            }
            if(ord.PegDifference == PEGDIFF_DEFAULT_VALUE){
                try{
                    // Reads back the text written into field -211 by getLastValidOrder. If parsing
                    // fails, the error is logged and the default -1000 stays.
                    String pegDifference = latestMessage.getUserDefinedField(NEGATIVE_PEG_DIFF_TAG);
                    ord.PegDifference = Double.parseDouble(pegDifference);
                }catch(Exception e){
                    Log.error(this.getClass().getSimpleName(), "setOrderReplaceSpecificData", e);
                }
            }                
        }
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) ord.copy();
        setSymbolFromExchColumn(ord);
        String senderSubIDValue = null;
        if (senderSubID_Map != null) {
            senderSubIDValue = senderSubID_Map.get(ord.SenderSubID);
        }
        if (senderSubIDValue != null) {
            ord.setUserDefinedField(TAG, senderSubIDValue);
        }
        //searching original order
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        ZOrder original = t.getOrder();
        if (original != null) {
            // The original order's HandlInst goes out in tag 21 on the cancel.
            ord.setUserDefinedField(TAG_21, original.HandlInst);
        }
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) {
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(ticketID);
        // With no ticket, the execution is logged and returned as received, so symbol and
        // TargetSubID are not restored.
        if (t == null) {
            Log.error(this.runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if(orig != null){
            exec.Symbol = orig.Symbol;
            exec.SymbolSfx = orig.SymbolSfx;
            // TargetSubID is set to the SenderSubID the original order carried.
            exec.TargetSubID = orig.SenderSubID;
        }
        // An ExecType of D is replaced by the current OrdStatus; all other exec types pass through
        // unchanged.
        if(exec.ExecType.equals("D")){
            String ordStatus = exec.OrdStatus;
            exec.ExecType = ordStatus;
        }
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Unlike executions, the ticket is found through the reject's ClOrdID rather than the
        // incoming ticket-id key.
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(ticketID);
        if (t == null) {
            Log.error(this.runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            cancelReject.setSymbol(orig.getSymbol());
            cancelReject.TargetSubID = orig.SenderSubID;
        }
        return cancelReject;
    }

    private void setSymbolFromExchColumn(SymbolMessage ord){
        // Looks up the security by symbol plus suffix. A non-blank EXCHSYMBOL value replaces
        // Symbol and clears SymbolSfx; otherwise the message is left as it is.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        String exchangeSymbol = sec.getValue(EXCHANGESYMBOL);
        if (exchangeSymbol != null && (!exchangeSymbol.trim().equals(""))) {
            ord.Symbol = exchangeSymbol;
            ord.SymbolSfx = "";
        }
    }

    private OrderMessage getLastValidOrder(Ticket ticket){
        // Prefers the replace recorded under the ticket's current ClOrdID. Field -211 is written
        // onto whichever message is returned.
        OrderReplace lastOrderReplace = ticket.getOrderReplace(ticket.getClOrdID());
        if(lastOrderReplace != null){
            lastOrderReplace.setUserDefinedField(NEGATIVE_PEG_DIFF_TAG, lastOrderReplace.PegDifference+"");
            return lastOrderReplace;
        }
        ZOrder order = ticket.getOrder();
        if(order != null){
            order.setUserDefinedField(NEGATIVE_PEG_DIFF_TAG, order.PegDifference+"");
        }
        return order;
    }
}
