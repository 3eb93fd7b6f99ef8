package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.MessageBean;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Translation requirements for the CHIX: sets SecurityID/IDSource, restores tags
 * from the original order on replace and cancel, and handles fills on cross orders.
 */
public class CHIXTranslator extends Fix42Translator
{
    /** Some of tags to be copied from the original order to the replace and cancel */
    private int[] udfTags = { 6774, 6751 };
    private static final int pegLimitTag = -44;//peg limit tag in order management
    private static final int algoSideTag = -54;//Algo Side tag in order management
	/**
	 * These are execution sides that mark a fill on a cross or short-cross order; see
	 * setExecutionSpecificData.
	 */
	private final String CROSS = "8";
	private final String SHORT_CROSS = "9";
	private Map<String, String> clientID; 

	SecurityMaster sM = SecurityMaster.getInstance();

    /**
     * The sub and comp IDs are read once here and sent with every paper order on the server side.
     */
    public CHIXTranslator()
    {
        Log.notice(this.runtimeClassName, "version", this.getVersion());
        clientID = new HashMap<String,String>();
        clientID.put("subid", ZConnection.getInstance().getUserProfile().getSubId());
        clientID.put("compid", ZConnection.getInstance().getUserProfile().getCompId());
    }

    @Override
    public String getVersion()
    {
        return "1.2.5_02-15-2011";
    }

    /**
     * Sets SecurityID, appends the suffix to the symbol, and applies the algo side
     * and the peg limit price when present.
     * 
     * @param ord
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

        // Convert zero to -1.0 for MinQuantity
        if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) // Target min qty val is <= 0
        {
            // Negative minimums are converted as well, not only zero.
            ord.setMinQuantity(-1.0);
        }
        // set NULL value to field - SettlementType.
        ord.SettlmntTyp = "";
        
        //Add SecurityID and IDSource to order		
		this.setSecurityID(ord);

		//Add suffix to symbol
        ord = (ZOrder) ord.copy();
		// SecurityID was looked up above while Symbol and SymbolSfx were still separate. From here
		// on, only the copy carries the merged symbol and the side and price changes below.
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		
		//check for Side value
		String side = ord.getUserDefinedField(algoSideTag);
		if (side != null && ! side.equals(""))
		{
			// The algo side from the order-management field replaces the side sent out.
			ord.Side = side;
		}
		
        String pegLimit = ord.getUserDefinedField(pegLimitTag);
        if(pegLimit != null && pegLimit.length() > 0)
        {
            //convert the peg limit from user defined field and set it as price           
            double limitPriceDb =  Double.parseDouble(pegLimit);
            // A non-numeric peg limit throws NumberFormatException out of this method.
            ord.setPrice(limitPriceDb);            
        }

        return super.setOrderSpecificData(ord);
    }

    /**
     * Copies TargetSubID and the non-empty udfTags values from the ticket's original order. With
     * no ticket or order, the replace is left as is. Empty values on the original never clear the
     * replace's own.
     */
    void getTagsFromOrigOrder(OrderReplace ord)
    {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        String tmp = null;
        if (t != null)
        {
            ZOrder orig = t.getOrder();
            if (orig != null)
            {
            	ord.TargetSubID = orig.TargetSubID;
                for (int i = 0; i < udfTags.length; i++)
                {
                    tmp = orig.getUserDefinedField(udfTags[i]);
                    if (tmp != null && tmp.length() > 0)
                    {
                        ord.setUserDefinedField(udfTags[i], tmp);
                    }
                }
            }
        }
    }

