package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

/**
 * Translator for the Jasdaq Indo destination. Unlike the HKE translator, it drops the symbol
 * suffix outright instead of appending any part of it to Symbol.
 */
public class ETradeJasdaqIndoTranslator extends AbstractTranslator
{
    protected SecurityMaster securityMaster = SecurityMaster.getInstance();

    public TicketMessage setOrderSpecificData(ZOrder order)
    {
       // Edits go to the copy only. The lookups below still key on the original order's symbol and
       // suffix, so clearing the copy's suffix later does not change them.
       ZOrder copyOrder = (ZOrder) order.copy();

       //Copy the Fields from the Basket
       Basket basket = ZConnection.getBasketStore().get
          (order.getBasketID());

        //Look up the Security to copy its Exchange
        Security security = securityMaster.getSecurity
           (order.getSymbolWithSuffix());

        //Set the Exchange from the SecurityMaster if the Security is found
        if (security != null)
           copyOrder.SecurityExchange = security.getExchange();

        copyOrder.SecurityID = "";

        copyOrder.IDSource = "";

        copyOrder.HandlInst = "1";

        copyOrder.ExecBroker = "Jasdaq Indo";

        // If there is no basket, OnBehalfOfSubID keeps the copied value.
        if (basket != null)
           copyOrder.setOnBehalfOfSubID(basket.getCustomerName());

        // The suffix is cleared, not folded into Symbol, so the outgoing symbol has no suffix.
        copyOrder.SymbolSfx = "";

        return copyOrder;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
    {
       OrderReplace copyOrder = (OrderReplace) order.copy();

       //Copy the Fields from the Basket
       Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

        //Look up the Security to copy its Exchange
        Security security = securityMaster.getSecurity
           (order.getSymbolWithSuffix());

        //Set the Exchange from the SecurityMaster if the Security is found
        if (security != null)
           copyOrder.SecurityExchange = security.getExchange();

        copyOrder.SecurityID = "";

        copyOrder.IDSource = "";

        copyOrder.HandlInst = "1";

        copyOrder.ExecBroker = "Jasdaq Indo";

        if (basket != null)
           copyOrder.setOnBehalfOfSubID(basket.getCustomerName());

        copyOrder.SymbolSfx = "";

        return copyOrder;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order)
    {
       OrderCancel copyOrder = (OrderCancel) order.copy();

       //Copy the Fields from the Basket
       Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

        //Look up the Security to copy its Exchange
        Security security = securityMaster.getSecurity
           (order.getSymbolWithSuffix());

        //Set the Exchange from the SecurityMaster if the Security is found
        if (security != null)
           copyOrder.SecurityExchange = security.getExchange();

        copyOrder.SecurityID = "";

        copyOrder.IDSource = "";

        // A cancel does not set HandlInst, so it keeps the copied value.
        copyOrder.ExecBroker = "Jasdaq Indo";

        if (basket != null)
           copyOrder.setOnBehalfOfSubID(basket.getCustomerName());

        copyOrder.SymbolSfx = "";

        return copyOrder;
    }

    public String getVersion()
   {
      return "4.0_1_3";
   }
}
