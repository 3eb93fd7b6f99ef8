/*
 * Adjusts outgoing new, replace and cancel messages so the account travels in ClientID: a blank
 * Account is first filled from the message's basket, then copied into ClientID, then cleared. New
 * orders and replaces also blank ExDestination, IDSource, SettlmntTyp and Currency and then go
 * through setText, which may set TimeInForce and Text; cancels only clear Account and IDSource.
 * Each method edits and returns the message it was given without calling the base translator.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class BrassTranslator extends AbstractTranslator
{
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception
    {
        // This must run before the ClientID copy so a basket account reaches ClientID; with no
        // account and no basket, ClientID receives whatever blank value Account held.
        setAccount(ordReplace);
        ordReplace.ClientID = ordReplace.Account;
        ordReplace.Account = "";
        ordReplace.ExDestination = "";
        ordReplace.IDSource = "";
        ordReplace.SettlmntTyp = "";
        ordReplace.Currency = "";
        setText(ordReplace);
        return ordReplace;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        setAccount(order);
        order.ClientID = order.Account;
        order.Account = "";
        order.ExDestination = "";
        order.IDSource = "";
        order.SettlmntTyp = "";
        order.Currency = "";
        setText(order);
        return order;
    }
    
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception
    {
        setAccount(ord);
        ord.ClientID = ord.Account;
        ord.Account = "";
        ord.IDSource = "";
        return ord;
    }
    
    /**
     * A JF:Cross destination (compared ignoring case) gets TimeInForce 5; Text becomes ComEquiv
     * only when there is no TargetSubID, Rule80A is C and Text is not already NET.
     */
    private void setText(ZOrder msg)
    {
        if(msg.getDestinationName().equalsIgnoreCase("JF:Cross"))
        {
            msg.TimeInForce = "5";            
        }
        if((msg.TargetSubID == null || msg.TargetSubID.length() == 0)
                && ("C".equals(msg.Rule80A))
                && !"NET".equals(msg.Text))
        {
            msg.Text = "ComEquiv";
        }
    }
    
    /**
     * Same rules as the ZOrder overload, applied to replaces.
     */
    private void setText(OrderReplace msg)
    {
        if(msg.getDestinationName().equalsIgnoreCase("JF:Cross"))
        {
            msg.TimeInForce = "5";            
        }
        if((msg.TargetSubID == null || msg.TargetSubID.length() == 0)
                && ("C".equals(msg.Rule80A))
                && !"NET".equals(msg.Text))
        {
            msg.Text = "ComEquiv";
        }
    }

    /**
     * Only a null or empty Account is filled, so an account already on the message wins over the
     * basket's.
     */
    private void setAccount(ZOrder msg)
    {
        if(msg.Account == null || msg.Account.length() == 0)
        {
            Basket basket = ZConnection.getBasketStore().get(msg.getBasketID());
            if(basket != null)
            {
                msg.Account = basket.getAccountNO();
            }
        }
    }

    private void setAccount(OrderReplace msg)
    {
        if(msg.Account == null || msg.Account.length() == 0)
        {
            Basket basket = ZConnection.getBasketStore().get(msg.getBasketID());
            if(basket != null)
            {
                msg.Account = basket.getAccountNO();
            }
        }
    }

    private void setAccount(OrderCancel msg)
    {
        if(msg.Account == null || msg.Account.length() == 0)
        {
            Basket basket = ZConnection.getBasketStore().get(msg.getBasketID());
            if(basket != null)
            {
                msg.Account = basket.getAccountNO();
            }
        }
    }
}
