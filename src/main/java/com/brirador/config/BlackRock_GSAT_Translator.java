/*
 * Adjusts outbound order, replace, cancel and execution messages for one destination, through
 * overrides of AbstractTranslator hooks. Each order-side hook first copies security identifiers
 * from the matching inbound ticket in the same basket. It then turns user-defined fields 8111 and
 * 8110 into display and minimum quantities. For four DeliverToLocationID values it also picks
 * ExDestination from the strategy in field 8031. Replace and cancel messages look up the original
 * ticket in ZConnection's ticket store by TicketID and copy its tags over first, while executions
 * are re-keyed to the outbound ticket ID and given the stored order's symbol.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class BlackRock_GSAT_Translator extends AbstractTranslator {
    /**
     * Logs the result of getVersion once per instance, so the log shows which translator build is
     * active.
     */
    public BlackRock_GSAT_Translator(){
        Log.notice(runtimeClassName, "version", getVersion());
    }
    @Override public String getVersion() { return "1.0_3-31-2009"; }
     
    /**
     * User-defined tag numbers that the getTagsFromOrigOrder overloads copy from the original
     * order onto replaces and cancels, only when the original holds a non-empty value. 8110 and
     * 8111 are not listed, so the replace and cancel hooks read those two straight from the
     * original. A tag added here is forwarded by both overloads.
     */
    private int [] udfTags = new int[] {
	662, //CBOE Slicing
	849, //NYSE Super Dot Instructions (see Super Dot manual for exact definition of this field)
        8031, //StrategyId
        8033, //PricinPriceBenchMark
        8035, //TargetVolumePct
        8036, //POV_Participation_Plus_Minus
        8037, //POV_Inception_Automatic_Participation
        8038, //POV_Market_Orders
        8039, //StartTime
        8041, //EndTime
        8042, //SeekDarkLiq
        8044, //VAMLimitprice
        8045, //ShowLimitIndicator
        8046, //MLP Tranche Num
        8047, //Min Q per child
        8048, //Max Q per child
        8049, //Max AdV per child
        8050, //Alternate minimum quantity
        8051, //Alternate maximum quantity
        8053, //RelativeLimitOffsetType
        8054, //TargetVolumeValue
        8057, //StaticMarketShare
        8058, //StaticMarketSharePctToInclude
        8060, //PctCompleteStrategy
        8061, //ParticipationLimit
        8062, //MinQtyActionType
        8066, //OverridePctCompleteStrategy
        8067, //DefaultTimeMode
        8073,
        8075, //Trigger Volume
        8699, //Child Order Timed-wave
        11007, //SEC Locate
        11100, //Automatic swap tag
	11388, //DeliverToLocationID
    };

    
   /**
    * Source label passed to Log.error in every error message below.
    */
   private static final String className = "GSAT_SMFTranslatorV1";

   /**
    * Order field whose value, when present, becomes the display quantity and is then blanked.
    */
   private static final int MAX_FLOOR_UDF = 8111 ;

   /**
    * Follows the same pattern as MAX_FLOOR_UDF but feeds the minimum quantity.
    */
   private static final int MIN_QTY_UDF = 8110 ;

   private final String SEDOL_COLUMN = "SEDOL";       
                                     
   @Override
   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
       // Runs first so the later edits apply to the message already carrying the inbound
       // SecurityID, IDSource, currency and suffix.
       ord = setSecurityID(ord);
       
       // For side codes 5 and 6 the locate-required flag is forced to N.
       if(ord.Side.equals("5") ||  ord.Side.equals("6")) {
           ord.LocateReqd = "N";      
       }
        //according to ex-destination value and DeliverToLocationID
        //set related tag value
        String tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);
        // Example: a value of "500" gives a display quantity of 500 and the field is set to "". A
        // non-numeric value makes Integer.parseInt throw NumberFormatException, which leaves the
        // method through its throws clause.
        if(tmp!=null && tmp.length()>0) {
            // Later writes go to the object returned by copy(), not to the one passed in.
            ord = (ZOrder) ord.copy();
            ord.setDisplayQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MAX_FLOOR_UDF,"");
        }
        tmp = ord.getUserDefinedField(MIN_QTY_UDF);
        if(tmp!=null && tmp.length()>0) {
            ord = (ZOrder) ord.copy();
            ord.setMinQuantity(Integer.parseInt(tmp));
            ord.setUserDefinedField(MIN_QTY_UDF,"");
        }       

        // Routing and cleanup happen only for these four DeliverToLocationID values, compared
        // ignoring case. Any other value returns the order with only the identifier and quantity
        // changes.
        if(ord.getDeliverToLocationID().equalsIgnoreCase("101") ||
        	ord.getDeliverToLocationID().equalsIgnoreCase("6") ||
                ord.getDeliverToLocationID().equalsIgnoreCase("3") ||
                ord.getDeliverToLocationID().equalsIgnoreCase("1")
           )
        {

            // The strategy comparison ignores case, and a null field falls to the default branch.
            // Example: "xcross" gives ExDestination 47, while "VWAP" or null gives 6.
            String strategy = ord.getUserDefinedField(8031);
            if (strategy!=null && strategy.equalsIgnoreCase("SIGMA"))
            {
                ord.ExDestination = ";";
                //todas las sigma se mandan con locate=1.
                ord.setUserDefinedField(11007, "1");

            }
            else if (strategy!=null && (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS")))
            {
                ord.ExDestination = "47";
            }
            else
            {
                ord.ExDestination = "6";
            }

            // TransactTime is overwritten with the message's SendingTime.
            ord.TransactTime = ord.SendingTime;


            //si reciben PegDifference <= 0.00 lo mandamos como vacio:
            if ( Quant.lessEquals(ord.PegDifference, 0.0))
            {
                // NaN marks the peg offset as absent, so a zero or negative offset is not sent.
                ord.PegDifference = Double.NaN;
            }

            //Si reciben Min Qty <= 0, hay que quitarselo.
            if ( Quant.lessEquals(ord.getMinQuantity(), 0.0))
            {
                // -1.0 marks no minimum for any zero or negative minimum quantity, including a 0
                // just taken from field 8110.
                ord.setMinQuantity(-1.0);
            }
    }

        return ord;
   }

    
   /**
    * Copies tags from the order stored under the replace's TicketID into the replace, changing ord
    * in place. If the ticket is missing it logs and returns with ord untouched; if the ticket has
    * no order it does nothing.
    */
   protected void getTagsFromOrigOrder(OrderReplace ord) {    
        String tmp=null;
        
        //NOTE:
        //this below ticket will be orig ticket, and should
        //set orig order tags to simu order:
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t==null) {
            Log.error(className,"getTagsFromOrigOrder()",
                    "orig ticket is null for TicketID " +ord.TicketID);
            return;
        }
        
        ZOrder orig = t.getOrder();
        
        if(orig!=null) {
            for(int i=0;i<udfTags.length;i++) {
                tmp = orig.getUserDefinedField(udfTags[i]);
                if(tmp!=null && tmp.length()>0) {
                    ord.setUserDefinedField(udfTags[i],tmp) ;
                }
            }
            // The original's EffectiveTime is forwarded as user-defined field 168 rather than as a
            // field of the replace.
            tmp = orig.EffectiveTime;
            if(tmp!=null && tmp.length()>0) {                
                ord.setUserDefinedField(168,tmp) ;
            }
            // Only a non-empty ExpireTime overwrites the replace's own; the cancel overload has no
            // such step.
            tmp = orig.ExpireTime;
            if(tmp!=null && tmp.length()>0) {                
                ord.ExpireTime = tmp;
            }
            
            tmp = orig.getDeliverToLocationID();
            if(tmp!=null && tmp.length()>0) {                
                ord.setDeliverToLocationID(tmp);
            }

        }
    }
    
    
   @Override
   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
       // Identifiers come first, then tags, so the strategy read from 8031 below is the original's
       // value whenever the original had one.
       ord = setSecurityID(ord);
       
       if(ord.Side.equals("5") ||  ord.Side.equals("6")) {
           ord.LocateReqd = "N";  
       }
       
        // Must run before the strategy lookup, because this call fills the replace's 8031 field
        // from the original.
        getTagsFromOrigOrder(ord);
        String tmp = "";  
        ord.TransactTime = ord.SendingTime;
        
        // If the ticket is missing, the replace returns with identifiers, tags and TransactTime
        // set but with no quantity or routing changes.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t==null) {
            Log.error(className,"setOrderReplaceSpecificData()",
                    "orig ticket is null for TicketID " +ord.TicketID);
            return ord;            
        }
        
        ZOrder orig = t.getOrder();
        
        
        if(orig!=null) {
            
            
            // Unlike the new-order path, 8111 and 8110 are read from the original order, so the
            // replace restates the original's display and minimum quantities. Both fields are
            // still blanked on the replace.
            tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
            if(tmp!=null && tmp.length()>0) {
                ord = (OrderReplace) ord.copy();
                ord.setDisplayQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MAX_FLOOR_UDF,"") ;
                
            }
            
            tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            if(tmp!=null && tmp.length()>0) {
                ord = (OrderReplace) ord.copy();
                ord.setMinQuantity(Integer.parseInt(tmp));
                ord.setUserDefinedField(MIN_QTY_UDF,"") ;
                
            }

            // The location test uses the original's DeliverToLocationID, which
            // getTagsFromOrigOrder has also copied to the replace when it was non-empty.
            if(orig.getDeliverToLocationID().equalsIgnoreCase("101") ||
               orig.getDeliverToLocationID().equalsIgnoreCase("6") ||
               orig.getDeliverToLocationID().equalsIgnoreCase("3") ||
               orig.getDeliverToLocationID().equalsIgnoreCase("1")
            )
            {
                String strategy = ord.getUserDefinedField(8031);
                if (strategy!=null && strategy.equalsIgnoreCase("SIGMA"))
                {
                    ord.ExDestination = ";";
                    //todas las sigma se mandan con locate=1.
                    ord.setUserDefinedField(11007, "1");

                }
                else if (strategy!=null && (strategy.equalsIgnoreCase("SIGMA-X") || strategy.equalsIgnoreCase("XCROSS")))
                {
                    ord.ExDestination = "47";
                }
                else
                {
                    ord.ExDestination = "6";
                }
                
                ord.TransactTime = ord.SendingTime;

                //si reciben PegDifference <= 0.00 lo mandamos como vacio:
                if ( Quant.lessEquals(ord.PegDifference, 0.0))
                {
                    ord.PegDifference = Double.NaN;
                }

                //Si reciben Min Qty <= 0, hay que quitarselo.
                if ( Quant.lessEquals(ord.getMinQuantity(), 0.0))
                {
                    ord.setMinQuantity(-1.0);
                }

            }
        }
        return ord;
   }

   /**
    * Works like the replace overload: it copies the listed user-defined fields, EffectiveTime as
    * field 168 and DeliverToLocationID, but not ExpireTime.
    */
   protected void getTagsFromOrigOrder(OrderCancel ord) {    
        String tmp=null;
        
        //NOTE:
        //this below ticket will be orig ticket, and should
        //set orig order tags to simu order:
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t==null) {
            Log.error(className,"getTagsFromOrigOrder()",
                    "orig ticket is null for TicketID " +ord.TicketID);
            return;
        }
        
        ZOrder orig = t.getOrder();
        
        if(orig!=null) {
            for(int i=0;i<udfTags.length;i++) {
                tmp = orig.getUserDefinedField(udfTags[i]);
                if(tmp!=null && tmp.length()>0) {
                    ord.setUserDefinedField(udfTags[i],tmp) ;
                }
            }
            tmp = orig.EffectiveTime;
            if(tmp!=null && tmp.length()>0) {                
                ord.setUserDefinedField(168,tmp) ;
            }            
            
            tmp = orig.getDeliverToLocationID();
            if(tmp!=null && tmp.length()>0) {                
                ord.setDeliverToLocationID(tmp);
            }
        }
    }

    
   
   @Override
   public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels receive SecurityID, IDSource and SymbolSfx from the inbound ticket, but not the
        // currency.
        ord = setSecurityID(ord);
        String tmp = "";  
        
        // The cancel type is blanked on every cancel before any lookup.
        ord.CxlType = "";
        ord.TransactTime = ord.SendingTime;
        getTagsFromOrigOrder(ord);             
        
        ord.TransactTime = ord.SendingTime;        
        
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t==null) {
            Log.error(className,"setOrderReplaceSpecificData()",
                    "orig ticket is null for TicketID " +ord.TicketID);
            return ord;
        }
        
        ZOrder orig = t.getOrder();
         
        if(orig!=null) {
            
            // A non-empty 8111 or 8110 on the original only leads to that field being blanked on
            // the cancel; no quantity is set here.
            tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
            if(tmp!=null && tmp.length()>0) {
                ord = (OrderCancel) ord.copy();                
                ord.setUserDefinedField(MAX_FLOOR_UDF,"") ;
            }
            
            tmp = orig.getUserDefinedField(MIN_QTY_UDF);
            if(tmp!=null && tmp.length()>0) {
                ord = (OrderCancel) ord.copy();                
                ord.setUserDefinedField(MIN_QTY_UDF,"") ;
            }

            if(orig.getDeliverToLocationID().equalsIgnoreCase("101") ||
                    orig.getDeliverToLocationID().equalsIgnoreCase("6") ||
                    orig.getDeliverToLocationID().equalsIgnoreCase("3") ||
                    orig.getDeliverToLocationID().equalsIgnoreCase("1")
            )
            {
                // For the four locations the cancel is only copied and re-stamped with
                // SendingTime. Cancels get no strategy routing.
                ord = (OrderCancel) ord.copy();
                ord.TransactTime = ord.SendingTime;

            }

        }
        
        return ord;
   }
   
   @Override
   public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
       String ticketID=null;

       //map the incoming ticket ID to the outbound order ticket ID
       ticketID = ( TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey()));
       exec.TicketID = ticketID;

       Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
           // A missing ticket is logged, and the execution is returned with the remapped TicketID
           // but its own symbol.
           if(t==null) {
               Log.error(className,"setExecutionSpecificData",
                       "orig ticket is null TicketID " +exec.TicketID);

        return exec;
       }
        
        ZOrder orig = t.getOrder();        

        if(orig!=null) {
            // The execution's symbol is replaced by the stored order's symbol.
            exec.Symbol = orig.getSymbol();
            
        }
       
       return exec;
   }
   
   
 /**
  * Finds the inbound ticket in the outbound ticket's basket by symbol with suffix and copies its
  * identifiers onto a copy of the order. With no match, the order is returned as passed in.
  */
 private ZOrder setSecurityID(ZOrder ord) {
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            ord = (ZOrder) ord.copy();
            ord.SecurityID = inboundOrder.SecurityID;
            ord.IDSource = inboundOrder.IDSource;
            // A null or empty inbound currency leaves the order's own currency in place, while
            // SecurityID, IDSource and SymbolSfx are copied even when empty.
            if (  (inboundOrder.Currency!=null) && (inboundOrder.Currency.length()>0) )
            {
                ord.Currency = inboundOrder.Currency;
            }
            ord.SymbolSfx = inboundOrder.SymbolSfx;
        }
        
        return ord;
    }

 private OrderReplace setSecurityID(OrderReplace ord) {
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        // A missing outbound ticket yields no inbound match, so the replace is returned unchanged.
        Ticket inboundTicket = outboundTicket == null ? null : outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            ord = (OrderReplace) ord.copy();
            ord.SecurityID = inboundOrder.SecurityID;
            ord.IDSource = inboundOrder.IDSource;
            if (  (inboundOrder.Currency!=null) && (inboundOrder.Currency.length()>0) )
            {
                ord.Currency = inboundOrder.Currency;
            }
            ord.SymbolSfx = inboundOrder.SymbolSfx;
        }

        return ord;
    }

    /**
     * Uses the same lookup as the replace overload and copies SecurityID, IDSource and SymbolSfx,
     * but never Currency.
     */
    private OrderCancel setSecurityID(OrderCancel ord) {
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket == null ? null : outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            ord = (OrderCancel) ord.copy();
            ord.SecurityID = inboundOrder.SecurityID;
            ord.IDSource = inboundOrder.IDSource;
            ord.SymbolSfx = inboundOrder.SymbolSfx;
        }
        return ord;
    }

}
