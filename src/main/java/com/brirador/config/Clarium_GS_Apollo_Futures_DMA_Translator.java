/*
 * Prepares futures orders, replaces and cancels before the parent GS Apollo futures DMA translator
 * handles them. Each method first copies the message and derives MaturityMonthYear from the last
 * two characters of Symbol. When a security is found and its OLY_BB_TCM value differs from the
 * symbol, that value replaces the symbol and SecurityID. The adjusted copy is then passed to the
 * matching super method.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Clarium_GS_Apollo_Futures_DMA_Translator extends GS_Apollo_Futures_DMA_Translator
{
  /**
   * Security master used to look up each symbol with suffix; being protected, it is visible to
   * subclasses.
   */
  protected SecurityMaster sM =  SecurityMaster.getInstance();
  public Clarium_GS_Apollo_Futures_DMA_Translator()
  {
    super();
  }
  
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
    ord = (ZOrder)ord.copy();
    try{
      // For Symbol ESH9, the last character gives yearCode 9 and the one before gives monthCode H,
      // which MaturityMonthYearUtil turns into MaturityMonthYear. A non-digit last character is
      // logged and MaturityMonthYear keeps its value.
      int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
      String monthCode = ord.Symbol.substring(ord.Symbol.length()-2,ord.Symbol.length()-1);
      ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode,monthCode);
    } catch (NumberFormatException e){
      Log.error(runtimeClassName,"setOrderSpecificData","yearCode not in required format "+e);
    }
    //set SecurityID and symbol from OLY_BB_TCM
    Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
    String symbolWithSuffix = ord.getSymbolWithSuffix();
    // If no security is found, no swap happens. When OLY_BB_TCM differs, the suffix is cleared as
    // well, so the new value stands alone as the symbol.
    if(sec != null){
      String OLY_BB_TCM=TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, "OLY_BB_TCM");
      if(OLY_BB_TCM.equals(symbolWithSuffix)==false){
        ord.SecurityID = OLY_BB_TCM;
        ord.IDSource = "A";
        ord.Symbol=OLY_BB_TCM;
        ord.SymbolSfx = "";
      }
    }    
    
    // Super receives the adjusted copy, so it sees the new Symbol, SecurityID and
    // MaturityMonthYear.
    return super.setOrderSpecificData(ord);
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {
    ord = (OrderReplace)ord.copy();
    try{
      int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
      String monthCode = ord.Symbol.substring(ord.Symbol.length()-2,ord.Symbol.length()-1);
      ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode,monthCode);
    } catch (NumberFormatException e){
      Log.error(runtimeClassName,"setOrderReplaceSpecificData","yearCode not in required format "+e);
    }      
   
    //set SecurityID and symbol from OLY_BB_TCM
    Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
    String symbolWithSuffix = ord.getSymbolWithSuffix();
    if(sec != null){
      String OLY_BB_TCM=TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, "OLY_BB_TCM");
      if(OLY_BB_TCM.equals(symbolWithSuffix)==false){
        ord.SecurityID = OLY_BB_TCM;
        ord.IDSource = "A";
        ord.Symbol=OLY_BB_TCM;
        ord.SymbolSfx = "";
      }
    }
    
    // Replaces follow the same steps as orders before delegating, so super works on the swapped
    // symbol.
    return super.setOrderReplaceSpecificData(ord);      
  }
  
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
  {
    ord = (OrderCancel)ord.copy();
    try{
      int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
      String monthCode = ord.Symbol.substring(ord.Symbol.length()-2,ord.Symbol.length()-1);
      ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode,monthCode);
    } catch (NumberFormatException e){
      Log.error(runtimeClassName,"setOrderCancelSpecificData","yearCode not in required format "+e);
    }
    //  set SecurityID and symbol from OLY_BB_TCM
    Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
    String symbolWithSuffix = ord.getSymbolWithSuffix();
    if(sec != null){
      String OLY_BB_TCM=TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, "OLY_BB_TCM");
      if(OLY_BB_TCM.equals(symbolWithSuffix)==false){
        ord.SecurityID = OLY_BB_TCM;
        ord.IDSource="A";
        ord.Symbol=OLY_BB_TCM;
        ord.SymbolSfx = "";
      }
    }

    // Cancels likewise delegate only after the maturity and symbol steps, keeping their
    // identifiers consistent with the order and replace.
    return super.setOrderCancelSpecificData(ord);      
  }

  public String getVersion()
  {
    return "1.0_4-17-2009";
  }
  
}
