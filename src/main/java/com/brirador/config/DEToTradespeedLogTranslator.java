/*
 * Logs each new order, replace, cancel, execution and cancel reject before handing it unchanged to
 * DEToTradespeedTranslator. Every pass through the translator therefore leaves an info line with a
 * millisecond timestamp and the message's identifier.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class DEToTradespeedLogTranslator extends DEToTradespeedTranslator {

    protected String className = this.getClass().getName();

    public DEToTradespeedLogTranslator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // Logging happens before delegation, so the recorded ClOrdID is the one the order arrived
      // with.
      log("setOrderSpecificData","ord.getClOrdID()"+ord.getClOrdID());
      return super.setOrderSpecificData(ord);
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        log("setOrderReplaceSpecificData","ord.getClOrdID()"+ord.getClOrdID());
            return super.setOrderReplaceSpecificData(ord);
    }
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        log("setOrderCancelSpecificData","ord.getClOrdID()"+ord.getClOrdID());
        return super.setOrderCancelSpecificData(ord);
    }
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        log("setExecutionSpecificData", "exec.ExecID=" + exec.ExecID + " exec.ClOrdID=" + exec.ClOrdID);
        return super.setExecutionSpecificData(exec);
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
        log("setCancelRejectSpecificData","cr.getOrderID()"+cr.getOrderID());
        return super.setCancelRejectSpecificData(cr);
    }
    protected void log(String method, String msg) {
         // The unary plus keeps the timestamp numeric, and concatenation then joins it to msg with
         // no separator: for example, 12345 and "ord.getClOrdID()A1" yield
         // "12345ord.getClOrdID()A1".
         Log.info(className, method,+System.currentTimeMillis()+ msg);
    }
}
