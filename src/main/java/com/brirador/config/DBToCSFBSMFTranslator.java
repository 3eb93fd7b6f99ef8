package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Looks the symbol up in the security master and, when found, sets SecurityID to the ticker symbol,
 * IDSource to 5 and the mapped security type, then sends a copy with Symbol set to the SecurityID
 * and an empty symbol suffix.
 * 
 */
public class DBToCSFBSMFTranslator extends BroadCortTranslator {
  protected SecurityMaster sM = null;
  private static final String CLASSNAME = "DBToCSFBSMFTranslator";

  /**
   *  Constructor
   */
  public DBToCSFBSMFTranslator() {
    super();
    init();
  }

  /**
   * Initialization code
   */
  private void init() {
    sM = SecurityMaster.getInstance();
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // Call super which does BroadCort translation
    super.setOrderReplaceSpecificData(ord);
    
    // The lookup key is the symbol with its suffix, read after the BroadCort translation.
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      // These three are set before copy(), so both ord and the copy carry them. Only the copy gets
      // the new Symbol and the empty suffix.
      ord.SecurityID = sec.getTickerSymbol();
      ord.IDSource = "5";
      ord.SecurityType = getMappedSecurityType(sec);
      ord = (OrderReplace)ord.copy();
      ord.Symbol = ord.SecurityID;
      ord.setSymbolSfx("");
    }
    else {
      // On a failed lookup the message is returned without SecurityID, IDSource or Symbol changes.
      Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
    }
    return ord;
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    // Call super which does BroadCort translation
    super.setOrderSpecificData(ord);
    
    // Same steps as the replace case: set the ids, copy, then swap Symbol on the copy.
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.SecurityID = sec.getTickerSymbol();
      ord.IDSource = "5";
      ord.SecurityType = getMappedSecurityType(sec);
      ord = (ZOrder)ord.copy();
      ord.Symbol = ord.SecurityID;
      ord.setSymbolSfx("");
    }
    else {
      Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
    }
    return ord;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
   // Call super which does BroadCort translation
    super.setOrderCancelSpecificData(ord);
    
    // Same steps as the replace case. A failed lookup returns ord as it stands.
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.SecurityID = sec.getTickerSymbol();
      ord.IDSource = "5";
      ord.SecurityType = getMappedSecurityType(sec);
      ord = (OrderCancel)ord.copy();
      ord.Symbol = ord.SecurityID;
      ord.setSymbolSfx("");
    }
    else {
      Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
    }
    return ord;  
    }

  /**
   * Maps the security master type to its string form; type 2 becomes "FUT".
   */
  protected String getMappedSecurityType(Security sec) {
    String s = "";
    
    // Any type other than 2 is returned as its decimal string, e.g. 1 gives "1".
    s = Integer.toString(sec.getSecurityType());
    if("2".equals(s)) {
      s = "FUT";
    }
    return s;
  }
}
