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
 * Translator for the Osaka UBS destination. Each method edits a copy, fills the exchange from the
 * security master, and drops the symbol suffix without adding it to Symbol.
 */
public class ETradeOsakaUBSTranslator extends AbstractTranslator
{
   protected SecurityMaster securityMaster = SecurityMaster.getInstance();

   public TicketMessage setOrderSpecificData(ZOrder order)
   {
       // Edits go to the copy only. The lookups below use the original order, whose suffix is
       // still intact after the copy's suffix is cleared.
       ZOrder copyOrder = (ZOrder) order.copy();

       //Copy the Fields from the Basket
       Basket basket = ZConnection.getBasketStore().get
          (order.getBasketID());

       //Copy the Security Exchange for the UBS
       Security security = securityMaster.getSecurity
          (order.getSymbolWithSuffix());

       //Set the Exchange from the SecurityMaster if the Security is found
       if (security != null)
          copyOrder.SecurityExchange = security.getExchange();

       copyOrder.SecurityID = "";

       copyOrder.IDSource = "";

       copyOrder.HandlInst = "1";

       copyOrder.ExecBroker = "Osaka UBS";

       // If there is no basket, OnBehalfOfSubID keeps the copied value.
       if (basket != null)
          copyOrder.setOnBehalfOfSubID(basket.getCustomerName());

       // The suffix is cleared, not appended, so the outgoing Symbol has no suffix.
       copyOrder.SymbolSfx = "";

       return copyOrder;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
    {
        OrderReplace copyOrder = (OrderReplace) order.copy();

        //Copy the Fields from the Basket
        Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

        //Copy the Security Exchange for the UBS
        Security security = securityMaster.getSecurity
           (order.getSymbolWithSuffix());

        //Set the Exchange from the SecurityMaster if the Security is found
        if (security != null)
           copyOrder.SecurityExchange = security.getExchange();

        copyOrder.SecurityID = "";

        copyOrder.IDSource = "";

        copyOrder.HandlInst = "1";

        copyOrder.ExecBroker = "Osaka UBS";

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

        //Copy the Security Exchange for the UBS
        Security security = securityMaster.getSecurity
           (order.getSymbolWithSuffix());

        //Set the Exchange from the SecurityMaster if the Security is found
        if (security != null)
           copyOrder.SecurityExchange = security.getExchange();

        copyOrder.SecurityID = "";

        copyOrder.IDSource = "";

        // A cancel does not set HandlInst, so it keeps the value copied from the cancel message.
        copyOrder.ExecBroker = "Osaka UBS";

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
