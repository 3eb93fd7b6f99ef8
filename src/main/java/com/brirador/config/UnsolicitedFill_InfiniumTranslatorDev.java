/*
 * Translates outbound orders, replaces and cancels by stamping basket, exchange and CUSIP
 * user-defined fields, then returning a copy with the symbol suffix and SenderSubID blanked.
 * Inbound executions carry a CUSIP in the symbol suffix, which is turned back into a symbol. An
 * execution whose ClOrdID is empty or unknown to ZConnection is treated as unsolicited. It is
 * matched to an existing ticket through TicketIDMapper and the ticket store, or else a
 * non-transmitted order is built and executed as a wave in a basket named by the basket tag.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.MessageBean;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnsolicitedFill_InfiniumTranslatorDev extends AbstractTranslator {
	
	private final Map<String, String> cusipToSymMap = new HashMap<String, String>();
	private final String CLASS_NAME = this.getClass().getName();
	/**
	 * User-defined field tags: 6000 holds the basket ID, 6001 the destination name and 6002 the
	 * CUSIP without its suffix.
	 */
	private final int BASKET_ID_TAG = 6000;
	private final int EXCHANGE_ID_TAG = 6001;
	private final int CUSIP_ID_TAG = 6002;
	private final String LAST_UPDATE = "04/13/09";
	private final String DEFAULT_USER = "TRADER01";
	
	public UnsolicitedFill_InfiniumTranslatorDev() {
		Log.info(CLASS_NAME, "constructor", "last updated: " + LAST_UPDATE);
	}
	
	/**
	 * The tags are set on the caller's order before copying, so the original keeps them; only the
	 * returned copy has SymbolSfx and SenderSubID cleared.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.setUserDefinedField(EXCHANGE_ID_TAG, order.getDestinationName());
		String symbol = order.getSymbolWithSuffix();
		order.setUserDefinedField(CUSIP_ID_TAG, getCusipWithNoSuffix(symbol));
		
		ZOrder copy = (ZOrder) order.copy();
		this.setSenderSubIDAndSymbol(copy);
		return copy;
	}

	/**
	 * A cached symbol is returned at once; otherwise SMF is queried by exact CUSIP and a single
	 * row is cached and returned. A null or empty result throws "not found" and two or more rows
	 * throw "more than one match"; failures are not cached, so the next call queries again.
	 */
	private String getSymbolFromCusip(String cusip) throws Exception {
		if (cusipToSymMap.containsKey(cusip)) {
			return cusipToSymMap.get(cusip);
		}
		SecurityMaster master = SecurityMaster.getInstance();
		// escape quotes so the CUSIP cannot break out of the SQL literal
		Security[] securities = master.getData("Select * from smftable where CUSIP ='" + String.valueOf(cusip).replace("'", "''") + "'");
		if (securities != null && securities.length != 0) {
			if (securities.length > 1) {
				throw new Exception("CUSIP " + cusip + " has more than one match in SMF.");
			}
			String sym = securities[0].getSymbol();
			cusipToSymMap.put(cusip, sym);
			Log.info(CLASS_NAME, "getSymbolFromCusip()", "Construct map from DB on CUSIP:SYMBOL pair. " + cusip + ":" + sym);
			return sym;
		}
		throw new Exception("CUSIP " + cusip + " not found in SMF.");
	}

	private void setSenderSubIDAndSymbol(SymbolMessage copy) {
		copy.SymbolSfx = "";
		copy.SenderSubID = "";
	}
	
	/**
	 * Maps the execution's key to the outbound ticket ID and copies that ticket's SenderSubID into
	 * TargetSubID; the ticket is expected to exist in the store.
	 */
	private void setTargetSubID(Execution execution) {
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getOutgoingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(ticketID);
		execution.TargetSubID = ticket.getSenderSubID();
	}
	
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		this.setOrderReplaceCancel(ordReplace.getTicketID(), ordReplace);
		OrderReplace copy = (OrderReplace) ordReplace.copy();
		this.setSenderSubIDAndSymbol(copy);
		return copy;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		this.setOrderReplaceCancel(ordCancel.getTicketID(), ordCancel);
		OrderCancel copy = (OrderCancel) ordCancel.copy();
		this.setSenderSubIDAndSymbol(copy);
		return copy;
	}
	
	/**
	 * The tags come from the stored ticket's order: basket ID upper-cased when non-empty, exchange
	 * copied as is, CUSIP re-derived from the message's own symbol. With no ticket it only logs,
	 * and the message goes out without these tags.
	 */
	private void setOrderReplaceCancel(String ticketID, SymbolMessage msg) {
		Ticket ticket = ZConnection.getTicketStore().get(ticketID);
		if (ticket != null) {
			ZOrder order = ticket.getOrder();
			String basketID = order.getUserDefinedField(BASKET_ID_TAG);
			if (basketID != null && basketID.length() > 0) {
				msg.setUserDefinedField(BASKET_ID_TAG, basketID.toUpperCase());
			} 
			msg.setUserDefinedField(EXCHANGE_ID_TAG, order.getUserDefinedField(EXCHANGE_ID_TAG));
			String symbol = msg.getSymbolWithSuffix();
			msg.setUserDefinedField(CUSIP_ID_TAG, getCusipWithNoSuffix(symbol));
		} else {
			Log.info("UnsolicitedFill_InfiniumTranslator", "setOrderReplaceCancel()", "Ticket not found for ID: " + ticketID);
		}
	}

	/**
	 * Keeps the part of the CUSIP before the first '.', e.g. "123456789.1" gives "123456789"; a
	 * CUSIP without '.' makes substring throw.
	 */
	private String getCusipWithNoSuffix(String symbol) {
		SecurityMaster sm = SecurityMaster.getInstance();
		String cusip = sm.getSecurity(symbol).getCusip();
		return cusip.substring(0, cusip.indexOf('.'));
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.setSymbolWithSuffix(this.getSymbolFromCusip(exec.getSymbolSfx()));
		Log.info(CLASS_NAME, "setExecutionSpecificData", 
				"fill received from sendercompid " + exec.SenderCompID + " sym = " + exec.getSymbolWithSuffix()
				+ " execid=" + exec.getExecID() + " targetsub=" + exec.TargetSubID + " sendersub=" + exec.SenderSubID);
		// A non-empty ClOrdID known to ZConnection skips straight to setting TargetSubID at the
		// end. Otherwise one of three paths runs: OrigClOrdID present, ticket found by OrderID, or
		// a new order built from the fill.
		if (exec.ClOrdID == null || exec.ClOrdID.length() == 0 || 
				!ZConnection.getInstance().isAValidMessage(exec.ClOrdID)) {
			/**
			 * Unsolicited report carrying an OrigClOrdID: a 'New' or 'Cancelled' status is
			 * reported as 'Cancelled' and a non-transmitted replace is sent for the original ticket.
			 */
			if (exec.OrigClOrdID != null && exec.OrigClOrdID.length() > 0) {
				exec.ClOrdID = exec.getOrderID();
				// Status "0" becomes "5", and a non-transmitted replace carrying the fill's
				// OrderID, price and quantity is sent asynchronously for the OrigClOrdID ticket. A
				// send failure is only logged. Other statuses keep their value and skip the
				// replace.
				if (exec.OrdStatus.equalsIgnoreCase("0") || exec.OrdStatus.equalsIgnoreCase("5")) {
					exec.OrdStatus = "5";
					List replaceList = new ArrayList();
					String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.OrigClOrdID);
					Ticket t = ZConnection.getTicketStore().get(ticketID);
					if (t == null) {
						Log.info(CLASS_NAME, "setExecutionSpecificData", "Ticket not found for ID: " + ticketID);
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
						ZConnection.getInstance().getClientSideConnection().asyncSendOutboundMessages(msgBean);
					} catch (Throwable e) {
						Log.error(CLASS_NAME, "setExecutionSpecificData", "Problem sending non-transmit replace", e);
					}
				} 
				// set TargetSubID from the SenderSubID of the ticket the fill belongs to
				this.setTargetSubID(exec);
				return exec;
			}

			/**
			 * Without an OrigClOrdID the ticket is looked up by the report's OrderID.
			 */
			String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getOrderID());
			Ticket ticket = ZConnection.getTicketStore().get(ticketID);
			// The fill takes the ticket's ClOrdID, ID and symbol; a consumed cancel reject returns
			// null so no execution is passed on.
			if (ticket != null) {
				exec.ClOrdID = ticket.getClOrdID();
				exec.TicketID = ticket.getID();
				exec.setSymbolWithSuffix(ticket.getSymbol());
				if (this.handleCancelReject(exec, ticket.getID())) {
					return null;
				}
				this.setTargetSubID(exec);
				return exec;
			}
			
	    	
			ZOrder order = ZOrder.createOrder(exec.getSymbolWithSuffix(), exec.getSide(), exec.getOrderQuantity(), 
					exec.OrdType, this.getPrice(exec), "", 2, exec.getSenderCompID());
			order.setTransmit(false);
			if (exec.getOrderID() != null && exec.getOrderID().length() > 0) {
				order.setClOrdID(exec.getOrderID());
			} else {
				Log.info(this.getClass().getName(), "setExecutionSpecificData()", "exec " + exec.getExecID() + " has empty OrderID.");
			}
			// TicketID is SenderCompID, a dot, then ClOrdID, e.g. sender "BRK" and OrderID "A1"
			// give "BRK.A1".
			order.TicketID = exec.SenderCompID + "." + order.getClOrdID();

			try {
				// A missing basket tag throws here. The catch below logs it and rethrows, so the
				// execution fails.
				String basketIDTagValue = exec.getUserDefinedField(BASKET_ID_TAG).toUpperCase();
				String exchangeIDTagValue = exec.getUserDefinedField(EXCHANGE_ID_TAG);
				order.setUserDefinedField(BASKET_ID_TAG, basketIDTagValue);
				order.setUserDefinedField(EXCHANGE_ID_TAG, exchangeIDTagValue);
				// getBasket creates the basket or adds this symbol before the wave is executed.
				Basket basket = getBasket(basketIDTagValue, exec.getSymbolWithSuffix(), exec.getOrderQuantity());
				basket.executeWave(order);
				if (!basket.getUserGroup().equalsIgnoreCase(DEFAULT_USER)) {
					/**
					 * Assign the security created for the unsolicited fill to the default user group.
					 */
					EditBSS editBss = new EditBSS(exec.getSymbolWithSuffix());
					editBss.setUserGroup(DEFAULT_USER);
					basket.edit(editBss);
				}
				exec.ClOrdID = order.getClOrdID();
				exec.TicketID = order.getTicketID();
			} catch (Exception e) {
				Log.critical(this.getClass().getName(), "handleOrderOfUnsolicitedFill()", e);
				throw e;
			}
			// Runs before handleCancelReject, which reads OrdStatus only.
			if (exec.ExecType == null || exec.ExecType.length() == 0) {
				exec.ExecType = exec.OrdStatus;
			}
			if (this.handleCancelReject(exec, order.getTicketID())) {
				return null;
			}
		}
		
		// set TargetSubID from the SenderSubID of the ticket the fill belongs to
		this.setTargetSubID(exec);
		return exec;
	}
	
	/**
	 * Acts only when OrdStatus is "8" and field 102 is present. It executes a cancel reject, built
	 * from a new cancel of the ticket, carrying the fill's ClOrdID and the parsed reason, and
	 * returns true so the caller drops the execution. A non-numeric field 102 throws
	 * NumberFormatException.
	 */
	public boolean handleCancelReject (Execution exec, String ticketID) {
		if (exec.OrdStatus.equalsIgnoreCase("8")) {
			String cancelRejReason = exec.getUserDefinedField(102);
			if (cancelRejReason != null) {
				Ticket t = ZConnection.getTicketStore().get(ticketID);
		    	CancelReject cr = t.createCancelReject(t.createOrderCancel());
		    	int reason = Integer.parseInt(cancelRejReason);
	    		cr.setClOrdID(exec.ClOrdID);
		    	cr.CxlRejReason = reason;
		    	t.execute(cr);
		    	return true;
			}
		}
		return false;
	}
	
	/**
	 * Prefers Price, then LastPx, else 0; e.g. Price 0 and LastPx 10.5 give 10.5.
	 */
	protected double getPrice(Execution exec) {
		double prc = 0;
		if (exec.Price > 0) {
			prc = exec.Price;
		} else if (exec.LastPx > 0) {
			prc = exec.LastPx;
		}
		return prc;
	}

	/**
	 * A missing basket is created holding only this symbol, with the fixed customer, account and
	 * strategy. An existing basket gets the symbol only if it lacks it, so repeat fills do not add
	 * it twice.
	 */
	private Basket getBasket(String basketIDTagValue, String symbol, double qty) {
		String basketID = getBasketID(basketIDTagValue, symbol);
		BasketSymbolStatus bss = BasketSymbolStatus.createBasketSymbolStatus(symbol, qty, 0d, 2);
		Basket basket = ZConnection.getBasketStore().get(basketID);
		if (basket == null) {
			// create basket based on the basket ID tag value
			basket = Basket.createIndexBasket(
					basketID, 
					new BasketSymbolStatus[] { bss }, 
					this.getCustomer(), this.getAccount(), this.getStrategy(), 
					1.0, 1);
			Log.info(this.getClass().getName(), "getBasket()", "Basket " + basketIDTagValue + " created");
		} else if (!basket.containsSymbol(bss.getSymbol())) {
			basket.addSymbol(bss);
			Log.info(this.getClass().getName(), "getBasket()", "Add symbol " + symbol + " to Basket " + basketIDTagValue + "");
		}
		return basket;
	}
	
	/**
	 * The symbol argument does not affect the ID.
	 */
	private String getBasketID(String basketIDTagValue, String symbol) {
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
