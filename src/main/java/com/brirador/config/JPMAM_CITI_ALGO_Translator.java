package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

/**
* Translator to support CitiStreet
* 
*/
public class JPMAM_CITI_ALGO_Translator  extends AbstractTranslator
{
	
	private String className = "JPMAM_CITI_ALGO_Translator";
	private SecurityMaster sM = SecurityMaster.getInstance();
	
	// range of user defined tags copied from the original order on replace
	private static final int UDFLOWEST = 7400;
	/**
	 * Inclusive bounds: fields 7400 through 7500, 101 in all.
	 */
	private static final int UDFHIGHEST = 7500;
	
	public JPMAM_CITI_ALGO_Translator()
	{
        super();
    }
	
	/**
	 * Called when this translator receives a new order replace.  Overridable.
	 */
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		///////////////////////////////////////////////////////////////////////////
		// copy the currency from the inbound order
		///////////////////////////////////////////////////////////////////////////
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		// Currency is only overridden by a non-empty inbound currency; otherwise the order's own
		// currency stays.
		if (null != b){
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if (null != t){
				ZOrder inOrder = t.getOrder();
				if (inOrder.Currency != null && inOrder.Currency.length() > 0)
					ord.Currency = inOrder.Currency;
			}
		}
    
    // Need to set 60 at execution layer on replace
    ord.TransactTime = ord.getSendingTime();
    
    // Right place to put RIC code
    ord.SecurityID = ord.getSymbolWithSuffix();
    
    // carry strategy, display quantity and user defined tags over from the original order
    // unless it is already tagged "citistratudf"
    String tag7777=null;
    String tmp=null;
    // The stored ticket holds the original order whose fields are carried onto the replace.
    Ticket t = ZConnection.getTicketStore().get( ord.TicketID );
    if (null != t){
      ZOrder orig  = t.getOrder();
      if (orig != null){
        // If field -7777 already holds "citistratudf", nothing is carried over. Otherwise the
        // basket strategy overwrites -7777, and the display quantity and every non-empty field in
        // the range are copied.
        tag7777 = orig.getUserDefinedField(-7777);
        if (tag7777 == null || !tag7777.equals("citistratudf")){
          ord.setUserDefinedField(-7777, t.getBasket().getStrategy());           
          ord.setDisplayQuantity(orig.getDisplayQuantity());
          for(int i=UDFLOWEST;i<=UDFHIGHEST;i++){
            tmp = orig.getUserDefinedField(i);
            // Null or empty fields are skipped, so the replace keeps its own value for them.
            if (tmp != null && tmp.length() > 0){
              ord.setUserDefinedField(i, tmp);
            }
          }
        }
      }
    }
    
		// The fields below are set on the copy that is returned.
		ord = (OrderReplace)ord.copy();
    
    // complete translation
		ord.IDSource = "5";
		// Symbol must take the combined symbol before SymbolSfx is cleared, or the suffix is lost.
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		ord.Account = "";
		
    
    ///////////////////////////////////////////////////////////////////////////
    // a MinQty or DisplayQty of zero is sent as -1
    ///////////////////////////////////////////////////////////////////////////
    if (Quant.equals(ord.getMinQuantity(), 0))
      ord.setMinQuantity(-1);
    // A display quantity of 0 carried from the original order also goes out as -1.
    if (Quant.equals(ord.getDisplayQuantity(), 0))
      ord.setDisplayQuantity(-1);
    
     return ord;
	}
  
  
  
	/**
	 * Called when this translator receives a new order.  Overridable.
	 */
	public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
	{
		///////////////////////////////////////////////////////////////////////////
		// copy the currency from the inbound order
		///////////////////////////////////////////////////////////////////////////
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		if (null != b){
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if (null != t){
				ZOrder inOrder = t.getOrder();
				if (inOrder.Currency != null && inOrder.Currency.length() > 0)
					ord.Currency = inOrder.Currency;
			}
		}
    
    // Need to set 60 at execution layer on new order
    ord.TransactTime = ord.getSendingTime();
    // Right place to put RIC code
    ord.SecurityID = ord.getSymbolWithSuffix();
    // As on replace, the fields below are set on the returned copy.
    ord = (ZOrder)ord.copy();
    
    // complete translation
		ord.IDSource = "5";
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		ord.Account = "";
    
    ///////////////////////////////////////////////////////////////////////////
    // a MinQty or DisplayQty of zero is sent as -1
    ///////////////////////////////////////////////////////////////////////////
    if (Quant.equals(ord.getMinQuantity(), 0))
      ord.setMinQuantity(-1);
    if (Quant.equals(ord.getDisplayQuantity(), 0))
      ord.setDisplayQuantity(-1);
    
    return ord;
	}
	
	/***************************************************************************************************/
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
		// Need to set 60 at execution layer on cancel
		ord.TransactTime = ord.getSendingTime();
		// Right place to put RIC code
		ord.SecurityID = ord.getSymbolWithSuffix();
		// clear CxlType on cancels
		ord.CxlType = "";
	
		// Cancels get no currency, strategy or display quantity handling.
		ord = (OrderCancel)ord.copy();
	
		// complete translation
		ord.IDSource = "5";
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		ord.Account = "";
	
		return ord;
	}
}