    /**
     * Sets SecurityID and appends the suffix to the symbol.
     * Also restores the values of some of the tags from original order.
     * 
     * @param ord
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {    

        // Convert zero to -1.0 for MinQuantity
        if (Quant.lessEquals(ord.getMinQuantity(), 0.0)) // Target min qty val is <= 0
        {
            ord.setMinQuantity(-1.0);
        }
        // set NULL value to field - SettlementType.
        ord.SettlmntTyp = "";
        
        //Add SecurityID and IDSource to order		
		this.setSecurityID(ord);
		
		//get the old tags
        this.getTagsFromOrigOrder(ord);
		//Add suffix to symbol
        ord = (OrderReplace) ord.copy();
		// The original tags were restored onto ord before the copy, so the copy carries them.
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
				
        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * This does the same as the replace overload.
     */
    void getTagsFromOrigOrder(OrderCancel ord)
    {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        String tmp = null;
        if (t != null)
        {
            ZOrder orig = t.getOrder();
            if (orig != null)
            {
            	ord.TargetSubID = orig.TargetSubID;
                for (int i = 0; i < udfTags.length; i++)
                {
                    tmp = orig.getUserDefinedField(udfTags[i]);
                    if (tmp != null && tmp.length() > 0)
                    {
                        ord.setUserDefinedField(udfTags[i], tmp);
                    }
                }
            }
        }
    }

    /**
     * Sets SecurityID, restores the values of some of the tags from original order
     * and appends the suffix to the symbol.
     * 
     * @param ord
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
		//Add SecurityID and IDSource to order		
		this.setSecurityID(ord);
        
        this.getTagsFromOrigOrder(ord);

		//Add suffix to symbol
        ord = (OrderCancel) ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
        
        return super.setOrderCancelSpecificData(ord);
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // For an unknown ticket, the error is logged and the method returns early, which also
        // skips the ExecType rewrite below.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(this.runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null)
        {
            exec.TargetSubID = orig.SenderSubID;
        
			//Skip if algoSide is not present
			String algoSide = orig.getUserDefinedField(algoSideTag);
			if (algoSide != null && algoSide.length() > 0)
			{
				// Only orders carrying an algo side get cross handling. A cross or short-cross
				// side is replaced by the ticket's side. A fill in the opposite direction to the
				// order goes to the paper-order logic.
				if (exec.Side.equals(CROSS) || exec.Side.equals(SHORT_CROSS) ) //Check for cross/short cross fill
				{
					exec.Side = t.getSide();	  //replace algo Side with actual side of order
				}
				else
				{
					if(this.isDirectionDifferent(orig.getSide(), exec.getSide()))
					{
						 this.handleFillForCrossOrder(t, exec);
					}
				}
			}			
        }
        
   
        if( exec.ExecType.equals("D")) {
        	String ordStatus = exec.OrdStatus;
        	// An ExecType of D is replaced by the report's own OrdStatus.
        	exec.ExecType = ordStatus;     	
        }

        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
    {
        // The ticket is mapped by ClOrdID here, not by the incoming map key used for executions.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(this.runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null)
        {
			exec.setSymbol(orig.getSymbol());
        	exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }    
    
        
    /**
     * This throws NullPointerException if getSecurity returns null. CUSIP takes precedence over
     * RIC; with neither, SecurityID and IDSource stay as they were. Callers ignore the return
     * value.
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		
        if (cusipValue != null && ! cusipValue.equals(""))
        {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        }
		else
		{
			if ( ricValue != null && ! ricValue.equals(""))
			{
				ord.SecurityID = sec.getRIC();
				ord.IDSource = "5";
			}
        }
    	return ord;
    }
    
    /**
     * Compares original order and this fill to check if they are in different directions
     * (buy side versus sell side).
     */
	private boolean isDirectionDifferent(String orderSide, String fillSide)
	{
		return ( (Fields.isBuySide(orderSide) && Fields.isSellSide(fillSide)) ||
				 (Fields.isSellSide(orderSide) && Fields.isBuySide(fillSide)) 
			   );		
	}

	/**
	 * The entry is logged under handleFillForCrossOrder, its only caller.
	 */
	private void ignoreFill(Execution exec, String reason)
	{
		Log.notice(this.runtimeClassName, "handleFillForCrossOrder", "Ignoring fill for a cross order as " + reason + ". Fill: " + exec.toRawString() );
		exec.ClOrdID = exec.ClOrdID + "C"; // Append the suffix to prevent its processing
	}
		
