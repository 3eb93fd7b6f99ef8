/*
 * Normalises orders, replaces and cancels before sending. Each one copies SendingTime into
 * TransactTime, formats a positive price with Fields.format_double, and stamps the fixed ACCOUNT.
 * Listed symbols use 2 and OTC symbols use 4. Replaces and cancels check the symbol type through
 * SymbolPreferences, while new orders use ZOrder's static checks. Orders and replaces clear
 * user-defined field 125, and cancels blank CxlType instead.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.SymbolPreferences;

public class CarlsonTransactTimeTranslator extends AbstractTranslator 	
{
    /**
     * A single account value is written on every message, whatever account it carried before.
     */
    private String ACCOUNT = "00400402";
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{
		 ord.TransactTime = ord.SendingTime;
         // Prices of zero or below skip both formatting steps. The OTC check runs on the price
         // already produced by the listed check.
         if (ord.Price > 0.0 && SymbolPreferences.isListed(ord.getSymbol())) 
        	 ord.Price = Fields.format_double(ord.Price, 2);
         
    	 if (ord.Price > 0.0 && SymbolPreferences.isOTC(ord.getSymbol())) 
    		 ord.Price = Fields.format_double(ord.Price, 4);
    	 
    	 ord.Account = ACCOUNT;
    	 ord.setUserDefinedField(125, "");
         return ord;
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		 ord.TransactTime = ord.SendingTime;
		 
		 if (ord.Price > 0.0 && SymbolPreferences.isListed(ord.getSymbol())) 
        	 ord.Price = Fields.format_double(ord.Price, 2);
    	 if (ord.Price > 0.0 && SymbolPreferences.isOTC(ord.getSymbol())) 
    		 ord.Price = Fields.format_double(ord.Price, 4);
		 
    	 ord.Account = ACCOUNT;
    	 ord.CxlType = "";
         return ord;
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{
		ord.TransactTime = ord.SendingTime;
         
         // Same rule as for replaces and cancels, but the symbol type comes from ZOrder rather
         // than SymbolPreferences.
         if (ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol())) 
        	 ord.Price = Fields.format_double(ord.Price, 2);
         if (ord.Price > 0.0 && ZOrder.isOTC(ord.getSymbol())) 
        	 ord.Price = Fields.format_double(ord.Price, 4);
         
	      ord.Account = ACCOUNT;
	      ord.setUserDefinedField(125, "");
         return ord;
	}
}
