/*
 * Rewrites outbound order symbols from a custom security-master column before BroadCortTranslator
 * handles them. For orders, replaces and cancels, it takes a copy and looks up the
 * symbol-with-suffix in the SecurityMaster. When the security is found, a non-empty BB_TICKER
 * value becomes the symbol, the suffix is cleared, and SecurityID takes the getCusip() value. For
 * orders and replaces, GBp is also sent as GBX, and ExDestination is cut from the symbol's tail.
 * Executions go the other way: the ticket ID is mapped back and the stored order's symbol fields
 * are restored.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class JPMAM_AUTEX_BBTICKERTranslator extends BroadCortTranslator
{
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();
	private static final String TICKER_COLUMN = "BB_TICKER";

	public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
	{
		order = (ZOrder)order.copy();
		// The delimiter tells getExDestination how to split the symbol: '.' for the plain symbol,
		// or a space once a BB_TICKER value replaces it.
		String delimiter = ".";
		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		if (security != null)
		{
			String bbTicker = TranslatorUtil.getCustomSMFColVal(security, order.getSymbolWithSuffix(), TICKER_COLUMN); 
			if ((bbTicker != null) && (bbTicker.length() >0))
			{
				order.Symbol = bbTicker;
				delimiter = " ";
			}				 
			order.SymbolSfx = "";
			order.SecurityID = security.getCusip();
			order.IDSource = "4";
			if (security.getCurrency().equals("GBp")) 
				order.Currency = "GBX";
		}
		
		// Example: a BB_TICKER of "ABC XY" with a space delimiter gives ExDestination "XY". If no
		// security was found, the unchanged Symbol is split on '.' instead.
		order.ExDestination = getExDestination(order.Symbol,order.ExDestination, delimiter);
		return super.setOrderSpecificData( order );
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace order ) throws Exception
	{
		order = (OrderReplace)order.copy();		
		String delimiter = ".";
		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		if (security != null)
		{			
			String bbTicker = TranslatorUtil.getCustomSMFColVal(security, order.getSymbolWithSuffix(), TICKER_COLUMN); 
			if ((bbTicker != null) && (bbTicker.length() >0))
			{
				order.Symbol = bbTicker;
				delimiter = " ";
			}				 
			order.SymbolSfx = "";
			order.SecurityID = security.getCusip();
			order.IDSource = "4";
			if (security.getCurrency().equals("GBp")) 
				order.Currency = "GBX";
		}
		
		order.ExDestination = getExDestination(order.Symbol,order.ExDestination, delimiter);
		return super.setOrderReplaceSpecificData( order );
	}
	
	/**
	 * Unlike the order and replace paths, cancels leave Currency and ExDestination untouched.
	 */
	public TicketMessage setOrderCancelSpecificData( OrderCancel order ) throws Exception
	{
		order = (OrderCancel)order.copy();
		String delimiter = ".";
		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		if (security != null)
		{
			String bbTicker = TranslatorUtil.getCustomSMFColVal(security, order.getSymbolWithSuffix(), TICKER_COLUMN); 
			if ((bbTicker != null) && (bbTicker.length() >0))
			{
				order.Symbol = bbTicker;
				delimiter = " ";
			}				 
			order.SymbolSfx = "";
			order.SecurityID = security.getCusip();
			order.IDSource = "4";
		}
		
		return super.setOrderCancelSpecificData( order );
	}
  
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		// The execution's key is mapped to the outbound order ticket ID, so the ticket-store
		// lookup below finds the stored order. Symbol and SymbolSfx are then copied from that
		// order.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null){
			ZOrder orignalOrder = t.getOrder();
			exec.setSymbol(orignalOrder.Symbol);
			exec.setSymbolSfx(orignalOrder.SymbolSfx);
		}
		// Currency must be non-null, or equals throws.
		if ( exec.Currency.equals ("GBX")){
			exec.Currency = "GBp";
		}		
		return exec;
	}
	
		
	private String getExDestination(String symbol, String exDestination,String delimiter)
	{
		String result = exDestination;
		// lastIndexOf means only the text after the final delimiter is returned. A delimiter at
		// the very end yields an empty string, and a symbol without the delimiter keeps the
		// incoming exDestination.
		int index = symbol.lastIndexOf(delimiter);
		if (index != -1){
			try{
				result = symbol.substring(index+1);
			}catch(Exception e){
				Log.notice(className,"getExDestination()", "Error:" +e);
			}
		}
		return result;
	}	
}
