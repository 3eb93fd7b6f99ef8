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
import com.brirador.utils.properties.PropertyFile;

/**
 * Clears Rule80A, rounds prices by exchange code and renames one symbol. Short sells of every
 * message type carry the locate value in field 5700.
 */
public class DBSIArinaTranslator extends AbstractTranslator {

	private static final int ORDER_DATA_UDF_FIELD = 5848;
	private String DB_ARINA_LOCATE_VALUE;
  
	private SecurityMaster sM = null;
	  
	public DBSIArinaTranslator(){
	    init();
	}

	private void init(){
		// Read once at construction; "DBAB" is used when the property is not set, so later
		// property changes need a new translator.
		DB_ARINA_LOCATE_VALUE = PropertyFile.getInstance().getProperty("DB_ARINA_LOCATE_VALUE", "DBAB");
		

		// A failed Security Master lookup is only logged; sM stays null and prices then pass
		// through unrounded.
		try {
			sM = SecurityMaster.getInstance();
			Log.info("DBSIArinaTranslator", "init", "Successfully connected to Security Master.");
		} catch(Exception e) {
			Log.error("DBSIArinaTranslator", "init", e);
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

	    ord.Rule80A = "";

	    // Rounding and field 5700 are applied to this copy, which is the message returned.
	    ord = (ZOrder) ord.copy();
      	formatPrice(ord);
      
		// Sides "5" and "6" are the FIX short-sell sides; the same locate value is written on new
		// orders, replaces and cancels.
		if (ord.Side.equals("5") || ord.Side.equals("6")) //short sell / short sell exempt
			ord.setUserDefinedField(5700, DB_ARINA_LOCATE_VALUE);
    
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
		// Strategy field 5848 is carried over only when the ticket, its original order and a
		// non-empty value all exist.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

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

	    // 47 is the FIX tag of Rule80A; cancels clear it through the user-defined fields.
	    ord.setUserDefinedField(47, "");

		if (ord.Side.equals("5") || ord.Side.equals("6")) //short sell / short sell exempt
			ord.setUserDefinedField(5700, DB_ARINA_LOCATE_VALUE);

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
    
		ord.Rule80A = "";

		ord = (OrderReplace) ord.copy();
		formatPrice(ord);
		
	
		if (ord.Side.equals("5") || ord.Side.equals("6")) //short sell / short sell exempt
			ord.setUserDefinedField(5700, DB_ARINA_LOCATE_VALUE);

  		return ord;
	}

  /**
   * Rounds the price to the number of decimals used by the exchange in the security's RIC code.
   * @param symMsg a ZOrder or OrderReplace
   */
  private void formatPrice(SymbolMessage symMsg) {
	  
	  // "N" or "A" after the RIC's dot rounds to 2 decimals and "O" to 4, ignoring case. Example:
	  // "XYZ.OQ" gives "O", so 4. Other codes, an unknown security or a null sM leave Price as is.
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
				  // A message that is not a ZOrder must be an OrderReplace, or this cast fails.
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
   * Returns the character right after the first dot. When no dot follows position 0, the whole
   * trimmed string is returned; null gives "".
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
