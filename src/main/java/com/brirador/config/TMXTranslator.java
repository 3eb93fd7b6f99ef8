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

public class TMXTranslator extends Fix42Translator
{
	/**
	 * Tags carried from the original order onto its replaces and cancels.
	 */
	private int[]udfTags={6774,6751};
	private static final int pegLimitTag = -44;
	private static final int algoSideTag = -54;
	private final String CROSS = "8";
	private final String SHORT_CROSS = "9";
	private final String CROSS_SHORT_EXEMPT = "A";
	private Map<String, String> clientID;
	SecurityMaster sM = SecurityMaster.getInstance();
	
	//============CONSTRUCTOR=====================
	public TMXTranslator()
	{
		Log.notice(runtimeClassName, "version", getVersion());
		// Now set the clientId map
		clientID = new HashMap<String, String>();
		clientID.put("subid", ZConnection.getInstance().getUserProfile().getSubId());
		clientID.put("compid", ZConnection.getInstance().getUserProfile().getCompId());
	}	
	public String getVersion() {
		return "v1.0.1_06-19-2013";
	}	
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// A minimum quantity of zero or less is sent as -1.0.
		if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
		  ord.setMinQuantity(-1.0);
		ord.SettlmntTyp = "";
		// A symbol not in SecurityMaster leaves SecurityID and IDSource as they were.
		setSecurityID(ord);
		ord = (ZOrder) ord.copy();
		// Need real symbol sent
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		String side = ord.getUserDefinedField(algoSideTag);
		// A cross side held in algoSideTag overrides Side on the outbound copy; any other value
		// leaves Side alone.
		if (CROSS.equals(side) || SHORT_CROSS.equals(side) || CROSS_SHORT_EXEMPT.equals(side)) {
		  ord.Side = side;
		}
		String pegLimit = ord.getUserDefinedField(pegLimitTag);
		// A non-empty peg limit replaces the price; text that is not a number throws
		// NumberFormatException out of this method.
		if (pegLimit!=null && pegLimit.length()>0) {
			double limitPriceDb = Double.parseDouble(pegLimit);
			ord.setPrice(limitPriceDb);
		}
		return super.setOrderSpecificData(ord);
	}
	
	/**
	 * Copies TargetSubID and the non-empty udfTags values from the original order. Empty values
	 * are skipped, so they never clear a value already on the replace.
	 */
	void getTagsFromOrigOrder(OrderReplace ord) {
			Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
			String tmp = null;
			if (t != null) {
				ZOrder orig = t.getOrder();
				if (orig != null) {
					ord.TargetSubID = orig.TargetSubID;
					for (int i=0; i<udfTags.length; i++) {
						tmp = orig.getUserDefinedField(udfTags[i]);
						if ( (tmp != null) && (tmp.length() > 0) ) {
							ord.setUserDefinedField(udfTags[i], tmp);
						}
					}					
				}
			}		
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
		  ord.setMinQuantity(-1.0);
		ord.SettlmntTyp = "";
		setSecurityID(ord);
		// Runs before copy() so the carried tags are on the message that gets copied.
		getTagsFromOrigOrder(ord);
		ord = (OrderReplace) ord.copy();
		// Need real symbol sent
		ord.Symbol = ord.getSymbolWithSuffix();
    ord.SymbolSfx = "";
    // Update Side if CROSS or SHORT 
    String side = ord.getUserDefinedField(algoSideTag);
    if (CROSS.equals(side) || SHORT_CROSS.equals(side) || CROSS_SHORT_EXEMPT.equals(side)) {
      ord.Side = side;
    }   
		return super.setOrderReplaceSpecificData(ord);
	}
	
	void getTagsFromOrigOrder(OrderCancel ord) {
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		String tmp = null;
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				ord.TargetSubID = orig.TargetSubID;
				for (int i=0; i<udfTags.length; i++) {
					tmp = orig.getUserDefinedField(udfTags[i]);
					if ( (tmp != null) && (tmp.length() > 0) ) {
						ord.setUserDefinedField(udfTags[i], tmp);
					}
				}					
			}
		}		
	}	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		setSecurityID(ord);
		getTagsFromOrigOrder(ord);
		ord = (OrderCancel) ord.copy();
		// Need real symbol sent
		ord.Symbol = ord.getSymbolWithSuffix();
    ord.SymbolSfx = "";		
    // Update Side if CROSS or SHORT 
    String side = ord.getUserDefinedField(algoSideTag);
    if (CROSS.equals(side) || SHORT_CROSS.equals(side) || CROSS_SHORT_EXEMPT.equals(side)) {
      ord.Side = side;
    }    
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
	  // Without a ticket for the mapped ID, the execution is returned with only TicketID changed.
	  exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    	
    }
    ZOrder orig = t.getOrder();
    if (orig != null) {
    	
      // The original sender's SubID becomes the target so the fill goes back to it.
      exec.TargetSubID = orig.SenderSubID;
      String algoSide = orig.getUserDefinedField(algoSideTag);
      // Side handling applies only to orders sent with an algo side.
      if (algoSide!=null && algoSide.length()>0) {
      	// fill side is correct for CROSS, SHORT, SHORT_EXEMPT trades
      	if (CROSS.equals(exec.Side) || SHORT_CROSS.equals(exec.Side) || CROSS_SHORT_EXEMPT.equals(exec.Side)) {
      	  //set resolved side
      		exec.Side=t.getSide();

      	} else if (isDirectionDifferent(orig.getSide(), exec.getSide())) {      		
      		// A fill against the order's direction gets a PAPER order on the other side.
      		handleFillForCrossOrder(t,exec);
      	}
      	
      }
    	
    }
		
    // ExecType "D" is replaced by OrdStatus; other exec types pass through.
    if (exec.ExecType.equals("D") ) {
    	String ordStatus = exec.OrdStatus;
    	// Done For Day instead of Restated
    	exec.ExecType = ordStatus;
    }
    
    return exec;							
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
	{
		// Cancel rejects are matched by ClOrdID, not by the incoming ticket ID map key used for
		// executions.
		exec.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}	
	
	private TicketMessage setSecurityID(SymbolMessage ord) {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec == null) {
			return ord;
		}
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();

		// CUSIP wins over RIC. IDSource 1 goes with a CUSIP, 5 with a RIC. With neither present,
		// SecurityID and IDSource stay as they were.
		if (cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		} else if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		return ord;
	}
  
  private boolean isDirectionDifferent(String orderSide, String fillSide) {
    // True only when one side is buy-side and the other sell-side.
    return (Fields.isBuySide(orderSide) &&
             Fields.isSellSide(fillSide))
      ||
          (Fields.isSellSide(orderSide) &&
             Fields.isBuySide(fillSide));
  }

  private void ignoreFill(Execution exec, String reason) {
    Log.notice(runtimeClassName, "handleFillForCrossOrder", "Ignoring fill for a cross order as " + reason + ". Fill: " + exec.toRawString());
    // To prevent this fill from getting "stuck", a clOrdID mapping must exist. If
    // we do not do this, it will get cached and a subsequent cancel or replace could
    // come through. At that point we will fail trying to get the clOrdID.
    exec.ClOrdID = exec.ClOrdID + "C";
  }
  
  /**
   * Both the ClOrdID and the TicketID get a "C" suffix, and the side is flipped with "2" for a buy
   * ticket and "1" for a sell ticket.
   */
  private ZOrder executePaperOrder(Basket b, Ticket originalTicket) throws Throwable {
    // Create PAPER wave and order
    ZOrder newOrder = (ZOrder) originalTicket.getOrder().copy();
    // Modifying existing params to create new wave in same basket
    newOrder.setClOrdID(newOrder.getClOrdID() + "C");
    newOrder.TicketID = newOrder.TicketID + "C";
    newOrder.TargetCompID = "PAPER";
    
    // The paper order takes the opposite side of the original ticket
    newOrder.Side = originalTicket.isBuyOrder() ? "2" : "1";
    
    ArrayList orders = new ArrayList();
    orders.add(newOrder);

    // A trade monitor sends nothing, but the order is still returned, so the caller rewrites the
    // fill's ClOrdID anyway.
    if(PropertyFile.getInstance().isServer()) 
    {
      // Fire to ServerSideProcessor for outbound messaging
      ServerSideProcessor.getInstance().sendOutboundMessages(clientID, new MessageBean(b.getID(), b.getNewWaveID(), (short) 1, orders, 1, 1));
    }
    else if (!PropertyFile.getInstance().isTradeMonitor()) 
    {
      b.executeWave(newOrder);
    }
    
    return newOrder;
  }
  
  private Basket getBasketToAddPaperOrder(Ticket t, Execution exec) {
    BasketCollection bc = ZConnection.getBasketStore().getTradeable();   
    // Held while iterating so the tradeable baskets cannot change underneath the loop.
    synchronized (bc) {
      Iterator ite = bc.values().iterator();
      while (ite.hasNext()) {
        Basket b = (Basket)ite.next();
        // Account and side must match. Then see if the basket has enough remaining
        if (b.getAccountNO().equals(exec.Account) &&
            !isDirectionDifferent(b.getSide(), exec.getSide())) {
         
          // Since checking we should have the symbol on the basket, if the symbol is not there.
          // Move on and look for another basket
          BasketSymbolStatus bss = b.getSymbol(t.getSymbol());
          // The first basket that matches on account, direction, symbol and enough open shares for
          // the full ticket quantity is used.
          if (bss != null ) { 
            // The ticket should be part of the basket, ensure we have enough remaining to cover
            // the paper order qty
            if (bss.getOpenShares() >= t.getOrderQty()) {
              return b;
            }
          }
        }
      }
      // No match sends the caller to ignoreFill.
      return null;
    }
  }
  
  private void handleFillForCrossOrder(Ticket originalTicket, Execution exec) {

		// If a mapping exists assume we have already sent PAPER executions
		// so no need to create a new wave. Just change the clOrdID
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID()+"C");

		if (ticketID != null) {
			exec.ClOrdID =  exec.ClOrdID+"C";
		} else {
			// First time the PAPER fill is created
  			if (exec.getLastQuantity() > 0.00 && exec.LastPx > 0.00) {
	  			//call method for creating paper order, must be in the same basket as trade
  			  Basket b = getBasketToAddPaperOrder(originalTicket, exec);
  			  if (b == null) {
  			    ignoreFill(exec, "a basket with matching Account & symbol is not found.");
  			    
  			  } else {
					// Any Throwable is caught so a failed PAPER order still leaves the fill with a
					// "C" ClOrdID.
					try {
              ZOrder newOrder = executePaperOrder(b, originalTicket);
              exec.ClOrdID = newOrder.getClOrdID();
              
  					} catch (Throwable t) {
	          		//CHECKME should we reject the fill at this point??
              Log.error(runtimeClassName, "handleFillForCrossOrder", "Error creating PAPER order for a fill on cross", t);
              ignoreFill(exec, "as a PAPER order could not be added.");
  					}
  				}
  			}
		}
  }
  
	
}
