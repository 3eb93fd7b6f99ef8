/*
 * Normalises outbound orders and replaces, and blanks IDSource and ClientID on cancels. Executions
 * are mapped back to the outbound ticket, futures prices are rescaled, and the symbol and suffix
 * are taken from the stored original order.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

public class BSCTranslator extends AbstractTranslator {

    public BSCTranslator() {
    }

    public TicketMessage setOrderReplaceSpecificData(
        OrderReplace ordReplace) throws Exception {
        ordReplace.Price = formatPrice(ordReplace.Price);        
        ordReplace.HandlInst = "1";
        ordReplace.IDSource = "";
        ordReplace.ClientID = "";    
        // A minimum quantity of zero or less becomes -1.0, the same rule that applies to new
        // orders.
        if(Quant.lessEquals(ordReplace.getMinQuantity(), 0.0)) {
            ordReplace.setMinQuantity(-1.0);
        }
        // Side "5" sets LocateReqd to "N" and user-defined field 5700 to "BEST", as for new
        // orders.
        if(ordReplace.Side.equals("5")) {
                ordReplace.LocateReqd = "N";
    		    ordReplace.setUserDefinedField(5700, "BEST");
           }
        return ordReplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
        throws Exception {
        ordCancel.IDSource = "";
        ordCancel.ClientID = "";
        return ordCancel;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) 
            throws Exception {
        order.HandlInst = "1";
        order.IDSource = "";
        order.Price = formatPrice(order.Price);
        if(Quant.lessEquals(order.getMinQuantity(), 0.0))
            order.setMinQuantity(-1.0);
        if(order.Side.equals("5")) {
            order.setUserDefinedField(5700, "BEST");
            order.LocateReqd = "N";
           }
        order.ClientID = "";
        return order;
    }
    private double formatPrice(double price)
    {
    	// Zero passes through untouched; any other price goes through Fields.format_double with
    	// two decimal places.
    	if(price == 0)
    		return price;
    	return Fields.format_double(price, 2);
    }
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
    {
    	// TicketID is rewritten from the incoming key before the lookup, so it stays rewritten
    	// even when no ticket is found and the execution is returned early.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);     
        if( t == null)
        {
        	Log.error("","setExecutionSpecificData","orig ticket is null TicketID "+exec.TicketID);
        	return exec;
        }
        ZOrder orig = t.getOrder();
        if(null != orig )
        {
        	String secType = orig.SecurityType;
        	// futures prices are scaled down by 100
        	if(secType != null && secType.equalsIgnoreCase("FUT") )
        	{
        		// Example: with SecurityType "fut" (compared ignoring case), a LastPx of 9850
        		// becomes 98.5, and Price and AvgPx are divided the same way.
        		exec.Price = exec.Price/100;
        		exec.LastPx = exec.LastPx/100;
        		exec.AvgPx = exec.AvgPx/100;
        	}
        	// Symbol and suffix come from the original order, replacing whatever the execution
        	// reported.
        	exec.Symbol = orig.Symbol;
        	exec.SymbolSfx = orig.SymbolSfx;
        }
        return exec;
    }
}
