package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Defaults Rule80A, rounds prices by exchange code and renames one symbol. Cancels carry strategy
 * field 5848 from the original order.
 */
public class DBSICMATranslator extends AbstractTranslator {

  private final int ORDER_DATA_UDF_FIELD = 5848;

  private static final String RULE80A_VALUE = "Y";

  private SecurityMaster sM = null;
  
  public DBSICMATranslator(){
	    init();
  }

  /**
   * A failed Security Master lookup is only logged; sM stays null and formatPrice then changes
   * nothing.
   */
  private void init(){
	  try {
		  sM = SecurityMaster.getInstance();
		  Log.info("DBSITranslator", "init", "Successfully connected to Security Master.");
	  } catch(Exception e) {
		  Log.error("DBSITranslator", "init", e);
	  }
  }

  
  /**
   * this method sets the DB specific data for the new order message
   * 
   * @param ord The new order msg
 * @return Message after decoration
   */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

    // Symbol "VIAb" with suffix "N" goes out as "VIA" with suffix "B", set on the result of
    // copy().
    if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
      ord = (ZOrder) ord.copy();
      ord.Symbol = "VIA";
      ord.SymbolSfx = "B";
    }

    // "Y" is filled in only when Rule80A is null or empty; a value already on the order is kept.
    if (ord.Rule80A == null || ord.Rule80A.length() < 1)
      ord.Rule80A = RULE80A_VALUE;

    // Price rounding goes onto this copy, which is what the caller receives.
    ord = (ZOrder) ord.copy();
    formatPrice(ord);
    return ord;
  }

  /**
   * this method sets the DB specific data for the OrderCancel
   * 
   * @param ord The order cancel msg
 * @return OrderCancel message after decoration
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	  
	  Ticket t = null;
		  
		 // Field 5848 is carried over only when the ticket, its original order and a non-empty
		 // value all exist.
		 t = ZConnection.getTicketStore().get(ord.TicketID);

    if (t != null) {
      ZOrder x = t.getOrder();
      if (x != null) {
        String strategyParms = x.getUserDefinedField(ORDER_DATA_UDF_FIELD);
        if (!strategyParms.equals(""))
          ord.setUserDefinedField(ORDER_DATA_UDF_FIELD, strategyParms);
      }
    }

    ord.TransactTime = "";
	ord.CxlType = "";

    if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
      ord = (OrderCancel) ord.copy();
      ord.Symbol = "VIA";
      ord.SymbolSfx = "B";
    }

    return ord;
  }

  /**
   * this method sets the DB specific data for the OrderReplace
   * 
   * @param ord the order replace msg
 * @return OrderReplace message after decoration
   */
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    
    if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
      ord = (OrderReplace) ord.copy();
      ord.Symbol = "VIA";
      ord.SymbolSfx = "B";
    }
    
    // Same default as new orders: only a null or empty Rule80A becomes "Y".
    if (ord.Rule80A == null || ord.Rule80A.length() < 1)
      ord.Rule80A = RULE80A_VALUE;

    ord = (OrderReplace) ord.copy();
    formatPrice(ord);
    return ord;
  }

  /**
   * Rounds the price to the number of decimals used by the exchange in the security's RIC code.
   * @param symMsg a ZOrder or OrderReplace
   */
  private void formatPrice(SymbolMessage symMsg) {
	  
	  // "N" or "A" after the RIC's dot gives 2 decimals and "O" gives 4, ignoring case. Example:
	  // "XYZ.N" rounds to 2. Other codes, an unknown security or a null sM leave Price unchanged.
	  if(symMsg != null && sM != null) {
		  Security security = getSecurity(symMsg.getSymbolWithSuffix());
		  if(security != null) {
			  String ric = security.ricCode; 
			  if(symMsg instanceof ZOrder) {
				  ZOrder ord = (ZOrder)symMsg;
					  if(getDigitAfterDot(ric).equalsIgnoreCase("N") || getDigitAfterDot(ric).equalsIgnoreCase("A"))
						  ord.Price = Fields.format_double(ord.Price, 2);
					  
					  else if(getDigitAfterDot(ric).equalsIgnoreCase("O"))
						  ord.Price = Fields.format_double(ord.Price, 4);
			  } else {
				  // Anything that is not a ZOrder must be an OrderReplace, or the cast fails.
				  OrderReplace ord = (OrderReplace)symMsg;
				  
					  if(getDigitAfterDot(ric).equalsIgnoreCase("N") || getDigitAfterDot(ric).equalsIgnoreCase("A"))
						  ord.Price = Fields.format_double(ord.Price, 2);
					  
					  else if(getDigitAfterDot(ric).equalsIgnoreCase("O"))
						  ord.Price = Fields.format_double(ord.Price, 4);
			  }
		  }
	  }
  }

  private Security getSecurity(String symbol) {
	  return SecurityMaster.getInstance().getSecurity(symbol);		  
   }
  
  /**
   * Yields the one character after the first dot. Without a dot past position 0, the whole trimmed
   * string is returned; null gives "".
   */
  private String getDigitAfterDot(String passedString) {

	String tmp = (passedString == null) ? ("") : (passedString.trim());
	
	int index = tmp.indexOf(".");
	
	//Find digit as only in case if some dot is there
	if (index > 0 && tmp.length() > 0 ) {
		//Get the digit only. Dot is ignored
		tmp = tmp.substring(index + 1, index + 2 ) ;
	}

	return tmp;
 }
  
}
