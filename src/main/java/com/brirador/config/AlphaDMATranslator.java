/*
 * Adapts orders, replaces and cancels sent to a FIX 4.2 destination, and the executions and cancel
 * rejects coming back, before handing each to Fix42Translator. Outbound messages get their alpha
 * user ID and member tags remapped through tables loaded in the constructor, and a security ID
 * from the security master. Each is then copied and its suffix folded into the symbol field. The
 * display quantity stored on each sent order lets a later replace send only the change in
 * quantity. On fills for algo orders, a cross side takes the ticket's side, and an
 * opposite-direction fill spawns a PAPER order in a matching basket; a "C" suffix on the fill's
 * ClOrdID ties the fill to that PAPER order.
 */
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
import java.util.Properties;

public class AlphaDMATranslator extends Fix42Translator {
	
	/**
	 * Keyed by the incoming alpha user ID, or by SenderSubID when none is given; the value
	 * replaces tag 7930. Stays null when no server settings are found, and setAlphaUserID then
	 * leaves orders unmapped.
	 */
	private Map<String, String> alphaUserID_Map;
	/**
	 * Keyed by the value already in tag 7933, which is replaced by the mapped value; null means no
	 * remapping.
	 */
	private Map<String, String> jitneyMember_Map; 
	/**
	 * Sender identity taken from the connection's user profile, passed along with PAPER orders
	 * sent through the server-side processor.
	 */
	private Map<String,String> clientID;

	
    private static final int alphaUserIDTag = 7930;
    private static final int jitneyMemberTag = 7933;
    private static final int algoSideTag = -54; //algo side has this yeild id
    /**
     * Holds the order quantity as display text when the order is sent, so a later replace can
     * compute its change against it.
     */
    private static final int orderQtyTag = -38;
    
    /**
     * Fill side values that mark a cross on algo orders.
     */
    private final String CROSS = "8";
    private final String SHORT_CROSS = "9";
    
	protected Map serverSettings;

    protected SecurityMaster sm = SecurityMaster.getInstance();
	
	public AlphaDMATranslator() {
		
		Log.notice(runtimeClassName, "version", getVersion());
		
		clientID = new HashMap();
		clientID.put("subid", ZConnection.getInstance().getUserProfile().getSubId());
		clientID.put("compid", ZConnection.getInstance().getUserProfile().getCompId());
		
		try {
			ApplicationProperties appProp =
					ApplicationProperties.getInstance();
			
			// Settings come from the "server" user, merged over the GLOBAL entries.
			Map map = appProp.getEffectiveData("server");
			
			if (map != null){ //if user not assigned properties assigned by server, then all general user will be null
				
				alphaUserID_Map = loadalphaUserID_Map((Properties)map.get("ALPHA_USERID_MAP"));
				
				jitneyMember_Map = loadjitneyMember_Map((Properties)map.get("JITNEY_MEMBER_MAP"));
				
			}
			
		} catch (Exception e) {
			// A failure here is only logged and leaves both maps null, so orders then pass through
			// without user ID or member remapping.
			Log.notice(getClass().getName(), "",
					"Exception " + e);
		}
	}
	
	 @Override
	 public String getVersion() {
			return "1.0.4_12-15-2010";
	}
	 
		

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// These steps run on the caller's order before the copy below, so the caller's object also
		// carries the remapped tags and security ID.
		setAlphaUserID(ord); 
		setJitneyMember(ord);
		setSecurityID(ord);
		
		String  orderQty = Quant.getDisplayQuantityInString(ord.getOrderQuantity());
		
		// Example: an order for 500 stores "500" here, and a replace to 800 is later sent as 300.
		ord.setUserDefinedField( orderQtyTag, orderQty ); 
		
		String handlInst = ord.HandlInst; //will set to 1
		// Only a non-empty HandlInst is forced to "1"; a null or empty value stays as it is.
		if ( handlInst != null && handlInst.equals("") == false) {
			ord.HandlInst = "1";
		}
		
		// From here on only the copy is changed: the combined symbol goes into Symbol and the
		// suffix field is emptied.
		ord = (ZOrder)ord.copy();
		String symbol = ord.getSymbolWithSuffix();
		
		ord.setSymbol(symbol);
		ord.setSymbolSfx("");
		
		
		// A zero or negative peg difference is replaced by NaN.
		if (Quant.lessEquals(ord.PegDifference, 0.0)) {
			//don't send peg diff 0
			ord.PegDifference = Double.NaN;
		}
		
