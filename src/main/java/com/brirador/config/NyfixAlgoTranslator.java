/*
 * Rewrites algo parameters on new orders into the tags the destination reads. Negative tags -211,
 * -7100 and -201 act as inputs: the peg offset goes to tag 44, spreads get a ",S" suffix and set
 * 7100 to "C,M", and the limit price moves to a side-specific tag. A DARK strategy sent to
 * MILLGARD loses its TimeInForce. New, replace and cancel messages with a slashed symbol are split
 * into symbol and a one-character suffix before the parent Fix42Translator runs. Executions and
 * cancel rejects are mapped back to the outbound ticket and take symbol and TargetSubID from the
 * original order.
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

public class NyfixAlgoTranslator extends Fix42Translator {

	/**
	 * Written with "C,M" whenever a min or max spread is present.
	 */
	private static final int millExecInstTag = 7100;
	private static final int pegOffSetTag = -211;
	private static final int minSpreadTag = 7104;
	private static final int maxSpreadTag = 7105;
	private static final int limitPriceTag = -7100;
	private static final int limitPriceSellTag = 7106;
	private static final int limitPriceBuyTag = 7107;
	private static final int strategyTag = -201;
	private static final String className = "NyfixAlgoTranslator";

	public NyfixAlgoTranslator() {
		Log.notice (runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0_06-15-2009";
	}

	// User defined tags copied from the original order on replace.
	private int[] udfTags = {500, 6051, 6061, 6062, 6064, 6066, 6101, 6110, 6251, 7100, 7101, 7104, 7105, 7106, 7107, 7108, 
			7109};

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// Tag -211 is read as the offset; the original entry is left in place.
		String pegOffSet = ord.getUserDefinedField(pegOffSetTag);
		if(pegOffSet != null && pegOffSet.length() > 0) {
			ord.setUserDefinedField(44, pegOffSet);
		}

		String minSpread = ord.getUserDefinedField(minSpreadTag);
		if(minSpread != null && minSpread.length() > 0) {
			// E.g. "0.05" becomes "0.05,S" in the same tag.
			ord.setUserDefinedField(minSpreadTag, minSpread + ",S");
			ord.setUserDefinedField(millExecInstTag, "C,M");
		}
		
		String maxSpread = ord.getUserDefinedField(maxSpreadTag);
		if(maxSpread != null && maxSpread.length() > 0) {
			ord.setUserDefinedField(maxSpreadTag, maxSpread + ",S");
			// Both spread branches write the same value, so having both still leaves "C,M".
			ord.setUserDefinedField(millExecInstTag, "C,M");
		}
		
		String limitPrice = ord.getUserDefinedField(limitPriceTag);
		if(limitPrice != null && limitPrice.length() > 0) {
			// E.g. limit "25.10" on side "2" becomes "25.10,A,L" in 7106; sides other than "1" and
			// "2" get neither tag.
			if(ord.Side.equals ("2")) {
				ord.setUserDefinedField(limitPriceSellTag, limitPrice + ",A,L");
			}else if (ord.Side.equals ("1")) {
				ord.setUserDefinedField(limitPriceBuyTag, limitPrice + ",A,L");
			}
		}
		
		String strategy = ord.getUserDefinedField(strategyTag);
		if(strategy != null && strategy.length() > 0) {
			// TimeInForce is cleared only for DARK with DeliverToCompID exactly "MILLGARD".
			if(strategy.equals("DARK")) {
				String deliverToID = ord.getDeliverToCompID();
				if(deliverToID != null && deliverToID.equals("MILLGARD")) {
					ord.TimeInForce = "";
				}
			}
		}
		
		// Split a slashed symbol into symbol and suffix.
		String symbolWithSfx = ord.getSymbolWithSuffix();
		// The test looks at Symbol, but the split uses the symbol with suffix, e.g. "ABC/A" gives
		// Symbol "ABC" and SymbolSfx "A".
		if(containsSlash(ord.Symbol)) {
			ord = (ZOrder) ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		String symbolWithSfx = ord.getSymbolWithSuffix();
		if(containsSlash(ord.Symbol)) {
			ord = (OrderReplace) ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		// Without the original ticket the replace is returned before the parent translator runs.
		if (t == null) {
			Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID "+ord.TicketID);
			return ord;
		}

		ZOrder orig = t.getOrder();

		String tmp="";
		if (orig != null) {
			// Only non-empty original values overwrite the replace's tags; others keep the
			// replace's value.
			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && tmp.length() > 0) {
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}
		}

		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		String symbolWithSfx = ord.getSymbolWithSuffix();
		if(containsSlash(ord.Symbol)) {
			ord = (OrderCancel) ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		
		return super.setOrderCancelSpecificData(ord);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{
		// The incoming key is mapped to the outbound ticket id first, so the store lookup below
		// uses our own id.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// Returns early, and this method never calls the parent, so its execution rules are not
		// applied.
		if (t == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		//TODO If OrigClOrdID is different from ClOrdID then setExecutionReportTag
		if (orig != null) {
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			// Sends the report back to the sub id that placed the original order.
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception{
		// Cancel rejects are mapped by ClOrdID rather than the incoming ticket key used for
		// executions.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}
	
	private boolean containsSlash(String symbol) {
		// A slash at position 0 does not count, so "/A" is left unsplit.
		if(symbol.indexOf("/") > 0)
			return true;
		else
			return false;
	}
	
	private String getCharacterAfterSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if(index != -1) {
			// Only one character after the slash is kept, e.g. "ABC/WS" gives "W"; a trailing
			// slash gives "".
			if(symbol.length() > (index + 1))
				returnValue = symbol.substring(index + 1, index + 2);
		}
		return returnValue;
	}
	
	private String getCharactersBeforeSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if(index != -1) {
			returnValue = symbol.substring(0, index);
		}
		return returnValue;
	}

}