	/**
	 * Books the opposite side of the original order against PAPER, with C appended to ClOrdID and
	 * TicketID. That suffix is how handleFillForCrossOrder later recognises its fills. A
	 * trade-monitor client sends nothing, but the order is still returned.
	 */
	private ZOrder executePaperOrder(Basket b, Ticket originalTicket) throws Throwable
	{
		ZOrder newOrder = (ZOrder) originalTicket.getOrder().copy();
		newOrder.setClOrdID( newOrder.getClOrdID() + "C" );
		newOrder.TicketID = newOrder.TicketID + "C";
		newOrder.TargetCompID = "PAPER";
		newOrder.Side = originalTicket.isBuyOrder() ? "2" : "1"; 
		ArrayList orders = new ArrayList();
		orders.add(newOrder);
        if ( PropertyFile.getInstance().isServer() )
        {
        	ServerSideProcessor.getInstance().sendOutboundMessages(clientID, new MessageBean(b.getID(), b.getNewWaveID(), (short) 1, orders, 1, 1) );
        }
        else
        {
        	//Client side processing
            if( ! PropertyFile.getInstance().isTradeMonitor() )
            {
    			b.executeWave(newOrder);
            }
        }
        
		return newOrder;
	}
	
	/**
	 * Returns a basket with same account and direction that has
	 * enough open shares to hold the fill for cross order.
	 * @param t Original ticket for order
	 * @param exec Fill on cross order
	 * @return the matching basket, or null if none is found
	 */
	private Basket getBasketToAddPaperOrder(Ticket t, Execution exec)
	{
		Basket b = null;
		// The lock on the collection is held for the whole scan, and the first matching basket
		// wins.
		BasketCollection bc = ZConnection.getBasketStore().getTradeable();
		synchronized(bc)
		{
			Iterator ite = bc.values().iterator();
			while( ite.hasNext() )
			{
				b = (Basket) ite.next();
				
				//Same account
				if( ! b.getAccountNO().equals(exec.Account))
				{
					continue;
				}
				
				//Same direction
				if(this.isDirectionDifferent(b.getSide(), exec.getSide())) 
				{
					continue;
				}
				
				//Has enough shares to hold this fill
				BasketSymbolStatus bss = b.getSymbol(t.getSymbol());
				// Capacity is checked against the original ticket's order quantity, not the fill's
				// quantity.
				if( bss != null && bss.getOpenShares() >= t.getOrderQty() )
				{
					return b;					
				}
			}
			
			return null; 
		}
	}
	
	/**
	 * Figures out if it is the fill for the paper order.
	 * Adds a paper order if needed
	 * Replaces ClOrdID with new unique id so that it won't be processed.
	 */
	private void handleFillForCrossOrder( Ticket originalTicket, Execution exec )
	{
		
		//See if the fill is part of paper order
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID() + "C");
		
		//It is indeed a paper order!
		if ( ticketID != null )
		{
			// A mapping for ClOrdID plus C means this fill belongs to a paper order placed by
			// executePaperOrder.
			exec.ClOrdID = exec.ClOrdID + "C"; //increase its uniqeness.			
		}
		//It's a fill generated by the market.
		else
		{
			// A market fill with zero quantity or price passes through unchanged.
			if( exec.getLastQuantity() > 0 && exec.LastPx > 0 )			
			{
				//Find the right place to add a paper order and add
				Basket b = this.getBasketToAddPaperOrder(originalTicket, exec);
				if( b == null )
				{
					this.ignoreFill(exec, "a basket with matching Account & symbol is not found.");
				}
				else
				{
					try
					{
						ZOrder newOrder = this.executePaperOrder(b, originalTicket);
						// The fill is pointed at the new paper order's ClOrdID.
						exec.ClOrdID = newOrder.getClOrdID();
					}
					catch( Throwable t )
					{
						//Unable to add a paper execution
						Log.error(this.runtimeClassName, "handleFillForCrossOrder", "Error creating PAPER order for a fill on cross", t );
						// Any Throwable ends here, so the fill is ignored instead of the error
						// propagating.
						this.ignoreFill(exec, "as a PAPER order could not be added." );
					}
				}
			}
		}
	}
}
