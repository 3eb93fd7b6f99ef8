/*
 * Fills security identifiers on orders, replaces and cancels from the security master, keyed by
 * the suffixed symbol. When the security is found, IDSource becomes "2" and SecurityID becomes its
 * CUSIP, and an exchange is chosen by currency through setExDest. New orders and replaces store
 * that choice in ExDestination. Cancels compute it from the original ticket's order and put it in
 * tag 100. If the security is not found, the message is returned unchanged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MSJTranslator extends AbstractTranslator {

    protected SecurityMaster sM = SecurityMaster.getInstance();
    private static final String className = "MSJTranslator";

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        Log.info(className, "setOrderSpecificData()", "checking SecMaster for sym ->" + order.getSymbolWithSuffix());
        Security sec = sM.getSecurity(order.getSymbolWithSuffix());
        if (sec != null) {
            Log.info(className, "setOrderSpecificData()", "Found sec object for sym  ->" + order.getSymbolWithSuffix());
            order.IDSource = "2";  //cusip
            Log.info(className, "setOrderSpecificData()", "Security object's cusip value is ->" + sec.getCusip());
            order.SecurityID = sec.getCusip();
            Log.info(className, "setOrderSpecificData", "Set SecurityID as ->" + order.SecurityID);
            order.ExDestination = setExDest(sec.getCurrency(), sec.exchange, order.ExDestination);
        } else {
            Log.error(className, "setOrderSpecificData()", "Security object not found for sym ->" + order.getSymbolWithSuffix());
        }
        return order;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
        Security sec = sM.getSecurity(replace.getSymbolWithSuffix());
        if (sec != null) {
            replace.IDSource = "2";  //cusip
            replace.SecurityID = sec.getCusip();
            replace.ExDestination = setExDest(sec.getCurrency(), sec.exchange, replace.ExDestination);
        }

        return replace;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
        Security sec = sM.getSecurity(cancel.getSymbolWithSuffix());
        if (sec != null) {
            cancel.IDSource = "2";  //cusip
            cancel.SecurityID = sec.getCusip();
            // The exchange for a cancel comes from the original order, so tag 100 is set only when
            // both the ticket and its order exist.
            Ticket t = ZConnection.getTicketStore().get(cancel.getTicketID());
            if (t != null) {
                ZOrder z = t.getOrder();
                if (z != null) {
                    cancel.setUserDefinedField(100, setExDest(sec.getCurrency(), sec.exchange, z.ExDestination));  
                }
            }
        }
        return cancel;
    }

    /**
     * Example: ccy "JPY" returns ordExdest, while "USD" or any other currency returns Exch. ccy
     * must be non-null, because equals is called on it.
     */
    protected String setExDest(String ccy, String Exch, String ordExdest) {
        // if USD and other currencies then use Sec's Exchange

        //For JPY, use value on ZOrder
        return ccy.equals("JPY") ? ordExdest : Exch;

    }
}
