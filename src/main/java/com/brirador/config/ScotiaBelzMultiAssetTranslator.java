/*
 * Adds futures handling to the order, replace and cancel translations of TSXBelzbergSMFTranslator,
 * and applies the latest-cancel ClOrdID rule to cancel rejects. Each outgoing method reads the
 * security type from the security master and saves the symbol before the base translation runs.
 * For type 2 only, it then derives MaturityMonthYear and a shortened Symbol from that saved
 * symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

/**
 * For futures (security type 2), strips the trailing month/year code from the symbol
 * and sets SecurityType and MaturityMonthYear.
 */
public class ScotiaBelzMultiAssetTranslator extends TSXBelzbergSMFTranslator {
 
  /**
   * One-letter futures month codes mapped to two-digit months, F for January through Z for
   * December.
   */
  protected HashMap symbolMonthMap = new HashMap();
  private final String classname = this.getClass().getName();
  protected SecurityMaster sM = SecurityMaster.getInstance();
  public ScotiaBelzMultiAssetTranslator() {
    symbolMonthMap.put("F","01");
    symbolMonthMap.put("G","02");
    symbolMonthMap.put("H","03");
    symbolMonthMap.put("J","04");
    symbolMonthMap.put("K","05");
    symbolMonthMap.put("M","06");
    symbolMonthMap.put("N","07");
    symbolMonthMap.put("Q","08");
    symbolMonthMap.put("U","09");
    symbolMonthMap.put("V","10");
    symbolMonthMap.put("X","11");
    symbolMonthMap.put("Z","12");
    
    Log.notice(this.getClass().getName(), " getVersion() ", "/09/28/2009 4.2.3");
  }
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	// A security missing from the security master leaves sectype 0, so the message gets only the
	// base translation.
	Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	int sectype = 0;
	if(sec != null){
		sectype = sec.getSecurityType();
	}else{
		Log.notice(classname,"setOrderSpecificData" , " security is null");
	}
	Log.notice(classname,"setOrderSpecificData" , "sectype" + sectype);
	// Saved before the base translation, because the futures fields below are derived from this
	// value and not from the translated Symbol.
	String symbol		   = ord.getSymbol();
	Log.notice( classname ,"setOrderSpecificData",  "symbol:" + symbol);
	ord = (ZOrder)super.setOrderSpecificData(ord);
	
	if(sectype == 2 ){
		ord.SecurityType = "FUT";
		// Example: symbol "SXFH9" passes month code H and year digit 9 to the maturity helper and
		// leaves Symbol "SXF". A symbol of two characters or fewer keeps its translated Symbol.
		ord.MaturityMonthYear = getMaturityMonthYear(symbol);
		if(symbol != null && symbol.length() > 2){
			ord.Symbol = symbol.substring(0,symbol.length()-2);
		}
	}
    return ord;
   
  }
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // Same futures rule as setOrderSpecificData, without the logging.
    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
    int sectype = sec != null ? sec.getSecurityType() : 0;
    String symbol = ord.getSymbol();
    ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
    if (sectype == 2) {
    	ord.SecurityType = "FUT";
    	ord.MaturityMonthYear = getMaturityMonthYear(symbol);
        if(symbol != null && symbol.length() > 2){
    		ord.Symbol = symbol.substring(0,symbol.length()-2);
    	}
    }
    return ord;
  }
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	  // Same futures rule as setOrderSpecificData, applied to a cancel.
	  Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	    int sectype = sec != null ? sec.getSecurityType() : 0;
	    String symbol = ord.getSymbol();
	    ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
	    if (sectype == 2) {
	    	ord.SecurityType = "FUT";
	    	ord.MaturityMonthYear = getMaturityMonthYear(symbol);
	        if(symbol != null && symbol.length() > 2){
	    		ord.Symbol = symbol.substring(0,symbol.length()-2);
	    	}
	    }
	    return ord;
  }
 
  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		
		cancelReject = super.setCancelRejectSpecificData( cancelReject);		
		// The ticket is found from the translated ClOrdID. The ClOrdID is replaced only when no
		// replace was requested and a latest cancel exists.
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(ticketID);
		// if this is cancel reject, set ClOrdID to latest ClOrdID
		if (t != null && !t.isReplaceRequested()) {			
			// get latest outgoing OrderCancel
			OrderCancel orderCancel = t.getLatestOrderCancel();
			
			if (orderCancel != null) {
				cancelReject.setClOrdID( orderCancel.getClOrdID());
			}		
		}
		
		return cancelReject;
	}
  
  /**
   * Takes the second-to-last character as the month code and the last character as the year digit,
   * then leaves the conversion to MaturityMonthYearUtil. A last character that is not a digit
   * leaves the year digit at 0, so "SXFHX" passes 0 and H.
   */
  private String getMaturityMonthYear(String symbol) {
	  int length = symbol.length();
	  String m = symbol.substring(length-2,length-1);
	  int yearDigit = 0;
	  try{
		  yearDigit =  Integer.parseInt(String.valueOf(symbol.charAt(length-1)));
	  }catch(Exception e){
		//dont do anything  
	  }
	  String maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearDigit, m);
	  Log.notice(this.getClass().getName(), "getMaturityMonthYear()", "Symbol=" + symbol + ",MaturityMonthYear=" + maturityMonthYear);
	  return maturityMonthYear;
	  
  }	
  
}
