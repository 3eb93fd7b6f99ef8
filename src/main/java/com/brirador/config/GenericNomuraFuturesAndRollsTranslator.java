/*
 * Adds broker-specific FIX fields to outright futures and roll (two-leg spread) orders before the
 * inherited futures translator completes them. Outright new orders and replaces carry a
 * single-future CFI code in tag 461 and FUT in tag 167. Cancels carry a literal CFI value with no
 * tag 167. Roll new orders and replaces carry MLEG in tag 167, a roll CFI code in 461, HandlInst
 * "1" and a two-leg group under tag 555, and roll-symbol new orders and replaces are switched to
 * "AB"/"AC" message types.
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

public class GenericNomuraFuturesAndRollsTranslator extends GenericFuturesAndRollsTranslator {
	public GenericNomuraFuturesAndRollsTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0.0_05-16-2016";
	}

	/**
	 * The single-future code is reused as each roll leg's CFI code (tag 608), while the roll code
	 * is only set at the order level.
	 */
	private static final String CFIC_CODE_SINGLE_FUTURE = "FXXXXS";
	private static final String CFIC_CODE_ROLL = "FMXXXS";
	private static final String FUT_CODE = "FUT";
	private static final String MLEG_CODE = "MLEG";

	@Override
	protected void setZOrderForSingleFuture(ZOrder order) {
		order.setUserDefinedField(461, CFIC_CODE_SINGLE_FUTURE);		
		order.setUserDefinedField(167, FUT_CODE);
		super.setZOrderForSingleFuture(order);
	}

	@Override
	protected void setOrderReplaceForSingleFuture(OrderReplace ordReplace) {
		ordReplace.setUserDefinedField(461, CFIC_CODE_SINGLE_FUTURE);		
		ordReplace.setUserDefinedField(167, FUT_CODE);
		super.setOrderReplaceForSingleFuture(ordReplace);
	}
	/**
	 * The cancel path sets its own literal CFI value rather than CFIC_CODE_SINGLE_FUTURE, so
	 * changing that constant leaves cancels unchanged.
	 */
	@Override
	protected void setOrderCancelForSingleFuture(OrderCancel ordCancel) {
		ordCancel.setUserDefinedField(461, "FXXXXX");		
		super.setOrderCancelForSingleFuture(ordCancel);
	}
	
	/**
	 * "AB" (FIX new multileg order) is used for new orders and "AC" (multileg cancel/replace) for
	 * replaces, each after the base common setup has run.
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
	 * Order-level tags are written before the leg group is built and before the base roll handling
	 * runs on the same message.
	 */
	@Override
	protected void setZOrderForRoll(ZOrder order) {
	
		order.setUserDefinedField(167, MLEG_CODE);
		order.setUserDefinedField(461, CFIC_CODE_ROLL);		
		order.HandlInst = "1";
		setRollRepeatingGroup(order, order.getDestinationName(), order.getSide() );
		super.setZOrderForRoll(order);

	}

	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		ordReplace.setUserDefinedField(167, MLEG_CODE);
		ordReplace.setUserDefinedField(461, CFIC_CODE_ROLL);		
		ordReplace.HandlInst = "1";
		setRollRepeatingGroup(ordReplace, ordReplace.getDestinationName(), ordReplace.getSide());
		super.setOrderReplaceForRoll(ordReplace);
	}

	/**
	 * Takes the spread's per-leg roots, swap suffixes and maturities from inherited helpers (index
	 * 0 is the first leg, 1 the second) and turns them into two leg entries.
	 */
	private void setRollRepeatingGroup(SymbolMessage symbolMessage, String destination, String side) {
		String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
		String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);
		String firstMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);
		String secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);		
		// Inversion is judged from the first leg's root plus the message suffix and the given
		// destination.
		String underlyingSymbol = appendRootWithSuffix(underlyingSymbols[0], getSuffix(symbolMessage));
		// On inversion the working side is flipped: a buy becomes "2", anything else "1".
		if(isInverseRequired(underlyingSymbol,destination)){
			side = ZOrder.isBuy(side) ? "2" : "1";
		}
		
		IFixMessage msg1 = new FixMessage();
		msg1.setString(654, "1");
		// Leg symbol is root + leg month-year code + swap suffix, repeated in LegSymbol (600) and
		// LegSecurityID (602); LegSecurityIDSource (603) copies the order's IDSource.
		msg1.setString(600, underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]);		
		msg1.setString(602, underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]);		
		msg1.setString(603, symbolMessage.IDSource);
		msg1.setString(608, CFIC_CODE_SINGLE_FUTURE);
		msg1.setString(609, FUT_CODE);	
		msg1.setString(610, firstMatureYearMonth);
		msg1.setString(623, "1");
		msg1.setString(624, side);
		
		IFixMessage msg2 = new FixMessage();
		msg2.setString(654, "2");
		msg2.setString(600, underlyingSymbols[1]+ getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]);		
		msg2.setString(602, underlyingSymbols[1]+ getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]);		
		msg2.setString(603, symbolMessage.IDSource);
		msg2.setString(608, CFIC_CODE_SINGLE_FUTURE);
		msg2.setString(609, FUT_CODE);	
		msg2.setString(610, secondMatureYearMonth);
		msg2.setString(623, "1");
		// Leg 2 is the mirror of leg 1. For example, an order side "1" with inversion becomes "2"
		// for leg 1, and leg 2 then gets "1".
		msg2.setString(624, ZOrder.isBuy(side) ? "2" : "1");
		
		List<IFixMessage> fixMessages = new ArrayList<IFixMessage>();
		fixMessages.add(msg1);
		fixMessages.add(msg2);
		// If the group cannot be set, the error is logged and the message is still sent on without
		// tag 555.
		try {
			symbolMessage.setListTag(555, fixMessages);
		} catch (InvalidFixException fxe) {
			Log.error(this.getClass().getName(), "setRollRepeatingGroup()", fxe);
		}
		
	}
}
