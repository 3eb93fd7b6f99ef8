/*
 * Prepares new orders, replaces and cancels by setting DeliverToSubID to DTM, clearing
 * TargetSubID, filling security identifiers from the basket's symbol snapshot, and then passing
 * the message through the translator held in bct. The parent translator is applied only when
 * IDSource is 1 or empty; otherwise short sells on sides 5 and 6 get LocateReqd N. Replaces also
 * copy effective time, expire time, display quantity and ranges of user-defined fields from the
 * original order. Executions have their TicketID mapped back to the outbound order, whose
 * SenderSubID becomes the execution's TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class Numeric_Global_LehmanTranslator extends NumericRegSHOTranslator
{

    /**
     * Applied to every order, replace and cancel. Its output is the input to the conditional
     * parent call.
     */
    protected AbstractTranslator bct = new BroadCortTranslator() ;

    private static final String DTM = "DTM" ;
    protected SecurityMaster sm = SecurityMaster.getInstance() ;
    protected String className = this.getClass().getName() ;
    private static final String tag5700= "MSDW:BEST:GSCO:PW:DBKS" ;

    public Numeric_Global_LehmanTranslator() {
        // getVersion can be overridden, so a subclass's version string is the one logged here.
        Log.notice(className, "child constructor", "version = " + this.getVersion() ) ;
    }



    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

        ord.setDeliverToSubID(DTM) ;
        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        // The snapshot lookup runs before bct, so bct receives the snapshot's currency, SECURITYID
        // and IDSOURCE. Without a snapshot entry, the order keeps its own values.
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
        if (bss != null)                // NPE protection
          {
            ord.Currency = bss.getCurrency();
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
          }
        ord.TargetSubID = "";
        ord  = (ZOrder)bct.setOrderSpecificData(ord) ;

        // Example: IDSOURCE 1 or an empty value sends the order through the parent rules and skips
        // the LocateReqd block below. Any other non-empty value, say 4, skips the parent and, for
        // side 5 or 6, sets LocateReqd to N.
        if (ord.IDSource.equals("1") || ord.IDSource.equals("")) {
            ord = (ZOrder) super.setOrderSpecificData(ord);
        }
        if (ord.IDSource != null && ord.IDSource.length() > 0 && !ord.IDSource.equals("1")) //set locatereqd to "N" for short sells coming with secid and id source other than "1"
          {
            if (ord.Side.equals("5") || ord.Side.equals("6"))
                ord.LocateReqd = "N";
          }
        // Tag 5700 with empty value for all orders
        ord.setUserDefinedField(5700, "");
        return ord;
    }


    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {  
        ord.setDeliverToSubID(DTM) ;

        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());

        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
         if (bss != null)                // NPE protection
          {
           ord.Currency=bss.getCurrency();
           ord.SecurityID = bss.getUDF("SECURITYID");
           ord.IDSource =bss.getUDF("IDSOURCE");
          } 
        {
            /*
                copy from the original order:
                         UDF 168 = effective time
                         Expire Time
                         Display Quantity
                         UDFs 847-849 and 7400-9700
            */
            Ticket t = ZConnection.getTicketStore().get( ord.TicketID ) ;
            if ( t != null )
            {
                ZOrder orig = t.getOrder() ;
                if ( orig != null )
                {
                    // Field 168, ExpireTime and the display quantity take the original's values
                    // unconditionally, even when those are empty.
                    ord.setUserDefinedField( 168, orig.EffectiveTime ) ;
                    
                    ord.ExpireTime = orig.ExpireTime ;
                    
                    ord.setDisplayQuantity(orig.getDisplayQuantity());
                    
                    
                    // Both loop bounds are inclusive: 847 to 849 covers three fields, and 7400 to
                    // 9700 covers 2301. Only non-empty original values are copied.
                    for ( int i = 847 ; i <= 849 ; i++ )
                    {
                        String tmp = orig.getUserDefinedField( i ) ;
                        if ( tmp != null && tmp.length() > 0 )
                            ord.setUserDefinedField( i, tmp ) ;
                    }
                    //StrategyParams
                    for ( int i = 7400 ; i <= 9700 ; i++ )
                    {
                        String tmp = orig.getUserDefinedField( i ) ;
                        if ( tmp != null && tmp.length() > 0 )
                            ord.setUserDefinedField( i, tmp ) ;
                    }
                }
            }
        }
        // Cleared after the copy from the original and before bct, as for new orders.
        ord.TargetSubID = "";
        ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord) ;

        if (ord.IDSource.equals("1") || ord.IDSource.equals("")) {
            ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        }

        if (ord.IDSource != null && ord.IDSource.length() > 0 && !ord.IDSource.equals("1")) //set locatereqd to "N" for short sells coming with secid and id source other than "1"
        {
            if (ord.Side.equals("5") || ord.Side.equals("6"))

                ord.LocateReqd = "N";
        }
        // Tag 5700 with empty value for all orders
        ord.setUserDefinedField(5700,"");
        return ord ;
    }


    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord) throws Exception
    {
        ord.setDeliverToSubID(DTM) ;
        ord.TargetSubID = "" ;
        // For cancels, bct runs before the snapshot lookup, so SECURITYID and IDSOURCE from the
        // snapshot replace whatever bct set. Currency is not touched.
        ord =  (OrderCancel)bct.setOrderCancelSpecificData(ord) ;
        Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = b.getSymbol(ord.getSymbolWithSuffix());
         if (bss != null)                // NPE protection
          {
            ord.SecurityID = bss.getUDF("SECURITYID");
            ord.IDSource = bss.getUDF("IDSOURCE");
          } 
        // Uses the same gate as orders and replaces, but cancels never get LocateReqd or field
        // 5700.
        if (ord.IDSource.equals("1") || ord.IDSource.equals("")) {
            ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        }
        return ord ;
    }

    @Override
    public TicketMessage setExecutionSpecificData( Execution exec )
    {
        // Maps the incoming execution key to the outbound order's ticket. When no ticket or order
        // is found, TargetSubID is left as received.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey()) ;
        Ticket t = ZConnection.getTicketStore().get( exec.TicketID ) ;
        ZOrder order = t != null ? t.getOrder() : null;
        if (order != null) {
            exec.TargetSubID = order.SenderSubID;
        }
        return exec;
    }

    @Override
    public String getVersion() {
        return "4.0_6" ;
    }

}
