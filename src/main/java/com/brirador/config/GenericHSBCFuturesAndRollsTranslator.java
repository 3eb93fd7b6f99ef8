/*
 * Adapts the futures-and-rolls translation to one broker's tag layout. Outright futures get CFI
 * code FXXXXX in tag 461 on new orders, replaces and cancels, and new orders and replaces also
 * carry FUT in tag 167, all set before the parent's handling runs. Rolls are sent as multileg
 * messages: AB for new orders or AC for replaces is passed to changeMsgTypeForRollSymbol, tag 461
 * becomes MXXXXX, HandlInst is set to 1, and a two-leg repeating group 555 is built from the
 * parent's per-leg helpers. Each hook writes onto the message it is given and then defers to the
 * parent.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.portware.message.FixMessage;
import com.portware.message.IFixMessage;
import com.portware.message.spec.InvalidFixException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a tailored GenericFuturesAndRollsTranslator to handle this broker's symbology
 */

public class GenericHSBCFuturesAndRollsTranslator extends GenericFuturesAndRollsTranslator{
	
	/**
	 * Written to tag 461 on outright messages and to LegCFICode 608 on each roll leg.
	 */
	private static final String CFI_CODE = "FXXXXX";
	private static final String FUT_CODE = "FUT";
	private static final String MLEG_CODE = "MXXXXX";
	
	public GenericHSBCFuturesAndRollsTranslator() {
		super();
		Log.notice(runtimeClassName, "version", this.getVersion());
	}
	
	public String getVersion() {
		return "1.0.0_07-18-2017";
	}
	
	protected void setZOrderForSingleFuture(ZOrder order)
	{
		setTagsOnOutrightMessage(order);
		/** Set the 167 user defined field **/
		order.setUserDefinedField(167, FUT_CODE);
		super.setZOrderForSingleFuture(order);
	}

	@Override
	protected void setOrderReplaceForSingleFuture(OrderReplace ordReplace)
	{
		setTagsOnOutrightMessage(ordReplace);
		/** Set the 167 user defined field **/
		ordReplace.setUserDefinedField(167, FUT_CODE);
		super.setOrderReplaceForSingleFuture(ordReplace);
	}

	@Override
	protected void setOrderCancelForSingleFuture(OrderCancel ordCancel)
	{
		setTagsOnOutrightMessage(ordCancel);
		// Cancels get only the CFI code; tag 167 is set only on the new-order and replace outright
		// paths.
		super.setOrderCancelForSingleFuture(ordCancel);
	}

	/** Set User Defined Field 461 to FXXXXX **/
	private void setTagsOnOutrightMessage(SymbolMessage message)
	{
		/** set the CFICode tag 461 to FXXXXX **/
		message.setUserDefinedField(461, CFI_CODE);
	}

	@Override
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
		super.setZOrderCommonNotAffectingTheOriginal(order);
		// Runs after the parent's common handling; AB is the FIX MsgType for a new multileg order.
		changeMsgTypeForRollSymbol(order, "AB");
	}

	@Override
	protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
		super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
		// AC is the FIX MsgType for a multileg cancel/replace.
		changeMsgTypeForRollSymbol(ordReplace, "AC");
		
	}

	@Override
	protected void setZOrderForRoll(ZOrder order) {
		order.setUserDefinedField(461, MLEG_CODE);
		order.HandlInst = "1";
		setRollRepeatingGroup(order,order.getDestinationName(), order.getSide());
		super.setZOrderForRoll(order);
	}

	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		ordReplace.setUserDefinedField(461, MLEG_CODE);
		ordReplace.HandlInst = "1";
		setRollRepeatingGroup(ordReplace,ordReplace.getDestinationName(), ordReplace.getSide());
		super.setOrderReplaceForRoll(ordReplace);
	}
	
	/**
	 * Each leg's LegSymbol 600 is its root, then its month-year code, then its swap part.
	 * LegSecurityID 602 is the same string plus a space and the trimmed suffix, but only when the
	 * suffix has non-whitespace text; a suffix of ' X ' makes 602 end in ' X', and a blank suffix
	 * adds nothing. Both legs use ratio 1 in 623.
	 */
	private void setRollRepeatingGroup(SymbolMessage symbolMessage,String destination, String side) {
		
		String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
		
		String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);
		
		String firstMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);
		
		String secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);
		
		String suffix = getSuffix(symbolMessage);
		
		/** Fetch root symbol from first leg **/
		String underlyingSymbol = appendRootWithSuffix(underlyingSymbols[0], suffix);

		// Inversion is decided only from the first leg's root joined with the suffix; when
		// required, a side treated as buy becomes 2 and any other side becomes 1.
		if(isInverseRequired(underlyingSymbol, destination)){
			side = ZOrder.isBuy(side) ? "2" : "1";
		}
		
		IFixMessage msg1 = new FixMessage();
		msg1.setString(654, "1");
		msg1.setString(600, underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]);
		msg1.setString(602, underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0] + (StringUtils.isNullOrWhitespace(suffix) ? "" : " "+suffix.trim()) );
		msg1.setString(608, CFI_CODE);
		msg1.setString(610, firstMatureYearMonth);
		msg1.setString(623, "1");
		msg1.setString(624, side);
		
		IFixMessage msg2 = new FixMessage();
		msg2.setString(654, "2");
		msg2.setString(600, underlyingSymbols[1] + getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]);
		msg2.setString(602, underlyingSymbols[1] + getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1] + (StringUtils.isNullOrWhitespace(suffix) ? "" : " "+suffix.trim()));
		msg2.setString(608, CFI_CODE);
		msg2.setString(610, secondMatureYearMonth);
		msg2.setString(623, "1");
		// The second leg takes the opposite of the first leg's final side. With side 1 and no
		// inversion the legs are 1 and 2; with inversion they are 2 and 1.
		msg2.setString(624, ZOrder.isBuy(side) ? "2" : "1");
		
		List<IFixMessage> fixMessages = new ArrayList<IFixMessage>();
		fixMessages.add(msg1);
		fixMessages.add(msg2);
		
		// A rejected group is only logged, and the message continues without tag 555.
		try {
			symbolMessage.setListTag(555, fixMessages);
		} catch (InvalidFixException fxe) {
			Log.error(this.getClass().getName(), "setRollRepeatingGroup()", fxe);
		}
	}
}
