/*
 * Prepares orders, replaces and cancels for agent trading. Each message gets its Account filled
 * from its basket when blank and copied into user-defined tag 6666. New orders can also have their
 * OrdType changed. The messages are changed in place and returned. The two setExDestination
 * overloads map destination names to ExDestination codes.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * This Translator is use for Agent Trading Implementation.
 * <br>
 * Orders/Ordersreplace/OrderCancel get the account filled in from the basket when missing,
 * and the account is also set as additional tag 6666.
 */
public class AgentTraderTranslator extends AbstractTranslator{

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        // The account is filled before the tag is set, so tag 6666 carries the basket account when
        // the message had none.
        setAccount(ordReplace);
        ordReplace.setUserDefinedField(6666, ordReplace.Account);
        return ordReplace;
    }

    /**
     * Besides account and tag 6666, an order of order type "5" going to ExDestination "N"
     * with a quantity below 100 is sent on with order type "A".
     * @param order
     * @return
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        setAccount(order);
        order.setUserDefinedField(6666, order.Account);
        // "N".equals tolerates a null ExDestination, but OrdType is called on directly, so OrdType
        // must be non-null here. Example: ExDestination N, OrdType 5 and quantity 50 leave with
        // OrdType A; ExDestination NX keeps OrdType 5.
        if ("N".equals( order.ExDestination ) && order.OrdType.equals( "5" ) &&  Quant.less( order.getOrderQuantity(), 100 ) ) {
            order.OrdType = "A";
        }
        return order;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
        setAccount(orderCancel);
        orderCancel.setUserDefinedField(6666, orderCancel.Account);
        return orderCancel;
    }

    /**
     * Compares the destination name case-insensitively with each "AT" name in turn. Example:
     * "at:arca" gives "ARCA", and plain "AT" gives an empty ExDestination. A name with no match
     * leaves ExDestination as it was.
     */
    private void setExDestination(ZOrder msg) {
        if( msg.getDestinationName().equalsIgnoreCase("AT") ) {
            msg.ExDestination = "";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:DOT") ) {
            msg.ExDestination = "N";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:NYSEDirect") ){
            msg.ExDestination = "NX";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:NYSEF") ) {
            msg.ExDestination = "NYSEF";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:ARCA") ) {
            msg.ExDestination = "ARCA";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Instinet") ) {
            msg.ExDestination = "INET";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Island") ) {
            msg.ExDestination = "IS";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:GoldmanSachs") ) {
            msg.ExDestination = "GSCO";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Wien") ) {
            msg.ExDestination = "WIEN";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Trimark") ) {
            msg.ExDestination = "TRIM";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Midwest") ) {
            msg.ExDestination = "MW";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Boston") ) {
            msg.ExDestination = "B";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:BRUT") ) {
            msg.ExDestination = "BRUT";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Toronto") ) {
            msg.ExDestination = "TO";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Philadelphia") ) {
            msg.ExDestination = "PH";
        }
    }
    
    /**
     * Same mapping as the ZOrder overload, for replace requests.
     */
    private void setExDestination(OrderReplace msg) {
        if( msg.getDestinationName().equalsIgnoreCase("AT") ) {
            msg.ExDestination = "";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:DOT") ) {
            msg.ExDestination = "N";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:NYSEDirect") ){
            msg.ExDestination = "NX";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:NYSEF") ) {
            msg.ExDestination = "NYSEF";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:ARCA") ) {
            msg.ExDestination = "ARCA";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Instinet") ) {
            msg.ExDestination = "INET";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Island") ) {
            msg.ExDestination = "IS";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:GoldmanSachs") ) {
            msg.ExDestination = "GSCO";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Wien") ) {
            msg.ExDestination = "WIEN";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Trimark") ) {
            msg.ExDestination = "TRIM";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Midwest") ) {
            msg.ExDestination = "MW";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Boston") ) {
            msg.ExDestination = "B";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:BRUT") ) {
            msg.ExDestination = "BRUT";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Toronto") ) {
            msg.ExDestination = "TO";
        } else if( msg.getDestinationName().equalsIgnoreCase("AT:Philadelphia") ) {
            msg.ExDestination = "PH";
        }
    }
    
    /**
     * Only a null or empty Account is filled from the basket's account number. If the basket store
     * has no entry for the ID, the account stays empty or null, and tag 6666 gets that value.
     */
    private void setAccount(ZOrder msg) {
        if( msg.Account == null || msg.Account.length() == 0 ) {
            Basket b = ZConnection.getBasketStore().get( msg.getBasketID() );
            if( b != null ) {
                msg.Account = b.getAccountNO();
            }
        }
    }

    /**
     * Same rule as the ZOrder overload, applied to a replace request.
     */
    private void setAccount(OrderReplace msg) {
        if( msg.Account == null || msg.Account.length() == 0 ) {
            Basket b = ZConnection.getBasketStore().get( msg.getBasketID() );
            if( b != null ) {
                msg.Account = b.getAccountNO();
            }
        }
    }
    
    /**
     * Same rule as the ZOrder overload, applied to a cancel request.
     */
    private void setAccount(OrderCancel msg) {
        if( msg.Account == null || msg.Account.length() == 0 ) {
            Basket b = ZConnection.getBasketStore().get( msg.getBasketID() );
            if( b != null ) {
                msg.Account = b.getAccountNO();
            }
        }
    }

}
