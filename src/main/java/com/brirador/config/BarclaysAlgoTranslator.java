/*
 * Copies values from user-defined fields into standard order fields on outgoing new orders and
 * replaces, then passes the result to the inherited security-ID handling. It also fills incoming
 * executions from the stored original order. Both order methods run the same steps in the same
 * order, so a change to one usually belongs in the other. Order matters inside them: the peg
 * difference is parsed before the zero check, so an explicit "0" is cleared as well.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class BarclaysAlgoTranslator extends GenericSecurityIDTranslator {

	/**
	 * Keys for user-defined fields. The negative keys are only read here, while 9128 is read and,
	 * in the percent case, rewritten in place.
	 */
	private static final int percentUSDTag = 9129;
	private static final int deltaToleranceTag = 9128;
	private static final int strategyTag = -847;
	private static final int limitPriceTag = -44;
	private static final int optimizeShowSizeTag = -111;
	private static final int pegDifferenceTag = -211;
	private static final int discretionOffseTag = -389;
	

	public BarclaysAlgoTranslator() {
		Log.notice(runtimeClassName,"version",getVersion());
	}
	
	@Override
	public String getVersion() {
		return "1.3.10_02-15-2012";
	}	
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
//		if tag -847 is empty, set tag -847 = 1025, and TargetSubID = DTM
 		if(ord.getUserDefinedField(strategyTag)!=null && ord.getUserDefinedField(strategyTag).equals("")){
 			// Only a field that is present but empty gets the default. A null field stays absent,
 			// and a non-empty strategy is sent as given.
 			ord.setUserDefinedField(strategyTag,"1025");
 			ord.TargetSubID = "DTM";
 		}
 		
 		String pegDifference= ord.getUserDefinedField(pegDifferenceTag);
 		if(pegDifference!=null && !pegDifference.equals("")){
 			// Double.parseDouble throws NumberFormatException on a non-numeric value, which leaves
 			// the method through its throws clause. An explicit "0" parsed here is turned into NaN
 			// by the zero check further down.
 			ord.PegDifference = Double.parseDouble(pegDifference);
 		}
 		
 		
 		String discretionOffset= ord.getUserDefinedField(discretionOffseTag);
 		if(discretionOffset!=null && !discretionOffset.equals("")){
 			ord.DiscretionOffset = Double.parseDouble(discretionOffset);
 		}
				
//		If tag-111 = Y, Set displayQty to '0':  
		if(ord.getUserDefinedField(optimizeShowSizeTag)!=null && (!ord.getUserDefinedField(optimizeShowSizeTag).equals("")) && ord.getUserDefinedField(optimizeShowSizeTag).equals("Y")){
			// Reached only for exactly "Y"; any other value, including "y", keeps the display
			// quantity already set.
			ord.setDisplayQuantity(0);
		}
		
//		if tag 9129 = 0 then convert tag 9128 to a fixed decimal percent (%9128/100).
		String percentUSD = ord.getUserDefinedField(percentUSDTag);
 		String deltaTolerance = ord.getUserDefinedField(deltaToleranceTag);
 		
		if(percentUSD!=null && percentUSD.equalsIgnoreCase("0") && deltaTolerance!=null && !deltaTolerance.equals("")){
 			// Example: 9129 = "0" and 9128 = "250" gives 250/100 = 2.5, stored back as "2.5". Any
 			// other 9129 value leaves 9128 as sent.
 			String deltaTolerancePct = Double.toString(Double.parseDouble(deltaTolerance)/100);
			ord.setUserDefinedField(deltaToleranceTag, deltaTolerancePct);
		}
		
//		If tag-44 exists, Tag 44 = Float(tag -44)
		String limitPrice = ord.getUserDefinedField(limitPriceTag);
		if(limitPrice!=null && limitPrice.length()>0){
			double limitPriceDb= Double.parseDouble(limitPrice);
			// The limit price overrides any price already on the order; an absent or empty field
			// keeps it.
			ord.setPrice(limitPriceDb);
		}	
			
//  If tag 54 = '6' then
//       Set tag 77 = 'B'
//  else
//       Set tag 77 = 'A'
			
			if(ord.Side.equalsIgnoreCase("6")){
				// Side must be non-null here, since equalsIgnoreCase is called on it.
				ord.Rule80A = "B";
			}else{
				ord.Rule80A = "A";
			}
		
			
