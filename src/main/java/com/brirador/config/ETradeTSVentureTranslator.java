package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.SecurityMaster;

/**
 * 
 * 
 * This class needs to extend AbstractTranslator to accomodate any site specific
 * information. Each seat can have additional information as to how to set the
 * data and versions of OMS to use.
 * 
 * 
 */

public class ETradeTSVentureTranslator extends AbstractTranslator {

    /**
     * Fetched once when the translator is built, so every later call uses this same store
     * reference.
     */
    protected BasketCollection bstore = ZConnection.getBasketStore();

    protected SecurityMaster sm = SecurityMaster.getInstance();

    // ----------------------------------------------------------------------------
    // This is the main public entry point into the site specific functions
    // Sets specific data from ticket into the order.

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Every field below is written to this copy only; the caller's order object is never
        // assigned to in this method.
        ZOrder order = (ZOrder) ord.copy();

        order.HandlInst = "1"; // auto execution by broker

        order.ExecBroker = "";
        order.Rule80A = "";

        // The basket for the order's basket ID must be in the store, because the lookup result is
        // dereferenced without a null check, here and again for field 5700.
        order.setOnBehalfOfSubID(bstore.get(order.getBasketID()).getCustomerName());
        order.LocateReqd = "N"; // no need to locate borrow

        order.setUserDefinedField(5700, bstore.get(order.getBasketID())
                .getAccountNO() // for
                // 5700
                // location
                // field
                );

        Security sec = sm.getSecurity(order.getSymbolWithSuffix());
        // A security missing from the master leaves SecurityExchange and SecurityID as they came
        // on the copy.
        if (sec != null) {
            String exchange = sec.getExchange();
            // Null or empty values are skipped, so they never blank out a value the order already
            // had.
            if (exchange != null && exchange.length() > 0) 
            order.SecurityExchange = exchange;
            String ric = sec.getRIC();
            if (ric != null && ric.length() > 0)
            order.SecurityID = ric;
        }

        // Set whether or not a RIC was found above, so it can also describe a SecurityID carried
        // over unchanged.
        order.IDSource = "5";

        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        OrderReplace order = (OrderReplace) ord.copy();

        order.HandlInst = "1"; // auto execution by broker
        order.ExecBroker = "";
        order.Rule80A = "";
        order.setOnBehalfOfSubID(bstore.get(order.getBasketID()).getCustomerName());
        order.LocateReqd = "N"; // no need to locate borrow

        order.setUserDefinedField(5700, bstore.get(order.getBasketID())
                .getAccountNO() // for
                // 5700
                // location
                // field
                );

        Security sec = sm.getSecurity(order.getSymbolWithSuffix());
        if (sec != null) {
            String exchange = sec.getExchange();
            if (exchange != null && exchange.length() > 0) 
            order.SecurityExchange = exchange;
            String ric = sec.getRIC();
            if (ric != null && ric.length() > 0) 
            order.SecurityID = ric;
        }

        order.IDSource = "5";

        return order;
    }

    public String getVersion() {
        return "4.0.2_1";
    }
}
