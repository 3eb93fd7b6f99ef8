/*
 * Extends the generic futures-and-rolls translator so that roll orders and replaces go out as FIX
 * multileg messages. SecurityType (167) is set to MLEG, and a two-leg group is written to tag 555
 * before the parent's roll handling runs. The common new-order and replace hooks pass the multileg
 * message types AB and AC to changeMsgTypeForRollSymbol after the parent's setup. Cancels are
 * passed to the parent unchanged.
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

public class GenericCitigroupFutureAndRollsTranslator extends
		GenericFuturesAndRollsTranslator {

	/**
	 * Leaves symbol whitespace untrimmed and logs the version string at construction.
	 */
	public GenericCitigroupFutureAndRollsTranslator() {
		setTrimWhiteSpaceInSymbols(false);
		Log.notice(runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "v1.0.4_07-29-2015";
	}

	/**
	 * Reads each leg's month-year code once and uses it for both that leg's symbol and its
	 * maturity (610), so the two always agree. Each underlying array needs at least two entries.
	 */
	private void setRollRepeatingGroup(SymbolMessage symbolMessage,
			String destination, String side) {

		final String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
		final String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);

		String nearlegMonthYearCode = getMonthYearCodeFromFirstLeg(symbolMessage);
		String farlegMonthYearCode = getMonthYearCodeFromSecondleg(symbolMessage);

		String first600 = "";
		String second600 = "";
		String firstMatureYearMonth = "";
		String secondMatureYearMonth = "";
		String firstSide = "";
		String secondSide = "";

		// Inversion depends only on the first leg's root plus the message suffix.
		final String underlyingSymbol = appendRootWithSuffix(
				underlyingSymbols[0], getSuffix(symbolMessage));

		// Inverted destinations get the far leg as the first leg
		if (isInverseRequired(underlyingSymbol, destination)) {
			// When inverted, the far leg (index 1, with the second-leg code) becomes leg one. The
			// code and maturity move together with the root.
			first600 = underlyingSymbols[1] + farlegMonthYearCode
					+ underlyingSwaps[1];
			second600 = underlyingSymbols[0] + nearlegMonthYearCode
					+ underlyingSwaps[0];

			// Maturity is derived by converting the leg's month-year code rather than read from an
			// actual maturity value.
			firstMatureYearMonth = convertMonthYearCodeToMaturityMonthYear(farlegMonthYearCode);
			secondMatureYearMonth = convertMonthYearCodeToMaturityMonthYear(nearlegMonthYearCode);

		} else {
			first600 = underlyingSymbols[0] + nearlegMonthYearCode
					+ underlyingSwaps[0];
			second600 = underlyingSymbols[1] + farlegMonthYearCode
					+ underlyingSwaps[1];

			firstMatureYearMonth = convertMonthYearCodeToMaturityMonthYear(nearlegMonthYearCode);
			secondMatureYearMonth = convertMonthYearCodeToMaturityMonthYear(farlegMonthYearCode);
		}
		// Leg one copies the order side and leg two gets the opposite, e.g. side 1 gives 1 then 2
		// whether or not the legs were inverted.
		firstSide = side;
		secondSide = ZOrder.isBuy(side) ? "2" : "1";
		final IFixMessage msg1 = new FixMessage();
		msg1.setString(600, first600);
		// Both legs carry the same fixed LegCFICode value.
		msg1.setString(608, "FXXXXX");
		msg1.setString(610, firstMatureYearMonth);
		msg1.setString(624, firstSide);

		final IFixMessage msg2 = new FixMessage();
		msg2.setString(600, second600);
		msg2.setString(608, "FXXXXX");
		msg2.setString(610, secondMatureYearMonth);
		msg2.setString(624, secondSide);

		final List<IFixMessage> fixMessages = new ArrayList<>();
		fixMessages.add(msg1);
		fixMessages.add(msg2);

		// If the group is rejected, the exception is logged and swallowed, and the caller still
		// reaches the parent's roll handling.
		try {
			symbolMessage.setListTag(555,
					fixMessages);
		} catch (InvalidFixException fxe) {
			Log.error(((Object) this).getClass().getName(),
					"setZOrderForRoll()", fxe);
		}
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
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		return super.setExecutionSpecificData(exec);
	}

	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		// 167 is SecurityType, and MLEG marks a multileg instrument.
		ordReplace.setUserDefinedField(167, "MLEG");

		final String destination = ordReplace.getDestinationName();
		final String side = ordReplace.Side;

		setRollRepeatingGroup(ordReplace, destination, side);

		super.setOrderReplaceForRoll(ordReplace);
	}

	@Override
	protected void setZOrderForRoll(ZOrder order) {
		order.setUserDefinedField(167, "MLEG");

		final String destination = order.getDestinationName();
		final String side = order.Side;

		// The leg group is in place before the parent's roll handling runs, matching the replace
		// path above.
		setRollRepeatingGroup(order, destination, side);

		super.setZOrderForRoll(order);
	}

}
