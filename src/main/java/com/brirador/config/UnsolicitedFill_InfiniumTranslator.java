package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.MessageBean;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Translator to handle unsolicited fills coming from Infinium.
 * Does all what Fix42Translator does. While receiving the execution
 * from Infinium, creates an order, adds it to a basket and sets the 
 * ticketID & ClOrdID in execution object and also sets the symbol 
 * of the execution appropriately.
 */

public class UnsolicitedFill_InfiniumTranslator extends Fix42Translator { 	
	
	/**
	 * Runtime class name, used as the log source.
	 */
	private final String CLASS_NAME = this.getClass().getName();
	
	//the UDF Tag number for the basket ID
	private final int BASKET_ID_TAG = 6000;
	
	//the UDF Tag number for the exchange ID
	private final int EXCHANGE_ID_TAG = 6001;
	
	//the UDF Tag number for the CUSIP ID
	private final int CUSIP_ID_TAG = 6002;
	
	private final String LAST_UPDATE = "11/12/08";
	
	private final String DEFAULT_USER = "DESKUSER"; 

	public UnsolicitedFill_InfiniumTranslator(){
		Log.info(CLASS_NAME, "constructor", "last updated: "+LAST_UPDATE);
	}
	
	/* sets the CUSIP ID of the symbol to UDF Tag number 6002
	 * gets the Primary Exchange of symbol from the security master and sets it to tag 6001
	 * @see com.brirador.config.Fix42Translator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		//set the CUSIP ID for the symbol.
		Security sec = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
		// The CUSIP and exchange UDFs are set before calling super, so super sees them.
		String cusip = sec.getCusip();
		order.setUserDefinedField(CUSIP_ID_TAG, cusip);
				
		//get the primary exchange for the symbol and set it to the order
		String exchange = sec.getExchange();
		order.setUserDefinedField(EXCHANGE_ID_TAG, exchange);
		
		// Only the returned copy carries the RIC. The order passed in keeps its own symbol.
		return replaceSymbol((ZOrder) super.setOrderSpecificData(order));		
	}
	

	/* Populates the UDFs and sets the RIC as symbol 
	 * @see com.brirador.config.Fix42Translator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		populateUDFs(ordReplace.getTicketID(), ordReplace);
		return replaceSymbol((OrderReplace) super.setOrderReplaceSpecificData(ordReplace));		
	}


	/* Populates the UDFs and sets the RIC as symbol 
	 * @see com.brirador.config.Fix42Translator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {		
		populateUDFs(ordCancel.getTicketID(), ordCancel);
		return replaceSymbol((OrderCancel) super.setOrderCancelSpecificData(ordCancel));		
	}



	/**
	 * sets the symbol of a copy of the message to the RIC.
	 * @param msg
	 * @return
	 */
	private SymbolMessage replaceSymbol(SymbolMessage msg) {
		// setSymbol is applied to the result of copy(), not to msg.
		SymbolMessage copyMsg = (SymbolMessage)msg.copy();
		Security sec = SecurityMaster.getInstance().getSecurity(copyMsg.getSymbolWithSuffix());
		String ric = sec.getRIC();
		copyMsg.setSymbol(ric);
		return copyMsg;
	}


	/* Populate the replace/cancel message with same UDF Tag values as those present in the original order
	 */
	private void populateUDFs(String ticketID, SymbolMessage msg) {
		//find the ticket
		Ticket ticket = ZConnection.getTicketStore().get(ticketID);
		// Without a ticket, the message goes out without these UDFs; this is only logged. Empty
		// values on the order are not copied.
		if(ticket != null){
			//find the matching order
			ZOrder order = ticket.getOrder();
			//set the basket ID
			String basketID = order.getUserDefinedField(BASKET_ID_TAG);
			if(basketID != null && basketID.length() > 0)
				msg.setUserDefinedField(BASKET_ID_TAG, basketID);
			//set the exchange ID
			String exchangeID = order.getUserDefinedField(EXCHANGE_ID_TAG);
			if(exchangeID != null && exchangeID.length() > 0)
				msg.setUserDefinedField(EXCHANGE_ID_TAG, exchangeID);
			//set the CUSIP ID
			String cusipID = order.getUserDefinedField(CUSIP_ID_TAG);
			if(cusipID != null && cusipID.length() > 0)
				msg.setUserDefinedField(CUSIP_ID_TAG, cusipID);
		}else{
			Log.info("UnsolicitedFill_InfiniumTranslator", "popoulateUDFs", "Ticket not found for ID: "+ticketID);
		}
	}


