/*
 * Prepares futures orders for the destination and routes replies back. On new orders, replaces and
 * cancels, a symbol whose last character is a digit is marked SecurityType FUT, with a
 * MaturityMonthYear built from its last two characters. A zero PegDifference on new orders and
 * replaces becomes NaN before the Fix42Translator base runs. Cancels also copy Account and tag 762
 * from the original order in ZConnection's ticket store, and executions and cancel rejects get
 * TargetSubID set to the original order's SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;

/**
 * Translator to set security type and expiry date for futures
 *
 */

public class QuantitativeBrokersAlgoTranslator extends Fix42Translator
{
	public QuantitativeBrokersAlgoTranslator(){
		Log.notice(runtimeClassName,"version",getVersion());
	}
	
	public String getVersion(){
		return "1.0.1_06-23-2010";
	}
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		if(isFuture(order.getSymbol())) 
		{
			order.SecurityType="FUT";
			order.MaturityMonthYear = getMaturityMonthYear(order.getSymbol());
		}	
		// Zero becomes NaN, so the base translator receives NaN rather than 0 for this field.
		if(order.PegDifference == 0)
		{
			order.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(order);
	}	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		if(isFuture(order.getSymbol())) 
		{
			order.SecurityType="FUT";
			order.MaturityMonthYear = getMaturityMonthYear(order.getSymbol());			
		}
		if(order.PegDifference == 0)
		{
			order.PegDifference = Double.NaN;
		}
		return super.setOrderReplaceSpecificData(order);
	}	
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
		if(isFuture(order.getSymbol())) 
		{
			order.SecurityType="FUT";
			order.MaturityMonthYear = getMaturityMonthYear(order.getSymbol());			
		}
		
		// The cancel's TicketID is looked up directly, without TicketIDMapper; if no ticket or
		// order is found, nothing is copied and the cancel still goes out.
		Ticket t = ZConnection.getTicketStore().get(order.TicketID);
		if(t != null)
		{
			ZOrder orig = t.getOrder();
			if(orig != null)
			{
				// Copy Account and tag 762 from the original order
				order.setUserDefinedField(1, orig.Account);
				order.setUserDefinedField(762,orig.getUserDefinedField( 762 ));				
			}
		}				
		return super.setOrderCancelSpecificData(order);
	}
	/**
	 * Set the TargetSubID on exec messages from the original order's SenderSubID
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		// Find the original ticket
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);		
		if(t==null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
    	// copy the sender sub id from the original order
    	if(orig!=null) {
      		// TargetSubID taken from the original SenderSubID addresses the execution back to the
      		// sub id that sent the order.
      		exec.TargetSubID = orig.SenderSubID;
    	}
		return exec;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject exec)
	throws Exception{
		// Cancel rejects are mapped by ClOrdID, whereas executions use getIncomingTicketIdMapKey.
		exec.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		// Find the original ticket
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null) {
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if(orig!=null) {
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}
	
	// a symbol ending in a digit is treated as a future
	private boolean isFuture(String symbol){
		// An empty symbol makes charAt(-1) throw; "ESZ9" ends in '9', so it counts as a future.
		return ("0123456789".indexOf(symbol.charAt(symbol.length()-1)) != -1);
	}	
	// month code is the second last character, year digit the last one
	private String getMaturityMonthYear(String symbol){
		String maturityYear = "";
		int symLen = symbol.length();
		// The symbol needs at least two characters. For "ESZ9", m is "Z" and year is 9; both go to
		// MaturityMonthYearUtil.parseMaturityMonthYear.
		String m = symbol.substring(symLen - 2, symLen - 1);
		int year = 0;
		// On this path isFuture has already ensured the last character is a digit, so the parse
		// succeeds; year 0 is only a fallback.
		try { year = Integer.parseInt(String.valueOf(symbol.charAt(symLen - 1))); 
		} catch (Exception e) {}
		maturityYear = MaturityMonthYearUtil.parseMaturityMonthYear(year, m);
		Log.notice(this.getClass().getName() , "getMaturityMonthYear()", "Symbol=" + symbol + ",MaturityMonthYear=" + maturityYear);
		return maturityYear;
	}
	
}
