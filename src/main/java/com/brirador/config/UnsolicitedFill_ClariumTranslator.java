/*
 * Binds unsolicited or unrecognised inbound executions to a ticket. When the execution's OrderID
 * maps through TicketIDMapper to an outbound ticket, the execution takes that ticket's ClOrdID,
 * TicketID and symbol. Otherwise a paper order is built from the execution and passed to
 * Basket.executeOrders, and the execution adopts the new order's ids. Recognised solicited
 * executions pass through unchanged.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.UnsolicitedFillHandler;

public class UnsolicitedFill_ClariumTranslator extends AbstractTranslator{

    public TicketMessage setExecutionSpecificData(Execution inBoundExecution) throws Exception {

        // Either condition is enough: a handler-flagged unsolicited execution, or any ClOrdID the
        // connection does not know.
        if(UnsolicitedFillHandler.isUnsolicited(inBoundExecution) || !ZConnection.getInstance().isAValidMessage(inBoundExecution.ClOrdID)){

           Ticket outboundTicket = getOutboundTicket(inBoundExecution);

           if (outboundTicket != null){ // this scenerio, when we have a ticket on the outbound side
               inBoundExecution.ClOrdID = outboundTicket.getClOrdID();
               inBoundExecution.TicketID = outboundTicket.getID();
               inBoundExecution.setSymbolWithSuffix(outboundTicket.getSymbol());
           }else {
            ZOrder newUnsolicitedOrder = createOrder(inBoundExecution);
            String clearingAcct="A1";
            String user="C1";
            String subgroup="S1";
            // The same fixed user, clearing account and subgroup are used for every such order.
            Basket.executeOrders(new ZOrder[]{newUnsolicitedOrder}, user, clearingAcct, subgroup, null, null);
            inBoundExecution.TicketID = newUnsolicitedOrder.TicketID;
            inBoundExecution.ClOrdID = newUnsolicitedOrder.getClOrdID();
            newUnsolicitedOrder.setTransmit(false);
          }

        }
        return inBoundExecution;
    }


    /**
     * Looks up by the execution's OrderID rather than its ClOrdID.
     */
    private static Ticket getOutboundTicket(Execution execution) {
        String t_Id = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getOrderID()); 
        Ticket t = ZConnection.getTicketStore().get(t_Id);
        return t;
    }

    /**
     * A blank OrdType defaults to "1", and the price is Price when positive, else LastPx. When
     * OrderID is present it becomes the ClOrdID, and TicketID is the order's SenderCompID, ".",
     * and the ClOrdID. For example, SenderCompID "X" with OrderID "777" gives TicketID "X.777".
     */
    private static ZOrder createOrder(Execution execution) throws Exception {
        ZOrder order =  ZOrder.createOrder(execution.getSymbolWithSuffix(),
                                           execution.getSide(),
                                           execution.getOrderQuantity(),
                                           (execution.OrdType!=null && execution.OrdType.length()!=0 )?execution.OrdType : "1",
                                           (execution.Price>0)? execution.Price : execution.LastPx,
                                           "",
                                           2,
                                           "PAPER");

        //set clorder id to the inbound order id
        if(execution.getOrderID()!= null && execution.getOrderID().length()>0 )
             order.setClOrdID(execution.getOrderID());

        order.TicketID = order.SenderCompID + "." +order.getClOrdID();

        return order;
    }
    public String getVersion() {
    	return "1.1_06-12-2009";
    }
}
