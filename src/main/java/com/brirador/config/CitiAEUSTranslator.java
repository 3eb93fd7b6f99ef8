package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * REG SHO requirements are set here, order is changed to Day order.
 * 
 * Cancel and replaces are checked for null fields;
 * incoming orders are used to set values for them if the ZOrder objects are available.
 */
public class CitiAEUSTranslator extends AbstractTranslator {

	public final String className = "CitiAEUSTranslator";
	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "CITI";
	private static final String LOCATE_VAL = "N";
	
	public CitiAEUSTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.2_06-23-2009";
	}
	
	/**
	 * Short sides get locate N and the REG SHO tag, and every order is forced to Day. The order is
	 * returned without any base-class processing.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		//set the REG SHO tag for short orders.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = LOCATE_VAL;
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		} 
		//end REG SHO
		//set buy/sell to day orders
		ord.TimeInForce = "0";//day
		return ord;
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		//set the REG SHO tag for short orders.
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = LOCATE_VAL;
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		} 
		//end REG SHO
		//set buy/sell to day orders
		ord.TimeInForce = "0";//day
		// After the same REG SHO and Day handling as new orders, replaces get their algo tags
		// restored from the original order.
		return checkReplace(ord);
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels only get algo tags restored; they get no REG SHO or time-in-force change.
		return checkCancel(ord);
	}
	
	/**
	 * return true if the field is null or empty ""
	 */
	public boolean isInValid(String str) {
		return (str == null || (str.equals("")));
	}
	
	/*
	 * check for null fields and set all the UDFs to original values if they are null in the replace
	 */
	public OrderReplace checkReplace(OrderReplace ord) throws Exception {
		return (OrderReplace) checkSymbolMessage((SymbolMessage)ord);
	}
	/*
	 * check for null fields and set all the UDFs to original values if they are null in the cancel
	 */
	public OrderCancel checkCancel(OrderCancel ord) throws Exception {
		return (OrderCancel) checkSymbolMessage((SymbolMessage)ord);
	}
	
	/*
	 * check for null fields and set all the UDFs to original values
	 * if they are null in the cancel or replace.
	 */
	public SymbolMessage checkSymbolMessage(SymbolMessage ord) throws Exception {
		// A null message is passed back unchanged.
		if (ord == null) return ord;
		// Looked up by the message's own TicketID. Without a ticket, nothing is restored.
		Ticket t = ZConnection.getTicketStore().get(ord.getTicketID());
		if (t == null) {
			Log.error("CitiAEUSTranslator", "checkSymbolMessage(SymbolMessage ord)", " Ticket is null for : " + ord.Symbol);
			return ord;
		}		
		//replaces are checked for null fields
		String smartStrategy = "";
		String statStartTime = "";
		String statEndTime = "";
		String minPctVol = "";
		String maxPctVol = "";
		String priceLmtBen = "";
		String priceLmtTol = "";
		String sectorLmtTol = "";
		String indexLmtTol = "";
		String tradingStyle = "";
		String indexLmtBen = "";
		String duration = "";
		String participation = "";
		String aggression = "";
		String opportunistic = "";
		String mode = "";
		String priceSensitivity = "";
		String dmaOrderType = "";
		String completionPrice = "";
		String pivotPrice = "";
		String targetRate = "";		
		String pairsID = "";
		String legType = "";
		String stockRatio = "";
		String hedgeRatio = "";
		String cash = "";
		String spread = "";
		String riskTolerance = "";
		
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// Each tag read here must match the tag written below for the same local. The pairs
			// are not in numeric order; aggression is 7497.
			if (isInValid(smartStrategy)) smartStrategy = orig.getUserDefinedField(7411);
			if (isInValid(statStartTime)) statStartTime = orig.getUserDefinedField(7400);
			if (isInValid(statEndTime)) statEndTime = orig.getUserDefinedField(7401);
			if (isInValid(minPctVol)) minPctVol = orig.getUserDefinedField(7403);
			if (isInValid(maxPctVol)) maxPctVol = orig.getUserDefinedField(7404);
			if (isInValid(priceLmtBen)) priceLmtBen = orig.getUserDefinedField(7405);
			if (isInValid(priceLmtTol)) priceLmtTol = orig.getUserDefinedField(7406);
			if (isInValid(sectorLmtTol)) sectorLmtTol = orig.getUserDefinedField(7407);
			if (isInValid(indexLmtTol)) indexLmtTol = orig.getUserDefinedField(7408);
			if (isInValid(tradingStyle)) tradingStyle = orig.getUserDefinedField(7420);
			if (isInValid(indexLmtBen)) indexLmtBen = orig.getUserDefinedField(7422);
			if (isInValid(duration)) duration = orig.getUserDefinedField(7418);
			if (isInValid(participation)) participation = orig.getUserDefinedField(7423);
			if (isInValid(aggression)) aggression = orig.getUserDefinedField(7497);
			if (isInValid(opportunistic)) opportunistic = orig.getUserDefinedField(7425);
			if (isInValid(mode)) mode = orig.getUserDefinedField(7474);
			if (isInValid(priceSensitivity)) priceSensitivity = orig.getUserDefinedField(7477);
			if (isInValid(dmaOrderType)) dmaOrderType = orig.getUserDefinedField(7472);
			if (isInValid(completionPrice)) completionPrice = orig.getUserDefinedField(7424);
			if (isInValid(pivotPrice)) pivotPrice = orig.getUserDefinedField(7476);
			if (isInValid(targetRate)) targetRate = orig.getUserDefinedField(7475);
			if (isInValid(pairsID)) pairsID = orig.getUserDefinedField(7460);
			if (isInValid(legType)) legType = orig.getUserDefinedField(7461);
			if (isInValid(stockRatio)) stockRatio = orig.getUserDefinedField(7463);
			if (isInValid(hedgeRatio)) hedgeRatio = orig.getUserDefinedField(7464);
			if (isInValid(cash)) cash = orig.getUserDefinedField(7465);
			if (isInValid(spread)) spread = orig.getUserDefinedField(7466);
			if (isInValid(riskTolerance)) riskTolerance = orig.getUserDefinedField(7467);
			
		}
		// Example: if the original carries 7418 = "30" and the message has no 7418, the message is
		// sent with 7418 = "30". A tag missing on the original is left as the message has it.
		setUDFField(ord, 7411, smartStrategy);
		setUDFField(ord, 7400, statStartTime);
		setUDFField(ord, 7401, statEndTime);
		setUDFField(ord, 7403, minPctVol);
		setUDFField(ord, 7404, maxPctVol);
		setUDFField(ord, 7405, priceLmtBen);
		setUDFField(ord, 7406, priceLmtTol);
		setUDFField(ord, 7407, sectorLmtTol);
		setUDFField(ord, 7408, indexLmtTol);
		setUDFField(ord, 7420, tradingStyle);
		setUDFField(ord, 7422, indexLmtBen);
		setUDFField(ord, 7418, duration);
		setUDFField(ord, 7423, participation);
		setUDFField(ord, 7497, aggression);
		setUDFField(ord, 7425, opportunistic);
		setUDFField(ord, 7474, mode);
		setUDFField(ord, 7477, priceSensitivity);
		setUDFField(ord, 7472, dmaOrderType);
		setUDFField(ord, 7424, completionPrice);
		setUDFField(ord, 7476, pivotPrice);
		setUDFField(ord, 7475, targetRate);		
		setUDFField(ord, 7460, pairsID);
		setUDFField(ord, 7461, legType);
		setUDFField(ord, 7463, stockRatio);
		setUDFField(ord, 7464, hedgeRatio);
		setUDFField(ord, 7465, cash);
		setUDFField(ord, 7466, spread);
		setUDFField(ord, 7467, riskTolerance);
		
		return ord;
	}

	private void setUDFField(SymbolMessage or, int tag, String value) throws Exception {
		// Null and empty values are skipped, so this never clears a field already on the message.
		// A field the message already carries keeps its own value.
		if (value == null || value.equals("") || !isInValid(or.getUserDefinedField(tag))) return;
		or.setUserDefinedField(tag, value);
	}
}
