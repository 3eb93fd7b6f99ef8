/*
 * For new orders, replaces and cancels, copies SendingTime into TransactTime and, when Side is "5"
 * or "6", puts "MSCO" into user-defined field 5700. New orders and replaces then go through
 * setOpenClose, which looks up the order's basket in the shared basket store returned by
 * ZConnection.getBasketStore(). If that basket, or its entry for the order's symbol, has a
 * non-empty "SWAP" UDF, side "1" gets OpenClose "O" and side "2" gets "C". Otherwise the incoming
 * OpenClose is kept. Cancels skip this step, and every method edits the message it is given and
 * returns that same object.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class MSDWSwapTranslator extends AbstractTranslator {
	
    /**
     * Shared by all three message methods, so the short-side tag number and value stay the same on
     * every message type.
     */
    private static final int REG_SHO_TAG = 5700;
    private static final String SWAP = "SWAP";
    private static final String REG_SHO_VAL = "MSCO";
    
    public MSDWSwapTranslator() {
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
        
		// Tag 5700 (REG_SHO) is populated only for short orders.
        if( ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") )
        {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        }

        // Passes the current OpenClose in as the fallback value, so it is kept whenever no SWAP
        // UDF is found.
        ord.OpenClose = setOpenClose(ord, ord.Side, SWAP, ord.OpenClose);
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.CxlType = "";//we will not use this tag
        
        // Tag 5700 (REG_SHO) is populated only for short orders.
        if( ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") )
        {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        }
        
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	
        ord.TransactTime = ord.SendingTime;
        
        // Tag 5700 (REG_SHO) is populated only for short orders.
        if( ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6") )
        {
            ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
        }

        ord.OpenClose = setOpenClose(ord, ord.Side, SWAP, ord.OpenClose);
        return ord;
    }
	
    /**
     * Returns origOC unchanged unless a non-empty UDF named UDFName is found on the basket or on
     * its entry for the symbol. Example: a basket with SWAP "Y" gives "C" for side "2", but for
     * side "5" it still returns origOC, because only sides "1" and "2" are mapped.
     */
    private String setOpenClose(SymbolMessage symMsg, String side, String UDFName, String origOC) {
        boolean flag = false;
        String basketID = symMsg.getBasketID();
        // A null or empty basket ID skips the store lookup entirely, so flag stays false and
        // origOC is returned.
        if (basketID != null && basketID.length() > 0) {
            Basket basket = ZConnection.getBasketStore().get(basketID);
            if (basket != null) {
                if (basket.getUDF(UDFName) != null && basket.getUDF(UDFName).length() > 0) {
                    flag = true;//chk For UDF Value at basket level
                }
                //Now chk for UDF value for Symbol in the basket
                BasketSymbolStatus bss = basket.getSymbol(symMsg.getSymbolWithSuffix());
                // This symbol-level check only matters when the basket-level check failed. The
                // entry is keyed by symbol with suffix, so the basket must hold the symbol in that
                // same form.
                if (!flag && bss != null && bss.getUDF(UDFName) != null && bss.getUDF(UDFName).length() > 0) {
                    flag = true;
                }
            }
        }
        if (flag) {//UDF chk is successful
            if ("1".equals(side)) {
                origOC = "O";
            } else if ("2".equals(side)) {
                origOC = "C";
            }
        }
        return origOC;
    }
}
