/*
 * Moves values that arrive under negative user-field tags onto their outgoing tags before the
 * superclass translates orders and replaces. Values under -211 and -389 are copied to 211 and 389.
 * When absent, PegDifference or DiscretionOffset is set to NaN instead. Values under -6669 and
 * -6670 are parsed as doubles, summed and written to 6669 as a four-decimal string, but only when
 * both are present. Both overrides change the message passed in rather than a copy. Cancels use
 * the superclass behaviour untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class UBSAlgoTranslator extends GenericFix42Translator {
	/**
	 * Negative tags are read-only inputs here. Each value is copied to the matching positive tag,
	 * for example -211 to 211.
	 */
	private final int pegDifferenceTag = -211;
	private final int discretionOffsetTag = -389;
	
	/**
	 * The values under these two tags are summed into positive tag 6669.
	 */
	private final int constantTag = -6669;
	private final int constant2Tag = -6670;
	
	/**
	 * Used as both the minimum and the maximum number of fraction digits in toFormattedDecimal.
	 */
	private final int decimalValue = 4;

	/**
	 * Constructor logs the version of the Translator class.
	 */
	public UBSAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	/**
	 * Return the current version of this translator
	 */
	@Override
	public String getVersion() {
		return "1.5.12_09-21-2015";
	}

	/**
	 * Moves the negative-tagged user defined fields to their outgoing tags.
	 * Cancel orders are not overridden here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		String pegDifference = order.getUserDefinedField(pegDifferenceTag);
		// isNotBlank rejects null, empty and whitespace-only strings, so any of those takes the
		// NaN branch.
		if (StringUtils.isNotBlank(pegDifference)) {
			order.setUserDefinedField(211, pegDifference);
		} else {
			// With nothing to copy, the numeric field is set to NaN rather than left at its
			// current value.
			order.PegDifference = Double.NaN;
		}

		/*
		 * Setting value for Discretion Offset
		 */
		String discretionOffset = order.getUserDefinedField(discretionOffsetTag);
		if (StringUtils.isNotBlank(discretionOffset)) {
			order.setUserDefinedField(389, discretionOffset);
		} else {
			order.DiscretionOffset = Double.NaN;
		}

		/* ADD constant and constant2 and form constant value */
		double constantValue1 = 0;
		double constantValue2 = 0;

		String constant = order.getUserDefinedField(constantTag);
		if (StringUtils.isNotBlank(constant)) {
			// parseDouble throws NumberFormatException on non-numeric text. Nothing here catches
			// it, so it propagates to the caller.
			constantValue1 = Double.parseDouble(constant);
		}

		String constant2 = order.getUserDefinedField(constant2Tag);
		if (StringUtils.isNotBlank(constant2)) {
			constantValue2 = Double.parseDouble(constant2);
		}

		// Formatting runs even when only one tag is present, but the result is used only below.
		// For example, "1.5" and "0.25" sum to 1.75, formatted as "1.7500".
		String ConstantValue = toFormattedDecimal(constantValue1 + constantValue2);

		// Both inputs must be non-blank, so a single constant alone never reaches tag 6669.
		if (StringUtils.isNotBlank(constant) && StringUtils.isNotBlank(constant2) && StringUtils.isNotBlank(ConstantValue)) {
			order.setUserDefinedField(6669, ConstantValue);
		}
		// The superclass then translates the already modified order.
		return super.setOrderSpecificData(order);
	}

	@SuppressWarnings("deprecation")
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		// Same steps as setOrderSpecificData, applied to the replace.
		String pegDifference = order.getUserDefinedField(pegDifferenceTag);
		if (StringUtils.isNotBlank(pegDifference)) {
			order.setUserDefinedField(211, pegDifference);
		} else {
			order.PegDifference = Double.NaN;
		}

		/*
		 * Setting value for Discretion Offset
		 */
		String discretionOffset = order.getUserDefinedField(discretionOffsetTag);
		if (StringUtils.isNotBlank(discretionOffset)) {
			order.setUserDefinedField(389, discretionOffset);
		} else {
			order.DiscretionOffset = Double.NaN;
		}

		/* ADD constant and constant2 and form constant value */
		double constantValue1 = 0;
		double constantValue2 = 0;

		String constant = order.getUserDefinedField(constantTag);
		if (StringUtils.isNotBlank(constant)) {
			constantValue1 = Double.parseDouble(constant);
		}

		String constant2 = order.getUserDefinedField(constant2Tag);
		if (StringUtils.isNotBlank(constant2)) {
			constantValue2 = Double.parseDouble(constant2);
		}

		String ConstantValue = toFormattedDecimal(constantValue1 + constantValue2);

		if (StringUtils.isNotBlank(constant) && StringUtils.isNotBlank(constant2) && StringUtils.isNotBlank(ConstantValue)) {
			order.setUserDefinedField(6669, ConstantValue);
		}

		return super.setOrderReplaceSpecificData(order);
	}

	/**
	 * Always four fraction digits, rounded half-up, with no grouping, so 1.23456 becomes "1.2346".
	 * getInstance(Locale.US) always uses a period as the decimal separator.
	 */
	private String toFormattedDecimal(double value) {
		// A new formatter is built on each call. NumberFormat instances are not thread-safe, so
		// none is held in a field.
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
		numberFormat.setRoundingMode(RoundingMode.HALF_UP);
		numberFormat.setMinimumFractionDigits(decimalValue);
		numberFormat.setMaximumFractionDigits(decimalValue);
		numberFormat.setGroupingUsed(false);

		// With grouping off, 1234.5 gives "1234.5000" with no comma.
		String number = numberFormat.format(value);
		return number;
	}
}
