/*
 * Extends the generic futures-and-rolls translator with multileg fields for rolls. Roll orders,
 * replaces and cancels get SecurityType (167) set to MLEG, and roll orders and replaces also get a
 * two-leg group under tag 555. The legs always keep their near/far order, and inversion flips the
 * sides instead. Whitespace trimming in symbols is switched on, and the common hooks pass types AB
 * and AC to changeMsgTypeForRollSymbol after the parent's setup.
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

public class GenericDBFutureAndRollsTranslator extends
		GenericFuturesAndRollsTranslator {

	public GenericDBFutureAndRollsTranslator() {
		setTrimWhiteSpaceInSymbols(true);
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0.4_07-29-2015";
	}

	/**
	 * Leg symbols here are root plus swap with no month-year code; the month appears only in tag
	 * 610. Each underlying array needs at least two entries.
	 */
	private void setRollRepeatingGroup(SymbolMessage symbolMessage,
			String destination, String side) {

		final String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
		final String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);

		String firstMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);
		String secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);

		final String underlyingSymbol = appendRootWithSuffix(
				underlyingSymbols[0], getSuffix(symbolMessage));

		// Inverted destinations flip the side of the first leg
		if (isInverseRequired(underlyingSymbol, destination)) {
			// Reassigns the parameter, so leg two, which is computed from it below, flips as well.
			// Side 1 inverted gives legs 2 then 1, and side 1 not inverted gives 1 then 2.
			side = ZOrder.isBuy(side) ? "2" : "1";
		}

		final IFixMessage msg1 = new FixMessage();
		msg1.setString(600, underlyingSymbols[0] + underlyingSwaps[0]);
		msg1.setString(610, firstMatureYearMonth);
		msg1.setString(624, side);

		final IFixMessage msg2 = new FixMessage();
		msg2.setString(600, underlyingSymbols[1] + underlyingSwaps[1]);
		msg2.setString(610, secondMatureYearMonth);
		// Always the opposite of leg one's final side.
		msg2.setString(624, ZOrder.isBuy(side) ? "2" : "1");

		final List<IFixMessage> fixMessages = new ArrayList<>();
		fixMessages.add(msg1);
		fixMessages.add(msg2);

		// If the group is rejected, the exception is logged and not rethrown.
		try {
			symbolMessage.setListTag(555,
					fixMessages);
		} catch (InvalidFixException fxe) {
			Log.error(((Object) this).getClass().getName(),
					"setZOrderForRoll()", fxe);
		}
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		return super.setExecutionSpecificData(exec);
	}

	@Override
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
		super.setZOrderCommonNotAffectingTheOriginal(order);
		changeMsgTypeForRollSymbol(order,
				"AB");
	}

	@Override
	protected void setOrderReplaceNotAffectingTheOriginal(
			OrderReplace ordReplace) {
		super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
		changeMsgTypeForRollSymbol(ordReplace,
				"AC");

	}

	@Override
	protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel) {
		super.setOrderCancelNotAffectingTheOriginal(ordCancel);
	}

	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		ordReplace.setUserDefinedField(167, "MLEG");

		final String destination = ordReplace.getDestinationName();
		final String side = ordReplace.Side;

		setRollRepeatingGroup(ordReplace, destination, side);

		super.setOrderReplaceForRoll(ordReplace);
	}

	@Override
	protected void setOrderCancelForRoll(OrderCancel ordCancel) {
		// Roll cancels get only the MLEG marker; no leg group is attached to them.
		ordCancel.setUserDefinedField(167, "MLEG");
		super.setOrderCancelForRoll(ordCancel);
	}

	@Override
	protected void setZOrderForRoll(ZOrder order) {
		order.setUserDefinedField(167, "MLEG");

		final String destination = order.getDestinationName();
		final String side = order.Side;

		// The leg group is set before the parent's roll handling runs.
		setRollRepeatingGroup(order, destination, side);

		super.setZOrderForRoll(order);
	}

}