		//for algo side
		String side = ord.getUserDefinedField( algoSideTag );
		// An algo side stored under the negative tag overrides the FIX side on the outbound copy.
		if ( side != null && side.equals("") == false ) {
			ord.Side = side;
		}
		
		return super.setOrderSpecificData(ord);

	}
		
	
	/**
	 * Turns a replace's quantity into the change against the last sent order or replace of the
	 * ticket. Example: stored 500 and new 800 gives 300; new 400 gives -100. With no ticket or no
	 * earlier order, the quantity is left as it is.
	 */
	private void getTagsFromOrigOrder(OrderReplace ord){
		
		Double origOrderQty = null;
		Double newOrderQty = ord.getOrderQuantity();
		
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if ( t != null ) {
			
			SymbolMessage orig = getLastValidOrder(t);
			
			if ( orig != null ) {
				
				origOrderQty = Double.valueOf( orig.getUserDefinedField( orderQtyTag )  );
                
            	if ( origOrderQty != null && origOrderQty.equals("") == false) {
            		//send the difference between the new and the original quantity
            		ord.setOrderQty(newOrderQty - origOrderQty); 
            	}
            	
			}
		}
		
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		setAlphaUserID(ord); 
		setJitneyMember(ord);
		setSecurityID(ord);
		

		// The full new quantity is recorded before getTagsFromOrigOrder reduces the copy's
		// quantity to a change, so a later replace compares against the full value.
		String  orderQty = Quant.getDisplayQuantityInString(ord.getOrderQuantity());
		ord.setUserDefinedField( orderQtyTag, orderQty ); 
		
		String handlInst = ord.HandlInst; //will set to 1
		if ( handlInst != null && handlInst.equals("") == false) {
			ord.HandlInst = "1";
		}

		if (Quant.lessEquals(ord.PegDifference, 0.0)) {
			//don't send peg diff 0
			ord.PegDifference = Double.NaN;
		}
		
		
		ord = (OrderReplace)ord.copy();
		String symbol = ord.getSymbolWithSuffix();
		
		ord.setSymbol(symbol);
		ord.setSymbolSfx("");
		
		// Runs on the copy, after the symbol is folded, so the change in quantity is applied to
		// the outbound message.
		getTagsFromOrigOrder(ord);

		return super.setOrderReplaceSpecificData(ord);
	}
	
	

	/**
	 * Cancels do not go through setAlphaUserID, so the alpha user ID is taken from the last sent
	 * order or replace. A missing or empty value leaves the cancel as it is.
	 */
	private void getTagsFromOrigOrder(OrderCancel ord){
		
		String origAlphaUserID = null;
		
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if ( t != null ) {
			
			SymbolMessage orig = getLastValidOrder(t);
			
			if ( orig != null ) {
				
				
				origAlphaUserID = orig.getUserDefinedField( alphaUserIDTag );
                
            	if ( origAlphaUserID != null && origAlphaUserID.equals("") == false ) { //if none is not empty
            		ord.setUserDefinedField( alphaUserIDTag, origAlphaUserID ); 
            	}
            	
			}
		}
		
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		
		
		setSecurityID(ord);        
		getTagsFromOrigOrder(ord);
		
			ord.setUserDefinedField( 21, "1");//whether clordid contains side information
		
		ord = (OrderCancel)ord.copy();
		String symbol = ord.getSymbolWithSuffix();
		
		ord.setSymbol(symbol);
		ord.setSymbolSfx("");
			
		
		return super.setOrderCancelSpecificData(ord);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		// The ticket is found through the mapper from the incoming key. An unknown ticket is
		// logged, and the fill is returned without side or status changes.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if ( t == null ) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// Sends the fill back to the sender of the original order.
			exec.TargetSubID = orig.SenderSubID;
			
			String algoSide = orig.getUserDefinedField( algoSideTag );
			// Side handling applies only when the original order has the algo side tag set; other
			// fills keep their side.
			if ( algoSide != null && algoSide.length() > 0  ) { //for algo orders only
				
				if ( exec.Side.equals( CROSS ) || exec.Side.equals( SHORT_CROSS ) ) {
					//a cross side on the fill takes the ticket's side
					exec.Side = t.getSide();
				} else if ( isDirectionDifferent( orig.getSide(), exec.getSide() ) ) {
					//fill on the opposite side of the order
					handleFillForCrossOrder( t, exec);	
				}
			}
        }
		
		// ExecType "D" is replaced by the order status; for example, OrdStatus "1" gives ExecType
		// "1".
		if (exec.ExecType.equals("D")) {
			String ordStatus = exec.OrdStatus;
			exec.ExecType = ordStatus;
		}
		
		return exec;
	}


	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		
		// Cancel rejects find their ticket by ClOrdID rather than by the incoming key that
		// executions use.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if ( t == null ) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol( orig.getSymbol() ); //set symbol to original symbol without suffix
			exec.TargetSubID = orig.SenderSubID;
        }
		
		return exec;
	}
	
	/**
	 * CUSIP wins over RIC, with IDSource "1" or "5". With neither, SecurityID and IDSource keep
	 * their earlier values. The same message is returned.
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		
		Security sec = sm.getSecurity( ord.getSymbolWithSuffix() );
		
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		
		if ( cusipValue != null && cusipValue.equals("") == false ) {
            
            ord.SecurityID = sec.getCusip();;
            ord.IDSource = "1"; //handle cusip
            
        } else if ( ricValue != null && ricValue.equals("") == false ) {
            
            ord.SecurityID = sec.getRIC();;
            ord.IDSource = "5"; //handle ric
            
        } 
		
		return ord;
	}

	/**
	 * Prefers the replace stored under the ticket's current ClOrdID, so the latest sent values are
	 * used; otherwise it falls back to the original order.
	 */
	private SymbolMessage getLastValidOrder(Ticket ticket) {
		/*
		 * a replace is looked up using the ticket's clordid
		 */
		OrderReplace lastOrderReplace = ticket.getOrderReplace(ticket.getClOrdID());
		if (lastOrderReplace != null)
			return lastOrderReplace;
		return ticket.getOrder();
	}
	
	/**
	 * True only for buy against sell in either order; two buy sides, two sell sides, or sides that
	 * are neither give false.
	 */
	private boolean isDirectionDifferent(String orderSide, String fillSide) {
		return (Fields.isBuySide( orderSide ) && Fields.isSellSide( fillSide ) ) || 
			   (Fields.isSellSide( orderSide ) && Fields.isBuySide( fillSide ) ) ;
	}
	
	private void ignoreFill(Execution exec, String reason) {
		Log.notice(runtimeClassName, "handleFillForCrossOrder", "Ignoring fill for a cross order as " +
																reason + ". Fill: " + exec.toRawString());
		// The "C" suffix makes the fill point at the PAPER order's ClOrdID rather than at the
		// original order.
		exec.ClOrdID = exec.ClOrdID + "C";
	}
	
	/**
	 * The PAPER order is a copy of the ticket's order with "C" added to ClOrdID and TicketID,
	 * target PAPER, and the opposite side: a buy ticket gives "2", anything else "1". A server
	 * process sends it as a one-order wave with clientID. A client that is not a trade monitor
	 * executes it in the basket. A trade monitor sends nothing but still returns the order.
	 */
	private ZOrder executePaperOrder(Basket b, Ticket originalTicket) throws Throwable {
		ZOrder newOrder = (ZOrder)originalTicket.getOrder().copy();
		newOrder.setClOrdID( newOrder.getClOrdID() + "C");
		newOrder.TicketID = newOrder.TicketID + "C";
		newOrder.TargetCompID = "PAPER";
		newOrder.Side = originalTicket.isBuyOrder() ? "2" : "1";
		ArrayList orders = new ArrayList();
		orders.add(newOrder);
		
		if (PropertyFile.getInstance().isServer()){
			ServerSideProcessor.getInstance().sendOutboundMessages(clientID, 
													new MessageBean(b.getID(), b.getNewWaveID(), 
															(short) 1, orders, 
															1,
															1));
		} else if (!PropertyFile.getInstance().isTradeMonitor()){
			b.executeWave(newOrder);
		}
		
		return newOrder;
	}
	
	/**
	 * Returns the first tradeable basket with the fill's account, a side not opposite the fill's,
	 * and the ticket's symbol with open quantity at least the ticket's order quantity. For
	 * example, open 300 against an order of 500 is skipped. Iteration holds the collection's lock;
	 * the result is null if nothing matches.
	 */
	private Basket getBasketToAddPaperOrder(Ticket t, Execution exec) {
		BasketCollection bc = ZConnection.getBasketStore().getTradeable();
		synchronized (bc) {
			for (Iterator ite = bc.values().iterator(); ite.hasNext();) {
				Basket b  = (Basket)ite.next();
				if (b.getAccountNO().equals(exec.Account) && 
						!isDirectionDifferent(b.getSide(), exec.getSide())) {
					BasketSymbolStatus bss = b.getSymbol(t.getSymbol());
					if (bss != null && Quant.greaterEquals(bss.getOpenQuantity(), t.getOrderQuantity()))
						return b;
				}
			}
		}
		return null;
	}

	private void handleFillForCrossOrder(Ticket originalTicket, Execution exec) {
		/*
		 * Check if a PAPER order has already been processed for this fill.
		 */
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID()+"C");
		// A ticket already mapped for ClOrdID+"C" means a PAPER order exists for this fill, so the
		// fill only gets the suffix and no second PAPER order is created.
		if (ticketID != null) {
			/*
			 * Changes the clOrdID value to reflect that this execution is for the paper order. 
			 */
			exec.ClOrdID += "C";
		} 
		/*
		 * Only fills with a quantity and a price get a PAPER order.
		 */		
		else if (Quant.greater(exec.getLastQuantity(), 0.0) &&
				 Quant.greater(exec.LastPx, 0.0)	) {
			/*
			 * Create a PAPER order based on what cross orders exist. Match the execution 
			 * to the correct cross using the account number.
			 */			
			Basket b = getBasketToAddPaperOrder(originalTicket, exec);
			if (b == null) {
				ignoreFill(exec, "a basket with matching Account & symbol is not found.");			
			} else {
				try {
					ZOrder newOrder = executePaperOrder(b, originalTicket);
					/*
					 * Keep this value to know which ticketID to update for this execution.
					 */ 
					exec.ClOrdID = newOrder.getClOrdID();				
				} catch (Throwable t) {
					// Any failure while creating the PAPER order is logged, and the fill is still
					// marked with "C".
					Log.error(runtimeClassName, "handleFillForCrossOrder", "Error creating PAPER order for a fill on cross",
																		   t);
					ignoreFill(exec, "as a PAPER order could not be added.");		
				}
			}
		}
	}
	
	/**
	 * Copies entries into a String map with keys and values trimmed; keys that are equal after
	 * trimming overwrite each other.
	 */
	private Map<String, String> loadalphaUserID_Map(Properties alphaUserID_Prop) {
		
		Map<String, String> returnMap = new HashMap<String,String>();
		
		Iterator itr = alphaUserID_Prop.keySet().iterator(); 
		
		while (itr.hasNext()) {
			
			String key = ((String)itr.next()).trim();
			String value = alphaUserID_Prop.getProperty(key).trim();
			
			returnMap.put( key, value);
			
		}
		
		return returnMap;
	}
	
	/**
	 * Same trimming copy as loadalphaUserID_Map, for the member table.
	 */
	private Map<String, String> loadjitneyMember_Map(Properties jitneyMember_Prop) {
		
		Map<String, String> returnMap = new HashMap<String,String>();
		
		Iterator itr = jitneyMember_Prop.keySet().iterator(); 
		
		while (itr.hasNext()) {
			
			String key = ((String)itr.next()).trim();
			String value = jitneyMember_Prop.getProperty(key).trim();
			
			returnMap.put( key, value);
			
		}
		
		return returnMap;
	}
	
	/*
	 * gets alphauser from mapping based on actual values that are provided as 
	 * defined field value
	 */
	private SymbolMessage setAlphaUserID(SymbolMessage ord) {
		String key = ord.getUserDefinedField(alphaUserIDTag);
		
		
		// Falls back to SenderSubID when the order carries no alpha user ID, so the table can be
		// keyed by sender.
		if (key == null || key.isEmpty()) {
				key = ord.SenderSubID;
		}
		
		if (alphaUserID_Map != null) { //if properties not assigned, then it's null
			
	        String value = alphaUserID_Map.get(key);
			
			// An unmapped key or an empty value leaves tag 7930 as it came in.
			if ( value != null && value.length() > 0){ //if user not assigned properties assigned by server, then all general user will be null 
				
				ord.setUserDefinedField(alphaUserIDTag, value);
					
			}
		
		}
		
		return ord;
	}
	
	private SymbolMessage setJitneyMember(SymbolMessage ord) {
		// Unlike the alpha user ID, there is no fallback key; a null or unmapped value leaves tag
		// 7933 untouched.
		String key = ord.getUserDefinedField(jitneyMemberTag);
		

		if (jitneyMember_Map != null) { //if properties not assigned, then it's null
			
	        String value = jitneyMember_Map.get(key);
			
			if ( value != null && value.length() > 0){ //if user not assigned properties assigned by server, then all general user will be null 
				
				ord.setUserDefinedField(jitneyMemberTag, value);
					
			}
		
		}
		
		return ord;
	}

}
