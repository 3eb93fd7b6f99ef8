package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * FIX4.2 translator class with the Bloomberg tags.
 * There are Bloomberg specific tags in the Order, Replace, Cancel and Execution
 * messages.
 */
public class ClariumBloomberg42Translator extends Fix42Translator
{
    private SecurityMaster sM = SecurityMaster.getInstance();

    /**
     * Constructor for the translator class
     */
    public ClariumBloomberg42Translator()
    {
        Log.notice(runtimeClassName , "version", getVersion());
    }
    
    /** Returns the version string for this translator. The constructor logs it
     * to indicate the version of the translator that has been loaded.
     * @return returns version string
     */
    public String getVersion()
    {
        return ("1.1_02-20-2009");
    }

    /**
     * Set Security specific data in the new order
     * @param order is the new order message
     * @return the updated new order message
     * @throws Exception if there is an error
     */
    public TicketMessage setOrderSpecificData(ZOrder order)
    throws Exception
    {
        // The parent runs first, and setTag runs last on a copy, so OLY_BB_TCM replaces any
        // SecurityID, IDSource or Symbol the parent set.
        order = (ZOrder) super.setOrderSpecificData(order);
        // setTag works on this copy and leaves the object returned by the parent unchanged.
        order = (ZOrder)order.copy();
        order = (ZOrder) setTag(order);
        return order;
    }

    /**
     * Set Security specific data in the order replace
     * @param ordReplace is the order replace message
     * @return the updated replace message
     * @throws Exception if there is an error
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception
    {
        ordReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);
        ordReplace = (OrderReplace)ordReplace.copy();
        ordReplace = (OrderReplace) setTag(ordReplace);
        return ordReplace;
    }

    /**
     * Set Security specific data in the order cancel
     * @param ordCancel is the order cancel message
     * @return the updated cancel message
     * @throws Exception if there is an error
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
    throws Exception
    {
        ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
        ordCancel = (OrderCancel)ordCancel.copy();
        ordCancel = (OrderCancel) setTag(ordCancel);
        return ordCancel;
    }

    
    /**
     * Set Security specific data in the execution
     * @param exec is the execution message
     * @return the updated execution message
     * @throws Exception if there is an error
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
    throws Exception
    {
        // The TicketID the parent set is overwritten just below with the mapper's outbound order
        // ticket ID.
        exec = (Execution) super.setExecutionSpecificData(exec);
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
        if(ticket != null) {
            // Symbol is replaced by the stored order's Symbol. With no ticket it stays as
            // received.
            exec.Symbol = ticket.getOrder().Symbol;
        }
        return exec;
    }

    /**
     * set security ID and symbol from the OLY_BB_TCM column in the symbol message
     * 
     * @param ord the symbol message
     * @return the same message
     */
    private TicketMessage setTag(SymbolMessage ord)
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        // The symbol with suffix is read before Symbol is overwritten below, and the same value is
        // passed to getCustomSMFColVal and then compared with its result.
        String OLY_BB_TCM = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "OLY_BB_TCM");
        // A column value equal to the symbol with suffix means no change. Any other value replaces
        // both SecurityID and Symbol, with IDSource "3".
        if(!OLY_BB_TCM.equals(ord.getSymbolWithSuffix())) {
            ord.SecurityID = OLY_BB_TCM;
            ord.IDSource = "3";
            ord.Symbol = OLY_BB_TCM;
        }
        return ord;
    }
}
