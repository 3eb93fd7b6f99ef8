/*
 * Prepares new orders, replaces and cancels without calling a parent: TransactTime is copied from
 * SendingTime, DeliverToSubID comes from a field that defaults to ALGO, TargetSubID is cleared,
 * and identifiers are read from the basket's symbol snapshot. Orders and replaces also take the
 * snapshot currency, and set LocateReqd to N for sides 5 and 6 when IDSource is non-empty and not
 * 1. Replaces then copy user-defined fields 6000 to 6999, plus fields 168, 211 and 389, from the
 * original order in the ticket store, logging every value read.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class Numeric_Global_MLAlgoTranslator extends AbstractTranslator {
    /**
     * Protected and non-final, so a subclass can assign a different DeliverToSubID, which all
     * three message methods then use.
     */
    protected String DeliverToSubID="ALGO";
    private static final int  UDFLOWEST = 6000;
    /**
     * Exclusive upper bound: the copy loop covers 6000 through 6999, which is one thousand fields.
     */
    private static final int  UDFHIGHEST = 7000;
    private static final String tag5700= "MSDW:BEST:GSCO:PW:DBKS" ;
    private final String className = this.getClass().getName();

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        ord.TransactTime = ord.SendingTime ;

        ord.setDeliverToSubID(DeliverToSubID);

        ord.TargetSubID = "" ;
        //set currency from snapshot for cross trades
        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if (bss != null)
        {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }

        if (ord.IDSource != null && ord.IDSource.length() > 0 && !ord.IDSource.equals("1")) //set locatereqd to "N" for short sells coming with secid and id source other than "1"
        {
            if (ord.Side.equals("5") || ord.Side.equals("6"))

                ord.LocateReqd = "N";
        }


        // Runs after the snapshot and LocateReqd steps, so the copied fields are added on top. It
        // does not touch Currency, SecurityID or IDSource.
        this.getTagsFromOrigOrder(ord);
        Log.notice(className, "setOrderReplaceSpecificData()","DeliverToSubId="+ord.getDeliverToSubID());

        return ord ;
    }



    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    
        ord.TransactTime = ord.SendingTime ;

        ord.setDeliverToSubID(DeliverToSubID);
        ord.TargetSubID = "" ;
        // Cancels also clear CxlType. Unlike orders and replaces, they keep their Currency and
        // LocateReqd.
        ord.CxlType = "";
        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if (bss != null)
        {
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }
        return ord ;
    }


    @Override
    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception {
        
        ord.TransactTime = ord.SendingTime ;

        ord.setDeliverToSubID(DeliverToSubID);

        ord.TargetSubID = "" ;
        //set currency from snapshot for cross trades
        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if (bss != null)
        {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
        }


        if (ord.IDSource != null && ord.IDSource.length() > 0 && !ord.IDSource.equals("1")) //set locatereqd to "N" for short sells coming with secid and id source other than "1"
        {
            if (ord.Side.equals("5") || ord.Side.equals("6"))

                ord.LocateReqd = "N";
        }

        Log.notice(className, "setOrderReplaceSpecificData()","DeliverToSubId="+ord.getDeliverToSubID());

        return ord ;
    }
    protected void getTagsFromOrigOrder(OrderReplace ord) {

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID) ;
        if ( t != null )
        {
            ZOrder orig = t.getOrder() ;
            if ( orig != null )
            {
                for ( int i = UDFLOWEST; i < UDFHIGHEST ; i++ )
                {
                    copyOrderReplaceTags(ord, orig, i);

                }

                copyOrderReplaceTags( ord,orig, 168);
                copyOrderReplaceTags( ord,orig, 211);
                copyOrderReplaceTags( ord,orig, 389);

                // A non-positive original PegDifference, for example 0 or -0.01, leaves the
                // replace with NaN instead of its own value.
                if(orig.PegDifference <= 0)
                    ord.PegDifference = Double.NaN;

                // An empty original ClientID clears the replace's ClientID; otherwise the replace
                // keeps its own.
                if(orig.ClientID.length() == 0)
                    ord.ClientID = "";

            }
        }

    }

    private void copyOrderReplaceTags(OrderReplace ord, ZOrder orig,
            int i) {
        // Every field read is logged, including null or empty ones. Only non-empty values are set
        // on the replace, so a blank original never clears a value already there.
        String tmp = orig.getUserDefinedField( i ) ;
        Log.notice(this.getClass().getName(), "copyOrderReplaceTags()", "Value of tag "+ i +"in original order is "+ tmp);
        if ( tmp != null && tmp.length() > 0 )
            ord.setUserDefinedField( i, tmp ) ;
    }




}
