/*
 * Prepares orders, replaces and cancels for a route where TransactTime is blanked, filling
 * Currency, SecurityID and IDSource from the basket entry for the symbol. New orders and replaces
 * with IDSource 1 or empty and side 5 or 6 get LocateReqd N and a fixed string in user-defined
 * field 5700. None of the methods calls the parent class's version.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class Numeric_Global_SuppressTTimeTranslator extends AbstractTranslator {

    public Numeric_Global_SuppressTTimeTranslator() {
        super();
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
        // TransactTime is sent blank here, not copied from SendingTime.
        ord.TransactTime = "";
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if(bss != null) {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        // Both conditions must hold. For example, IDSource 1 with side 5 gets the fixed locate
        // values, while IDSource 2 with side 5, or IDSource 1 with side 1, is left unchanged.
        if((ord.IDSource.equals("1") || ord.IDSource.equals("")) && (ord.Side.equals("5")||ord.Side.equals("6"))){
            ord.LocateReqd = "N";
            ord.setUserDefinedField(5700,"MSCO:BEST:GSCO:PW:DBKS");              
        }
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.TransactTime = "";
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if(bss != null) {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        if((ord.IDSource.equals("1") || ord.IDSource.equals("")) && (ord.Side.equals("5")||ord.Side.equals("6"))){
            ord.LocateReqd = "N";
            ord.setUserDefinedField(5700,"MSCO:BEST:GSCO:PW:DBKS");              
        }
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
        // Cancels get only the blanked time and the identifiers: no Currency and no locate fields.
        ord.TransactTime = "";
        Basket b = (Basket)ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if(bss != null) {
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        return ord;
    }
}
