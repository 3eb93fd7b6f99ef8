package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * Futures handling for inbound FIX 4.2. Orders, replaces and cancels get a month code and year
 * digit appended to Symbol, and executions have those two characters stripped so symbols match
 * basket keys.
 */
public class UllinkInboundTranslator extends InboundFix42Translator {

	public UllinkInboundTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
		// The field has no initializer, so this assignment is not overwritten after the
		// constructor body runs.
		futuresMonthMap = getMonthCodeMap(); // initialize futures month code map.
	}

	@Override
	public String getVersion() {
		return "1.3_05-22-2009";
	}	
	
	private HashMap futuresMonthMap ;
		
	/**
	 * Two-digit month to futures month letter, for example "03" to H and "12" to Z.
	 */
	private HashMap getMonthCodeMap() {
		
		HashMap monthMap = new HashMap();
		
		monthMap.put("01","F");
		monthMap.put("02","G");
		monthMap.put("03","H");
		monthMap.put("04","J");
		monthMap.put("05","K");
		monthMap.put("06","M");
		monthMap.put("07","N");
		monthMap.put("08","Q");
		monthMap.put("09","U");
		monthMap.put("10","V");
		monthMap.put("11","X");
		monthMap.put("12","Z");		
		
		return monthMap;
	}
	
	
	/**
		 * This is the method which provides an opportunity for implementers to
		 * customized the order message before receiving it.
		 * 
		 * @param ordReplace
		 *            OrderReplace
		 * @exception Exception
		 *                if some customization error happens.
		 */
		@Override
		public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
				throws Exception {
			try {
				// The superclass runs first, so the code is appended to the symbol it produced.
				ordReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);
				
				// Get the monthcode and append it to the symbol. Else the symbol will not match with that at the fills.	
				String maturityMonthYear = ordReplace.MaturityMonthYear;
				// Expects MaturityMonthYear as YYYYMM. For example, "200912" gives year digit "9"
				// and month "12", so "ES" becomes "ESZ9". A value shorter than six characters
				// throws here and leaves Symbol unchanged.
				String yearDigit = maturityMonthYear.substring(3,4);
				String monthDigits = maturityMonthYear.substring(4,6);
				// A month outside 01 to 12 finds no entry, and string concatenation then appends
				// the text "null".
				String monthCode = (String)futuresMonthMap.get(monthDigits);
				ordReplace.Symbol = ordReplace.Symbol + monthCode + yearDigit;

			} catch (Exception e) {
				// Failures here, including those from the superclass, are only logged. The message
				// is returned without the suffix.
				Log.notice(runtimeClassName, "setOrderReplaceSpecificData", e);
			}
			return ordReplace;
		}
	
		
		/**
		 * This is the method which provides an opportunity for implementers to
		 * customized the order message before receiving it.
		 * 
		 * @param ordCancel
		 *            OrderCancel
		 * @exception Exception
		 *                if some customization error happens.
		 */
		@Override
		public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
				throws Exception {
			try {
				ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
				
				// Get the monthcode and append it to the symbol. Else the symbol will not match with that at the fills.	
				String maturityMonthYear = ordCancel.MaturityMonthYear;
				String yearDigit = maturityMonthYear.substring(3,4);
				String monthDigits = maturityMonthYear.substring(4,6);
				String monthCode = (String)futuresMonthMap.get(monthDigits);
				ordCancel.Symbol = ordCancel.Symbol + monthCode + yearDigit;

			} catch (Exception e) {
				Log.notice(runtimeClassName, "setOrderCancelSpecificData", e);
			}
			return ordCancel;
		}
		
		
		/**
		 * This is the method which provides an opportunity for implementers to
		 * customized the order message before receiving it. This method is called
		 * when a new order is received.
		 * 
		 * @param order
		 *            Order
		 * @exception Exception
		 *                if some customization error happens.
		 */
		@Override
		public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
			try {
				order = (ZOrder) super.setOrderSpecificData(order);
				
				// Get the monthcode and append it to the symbol. Else the symbol will not match with that at the fills.	
				String maturityMonthYear = order.MaturityMonthYear;
				String yearDigit = maturityMonthYear.substring(3,4);
				String monthDigits = maturityMonthYear.substring(4,6);
				String monthCode = (String)futuresMonthMap.get(monthDigits);
				
				order.Symbol = order.Symbol + monthCode + yearDigit;
				
			} catch (Exception e) {
				Log.notice(runtimeClassName, "setOrderSpecificData", e);
			}
			return order;
		}
		
		/**
		 * This is the method which provides an opportunity for implementers to
		 * customized the execution message before receiving it.
		 * 
		 * @param exec
		 *            Execution
		 * @exception Exception
		 *                if some customization error happens.
		 */
		@Override
		public TicketMessage setExecutionSpecificData(Execution exec)
				throws Exception {
			
			// This method has no catch, so failures reach the caller.
			exec = (Execution)super.setExecutionSpecificData(exec);
			
			Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
			
			if (inbound != null) {
			// A peg difference of 0 or -1000 on the inbound ticket becomes NaN. If no inbound
			// ticket is found, PegDifference keeps whatever the superclass set.
			if (exec.OrdType.equalsIgnoreCase("P")) {
				double pegDiff = inbound.getPegDifference();
				if (pegDiff != 0 && pegDiff != -1000) {
					exec.PegDifference = pegDiff;
					
				} else {
					exec.PegDifference = Double.NaN;
				}
			}
			
			else {
				exec.PegDifference = Double.NaN;
			}
			} else {
			Log.notice(runtimeClassName, "setExecutionSpecificData",
				"Inbound Ticket not found for exec.TicketID "
				+ exec.TicketID);
			}
			exec.TransactTime = exec.SendingTime;

			// Strip the Monthcode and year digit from the Symbol to match with that key in baskets of sahara.
			exec.Symbol = getInstrumentFromSymbol(exec.Symbol);
			
			return exec;
		}
		
		/**
		 * Here we will get the first part of the symbol - we dont want the monthcode and year digit of the symbol.
		 * 
		 * @param symbol
		 *            String
		 * @return String
		 */
		private String getInstrumentFromSymbol(String symbol) {
			// Drops the last two characters, for example "ESZ9" to "ES". A null or empty symbol
			// gives "", and a symbol of two characters or fewer is returned unchanged.
			if ( (symbol == null) || (symbol.length() == 0) ) {
				Log.error(getClass().getName(), "modifySymbol() ", "symbol empty");
				return "";
			}
			if (symbol.length() <= 2) {
				Log.error(getClass().getName(), "modifySymbol() ", "Invalid symbol length");
				return symbol;
			}
			return symbol.substring(0, symbol.length() - 2);
		}

}