	/**
	 * creates and executes an order for the unsolicited fill 
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{		
		
		Log.info(CLASS_NAME, "setExecutionSpecificData", 
				"fill received from sendercompid "+exec.SenderCompID + 
				" sym = "+exec.getSymbolWithSuffix() +
				" execid="+exec.getExecID() +
				" targetsub="+exec.TargetSubID + 
				" sendersub="+exec.SenderSubID);
		
		// Handled only when ClOrdID is empty or not valid. Otherwise the execution passes through
		// untouched.
		if(exec.ClOrdID == null 
				|| exec.ClOrdID.length() == 0 
				|| !ZConnection.getInstance().isAValidMessage(exec.ClOrdID) ){
			
			//If this is a replace for an unsolicited order create a non transmit replace request
			
			if(exec.OrigClOrdID != null && exec.OrigClOrdID.length() > 0) {
				
				// Use the OrderID as ClOrdID of the execution.
				exec.ClOrdID = exec.getOrderID();
				
				// Only new or pending-replace orders get a non-transmit replace.
				
				if (exec.OrdStatus.equalsIgnoreCase("0") || exec.OrdStatus.equalsIgnoreCase("5")) {
					exec.OrdStatus = "5"; // set OrdStatus to pending replace
					// since a replace is sent below
					
					List replaceList = new ArrayList();
					
					// The original order is found through OrigClOrdID, the ClOrdID it was mapped
					// under earlier.
					String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.OrigClOrdID);
					Ticket t = ZConnection.getTicketStore().get(ticketID);
					if (t == null) {
						Log.info(CLASS_NAME, "setExecutionSpecificData", "Ticket not found for ID: "+ticketID);
						return exec;
					}
					OrderReplace or = t.createOrderReplace();
					or.setClOrdID(exec.getOrderID());
					or.Price = exec.getPrice();
					or.setOrderQty(exec.getOrderQuantity());
					or.setTransmit(false);
					replaceList.add(or);
					MessageBean msgBean = new MessageBean((short) 7, replaceList);
					msgBean.setBasketId(t.getBasketID());
					
					try {
						// A send failure is only logged, and the execution is still returned.
						ZConnection.getInstance().getClientSideConnection().asyncSendOutboundMessages(msgBean);
					} catch(Throwable e) {
						Log.error(CLASS_NAME, "setExecutionSpecificData", "Problem sending non-transmit replace", e);
					}
				}
				return exec;
				
			}
			
			String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getOrderID());
			Ticket ticket = ZConnection.getTicketStore().get(ticketID);
			// A fill for an order already created is linked to it, and no new order is made.
			if(ticket != null){
				exec.ClOrdID = ticket.getClOrdID();
				exec.TicketID = ticket.getID();
				exec.setSymbolWithSuffix(ticket.getSymbol());				
				return exec;				
			}
			
			// OrdType is passed through as received. The price comes from getPrice and the last
			// argument is the SenderCompID.
			ZOrder order = ZOrder.createOrder(exec.getSymbolWithSuffix(), exec.getSide(), exec.getOrderQuantity(), 
					exec.OrdType, getPrice(exec), "", 2, exec.getSenderCompID()); 

			order.setTransmit(false);
			if(exec.getOrderID() != null && exec.getOrderID().length() > 0){
				order.setClOrdID(exec.getOrderID());
			}else{
				Log.info(this.getClass().getName(), "handleOrderOfUnsolicitedFill()", "exec "+exec.getExecID()+" has empty OrderID.");
			}
			
			// For example, SenderCompID "SND" and OrderID "987" give "SND.987". An empty OrderID
			// leaves the ClOrdID that ZOrder.createOrder set.
			order.TicketID = exec.SenderCompID +"." +order.getClOrdID();

			// Any failure here is logged only. The execution then keeps its original ClOrdID and
			// is not linked to the order.
			try{
				
				//get the user defined fields
				String basketIDTagValue = exec.getUserDefinedField(BASKET_ID_TAG);
				String exchangeIDTagValue = exec.getUserDefinedField(EXCHANGE_ID_TAG);			
							
				order.setUserDefinedField(BASKET_ID_TAG, basketIDTagValue);
				order.setUserDefinedField(EXCHANGE_ID_TAG, exchangeIDTagValue);				
				
				Basket basket = getBasket(basketIDTagValue, exec.getSymbolWithSuffix(), exec.getOrderQuantity());				
				basket.executeWave(order);

				//set the user group of the basket to the default user
				if(!basket.getUserGroup().equalsIgnoreCase(DEFAULT_USER)){
					EditBSS editBss = new EditBSS(exec.getSymbolWithSuffix());
					editBss.setUserGroup(DEFAULT_USER);				
					basket.edit(editBss);
				}
				//make the execution related to the order
				exec.ClOrdID = order.getClOrdID();
				exec.TicketID = order.getTicketID();
			}catch(Exception e){
				Log.critical(this.getClass().getName(), "handleOrderOfUnsolicitedFill()", e);
			}
			// ExecType falls back to OrdStatus only on this path, not on the replace or
			// existing-ticket paths.
			if (exec.ExecType == null || exec.ExecType.length() == 0)
				exec.ExecType = exec.OrdStatus;
		}
		return exec;
	}
	
	
	/**
	 * Price if positive, else LastPx if positive, else 0.0.
	 */
	protected double getPrice(Execution exec) {
		double prc = 0.0;
		if(exec.Price > 0){
			prc = exec.Price;
		}else if(exec.LastPx > 0){
			prc = exec.LastPx;
		}
		return prc;
		
	}

	/*
	* creates a new basket if necessary and adds the symbol to the basket
	*/
	private Basket getBasket(String basketIDTagValue, String symbol, double qty) {				
		String basketID = getBasketID(basketIDTagValue, symbol);
		BasketSymbolStatus bss = BasketSymbolStatus.createBasketSymbolStatus(symbol, qty, 0.0, 2);
		Basket basket = ZConnection.getBasketStore().get(basketID);
		// A new basket is created with fixed customer C1, account A1 and strategy S1. An existing
		// basket only gains the symbol when it lacks it, so qty is used only then.
		if(basket == null){			
			basket = Basket.createIndexBasket(basketID, new BasketSymbolStatus[]{bss}, getCustomer(), getAccount(), getStrategy(), 1.0, 1);
		}else{
			if(!basket.containsSymbol(bss.getSymbol())){
					basket.addSymbol(bss);
			}
		}
		return basket;
	}


	/**
	 * The symbol is ignored; the basket ID is the tag 6000 value, which may be null or empty.
	 */
	private String getBasketID(String basketIDTagValue, String symbol) {
		// The basket ID is the value of FIX Tag 6000
		return basketIDTagValue;
	}
	
	
	private String getAccount() {
		String account = "A1";
		return account;
	}


	private String getCustomer() {
		String customer = "C1";
		return customer;
	}


	private String getStrategy() {
		String strategy = "S1";
		return strategy;
	}

}
