/*
 * Rewrites outbound new orders, replaces and cancels in place, then returns the same object it was
 * given. New orders and replaces get Rule80A "A". When SenderCompID is "TACE", accounts TEF1 to
 * TEF7 are renamed to fixed CS accounts. For other senders, orders and replaces on a few CS
 * accounts get an OnBehalfOfCompID instead. Cancels get only the account rename.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class OCONNORTranslator extends AbstractTranslator {

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.Rule80A = "A";
      
		// The TACE branch is checked first, so a TACE message never gets an OnBehalfOfCompID, even
		// on the CS accounts below. Any account outside TEF1 to TEF7 is left unchanged. A null
		// SenderCompID or Account throws NullPointerException.
		if (ord.SenderCompID.equals("TACE")) { 
			if (ord.Account.equals("TEF1")) { 
				ord.Account = "CS71"; 
			} 
			else if (ord.Account.equals("TEF2")) {
				ord.Account = "CS75";
			} 
			else if (ord.Account.equals("TEF3")) { 
				ord.Account = "CS76"; 
			} 
			else if (ord.Account.equals("TEF4")) { 
				ord.Account = "CS77"; 
			} 
			else if (ord.Account.equals("TEF5")) { 
				ord.Account = "CS78"; 
			} 
			else if (ord.Account.equals("TEF6")) { 
				ord.Account = "CS79"; 
			} 
			else if (ord.Account.equals("TEF7")) { 
				ord.Account = "CS80"; 
			} 
		}
		else if (ord.Account.equals("CS66") || ord.Account.equals("CS63") ||
				ord.Account.equals("CS14") || ord.Account.equals("CS99")) { 
			// Reached only for senders other than TACE. CS66, CS63, CS14 and CS99 share one
			// OnBehalfOfCompID, and CS18 gets a different one just below.
			ord.setOnBehalfOfCompID("OCR");
		} 
		else if (ord.Account.equals("CS18")) {
			ord.setOnBehalfOfCompID("OCON");
		}   
      
		return ord;
	}

	/**
	 * Applies the same account rename and OnBehalfOfCompID rules as setOrderSpecificData, so edits
	 * to one mapping should be made to both.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.Rule80A = "A";
      
		if (ord.SenderCompID.equals("TACE")) { 
			if (ord.Account.equals("TEF1")) { 
				ord.Account = "CS71"; 
			} 
			else if (ord.Account.equals("TEF2")) { 
				ord.Account = "CS75"; 
			} 
			else if (ord.Account.equals("TEF3")) { 
				ord.Account = "CS76";
			} 
			else if (ord.Account.equals("TEF4")) { 
				ord.Account = "CS77"; 
			} 
			else if (ord.Account.equals("TEF5")) { 
				ord.Account = "CS78"; 
			} 
			else if (ord.Account.equals("TEF6")) { 
				ord.Account = "CS79"; 
			} 
			else if (ord.Account.equals("TEF7")) { 
				ord.Account = "CS80"; 
			} 
		}
		else if (ord.Account.equals("CS66") || ord.Account.equals("CS63") ||
				ord.Account.equals("CS14") || ord.Account.equals("CS99")) { 
			ord.setOnBehalfOfCompID("OCR");
		}
		else if (ord.Account.equals("CS18")) {
			ord.setOnBehalfOfCompID("OCON");
		}  
      
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels get only the TACE account rename; Rule80A and OnBehalfOfCompID are not set here.
		if (ord.SenderCompID.equals("TACE")) { 
			if (ord.Account.equals("TEF1")) { 
				ord.Account = "CS71"; 
			} 
			else if (ord.Account.equals("TEF2")) { 
				ord.Account = "CS75"; 
			} 
			else if (ord.Account.equals("TEF3")) { 
				ord.Account = "CS76"; 
			} 
			else if (ord.Account.equals("TEF4")) { 
				ord.Account = "CS77"; 
			} 
			else if (ord.Account.equals("TEF5")) { 
				ord.Account = "CS78"; 
			} 
			else if (ord.Account.equals("TEF6")) { 
				ord.Account = "CS79"; 
			} 
			else if (ord.Account.equals("TEF7")) { 
				ord.Account = "CS80"; 
			} 
		}
      
		return ord;
	}

	/**
	 * Returns true at the first ASCII digit found and false for an empty string; a null symbol
	 * throws NullPointerException.
	 */
	private boolean containsNumber(String symbol) {
		String numbers = "0123456789";
		char c[] = symbol.toCharArray();
		int len = c.length;
		for (int i = 0; i < len; i++) {
			if (numbers.indexOf(c[i]) >= 0) {
				return true;
			}
		}
		return false;
	}
}
