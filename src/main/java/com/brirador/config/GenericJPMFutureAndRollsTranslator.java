/*
 * Adapts the futures-and-rolls translation to another broker's codes for rolls. New rolls get tag
 * 461 M and HandlInst 1, replaces get tag 461 M, and both get a two-leg repeating group 555 before
 * the parent's roll handling runs. New orders and replaces also pass AB or AC to
 * changeMsgTypeForRollSymbol after the parent's common handling. Leg symbols depend on the
 * IDSource tag: RIC symbology (5) leaves one-letter roots unpadded, and Bloomberg symbology (A)
 * appends the trimmed suffix to each leg's security ID. Cancels and executions are passed straight
 * to the parent.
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

/**
 * GenericJPMFutureAndRollsTranslator implements the same logic as GenericFuturesAndRollsTranslator 
 * however code values are changed to match this broker's specification.   
 */
public class GenericJPMFutureAndRollsTranslator extends GenericFuturesAndRollsTranslator {

	/**
	 * Compared with the message's IDSource; in FIX, IDSource A marks a Bloomberg symbol.
	 */
	private final String BLOOMBERG_IDSOURCE_CODE = "A";
	private final String SPACE = " ";
	
	public GenericJPMFutureAndRollsTranslator() {
		super();
		this.setTrimWhiteSpaceInSymbols(false); //do not trim whitespace in symbols
		Log.notice(runtimeClassName, "version", this.getVersion());
	}
	
	public String getVersion() {
		return "1.0.6_06-13-2016";
	}
	
	/**
	 * Code values are modified for each leg which is specific to this broker.
	 * @param symbolMessage
	 * @param destination
	 * @param side
	 */
	@SuppressWarnings("unchecked") 
	private void setRollRepeatingGroup(SymbolMessage symbolMessage,String destination, String side) {

		String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);

		String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);

		String firstMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);

		String secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);

		// In FIX, IDSource 5 marks a RIC code; under it, one-letter roots keep their length.
		boolean isRICSymbology = "5".equals(symbolMessage.IDSource);
		
		/**
		 * For a single character root symbol, add a trailing space unless RIC symbology is used.
		 */
		String firstUnderlyingSymbol = (underlyingSymbols[0].length() == 1 && !isRICSymbology) ? underlyingSymbols[0] + SPACE : underlyingSymbols[0];
			
		// For non-RIC symbology, root C becomes 'C ', so both 600 and 602 for that leg start with
		// 'C '. A two-letter root such as CL is left unchanged.
		String secondUnderlyingSymbol = (underlyingSymbols[1].length() == 1 && !isRICSymbology) ? underlyingSymbols[1] + SPACE : underlyingSymbols[1];
		

		/** Fetch root symbol from first leg **/
		String underlyingSymbol = appendRootWithSuffix(underlyingSymbols[0], getSuffix(symbolMessage));

		// Inversion is tested on the unpadded first-leg root joined with the suffix, not on the
		// padded leg symbol. When it is true, a side treated as buy becomes 2 and any other side
		// becomes 1.
		if(isInverseRequired(underlyingSymbol, destination)){
			side = ZOrder.isBuy(side) ? "2" : "1";
		}
		
		String suffix = "";

		boolean isBloombergSymbology = false;
		
		if (BLOOMBERG_IDSOURCE_CODE.equals(symbolMessage.IDSource)) {
			isBloombergSymbology = true;
			
			suffix = getSuffix(symbolMessage);

			// The suffix feeds 602 only under Bloomberg symbology. It becomes one leading space
			// plus the trimmed suffix, so an empty suffix still leaves a single trailing space.
			suffix = SPACE + suffix.trim();
		}

		IFixMessage msg1 = new FixMessage();
		msg1.setString(600, firstUnderlyingSymbol);
		// These legs carry no LegRefID 654. They repeat the order's IDSource in
		// LegSecurityIDSource 603 and use plain F as LegCFICode 608.
		msg1.setString(602, isBloombergSymbology ? firstUnderlyingSymbol + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]+suffix : firstUnderlyingSymbol + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]);
		msg1.setString(603, symbolMessage.IDSource);
		msg1.setString(608, "F");
		msg1.setString(610, firstMatureYearMonth);
		msg1.setString(623, "1");
		msg1.setString(624, side);

		IFixMessage msg2 = new FixMessage();
		msg2.setString(600, secondUnderlyingSymbol);
		msg2.setString(602, isBloombergSymbology ? secondUnderlyingSymbol + getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]+suffix : secondUnderlyingSymbol + getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]);
		msg2.setString(603, symbolMessage.IDSource);
		msg2.setString(608, "F");
		msg2.setString(610, secondMatureYearMonth);
		msg2.setString(623, "1");
		// The second leg takes the side opposite the first leg's final side, so a buy roll with no
		// inversion sends 1 and then 2.
		msg2.setString(624, ZOrder.isBuy(side) ? "2" : "1");

		List<IFixMessage> fixMessages = new ArrayList<IFixMessage>();

		fixMessages.add(msg1);
		fixMessages.add(msg2);

		// A rejected group is only logged, and the message continues without tag 555.
		try {

			symbolMessage.setListTag(555, fixMessages);

		} catch (InvalidFixException fxe) {

			Log.error(this.getClass().getName(), "setZOrderForRoll()", fxe);
		}
	}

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

	@Override
	protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel) {
		super.setOrderCancelNotAffectingTheOriginal(ordCancel);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

		return super.setExecutionSpecificData(exec);
	}

	/**
	 * Code values are modified for each leg which is specific to this broker.
	 * @param order
	 */
	@Override
	protected void setZOrderForRoll(ZOrder order) {

		order.setUserDefinedField(461, "M"); 
		order.HandlInst = "1";
		String destination = order.getDestinationName();
		String side = order.Side;
		setRollRepeatingGroup(order, destination, side);
		super.setZOrderForRoll(order);
	}

	/**
	 * Code values are modified for each leg which is specific to this broker.
	 * @param ordReplace
	 */
	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {

		// HandlInst is set only on new rolls; a replace keeps whatever HandlInst it already
		// carries.
		ordReplace.setUserDefinedField(461, "M"); 
		String destination = ordReplace.getDestinationName();
		String side = ordReplace.Side;
		setRollRepeatingGroup(ordReplace, destination, side);
		super.setOrderReplaceForRoll(ordReplace);
	}
}
