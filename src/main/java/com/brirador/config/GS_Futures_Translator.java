/*
 * Prepares futures orders, replaces and cancels for Fix42Translator. A message whose symbol
 * SecurityMaster knows takes that security's RIC as SecurityID when the RIC is non-empty.
 * Separately, a MaturityMonthYear is derived from the symbol's last two characters. Every message
 * gets SecurityType FUT, and replaces also get HandlInst "1".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;

public class GS_Futures_Translator extends Fix42Translator {
	
    protected SecurityMaster sM;
    
    public GS_Futures_Translator() {
    	sM = SecurityMaster.getInstance();
    	Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() { 
    	return "1.1.2_04-06-2010"; 
    }
 
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    		// This lookup only decides whether setSecurityID runs; setSecurityID repeats it and
    		// relies on it being non-null.
    		Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
    		if (sec != null) {
	        	setSecurityID(ord);	
	    	}
    		// Symbols ending in a digit, such as "ESZ9", get a maturity; FEU3 and FEO1 also end in
    		// digits but are excluded, ignoring case.
    		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1 
    				&& (!ord.Symbol.equalsIgnoreCase("FEU3")) 
    				&& (!ord.Symbol.equalsIgnoreCase("FEO1"))) {
    	 	  ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
       	}
    		ord.SecurityType = "FUT";
		    ord.HandlInst = "1";
    	    return super.setOrderReplaceSpecificData(ord);
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    		Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
    		if (sec != null) {
	        	setSecurityID(ord);	
	    	}
    		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1 
    				&& (!ord.Symbol.equalsIgnoreCase("FEU3")) 
    				&& (!ord.Symbol.equalsIgnoreCase("FEO1"))) {
    	 	  ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
       		}
    		 ord.SecurityType = "FUT";
    		 return super.setOrderCancelSpecificData(ord); 
    }
   
   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null){
	        	setSecurityID(ord);	
	    }
		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1 
				&& (!ord.Symbol.equalsIgnoreCase("FEU3")) 
				&& (!ord.Symbol.equalsIgnoreCase("FEO1"))) {
  	 	  ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
    	}
		 ord.SecurityType = "FUT";
		 return super.setOrderSpecificData(ord); 
   }
   
   /**
    * Takes the month code from the second-to-last character and a one-digit year from the last, so
    * "ESZ9" gives "Z" and 9. A non-digit last character leaves yearDigit at 0. Both go to
    * MaturityMonthYearUtil, and the result is logged.
    */
   private String getMaturityMonthYear(String symbol){
	  String maturityMonthYear = null;
      int len = symbol.length();
      String m = symbol.substring(len - 2, len - 1);
      int yearDigit = 0;
      try{
    	  yearDigit = Integer.parseInt(String.valueOf(symbol.charAt(len - 1)));
      }catch(Exception nex){}
      maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearDigit,m);
  	  Log.notice(this.getClass().getName(),"getMaturityMonthYear()","Symbol="+symbol+",MaturityMonthYear="+maturityMonthYear);  	  
      return maturityMonthYear;
   }
   
   /**
    * With an empty or null RIC, SecurityID and IDSource stay as received; with a RIC, IDSource is
    * set to "5". The same message is returned.
    */
   private TicketMessage setSecurityID(SymbolMessage ord){
	   Security  sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
	   String ricValue = sec.getRIC();
	   if(ricValue != null && (!(ricValue.equals("")))){
		   ord.SecurityID = sec.getRIC();
		   ord.IDSource = "5";
	   }
   	   return ord;
   }
   
}
