/*
 * Adapts outbound orders, replaces and cancels in two steps. Each message first goes through a
 * BroadCortTranslator and gets IDSource "4". Then, when the security master knows the symbol, a
 * copy of the message takes the RIC as Symbol and the cusip as SecurityID. Orders and replaces
 * also take ExDestination from the RIC's trailing suffix and always get HandlInst "3". Executions
 * are handled only by a RecomposeSymbolTranslator.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class JPMAM_NEONET_CASHTranslator extends AbstractTranslator {
	protected BroadCortTranslator bct = new BroadCortTranslator();
	protected RecomposeSymbolTranslator rcst = new RecomposeSymbolTranslator(); 
	private static final String DELIM = ".";	
	protected SecurityMaster sM = SecurityMaster.getInstance();

		
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) bct.setOrderSpecificData(ord);
		ord.IDSource = "4";

		// The lookup uses the symbol as the delegate left it; with no match, only IDSource and
		// HandlInst are set beyond the delegate's changes.
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord = (ZOrder) ord.copy();
			ord.Symbol = security.ricCode;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
			// destination is the exchange suffix of the RIC
			ord.ExDestination = getStringAfterLastDelimeter(ord.Symbol, DELIM);
		}
		ord.HandlInst = "3";

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);
		ord.IDSource = "4";

		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord = (OrderReplace) ord.copy();
			ord.Symbol = security.ricCode;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
			ord.ExDestination = getStringAfterLastDelimeter(ord.Symbol, DELIM);

		}
		ord.HandlInst = "3";
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);
		ord.IDSource = "4";
		
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord = (OrderCancel) ord.copy();
			ord.Symbol = security.ricCode;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
		}

		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec = (Execution) rcst.setExecutionSpecificData(exec);
		return exec;
	}
	
	
	/**
	 * Returns the trimmed text after the last delimiter: for "VOD.L", lastIndexOf gives 3 and
	 * substring(4) gives "L". A null input, an input with no delimiter, a delimiter at index 0
	 * such as ".L", or an empty delimiter all give "".
	 */
	protected String getStringAfterLastDelimeter(String passedString, String delimeter) {
		String tmp = (passedString == null) ? "" : passedString.trim();

		if (delimeter.length() != 0) {
			int index = tmp.lastIndexOf(delimeter);
			if (index > 0 && tmp.length() > 0) {
				tmp = tmp.substring(index + 1);
			} else {
				tmp = "";
			}
		} else {
			tmp = "";
		}

		return tmp;

	}


}
