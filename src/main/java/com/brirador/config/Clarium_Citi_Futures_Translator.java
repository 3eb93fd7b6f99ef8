/*
 * Adjusts futures orders, replaces and cancels after the parent Citi futures translator has built
 * them. Each result gets its symbol identifiers swapped for the security master's OLY_BB_TCM value
 * when that value differs. Its SecurityExchange (tag 207) is also set from the PRIMARY_EXCH column
 * through csvexchangeMap. The three outbound methods share one sequence: read the symbol and
 * suffix, call super, apply setTag to the returned message, put the saved suffix back on the
 * incoming message, then map the exchange. Incoming executions get their outbound ticket ID and,
 * when that ticket is stored, the original order's symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * Clarium_Citi_Futures_Translator extends Citi_Futures_Translator.
 * Server specific taglist modification is done in this class.
 * Order, replace and cancel messages get setTag() applied and the PrimaryExchange mapped to tag 207.
 */
public class Clarium_Citi_Futures_Translator extends Citi_Futures_Translator {
	/**
	 * Security master used by setTag to read the OLY_BB_TCM column for a symbol with suffix.
	 */
	private SecurityMaster sM = SecurityMaster.getInstance();
	
	public Clarium_Citi_Futures_Translator() {
		Log.notice(runtimeClassName,"version",getVersion());
	}
	/**
	 * Name of the custom security master column whose value is the key looked up in csvexchangeMap
	 * for tag 207.
	 */
	public static final String PRIMARY_EXCHANGE = "PRIMARY_EXCH";

/**
 * Version of this Translator
 * @return String
 */
	public String getVersion(){
		return "1.0_02-25-2009";
	}
	
/**
 * Do custom mapping.
 * @param order
 * @return
 * @throws Exception
 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception{
		String symbolWithSuffix = order.getSymbolWithSuffix();
		String suffix = order.getSymbolSfx();
		// The symbol and suffix are read before this call, so setTag and the exchange lookup key
		// on the symbol the order arrived with, not on whatever super put in the copy.
		ZOrder orderCopy = (ZOrder) super.setOrderSpecificData(order);
		orderCopy = (ZOrder) setTag(orderCopy, symbolWithSuffix);
		// Puts the suffix read above back on the incoming order, so the caller's message keeps its
		// original suffix after translation.
		order.setSymbolSfx(suffix);
		Security sec = sm.getSecurity(symbolWithSuffix);
		String primaryExchange=TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, PRIMARY_EXCHANGE);
		// Tag 207 is set only when the column value is non-empty and has an entry in
		// csvexchangeMap; a value with no map entry leaves SecurityExchange as super produced it
		// and logs nothing.
		if(primaryExchange!=null && primaryExchange.length()>0 && csvexchangeMap.containsKey(primaryExchange)){
			String micCode=(String)csvexchangeMap.get(primaryExchange);
			orderCopy.SecurityExchange=micCode;
			Log.notice(this.getClass().getName(),"setOrderSpecificData()","Mapping tag 207 for PrimaryExchange "+primaryExchange+" to "+micCode);
		}	
		return orderCopy;
	}
	
/**
 * Do custom mapping.
 * @param ordReplace
 * @return
 * @throws Exception
 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		String symbolWithSuffix = ordReplace.getSymbolWithSuffix();
		String suffix = ordReplace.getSymbolSfx();
		// Same sequence as the order path: super first, then setTag on the copy it returns, then
		// the suffix restored on the incoming replace.
		OrderReplace orderCopy = (OrderReplace)super.setOrderReplaceSpecificData(ordReplace);
		orderCopy = (OrderReplace)setTag(orderCopy, symbolWithSuffix);
		ordReplace.setSymbolSfx(suffix);
		Security sec = sm.getSecurity(symbolWithSuffix);
		String primaryExchange=TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, PRIMARY_EXCHANGE);
		if(primaryExchange!=null && primaryExchange.length()>0 && csvexchangeMap.containsKey(primaryExchange)){
			String micCode=(String)csvexchangeMap.get(primaryExchange);
			orderCopy.SecurityExchange=micCode;
			Log.notice(this.getClass().getName(),"setOrderReplaceSpecificData()","Mapping tag 207 for PrimaryExchange "+primaryExchange+" to "+micCode);
		}
		return orderCopy;
	}
	
/**
 * map OrderCancel Symbol and SecurityID to OLY_BB_TCM and the PrimaryExchange to tag 207.
 * @param OrderCancel ordCancel
 * @return TicketMessage
 * @throws Exception
 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception{ 
		String symbolWithSuffix = ordCancel.getSymbolWithSuffix();
		String suffix = ordCancel.getSymbolSfx();
		// Same sequence again for cancels, so the cancel carries the same OLY_BB_TCM identifiers
		// and exchange as the order it cancels.
		OrderCancel orderCopy = (OrderCancel)super.setOrderCancelSpecificData(ordCancel);
		orderCopy = (OrderCancel)setTag(orderCopy, symbolWithSuffix);
		ordCancel.setSymbolSfx(suffix);	
		// tag 207
		Security sec = sm.getSecurity(symbolWithSuffix);
		String primaryExchange=TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, PRIMARY_EXCHANGE);
		if(primaryExchange!=null && primaryExchange.length()>0 && csvexchangeMap.containsKey(primaryExchange)){
			String micCode=(String)csvexchangeMap.get(primaryExchange);
			orderCopy.SecurityExchange=micCode;
			Log.notice(this.getClass().getName(),"setOrderSpecificData()","Mapping tag 207 for PrimaryExchange "+primaryExchange+" to "+micCode);
		}	
		return orderCopy;
	}

/**
 * map Execution fields.
 * @param Execution exec
 * @return TicketMessage
 */
	public TicketMessage setExecutionSpecificData(Execution exec){
		exec = (Execution)super.setExecutionSpecificData(exec);
		// Replaces the ticket ID with the outbound order ticket ID that TicketIDMapper holds for
		// this execution's incoming key; the ticket store lookup below depends on this ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// When no ticket is stored under that ID, the execution keeps the symbol super gave it.
		if (t != null) {//get symbol from ticket
			exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
		}
		return exec;
	}
	
	/**
	 * Sets SecurityID, IDSource and Symbol from OLY_BB_TCM when it differs from the symbol.
	 */
	private TicketMessage setTag(SymbolMessage ord,String symbolWithSuffix) 
	{
	    
	    Security sec = sM.getSecurity(symbolWithSuffix);
	    String OLY_BB_TCM=TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, "OLY_BB_TCM");
	    
	    // IDSource is set to 3 here. A symbol whose OLY_BB_TCM value equals its own symbol with
	    // suffix is left unchanged, and the message is changed in place and returned as the same
	    // object.
	    if(OLY_BB_TCM.equals(symbolWithSuffix)==false){
	      
	      ord.SecurityID = OLY_BB_TCM;
	      ord.IDSource = "3";
	      ord.Symbol=OLY_BB_TCM;
	    }
	  
	  return ord;
	}
}
