package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

/**
 * Sets RIC-based identifiers on top of the JPMF_SHB_SMFTranslator parent. New and replace orders
 * are looked up in SecurityMaster by their incoming symbol and passed to the parent. They are then
 * given IDSource 5 and, if the security was found, the RIC as SecurityID. Cancels go through bct
 * first and are looked up afterwards. For a known security, Symbol, SecurityID and SymbolSfx are
 * taken from the RIC.
 */
public class PGAM_SG_ALGOTranslator extends JPMF_SHB_SMFTranslator  {
	protected SecurityMaster sM = SecurityMaster.getInstance();
  private static final String DELIM = ".";

	public PGAM_SG_ALGOTranslator() {
		super();
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {	  
		String symbol = ord.getSymbolWithSuffix();
		// Looked up before the super call, so the result reflects the symbol as received.
		Security security = sM.getSecurity(symbol);
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.IDSource = "5";
		if (security != null) {
			ord = (ZOrder)ord.copy();
			ord.SecurityID = security.ricCode;
		}
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String symbol = ord.getSymbolWithSuffix();
		Security security = sM.getSecurity(symbol);
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord.IDSource = "5";
		if (security != null) {
			ord = (OrderReplace)ord.copy();
			ord.SecurityID = security.ricCode;
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);
		ord.IDSource = "5";
		String symbol = ord.getSymbolWithSuffix();
		Security security = sM.getSecurity(symbol);
		if (security != null) {
			ord = (OrderCancel)ord.copy();
			ord.Symbol = security.ricCode;
			ord.SecurityID = security.ricCode;
			ord.SymbolSfx = getStringAfterLastDelimeter(security.ricCode, DELIM);
		}
		return ord;
	}
	
  /**
   * Returns the text after the last delimiter, so ABC.L gives L. A null string, a missing
   * delimiter, a delimiter at position 0 or an empty delimiter all give "".
   */
  protected String getStringAfterLastDelimeter(String passedString, String delimeter) {
    String tmp = passedString == null ? "" : passedString.trim();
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
