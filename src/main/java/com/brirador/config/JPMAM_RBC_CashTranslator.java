package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class JPMAM_RBC_CashTranslator extends AbstractTranslator {

protected BroadCortTranslator bct = new BroadCortTranslator();
	
	protected RecomposeSymbolTranslator rcst = new RecomposeSymbolTranslator();
	
	protected SecurityMaster sM = SecurityMaster.getInstance();
	
	/**
	 * Raw map from exchange code to destination. Entries are added only by the constructor, so
	 * every set call after construction sees all of them.
	 */
	private HashMap exchange_Map = new HashMap();
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		
		ord = (ZOrder)bct.setOrderSpecificData(ord);
		ord.IDSource = "4";
		
			
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if(security != null){
			ord = (ZOrder)ord.copy();
			ord.Symbol = security.ricCode;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
			String value = security.getExchange();
			// For example, exchange "TO" becomes "TOETP"; a code outside the table, or null, is
			// passed through as is.
			ord.ExDestination = populateExchangeValue(value);
		}
		return ord;
	}
	

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		
		ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);
		ord.IDSource = "4";
		
			
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if(security != null){
			ord = (OrderReplace)ord.copy();
			ord.Symbol = security.ricCode;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
			String value = security.getExchange();
			ord.ExDestination = populateExchangeValue(value);
		}
		return ord;
	}
	
	/**
	 * Cancels get the same symbol and SecurityID rewrite, but no ExDestination.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		
		ord = (OrderCancel)bct.setOrderCancelSpecificData(ord);
		ord.IDSource = "4";
		
			
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		if(security != null){
			ord = (OrderCancel)ord.copy();
			ord.Symbol = security.ricCode;
			ord.SecurityID = security.cusip;
			ord.SymbolSfx = "";
		}
		return ord;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{
		
		exec = (Execution)rcst.setExecutionSpecificData(exec);
		
		return exec;
	}
	
	
	// maps an exchange code to its destination; unknown codes pass through unchanged
	private String populateExchangeValue(String val){
		if(exchange_Map.containsKey(val)){
			return (String)exchange_Map.get(val);
		}
		return val;
	}
	
	public JPMAM_RBC_CashTranslator(){
		
		exchange_Map.put("TO","TOETP");
		exchange_Map.put("N","NETP");
		exchange_Map.put("O","OETP");
		exchange_Map.put("A","AETP");
		exchange_Map.put("AX","AXETP");
		exchange_Map.put("J","JETP");
		exchange_Map.put("L","LETP");
		exchange_Map.put("V","VETP");
	}

}
