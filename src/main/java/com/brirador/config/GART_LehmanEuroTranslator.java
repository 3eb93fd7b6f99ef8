/*
 * Fills outbound messages from the inbound ticket that has the same symbol in the message's
 * basket, found through the shared basket store. Orders and replaces take their currency and
 * SecurityID from the inbound order, and cancels take only SecurityID. All three set TransactTime
 * from SendingTime and IDSource to "5". When either the basket or the ticket is missing, only
 * these fixed fields are set.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class GART_LehmanEuroTranslator extends AbstractTranslator {

        private static final String GBP = "GBP";
        private static final String GBp = "GBp";

        public GART_LehmanEuroTranslator()
        {
            // Because getVersion() is a virtual call, a subclass's override supplies the logged
            // value even while this constructor is running.
            Log.notice(this.getClass().getName(), "child construtor getVersion() ", getVersion());
        }
        
        public String getVersion()
        {
            return "4.0_2";
        }
        
        public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
        {
            Basket b = (Basket) (ZConnection.getBasketStore().get( ord.getBasketID() ));
            if (  b != null )
            {
                Ticket t = b.getInboundTicketBySymbol( ord.getSymbolWithSuffix() );
                if ( t != null )
                {
                    ZOrder inOrder = (ZOrder) t.getOrder();
                    
                    // A missing or empty inbound currency leaves the outbound Currency as it was.
                    if ( inOrder.Currency != null && inOrder.Currency.length() > 0 )
                    {
                        // The inbound "GBP" is sent as "GBp", and every other code is copied
                        // unchanged.
                        if ( inOrder.Currency.equals(GBP) )
                        {
                            ord.Currency = GBp;
                        }
                        else
                        {
                            ord.Currency = inOrder.Currency;
                        }
                    }
                    
                    // SecurityID takes the inbound order's symbol with suffix.
                    ord.SecurityID = inOrder.getSymbolWithSuffix();
        
                }
            }
                        
            ord.HandlInst = "3";
            // SendingTime must already be set on the message, because TransactTime just copies it.
            ord.TransactTime = ord.SendingTime;
            ord.IDSource = "5";
            
            return ord;
        }
        
        public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception
        {
            Basket b = (Basket) (ZConnection.getBasketStore().get( ord.getBasketID() ));
            if (  b != null )
            {
                Ticket t = b.getInboundTicketBySymbol( ord.getSymbolWithSuffix() );
                
                if ( t != null )
                {
                    ZOrder inOrder = (ZOrder) t.getOrder();

                    if ( inOrder.Currency != null && inOrder.Currency.length() > 0 )
                    {
                        if ( inOrder.Currency.equals(GBP) )
                        {
                            ord.Currency = GBp;
                        }
                        else
                        {
                            ord.Currency = inOrder.Currency;
                        }
                    }

                    ord.SecurityID = inOrder.getSymbolWithSuffix();
                }
            }

            ord.HandlInst = "3";
            ord.TransactTime = ord.SendingTime;
            ord.IDSource = "5";
            
            return ord;
        }
        
        public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception
        {
            Basket b = (Basket) (ZConnection.getBasketStore().get( ord.getBasketID() ));
            if (  b != null )
            {
                Ticket t = b.getInboundTicketBySymbol( ord.getSymbolWithSuffix() );
                if ( t != null )
                {
                    ord.SecurityID = t.getOrder().getSymbolWithSuffix();
                }
            }
                        
            ord.TransactTime = ord.SendingTime;
            ord.IDSource = "5";
            // Blanks CxlType on each cancel, whether or not a matching ticket was found.
            ord.CxlType = "";

            return ord;
        }
}
