/*
 * Maps new, replace and cancel orders and executions so that the security is sent as its symbol
 * with suffix, with IDSource "5", and TransactTime is left blank. The order methods set these
 * before the BroadCort parent runs, then work on a copy of its result. New and replace orders have
 * their prices rounded to the security's tick size, and all three order types have Symbol and
 * SymbolSfx emptied and user field 5700 set to "BEST".
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.math.BigDecimal;

public class Bear42BNSDPTRRICTranslator extends BroadCortTranslator {

	private final int BEST_TAG = 5700;
	private final String BEST = "BEST";
	private final String VERSION = "BearT1.2-01.30.08";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		Log.info("Bear42BNSDPTRRICTranslator", "setOrderSpecificData", "Entered Time: "+ System.currentTimeMillis());
		
		// Clear TransactTime
		ord.TransactTime = "";
		ord.IDSource = "5";
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord = (ZOrder)super.setOrderSpecificData(ord);
		
		// Every change below goes to the object returned by copy(), and that object is what this
		// method returns.
		ord = (ZOrder)ord.copy();
		
		//Round to nearest trading increment:
		String symbol = ord.getSymbolWithSuffix();
		
		ord.Price = getOrderPriceToTickValue(ord.Price, symbol);
		//Stop Px only available for Stop Market or Stop Limit orders
		String type = ord.OrdType;		
		// StopPx is rounded only for order types "3" and "4"; it is left as is for all other
		// types.
		if(type.equals("3") || type.equals("4")){
			ord.StopPx = getOrderPriceToTickValue(ord.StopPx, symbol);
		}			
		
		// The symbol was already read above for the tick lookup, and SecurityID carries it, so
		// Symbol can be emptied here.
		ord.Symbol = "";
		ord.SymbolSfx = "";
		ord.LocateReqd = "N";
		ord.setUserDefinedField(BEST_TAG, BEST);
		Log.info("Bear42BNSDPTRRICTranslator","setOrderSpecificData", "Exit Time: "+ System.currentTimeMillis());
		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		// Clear TransactTime
		ord.TransactTime = "";
		ord.IDSource = "5";
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		
		ord = (OrderReplace)ord.copy();
		//Round to nearest trading increment:
		String symbol = ord.getSymbolWithSuffix();
		ord.Price = getOrderPriceToTickValue(ord.Price, symbol);

		String type = ord.OrdType;		
		if(type.equals("3") || type.equals("4")){
			ord.StopPx = getOrderPriceToTickValue(ord.StopPx, symbol);
		}
		
		ord.Symbol = "";
		ord.SymbolSfx = "";
		ord.LocateReqd = "N";
		ord.setUserDefinedField(BEST_TAG, BEST);
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		// Clear TransactTime
		ord.TransactTime = "";
		ord.CxlType = "";
		ord.IDSource = "5";
		ord.SecurityID =ord.getSymbolWithSuffix();
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);

		ord = (OrderCancel)ord.copy();
		ord.Symbol = "";
		ord.SymbolSfx = "";
		ord.setUserDefinedField(BEST_TAG, BEST);
		return ord;
	}

	/**
	 * Update the IDSource and SecurityID for the execution message
	 */
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {        
		execution.IDSource = "5";
		execution.SecurityID = execution.getSymbolWithSuffix();
		execution.TransactTime = "";
		
		return(execution);

	}
	
	// Rounds Price or StopPx to the security's tick size.
	private double getOrderPriceToTickValue(double orderPrice, String symbol){
		try{	
			Log.info("Bear42BNSDPTRRICTranslator", "getOrderPriceToTickValue", "Translator version is: "+ VERSION);
			// A zero price is returned unchanged, as is any price whose tick size is not positive.
			if(orderPrice != 0.0){
				double tickSize = SecurityMaster.getInstance().getSecurity(symbol).getTickSize();
				if(tickSize > 0){
					// With a tick of 1, BigDecimal rounds half down, so 10.5 gives 10 and 10.6
					// gives 11.
					if(tickSize == 1){
						
						//Round to the nearest integer:
						BigDecimal oneOrderPrice = new BigDecimal(orderPrice);
						BigDecimal newOrderPrice = oneOrderPrice.setScale(0, BigDecimal.ROUND_HALF_DOWN);						
						orderPrice = newOrderPrice.intValue();
					}
					else {							
						//Round to the tick size
						if(orderPrice < tickSize){
							orderPrice = tickSize;
						}
						// The price moves to the nearest multiple of the tick. For example, 10.12
						// with a tick of 0.05 gives 202.4, which rounds to 202, so the price
						// becomes about 10.10 as a double.
						long tmp = Math.round(orderPrice/tickSize);
						orderPrice = tmp*tickSize;
						
					}
				}
			}
		} catch (Exception e){
			// Any exception from the lookup or the rounding is logged, and the price is returned
			// as received.
			Log.error("Bear42BNSDPTRRICTranslator", "getOrderPriceToTickValue", "Error is: "+e.getMessage());
		}
		return orderPrice;
	}
	
}
