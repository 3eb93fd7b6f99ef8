/*
 * Copies each outbound new order, replace and cancel, stamps tag 9702 with "1", and fills
 * SecurityType from the security master's numeric type, defaulting to FUT when the symbol is
 * unknown. Tag 9717 carries the ClOrdID of the order a message belongs to. New orders record their
 * ClOrdID in a shared field, and replaces and cancels fall back to that field when their ticket is
 * not in the ticket store, so a new order should be translated before its replaces and cancels.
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

public class CMETranslator extends AbstractTranslator
{
    /**
     * ClOrdID of the most recent new order translated by this instance. Replaces and cancels whose
     * ticket is not in the ticket store send it in tag 9717, and it is empty until a new order has
     * been translated.
     */
    protected String clOrdID_9717 = "";
    
    /**
     * Returned by getVersion and prefixed to most log lines written by this class.
     */
    private final String version = "4.0.1_1";
    /*
     * Sets tag 9702 to "1" (Non-Monitorable) and tag 9717 to the ClOrdID.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        Log.info("CMETranslator", "setOrderSpecificData", getVersion() + " started");
        // All changes go onto the copy, which is what is returned, so the caller's order is left
        // as it was.
        ZOrder order = (ZOrder) ord.copy();

        order.HandlInst = "1";
        order.CustomerOrFirm = 1;
        order.setUserDefinedField(9702, "1");
       
        // The security is looked up by symbol plus suffix; type 1 gives CS, 2 gives FUT and 3
        // gives OPT.
        Security security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
        if (security != null){
            int securityType = security.getSecurityType();
            Log.info("CMETranslator", "setOrderSpecificData", getVersion() + " securityType = " + securityType); 
            if (securityType == 1)
            {
                order.SecurityType = "CS";
            } else if (securityType == 2)
            {
                order.SecurityType = "FUT";
            } else if (securityType == 3)
            {
                order.SecurityType = "OPT";
            }
        } else {
            Log.info("CMETranslator", "setOrderSpecificData", getVersion() + " security = " + security); 
            order.SecurityType = "FUT";
        }
        
        Log.info("CMETranslator", "setOrderSpecificData", getVersion() + " order.SecurityTyp = " + order.SecurityType); 
        // This overwrites the shared fallback, so with several orders in flight a replace or
        // cancel without a stored ticket gets the ClOrdID of the latest new order.
        clOrdID_9717 = order.getClOrdID();
        
        order.setUserDefinedField(9717, clOrdID_9717);
        
        return order;
    }

    /*
     * Sets tag 9702 to "1" (Non-Monitorable) and tag 9717 to its order's ClOrdID.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        Log.info("CMETranslator", "setOrderReplaceSpecificData", "started");
        OrderReplace order = (OrderReplace) ord.copy();

        order.HandlInst = "1";
        order.CustomerOrFirm = 1;
        order.setUserDefinedField(9702, "1");

        Security security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
        if (security != null){
            int securityType = security.getSecurityType();
            Log.info("CMETranslator", "setOrderReplaceSpecificData", getVersion() + " securityType = " + securityType);
            // Replaces map type 2 or 0 to FUT and 3 to OPT; any other type keeps the incoming
            // SecurityType.
            if (securityType == 2 || securityType == 0)
            {
                order.SecurityType = "FUT";
            } else if (securityType == 3)
            {
                order.SecurityType = "OPT";
            }
        } else {
            Log.info("CMETranslator", "setOrderReplaceSpecificData", getVersion() + " security = " + security);
            order.SecurityType = "FUT";
        }
        Log.info("CMETranslator", "setOrderReplaceSpecificData", getVersion() + " order.SecurityTyp = " + order.SecurityType);
        
        // A ticket found under this TicketID supplies its own order's ClOrdID; otherwise the
        // shared fallback is used, which is still empty if this instance has not yet translated a
        // new order.
        Ticket ticket = ZConnection.getTicketStore().get(order.TicketID);
        order.setUserDefinedField(9717, ticket != null ? ticket.getOrder().getClOrdID() : clOrdID_9717);

        return order;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        Log.info("CMETranslator", "setOrderCancelSpecificData", "started");
        // Unlike new orders and replaces, cancels get no HandlInst or CustomerOrFirm values here;
        // only tag 9702, SecurityType and tag 9717 change on the copy.
        OrderCancel order = (OrderCancel) ord.copy();

        order.setUserDefinedField(9702, "1");

        Security security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
        if (security != null){
            int securityType = security.getSecurityType();
            Log.info("CMETranslator", "setOrderCancelSpecificData", getVersion() + " securityType = " + securityType);
            if (securityType == 2 || securityType == 0)
            {
                order.SecurityType = "FUT";
            } else if (securityType == 3)
            {
                order.SecurityType = "OPT";
            }
        } else {
            Log.info("CMETranslator", "setOrderCancelSpecificData", getVersion() + " security = " + security);
            order.SecurityType = "FUT";
        }
        Log.info("CMETranslator", "setOrderCancelSpecificData", getVersion() + " order.SecurityTyp = " + order.SecurityType);
        // Same lookup as for replaces: the ticket's order ClOrdID when the ticket is stored, else
        // the last new order's ClOrdID.
        Ticket ticket = ZConnection.getTicketStore().get(order.TicketID);
        order.setUserDefinedField(9717, ticket != null ? ticket.getOrder().getClOrdID() : clOrdID_9717);
        
        return order;
    }

    @Override
    public String getVersion()
    {
        return version;
    }
}
