/*
 * Prepares outbound orders before BroadCortTranslator handles them. The symbol is sent with its
 * suffix merged in and an empty suffix, and security-master identifiers are added when the
 * security is known. The exchange destination is derived from the merged symbol. Orders are
 * changed in place, with no copy taken. Executions only have GBX mapped back to GBp.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class JPMAM_AUTEX_ISINTranslator extends BroadCortTranslator
{
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
	{
		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		// Symbol is merged whether or not the security is found, so getExDestination sees the
		// suffixed form in every case.
		order.Symbol = order.getSymbolWithSuffix();
		order.SymbolSfx = "";
		if (security != null){
			order.SecurityID = security.getCusip();
			order.IDSource = "4";
			if (security.getCurrency().equals("GBp")) 
				order.Currency = "GBX";
		}
		order.ExDestination = getExDestination(order.Symbol,order.ExDestination);
		return super.setOrderSpecificData( order );
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace order ) throws Exception
	{
		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		order.Symbol = order.getSymbolWithSuffix();
		order.SymbolSfx = "";
		if (security != null){
			order.SecurityID = security.getCusip();
			order.IDSource = "4";
			if (security.getCurrency().equals("GBp")) 
				order.Currency = "GBX";
		}
		order.ExDestination = getExDestination(order.Symbol,order.ExDestination);
		return super.setOrderReplaceSpecificData( order );
	}
	
	/**
	 * Cancels skip the currency mapping and ExDestination.
	 */
	public TicketMessage setOrderCancelSpecificData( OrderCancel order ) throws Exception
	{
		Security security = sm.getSecurity(order.getSymbolWithSuffix());
		order.Symbol = order.getSymbolWithSuffix();
		order.SymbolSfx = "";
		if (security != null){
			order.SecurityID = security.getCusip();
			order.IDSource = "4";
		}
		return super.setOrderCancelSpecificData( order );
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		if ( exec.Currency.equals ("GBX")){
			exec.Currency = "GBp";
		}
	
		return exec;
	}
	
	
	private String getExDestination(String symbol, String exDestination)
	{
		String result = exDestination;
		// Example: "ABC.XY" yields "XY", while a symbol with no '.' keeps the incoming
		// ExDestination.
		int index = symbol.lastIndexOf(".");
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
