package com.brirador.config;

import com.brirador.base.Position;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.SecurityMaster;

/**
 * Options translator. It sends the plain symbol as SecurityID and derives OpenClose from the
 * current position.
 */
public class MSOptionsTranslator extends AbstractTranslator {

    protected SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * Translate the ZOrder for MS Options
     * 1. Set the Security ID based on security information found in SecurityMaster
     * 2. Set the IDSource to "A"
     * 3. Set customer or firm.  0 for Customer, 1 for Firm
     * 4. Set the OpenClose field to "O" or "C" depending the side and current position that we are entering again
     * based on information from the PositionCollection
     * 5. Return the translated ZOrder
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) {
        Log.info("MSOptionsTranslator", "setOrderSpecificData", "started");

        //look up the security using the symbol with the suffix from the ZOrder object
        Security security = sm.getSecurity(order.getSymbolWithSuffix());
        Log.info("MSOptionsTranslator", "setOrderSpecificData", "security for symbol " + order.getSymbolWithSuffix() + " = " + security);

        //create a copy of the order
        ZOrder copyOrder = (ZOrder) order.copy();

        copyOrder.IDSource = "A";
        copyOrder.CustomerOrFirm = 0;

        if (security != null) {
            //set securityID field to security symbol. NOT the suffix symbol
            copyOrder.SecurityID = security.getSymbol();
        } else {
            Log.warning(this.getClass().getName(), "setOrderSpecificData", "Security Master look up failed for clOrderId " + order.getClOrdID());
        }

        //call the PositionCollection to look up the current position for order symbol
        PositionCollection positions = ZConnection.getPositionCollection();
        // The position is keyed by the plain symbol, while the security lookup above uses the
        // suffixed one.
        Position position = positions.getPosition(order.getSymbol());

        Log.info("MSOptionsTranslator", "setOrderSpecificData", "current position = " + position.getCurrentPosition());

        //if current position of this symbol is zero or less then we are entering a new position,
        //except that with a short position side "1" closes it
        if (Quant.lessEquals(position.getCurrentPosition(), 0)) {
            boolean shortPosition = !Quant.lessEquals(-position.getCurrentPosition(), 0);
            copyOrder.OpenClose = shortPosition && copyOrder.getSide().equals("1") ? "C" : "O";
            return copyOrder;
        }

        //with a long position, side "2" closes it and side "1" opens more
        if (copyOrder.getSide().equals("2")) {
            copyOrder.OpenClose = "C";
        } else if (copyOrder.getSide().equals("1")) {
            copyOrder.OpenClose = "O";
        }

        Log.info("MSOptionsTranslator", "setOrderSpecificData", "OpenClose = " + copyOrder.OpenClose);
        return copyOrder;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
        Log.info("MSOptionsTranslator", "setOrderReplaceSpecificData", "started");

        //look up the security using the symbol with the suffix from the ZOrder object
        Security security = sm.getSecurity(order.getSymbolWithSuffix());
        Log.info("MSOptionsTranslator", "setOrderReplaceSpecificData", "security for symbol " + order.getSymbolWithSuffix() + " = " + security);

        //create a copy of the order
        OrderReplace copyOrder = (OrderReplace) order.copy();

        copyOrder.IDSource = "A";
        copyOrder.CustomerOrFirm = 0;

        if (security != null) {
            //set securityID field to security symbol. NOT the suffix symbol
            copyOrder.SecurityID = security.getSymbol();
        } else {
            Log.warning(this.getClass().getName(), "setOrderReplaceSpecificData", "Security Master look up failed for clOrderId " + order.getClOrdID());
        }

        //call the PositionCollection to look up the current position for order symbol
        PositionCollection positions = ZConnection.getPositionCollection();
        Position position = positions.getPosition(order.getSymbol());

        Log.info("MSOptionsTranslator", "setOrderSpecificData", "current position = " + position.getCurrentPosition());

        //if current position of this symbol is zero or less then we are entering a new position,
        //except that with a short position side "1" closes it
        if (Quant.lessEquals(position.getCurrentPosition(), 0)) {
            boolean shortPosition = !Quant.lessEquals(-position.getCurrentPosition(), 0);
            copyOrder.OpenClose = shortPosition && copyOrder.getSide().equals("1") ? "C" : "O";
            return copyOrder;
        }

        //with a long position, side "2" closes it and side "1" opens more
        if (copyOrder.getSide().equals("2")) {
            copyOrder.OpenClose = "C";
        } else if (copyOrder.getSide().equals("1")) {
            copyOrder.OpenClose = "O";
        }

        Log.info("MSOptionsTranslator", "setOrderReplaceSpecificData", "OpenClose = " + copyOrder.OpenClose);

        return copyOrder;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
        Log.info("MSOptionsTranslator", "setOrderCancelSpecificData", "started");
        Security security = sm.getSecurity(order.getSymbolWithSuffix());
        Log.info("MSOptionsTranslator", "setOrderCancelSpecificData", "security for symbol " + order.getSymbolWithSuffix() + " = " + security);

        OrderCancel copyOrder = (OrderCancel) order.copy();

        copyOrder.IDSource = "A";

        if (security != null) {
            copyOrder.SecurityID = security.getSymbol();
        } else {
            Log.warning(this.getClass().getName(), "setOrderCancelSpecificData", "Security Master look up failed for clOrderId " + copyOrder.getClOrdID());
        }
        return copyOrder;
    }
}
