/*
 * Translates orders, replaces and cancels for an Asia destination. It clears fields it does not
 * want sent and picks a security identifier from the security master. Each message type runs the
 * same Account check and setSecurityID lookup and copies SendingTime into TransactTime. Orders and
 * replaces also normalize PegDifference and MinQuantity, and cancels clear CxlType. The Account
 * check reads SymbolSfx, so it must run before setSecurityID, which empties SymbolSfx.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 *  Translator for ITG Asia destinations
 */
public class ITGAsiaTranslator extends AbstractTranslator{
	  public ITGAsiaTranslator() {
	        Log.notice(runtimeClassName, "version", getVersion());
	    }
	//------------------------------------------------------------------------------------------------------------------
 public String getVersion() {
        return "1.0";
    }
 /**
  * Column name passed to the security master and to TranslatorUtil to read a symbol's SEDOL.
  */
 private final String SEDOL_COLUMN="SEDOL";
 /**
  * Shared instance fetched once per translator and used only by setSecurityID.
  */
 protected SecurityMaster sm = SecurityMaster.getInstance();
 
    //------------------------------------------------------------------------------------------------------------------
 public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
     // Account is sent only for suffixes KS or TW, compared without case; every other suffix goes
     // out with an empty Account.
     if (!(ord.SymbolSfx.equalsIgnoreCase("KS")) && !(ord.SymbolSfx.equalsIgnoreCase("TW"))) {
    	 ord.Account = "";
     }
     // Only peg orders keep PegDifference; every other order type has it set to NaN.
     if (!ord.OrdType.equals("P")) {
        	ord.PegDifference = Double.NaN;
     }
     // A minimum quantity of 0 or less becomes -1; for example, 0 is sent as -1.
     if (Quant.lessEquals(ord.getMinQuantity(),0)) {
     ord.setMinQuantity(-1);
     }
     
     setSecurityID(ord); 
     // TransactTime copies SendingTime, so both carry the same value.
     ord.TransactTime=ord.SendingTime;

     return ord;
 }

 //------------------------------------------------------------------------------------------------------------------
 public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
     if (!(ord.SymbolSfx.equalsIgnoreCase("KS")) && !(ord.SymbolSfx.equalsIgnoreCase("TW"))) {
    	 ord.Account = "";
     }
     if (!ord.OrdType.equals("P")) {
     	ord.PegDifference = Double.NaN;
     }
     if (Quant.lessEquals(ord.getMinQuantity(),0)) {
     	ord.setMinQuantity(-1);
     }
     setSecurityID(ord);
     ord.TransactTime=ord.SendingTime;
     return ord;
 }

 //------------------------------------------------------------------------------------------------------------------
 public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
     if (!(ord.SymbolSfx.equalsIgnoreCase("KS")) && !(ord.SymbolSfx.equalsIgnoreCase("TW"))) {
    	 ord.Account = "";
     }
     setSecurityID(ord);
     ord.TransactTime=ord.SendingTime;
     // CxlType is cleared on every cancel.
     ord.setCxlType("");
     return ord;
 }
          
 private TicketMessage setSecurityID (SymbolMessage ord) {
    		// Every message resolves its Security and reads both the RIC and the SEDOL column
    		// before any branch is chosen.
    		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    	    String ricValue = sec.getRIC();
    	    String sedolValue = sm.get(ord.getSymbolWithSuffix(), SEDOL_COLUMN);
    	    // RIC wins over SEDOL. The SEDOL column text only decides whether a SEDOL exists; the
    	    // value actually sent comes from TranslatorUtil.getCustomSMFColVal.
    	    if (ricValue != null && !ricValue.equals("")) {
    	    	// To populate RIC tag, the IDSource tag needs to be 5, Symbol tag as blank
    	        ord.SecurityID = ricValue;
    	        ord.IDSource = "5";
    	        ord.SymbolSfx = "";   
    	    } else if (sedolValue != null && !sedolValue.equals("")) {
    	    	// To populate SEDOL tag, the IDSource tag needs to be 2, Symbol tag as blank
    	    	ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),SEDOL_COLUMN);
    	        ord.IDSource = "2";
    	        ord.SymbolSfx = "";
    	    } else {
    	    	// With neither identifier, the symbol with suffix is sent as SecurityID under
    	    	// IDSource "5". SecurityID is assigned before SymbolSfx is emptied.
    	    	ord.SecurityID = ord.getSymbolWithSuffix();
    	    	ord.IDSource="5";
    	    	ord.SymbolSfx="";
    	    }

    	    return ord;
    	}


}
