/*
 * Runs the Fix42Translator translation for orders, replaces and cancels first, then overwrites
 * SecurityID and possibly IDSource on the result through setSecurityID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

/**
 * CSAI Specific FIX 4.2 Translator for UBS Outbound
 */
public class CSAI_UBS_FIX42Translator extends Fix42Translator{

    protected SecurityMaster sm = SecurityMaster.getInstance();


    //Order
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
        // The parent runs first, so the values set next override whatever it set.
        ord = (ZOrder)super.setOrderSpecificData(ord);
        setSecurityID(ord);
        return (TicketMessage)ord;
    }

    //OrderReplace
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        setSecurityID(ord);
        return (TicketMessage)ord;
    }

    //OrdersCancel
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        setSecurityID(ord);
        return (TicketMessage)ord;
    }

    private TicketMessage setSecurityID(SymbolMessage ord){
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String ricValue = sec != null ? sec.getRIC() : null;
	   // A null security, a null RIC or an empty RIC falls back to the symbol with suffix. For
	   // example, "ABC.N" with no RIC gives SecurityID "ABC.N".
	   if(ricValue != null && !ricValue.equals("")){
			ord.SecurityID = ricValue;
		} else {
			ord.SecurityID = ord.getSymbolWithSuffix();
		}
       
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        // With no basket or no inbound ticket for the symbol, IDSource keeps the parent's value.
        if(basket != null){
            Ticket ticket = basket.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
            if(ticket != null){
                ZOrder inOrder = ticket.getOrder();
                String currency = inOrder.Currency;
                // A currency of "USD" in any case gives "1". A null or any other currency gives
                // "2".
                if(currency != null && currency.equalsIgnoreCase("USD")) {
                    ord.IDSource = "1";
                } else {
                    ord.IDSource = "2";
                }
            }
        }
        return (TicketMessage)ord;
    }


}
