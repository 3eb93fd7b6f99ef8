/*
 * Adds security identifiers to the base FIX 4.2 translation of orders, replaces and cancels. After
 * the base call, setSecurityID looks the symbol up in the security master and sets IDSource and
 * SecurityID for SECTYPE 1 securities. It also replaces Symbol with the ticker minus any trailing
 * "Equity" word, and unknown securities pass through unchanged. No account or HandlInst changes
 * are made here.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class LAM_FIX42Translator extends Fix42Translator
{
    protected SecurityMaster sm=SecurityMaster.getInstance();
	
	static final String className="LAM_FIX42Translator";
	static final String SECTYPE_COLUMN = "SECTYPE";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord = (ZOrder) super.setOrderSpecificData(ord);
		
		// Runs on the base translation's result, so the base call cannot undo the identifier and
		// symbol changes.
		ord = (ZOrder) setSecurityID(ord);
		
		return (ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		ord = (OrderReplace) setSecurityID(ord);
		
		return(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
		ord = (OrderCancel) setSecurityID(ord);
		
		return(ord);
	}
	
    /**
     * SECTYPE 1 (equity) gets IDSource 1 for USD with the CUSIP and IDSource 2 otherwise with the
     * SEDOL. A blank value leaves SecurityID unchanged. Other types are only logged.
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
		//Map the symbol to ticker symbol.
		
		Security sec=sm.getSecurity(ord.getSymbolWithSuffix());
		
		if(sec==null)
		{
			Log.notice(className,"setSecurity","security not found for "+ord.getSymbolWithSuffix());
			return ord;
		}
		
		String currency=sec.getCurrency();
		
		String secType=TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),SECTYPE_COLUMN);
		
		//If security is equity then set IDSource
		
		if(secType!=null&&secType.equals("1"))  //EQUITY
		{
			if(currency!=null&&currency.equals("USD"))
			{
				ord.IDSource="1";
				
				String cusip = sec.getCusip();
				
				if(cusip !=null && cusip.trim().length()>0)
					ord.SecurityID=cusip;
			}
			else
			{
				ord.IDSource="2";
				
				String sedol=TranslatorUtil.getCustomSMFColVal(sec,ord.getSymbolWithSuffix(),"SEDOL");
				
				if(sedol!=null&&sedol.trim().length()>0)
					 ord.SecurityID=sedol;
			}
		}  else
			{
			Log.notice(className,"setSecurity","secType is null or not equal 1");
			}
			
		String ticker=sec.getTickerSymbol();
		
		// Example: "XYZ US EQUITY" becomes "XYZ US", while a blank or missing ticker leaves Symbol
		// as it was.
		if(ticker!=null && ticker.trim().length()>0)
		{
		
		  ticker=ticker.trim();
		
		  int len=ticker.length();
		
		if(len-"Equity".length()>0)
		{
		  String tmp=ticker.substring(len-"Equity".length());
			if(tmp.equalsIgnoreCase("Equity"))
			     ticker=ticker.substring(0, len-"Equity".length()).trim();
		}
		
		// Copied only when there is a ticker to set; IDSource and SecurityID were already written
		// to the message passed in.
		ord=(SymbolMessage) ord.copy();
		
		ord.Symbol=ticker;
		}
		
		return ord;
    }
}
