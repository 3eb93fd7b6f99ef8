/*
 * Adapts roll (two-leg spread) and outright futures messages for one destination on top of the
 * inherited futures translator. Roll new orders and replaces get order-level tag 461 set to MLEG
 * and a two-leg group under tag 555 whose leg sides depend only on the inversion check. New orders
 * and replaces for roll symbols are switched to multileg message types "AB"/"AC", and new, replace
 * and cancel messages all pass through removeMaturityForOutright after the base setup.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.portware.message.FixMessage;
import com.portware.message.IFixMessage;
import com.portware.message.spec.InvalidFixException;

import java.util.ArrayList;
import java.util.List;

public class GenericNewEdgeFutureAndRollsTranslator extends GenericFuturesAndRollsTranslator {
	public GenericNewEdgeFutureAndRollsTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "v1.0.8_07-29-2015";
	}
	
	/**
	 * Shared by the new-order and replace roll paths; marks the message as multileg in tag 461,
	 * then builds and attaches the leg group.
	 */
	private void setRollRepeatingGroupAndOthers(SymbolMessage symbolMessage, String destination, String side) {

		symbolMessage.setUserDefinedField(461, "MLEG");
		String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
		String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);
		String firstMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);
		String secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);

		String underlyingSymbol = appendRootWithSuffix(underlyingSymbols[0], getSuffix(symbolMessage));
		// The order's own side is not used here; the inversion result alone decides which leg buys
		// and which sells.
		boolean isInverse = isInverseRequired(underlyingSymbol, destination);
			

		IFixMessage msg1 = new FixMessage();
		// Unlike the other roll translators, the leg symbol has no month-year code: just root +
		// swap suffix, and only tag 600 is set, not 602/603/609.
		msg1.setString(600, underlyingSymbols[0] + underlyingSwaps[0]);
		msg1.setString(608, "FXXXXX");		
		msg1.setString(610, firstMatureYearMonth);
		// Without inversion leg 1 is "1" (buy) and leg 2 is "2" (sell); with inversion the two are
		// swapped.
		msg1.setString(624, isInverse ? "2":"1");
		msg1.setString(623, "1");
		// Leg reference IDs here start at "0", so the legs are "0" and "1".
		msg1.setString(654, "0");		

		IFixMessage msg2 = new FixMessage();
		msg2.setString(600, underlyingSymbols[1]+ underlyingSwaps[1]);
		msg2.setString(608, "FXXXXX");		
		msg2.setString(610, secondMatureYearMonth);
		msg2.setString(624, isInverse ? "1":"2");
		msg2.setString(623, "1");
		msg2.setString(654, "1");	

		
		List<IFixMessage> fixMessages = new ArrayList<IFixMessage>();
		fixMessages.add(msg1);
		fixMessages.add(msg2);
		// A failure to set the group is logged and the message goes on without it.
		try {
			symbolMessage.setListTag(555, fixMessages);
		} catch (InvalidFixException fxe) {
			Log.error(this.getClass().getName(), "setZOrderForRoll()",fxe);
		}		

	}
	
	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		setRollRepeatingGroupAndOthers(ordReplace, ordReplace.getDestinationName(), ordReplace.getSide());
		super.setOrderReplaceForRoll(ordReplace);
	}
	
	@Override
	protected void setZOrderForRoll(ZOrder order) {		
		setRollRepeatingGroupAndOthers(order, order.getDestinationName(), order.getSide());	
	    super.setZOrderForRoll(order);
	}
	
	
	/**
	 * Adds nothing; executions pass straight to the base translator.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		
		return super.setExecutionSpecificData(exec);
		
		
	}
	/**
	 * Applied to new orders, replaces and cancels alike, always after the base method and, for new
	 * orders and replaces, after the message-type change.
	 */
	@Override
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
		super.setZOrderCommonNotAffectingTheOriginal(order);
		changeMsgTypeForRollSymbol(order, "AB");
		removeMaturityForOutright(order);
	}
	@Override
	protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
		super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
		changeMsgTypeForRollSymbol(ordReplace, "AC");
		removeMaturityForOutright(ordReplace);
	}
	@Override
	protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel){
		super.setOrderCancelNotAffectingTheOriginal(ordCancel);
		removeMaturityForOutright(ordCancel);
	}
}
