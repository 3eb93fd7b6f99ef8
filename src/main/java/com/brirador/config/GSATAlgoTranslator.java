/*
 * Maps algo parameters carried in negative-numbered user-defined fields onto standard order fields
 * for new and replace orders, then passes the result to the generic security ID translator. Tag
 * -204 set to "Futures", in any letter case, triggers maturity parsing from the symbol; -111 feeds
 * display quantity, -40 selects the order type, -44 the limit price and -389 the discretion offset
 * sent as field 389. All fields are read from and written to the same message before the parent
 * call.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;

public class GSATAlgoTranslator extends  GenericSecurityIDTranslator  {

	private final static String className = "GSATAlgoTranslator";
	public GSATAlgoTranslator() 
	{
		Log.notice(runtimeClassName,"version",getVersion());
	}
	
	public String getVersion() 
	{
		 return "1.9.13_12-20-2011";
	}
	
	private static final int    orderTypeTag               =  -40 ;
	private static final int    limitPriceTag              = -44   ;
	private static final int    participationRateTag   = -111;
	private static final int   discretionOffsetTag                 = -389;
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		
		String symbol = ord.getSymbolWithSuffix();
			// getUserDefinedField(-204) must return non-null, since length() is called on it. For
			// a futures symbol such as "CLH4", yearCode is 4 and monthCode "H"; SecurityType
			// becomes "FUT" only when the year digit parses, and a parse failure is logged without
			// stopping the order.
			if(ord.getUserDefinedField(-204).length() > 0 &&
					ord.getUserDefinedField(-204).equalsIgnoreCase("Futures")){
				try
				{
					int yearCode = Integer.parseInt(symbol.substring(symbol.length()-1));
					String monthCode = symbol.substring(symbol.length()-2, symbol.length()-1);
					ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode , monthCode);
					ord.SecurityType = "FUT";
				}
				catch(NumberFormatException e)
				{
					Log.error(className, "setOrderSpecificData", "yearCode not in required format "+ e);
				}
			}

			// A non-numeric participation rate throws NumberFormatException out of this method, as
			// does a non-numeric limit price below.
			String participationRate =  ord.getUserDefinedField(participationRateTag);
			if(participationRate != null && participationRate.length()>0){
				ord.setDisplayQuantity(Double.parseDouble(participationRate));
			}
			// Only "0" and "1" change the order type, to "Z" and "K"; any other value keeps the
			// existing type.
			String orderType = ord.getUserDefinedField(orderTypeTag);
			if(orderType != null && orderType.length()>0){
				if(orderType.equals("0")){
					ord.setOrdType("Z");
				}else if(orderType.equals("1")){
					ord.setOrdType("K");
				}
			}
			String limitPrice = ord.getUserDefinedField(limitPriceTag);
			if(limitPrice != null && limitPrice.length()>0){
				double limitPriceDb = Double.parseDouble(limitPrice);
				ord.setPrice(limitPriceDb);
			}
			
			// Set discretionOffset from UserDefinedField id -389 to ord object.
			String discretionOffset = ord.getUserDefinedField(discretionOffsetTag);
			// An empty or missing -389 value sets DiscretionOffset to NaN; a present value is
			// copied as text to field 389 and DiscretionOffset itself is left as it was.
			if(discretionOffset != null && !discretionOffset.equals("")){
				ord.setUserDefinedField(389, discretionOffset);
			}else{
				ord.DiscretionOffset = Double.NaN;
			}
			
			return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		String symbol = ord.getSymbolWithSuffix();
		
		if(ord.getUserDefinedField(-204).length() > 0 &&
				ord.getUserDefinedField(-204).equalsIgnoreCase("Futures")){
			try
			{
				int yearCode = Integer.parseInt(symbol.substring(symbol.length()-1));
				String monthCode = symbol.substring(symbol.length()-2, symbol.length()-1);
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear( yearCode , monthCode);
				ord.SecurityType = "FUT";
			}
			catch(NumberFormatException e)
			{
				Log.error(className, "setOrderSpecificData", "yearCode not in required format "+ e);
			}
		}
		
		String participationRate =  ord.getUserDefinedField(participationRateTag);
		if(participationRate != null && participationRate.length()>0){
			ord.setDisplayQuantity(Double.parseDouble(participationRate));
		}
		
		// Same mapping as for new orders, but OrdType and Price are assigned directly instead of
		// through setters.
		String orderType = ord.getUserDefinedField(orderTypeTag);
		if(orderType != null && orderType.length()>0){
			if(orderType.equals("0")){
				ord.OrdType =  "Z";
			}else if(orderType.equals("1")){
				ord.OrdType =  "K";		
			}
		}
		String limitPrice = ord.getUserDefinedField(limitPriceTag);
		if(limitPrice != null && limitPrice.length()>0){
			double limitPriceDb = Double.parseDouble(limitPrice);
			ord.Price =  limitPriceDb;
		}
		
		// Set discretionOffset from UserDefinedField id -389 to ord object.
		String discretionOffset = ord.getUserDefinedField(discretionOffsetTag);
		if(discretionOffset != null && !discretionOffset.equals("")){
			ord.setUserDefinedField(389, discretionOffset);
		}else{
			ord.DiscretionOffset = Double.NaN;
		}
		
		return super.setOrderReplaceSpecificData(ord);
    }
}
