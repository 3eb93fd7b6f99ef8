package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Translator is responsible for doing <b>outbound translations</b> of orders
 * and replaces specific to BTIG algo destination server. BTIG specific
 * data are stored as ZUserDefinedField.
 */
public class BTIGAlgoTranslator extends GenericSecurityIDTranslator {
//	BTig gateway user defined fields contants
	private static final int percentUSDTag = 9129;
	private static final int deltaToleranceTag = 9128;
	private static final int strategyTag = -847;
	private static final int limitPriceTag = -44;
	private static final int optimizeShowSizeTag = -111;
	private static final int pegDifferenceTag = -211;
	private static final int discretionOffseTag = -389;
	
	
	/**
	 * getVersion() is overridden below, so the logged version is this class's own.
	 */
	public BTIGAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.0.1_01-09-2014";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// The default strategy and TargetSubID are applied only when the field is present but
		// empty; a null field leaves both untouched.
		if (ord.getUserDefinedField(strategyTag) != null && ord.getUserDefinedField(strategyTag).equals("")){
			// default strategy
			ord.setUserDefinedField(strategyTag, "1025");
			ord.TargetSubID = "DTM";
		}
		
		String pegDifference = ord.getUserDefinedField(pegDifferenceTag);
		if (pegDifference != null && !pegDifference.equals("")){
			ord.PegDifference = Double.parseDouble(pegDifference);
		}
		
		String discretionOffset = ord.getUserDefinedField(discretionOffseTag);
		if (discretionOffset != null && !discretionOffset.equals("")){
			ord.DiscretionOffset = Double.parseDouble(discretionOffset);
		}

		// Only the exact value "Y" sets the display quantity to 0; any other value keeps the
		// current display quantity.
		if (ord.getUserDefinedField(optimizeShowSizeTag) != null && !ord.getUserDefinedField(optimizeShowSizeTag).equals("")
				&& ord.getUserDefinedField(optimizeShowSizeTag).equals("Y")) {
			//indicates optimized for hidden size
			ord.setDisplayQuantity(0);
		}
		
		String percentUSD = ord.getUserDefinedField(percentUSDTag);
		String deltaTolerance = ord.getUserDefinedField(deltaToleranceTag);
		// Only when percentUSD is "0" is the tolerance divided by 100, e.g. "5" becomes "0.05". A
		// missing tolerance is left out; a non-numeric one makes parseDouble throw out of this method.
		if (percentUSD != null && percentUSD.equalsIgnoreCase("0") && deltaTolerance != null && !deltaTolerance.equals("")){
			//supplied in percentages, send to BTIG as a fraction
			String deltaTolerancePct = Double.toString(Double.parseDouble(deltaTolerance) / 100);
			ord.setUserDefinedField(deltaToleranceTag, deltaTolerancePct);
		}
		
		String limitPrice = ord.getUserDefinedField(limitPriceTag);
		if (limitPrice != null && limitPrice.length() > 0){
			double limitPriceDb = Double.parseDouble(limitPrice);
			ord.setPrice(limitPriceDb);
		}
		
		// Side 6 (sell short exempt) gets Rule80A "B"; every other side gets "A", overwriting any
		// incoming value.
		if (ord.Side.equalsIgnoreCase("6")) {
			ord.Rule80A = "B";
		}
		else {
			ord.Rule80A = "A";
		}
		
		//set security type
		if(ord.SecurityType == null){
			ord.SecurityType = "CS";
		}
		
		// Runs after the user-defined peg difference is parsed, so an explicit "0" there also ends
		// up as NaN.
		if(ord.PegDifference == 0){
			ord.PegDifference = Double.NaN;
		}
		
		ord.SettlmntTyp = "";
		
		// The generic security ID translation runs last, so it sees the fields set above.
		return super.setOrderSpecificData(ord);
	}

	/**
	 * Same steps as for new orders, except the limit price is written to the Price field directly.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		
//		BTIG user defined fields

		//check if tag is set
		if (ord.getUserDefinedField(strategyTag) != null && ord.getUserDefinedField(strategyTag).equals("")){
			// default strategy
			ord.setUserDefinedField(strategyTag, "1025");
			ord.TargetSubID = "DTM";
		}
		
		String pegDifference = ord.getUserDefinedField(pegDifferenceTag);
		if (pegDifference != null && !pegDifference.equals("")){
			ord.PegDifference = Double.parseDouble(pegDifference);
		}
		
		String discretionOffset = ord.getUserDefinedField(discretionOffseTag);
		if (discretionOffset != null && !discretionOffset.equals("")){
			ord.DiscretionOffset = Double.parseDouble(discretionOffset);
		}
		
		if (ord.getUserDefinedField(optimizeShowSizeTag) != null && !ord.getUserDefinedField(optimizeShowSizeTag).equals("")
				&& ord.getUserDefinedField(optimizeShowSizeTag).equals("Y")) {
			//indicates optimized for hidden size
			ord.setDisplayQuantity(0); 
		}
		
		
		
		//check if percentUSD is set
		
		String percentUSD = ord.getUserDefinedField(percentUSDTag);
		String deltaTolerance = ord.getUserDefinedField(deltaToleranceTag);
		if (percentUSD != null && percentUSD.equalsIgnoreCase("0") && deltaTolerance != null && !deltaTolerance.equals("")){
			//supplied in percentages, send to BTIG as a fraction
			String deltaTolerancePct = Double.toString(Double.parseDouble(deltaTolerance) / 100);
			ord.setUserDefinedField(deltaToleranceTag, deltaTolerancePct);
		}
		
		String limitPrice = ord.getUserDefinedField(limitPriceTag);
		if (limitPrice != null && limitPrice.length() > 0){
			double limitPriceDb = Double.parseDouble(limitPrice);
			ord.Price = limitPriceDb;
		}
		
		if (ord.Side.equalsIgnoreCase("6")) {
			ord.Rule80A = "B";
		}
		else {
			ord.Rule80A = "A";
		}
		
		//set security type
		if(ord.SecurityType == null){
			ord.SecurityType = "CS";
		}
		
		if(ord.PegDifference == 0){
			ord.PegDifference = Double.NaN;
		}
		
		ord.SettlmntTyp = "";
		
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * The outbound ticket ID is resolved first because the ticket store is looked up by it; with
	 * no ticket found, the execution is returned with only that ID changed.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception {
		// make sure all needed data is set
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "
					+ exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.setSymbolSfx(orig.SymbolSfx);
			exec.TargetSubID = orig.SenderSubID;
		}
		
		String strategy = exec.getUserDefinedField(strategyTag);
		
		// Only strategy 5006 on common stock ("CS") has its ExecTransType overwritten with "3".
		if (strategy != null && strategy.equalsIgnoreCase("5006"))
		{
			if (exec.SecurityType.equals("CS"))
				exec.ExecTransType = "3";
		}
		
		return exec;

	}

}
