/*
 * Adds broker-specific FIX fields to outright futures and roll (two-leg spread) orders before the
 * inherited futures translator finishes them. Outright new orders and replaces get a CFI code in
 * tag 461 and security type FUT in tag 167, while cancels get only the CFI code. Roll new orders
 * and replaces are marked MLEG, given HandlInst "1" and a two-entry leg repeating group under tag
 * 555. New-order and replace messages for roll symbols are switched to the multileg message types
 * "AB" and "AC".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.portware.message.FixMessage;
import com.portware.message.IFixMessage;
import com.portware.message.spec.InvalidFixException;

import java.util.ArrayList;
import java.util.List;

public class GenericMacquarieFuturesAndRollsTranslator extends GenericFuturesAndRollsTranslator {
	public GenericMacquarieFuturesAndRollsTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	/**
	 * Used both as the order-level CFI code (tag 461) on outrights and as each roll leg's CFI code
	 * (tag 608).
	 */
	private static final String CFI_CODE = "FXXXXX";
	private static final String FUT_CODE = "FUT" ;
	private static final String MLEG_CODE = "MLEG";
	
	@Override
	public String getVersion() {
		return "1.0.0_02-10-2017";
	}
	
	/**
	 * The broker tags are set on the message first, then the base single-future handling runs on
	 * that same message.
	 */
	@Override
	protected void setZOrderForSingleFuture(ZOrder order) {
		setTagsOnOutrightMessage(order);
		order.setUserDefinedField(167, FUT_CODE);		
		super.setZOrderForSingleFuture(order);
	}
	@Override
	protected void setOrderReplaceForSingleFuture(OrderReplace ordReplace) {
		setTagsOnOutrightMessage(ordReplace);
		ordReplace.setUserDefinedField(167, FUT_CODE);
		super.setOrderReplaceForSingleFuture(ordReplace);
	}
	/**
	 * Cancels get only tag 461; unlike new orders and replaces, tag 167 is not set here.
	 */
	@Override
	protected void setOrderCancelForSingleFuture(OrderCancel ordCancel) {
		setTagsOnOutrightMessage(ordCancel);				
		super.setOrderCancelForSingleFuture(ordCancel);
	}
	private void setTagsOnOutrightMessage(SymbolMessage message) {		
		message.setUserDefinedField(461, CFI_CODE);
	}
	/**
	 * After the base common setup, "AB" (FIX new multileg order) is passed for roll symbols; the
	 * replace path below passes "AC" (multileg cancel/replace).
	 */
	@Override
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
		super.setZOrderCommonNotAffectingTheOriginal(order);
		changeMsgTypeForRollSymbol(order, "AB");
	}
	@Override
	protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
		super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
		changeMsgTypeForRollSymbol(ordReplace, "AC");
	}
	
	/**
	 * Roll setup order: security type MLEG, HandlInst "1", then the leg group is built from the
	 * order's own destination and side before the base roll handling runs.
	 */
	@Override
	protected void setZOrderForRoll(ZOrder order) {
		
		order.setUserDefinedField(167, MLEG_CODE);
		order.HandlInst = "1";
		setRollRepeatingGroup(order, order.getDestinationName(), order.getSide() );
		super.setZOrderForRoll(order);
		
	}

	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		
		ordReplace.setUserDefinedField(167, MLEG_CODE);
		ordReplace.HandlInst = "1";
		setRollRepeatingGroup(ordReplace, ordReplace.getDestinationName(), ordReplace.getSide());
		super.setOrderReplaceForRoll(ordReplace);
	}

	/**
	 * Builds the two legs from the spread's per-leg roots, swap suffixes and maturities, which the
	 * inherited helpers return as arrays indexed 0 for the first leg and 1 for the second.
	 */
	private void setRollRepeatingGroup(SymbolMessage symbolMessage, String destination, String side) {
		String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
		String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);
		String firstMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);
		String secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);		
		// The inversion check uses the first leg's root joined with the message's suffix, not the
		// full roll symbol.
		String underlyingSymbol = appendRootWithSuffix(underlyingSymbols[0], getSuffix(symbolMessage));
		// When inversion applies, the side used for the legs is flipped, so a buy becomes "2" and
		// any other side becomes "1".
		if(isInverseRequired(underlyingSymbol,destination)){
			side = ZOrder.isBuy(side) ? "2" : "1";
		}
		
		IFixMessage msg1 = new FixMessage();
		msg1.setString(654, "1");
		// Leg symbol is root + month-year code + swap suffix, and the same value goes into both
		// LegSymbol (600) and LegSecurityID (602).
		msg1.setString(600, underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]);		
		msg1.setString(602, underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]);		
		msg1.setString(603, symbolMessage.IDSource);
		msg1.setString(608, CFI_CODE);
		msg1.setString(609, FUT_CODE);	
		msg1.setString(610, firstMatureYearMonth);
		msg1.setString(623, "1");
		msg1.setString(624, side);
		
		IFixMessage msg2 = new FixMessage();
		msg2.setString(654, "2");
		msg2.setString(600, underlyingSymbols[1]+ getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]);		
		msg2.setString(602, underlyingSymbols[1]+ getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]);		
		msg2.setString(603, symbolMessage.IDSource);
		msg2.setString(608, CFI_CODE);
		msg2.setString(609, FUT_CODE);	
		msg2.setString(610, secondMatureYearMonth);
		msg2.setString(623, "1");
		// Leg 2 always takes the opposite of leg 1's side. For example, a buy with no inversion
		// gives leg 1 the order's own buy side and leg 2 "1"→"2"; with inversion, leg 1 is "2" and
		// leg 2 is "1".
		msg2.setString(624, ZOrder.isBuy(side) ? "2" : "1");
		
		List<IFixMessage> fixMessages = new ArrayList<IFixMessage>();
		fixMessages.add(msg1);
		fixMessages.add(msg2);
		// If the group is rejected, the error is only logged and the order continues without tag
		// 555.
		try {
			symbolMessage.setListTag(555, fixMessages);
		} catch (InvalidFixException fxe) {
			Log.error(runtimeClassName, "setRollRepeatingGroup()",fxe);
		}
		
	}
	
}
