/*
 * Adjusts new and replace orders in place and fills TargetSubID on inbound executions. Orders get
 * an ExecInst by PegSelectionIndex when OrdType is "P", a fresh expire time when TimeInForce is
 * "6", and a formatted price when the price is positive and listed. For sides "5" and "6" they
 * also get LocateReqd "N" with user field 8025 set to "GSCO". Executions are matched to their
 * stored order through the ticket ID mapper and the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class REDITranslator extends AbstractTranslator {

    /**
     * Recomputed for each time-in-force 6 order, so the date follows the current day.
     */
    protected String expireTime = getTime();
    /**
     * Value written to LocateReqd for sides "5" and "6".
     */
    private static final String LOCATEREQD_VAL = "N";
    /**
     * User field tag and value, set together with LocateReqd.
     */
    private static final int SSE_TAG = 8025;
    private static final String SSE_VAL = "GSCO";


    public REDITranslator() {
        Log.notice(this.getClass().getName(), "constructor", getVersion());
    }

    public String getVersion() { return "4.0_3"; }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {


        // if a peg, exec inst is needed
        if (ord.OrdType.equals("P")) {
            // Index 2 gives "M"; any other index gives "P".
            if (ord.PegSelectionIndex == 2) {
                ord.ExecInst = "M";
            } else {
                ord.ExecInst = "P";
            }
        }

        // time in force =6 needs and expire time
        if (ord.TimeInForce.equals("6")) {
            expireTime = getTime();
            ord.ExpireTime = expireTime;
        }

        // format the price for listed symbols
        if (ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol())) {
            ord.Price =
                    (double) Fields.format_double(ord.Price);
        }

        /* locate required */
        if (ord.Side.equals("6") || ord.Side.equals("5")) {
            ord.LocateReqd = LOCATEREQD_VAL;
            ord.setUserDefinedField(SSE_TAG, SSE_VAL);
        }
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        // if a peg, exec inst is needed
        if (ord.OrdType.equals("P")) {
            if (ord.PegSelectionIndex == 2) {
                ord.ExecInst = "M";
            } else {
                ord.ExecInst = "P";
            }
        }


        // time in force =6 needs and expire time
        if (ord.TimeInForce.equals("6")) {
            expireTime = getTime();
            ord.ExpireTime = expireTime;
        }

        // format the price for listed symbols
        if (ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol())) {
            ord.Price = (double) Fields.format_double(ord.Price);
        }

        /* locate required */
        if (ord.Side.equals("6") || ord.Side.equals("5")) {
            ord.LocateReqd = LOCATEREQD_VAL;
            ord.setUserDefinedField(SSE_TAG, SSE_VAL);
        }

        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) {


        // The inbound key maps back to the outbound ticket ID, which then keys the ticket store.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // A missing ticket, or a ticket without an order, leaves TargetSubID unchanged; otherwise
        // it takes the stored order's SenderSubID.
        ZOrder order = t != null ? t.getOrder() : null;

        if (order != null) {
            exec.TargetSubID = (order.SenderSubID);
        }

        return exec;
    }

    // today at 20:00, formatted with the New York calendar
    private String getTime() {

        // The date is printed from the New York calendar while "20:00:00" is literal pattern text,
        // so the set calls matter only for which New York date the instant falls on.
        java.util.Calendar cal = java.util.Calendar.getInstance();

        cal.set(java.util.Calendar.HOUR_OF_DAY, 20);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-20:00:00");
        dateFormat.setCalendar(java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("America/New_York")));
        return dateFormat.format(cal.getTime());

    }
}
