package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Fills broker fields from the stored ticket. When the ticket ID is not in the ticket store, every
 * method returns the message unchanged.
 */
public class BelzbergTranslator extends AbstractTranslator{
	
	protected ZConnection zconn = ZConnection.getInstance();
	
	public BelzbergTranslator() {

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Ticket t=zconn.getTicketStore().get(ord.TicketID);
		if (t!=null) {
			//Set the onBehalfOf from the original order
			ord.setOnBehalfOfCompID(t.getOrder().getOnBehalfOfCompID());
			
			// OrdType must be non-null here, because equals is called on it.
			if (ord.OrdType.equals("4")) {
				// stop limit - swap price and stop price
				double temp=ord.Price;
				ord.Price=ord.StopPx;
				ord.StopPx=temp;
			} else if (ord.OrdType.equals("3")) {
				// stop order - send the stop value as the price
				ord.Price=ord.StopPx;
				ord.StopPx=0.0;
			}
			//Add in currency to replace
			ord.Currency=t.getOrder().Currency;
			//Add in UDFs to replace
			ord.setUserDefinedFields(t.getOrder().getUserDefinedFields());
			// A display quantity equal to zero is sent as -1.
			if (Quant.equals(ord.getDisplayQuantity(),0.0)) {
				ord.setDisplayQuantity(-1); 
			}
		}
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Ticket t=zconn.getTicketStore().get(ord.TicketID);
		if (t!=null) {
			//Set the onBehalfOf from the basket symbol's first UDF
			Wave w=(Wave)t.getParent();
			Basket b=(Basket)w.getParent();
			BasketSymbolStatus bss=b.getSymbol(t.getSymbol());
			// With no basket entry for the symbol, onBehalfOf keeps whatever the order already
			// carried.
			if (bss!=null) {
				ord.setOnBehalfOfCompID(bss.getUserDefinedField1());
			}
			
			if (ord.getOrdType().equals("4")) {
				// stop limit - swap price and stop price
				double temp=ord.Price;
				ord.Price=ord.StopPx;
				ord.StopPx=temp;
			} else if (ord.getOrdType().equals("3")) {
				// stop order - send the stop value as the price
				ord.Price=ord.StopPx;
				ord.StopPx=0.0;
			}
			if (Quant.equals(ord.getDisplayQuantity(),0.0)) {
				ord.setDisplayQuantity(-1); 
			}
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Ticket t=zconn.getTicketStore().get(ord.TicketID);
		if (t!=null) {
			//Set the onBehalfOf from the original order
			ord.setOnBehalfOfCompID(t.getOrder().getOnBehalfOfCompID());
			
			//Add in UDFs to cancels
			ord.setUserDefinedFields(t.getOrder().getUserDefinedFields());
		}
		return ord;
	}

}
