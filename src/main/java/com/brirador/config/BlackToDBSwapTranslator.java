/*
 * Shapes outbound orders, replaces and cancels by copying SendingTime into TransactTime, setting
 * Rule80A to "A" on orders and replaces, turning short-sell sides "5" and "6" into sell "2", and
 * rounding order and replace prices to two decimals. The symbol is never touched. Executions take
 * back the side of the original outbound ticket, found through TicketIDMapper and the ZConnection
 * ticket store.
 */
package com.brirador.config;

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

public class BlackToDBSwapTranslator extends AbstractTranslator  {

	private static final String RULE80A_VALUE = "A";	//NOPMD
	protected ZConnection zcon = ZConnection.getInstance();	//NOPMD

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.Rule80A = RULE80A_VALUE;

		// The side is rewritten on a copy, so the passed message keeps "5" or "6"; TransactTime
		// and Rule80A above were already set on it.
		if(ord.Side.equals("5") || ord.Side.equals("6")){
			ord = (OrderReplace)ord.copy();
			ord.Side = "2";	// changed to 2
		}			
		
		// Always copies, so the caller receives a distinct object even when the side was not
		// changed.
		ord = (OrderReplace)ord.copy();
		
        //format the price for the outbound FIX order
        ord.Price = formatPrice(ord.Price);
		return ord;

	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
        ord.setCxlType("");

        if(ord.Side.equals("5") || ord.Side.equals("6")){
			ord = (OrderCancel)ord.copy();
			ord.Side = "2";
		}


       return ord;

	}


	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.Rule80A = RULE80A_VALUE;

		if(ord.Side.equals("5") || ord.Side.equals("6")){
			ord = (ZOrder)ord.copy();
			ord.Side = "2";
		}

		ord = (ZOrder)ord.copy();

        //format the price for the outbound FIX order
        ord.Price = formatPrice(ord.Price);

		
        return ord;
    }



    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
	    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null){
		    Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        // Puts back the side that was rewritten to "2" on the way out.
        exec.Side = t.getOrder().Side;

	    return exec;
	}

    /**
     * A zero price is returned unchanged; any other price is formatted to two decimals by
     * Fields.format_double.
     */
    private double formatPrice(double price) {
        if (price == 0){
            return price;
        }
        return Fields.format_double(price, 2);
    }	
}