//	 If SecurityType is not set, default it to 'CS'
			
			if(ord.SecurityType == null)
				ord.SecurityType= "CS";
			
//			If tag 211 is zero, leave it unset

			if(ord.PegDifference==0)
				ord.PegDifference = Double.NaN;
			
			ord.SettlmntTyp = "";
			
			// The parent's handling runs on the rewritten order, so its changes come last.
			return super.setOrderSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

//		if tag -847 is empty, set tag -847 = 1025, and TargetSubID = DTM
 		if(ord.getUserDefinedField(strategyTag)!=null && ord.getUserDefinedField(strategyTag).equals("")){
 			ord.setUserDefinedField(strategyTag,"1025");
 			ord.TargetSubID = "DTM";
 		}
 		
 		String pegDifference= ord.getUserDefinedField(pegDifferenceTag);
 		if(pegDifference!=null && !pegDifference.equals("")){
 			ord.PegDifference = Double.parseDouble(pegDifference);
 		}
 		
 		String discretionOffset= ord.getUserDefinedField(discretionOffseTag);
 		if(discretionOffset!=null && !discretionOffset.equals("")){
 			ord.DiscretionOffset = Double.parseDouble(discretionOffset);
 		}
 		
//		If tag-111 = Y, Set displayQty to '0':  
		if(ord.getUserDefinedField(optimizeShowSizeTag)!=null && (!ord.getUserDefinedField(optimizeShowSizeTag).equals("")) && ord.getUserDefinedField(optimizeShowSizeTag).equals("Y")){
			ord.setDisplayQuantity(0);
		}
		
//		if tag 9129 = 0 then convert tag 9128 to a fixed decimal percent (%9128/100).
		String percentUSD = ord.getUserDefinedField(percentUSDTag);
 		String deltaTolerance = ord.getUserDefinedField(deltaToleranceTag);
 		
		if(percentUSD!=null && percentUSD.equalsIgnoreCase("0") && deltaTolerance!=null && !deltaTolerance.equals("")){
 			String deltaTolerancePct = Double.toString(Double.parseDouble(deltaTolerance)/100);
			ord.setUserDefinedField(deltaToleranceTag, deltaTolerancePct);
		}
		
//		If tag-44 exists, Tag 44 = Float(tag -44)
		String limitPrice = ord.getUserDefinedField(limitPriceTag);
		if(limitPrice!=null && limitPrice.length()>0){
			double limitPriceDb= Double.parseDouble(limitPrice);
			// Unlike the new-order path, the price is assigned to the field directly rather than
			// through the setter.
			ord.Price= limitPriceDb;
		}	
			
//  If tag 54 = '6' then
//       Set tag 77 = 'B'
//  else
//       Set tag 77 = 'A'
			
			if(ord.Side.equalsIgnoreCase("6")){
				ord.Rule80A = "B";
			}else{
				ord.Rule80A = "A";
			}
		
			
//	 If SecurityType is not set, default it to 'CS'
			
			if(ord.SecurityType == null)
				ord.SecurityType= "CS";
			
//			If tag 211 is zero, leave it unset

			if(ord.PegDifference==0)
				ord.PegDifference = Double.NaN;
			
			ord.SettlmntTyp = "";
			
			return super.setOrderReplaceSpecificData(ord);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// Maps the incoming key back to the outbound ticket ID, which then keys the ticket store
		// lookup.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null){
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+ exec.TicketID);
			// With no stored ticket, the execution goes on with only its TicketID rewritten.
			return exec;
		}
		ZOrder orig = t.getOrder();
		if(orig != null)
		{
			exec.setSymbol(orig.getSymbol());
			exec.setSymbolSfx(orig.SymbolSfx);
			// The original sender sub-ID becomes the target, so the execution goes back to the
			// order's sender.
			exec.TargetSubID = orig.SenderSubID;
		}

		String strategy = exec.getUserDefinedField(strategyTag);
		if((strategy!=null) && strategy.equalsIgnoreCase("5006") && exec.SecurityType.equals("CS")){
			// Applied only when the strategy field is "5006" and the security type is "CS".
			// SecurityType must be non-null here.
			exec.ExecTransType = "3";
		}
		return exec;
	}

}
