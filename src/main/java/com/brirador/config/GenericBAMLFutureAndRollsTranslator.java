/*
 * Adjusts futures and roll messages after the superclass's own handling. For spread symbols,
 * getReversedLegSymbol swaps the two legs' month-year codes in Symbol when isInverseRequired holds
 * for the first leg's root and the destination; this happens for new orders, replaces and cancels.
 * Roll new orders and replaces also get SecurityType MLEG, a two-entry leg group under tag 555 and
 * the first leg's maturity as MaturityMonthYear. The same inversion test picks the leg sides.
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
 * Futures and rolls translator.
 * 
 * 1. Roll orders are sent as multileg (167=MLEG) with a two-leg repeating group (555)
 *    and MaturityMonthYear(200) of the first leg.
 * 2. Spread legs are swapped in the symbol where inversion is required.
 * 3. Side(54) of one leg is reversed: the first leg's when inversion is required,
 *    otherwise the second leg's.
 */
public class GenericBAMLFutureAndRollsTranslator extends GenericFuturesAndRollsTranslator
{
	public GenericBAMLFutureAndRollsTranslator()
	{
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "v1.0.4_07-30-2015";
	}
	
	@Override
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
		super.setZOrderCommonNotAffectingTheOriginal(order);
		// AB is the FIX message type for a new multileg order; the replace path below passes AC,
		// the multileg cancel/replace type.
		changeMsgTypeForRollSymbol(order,"AB");
		// Runs after the superclass step, so it reads the symbol as that step left it.
		order.Symbol = getReversedLegSymbol(order,order.getDestinationName());
		removeMaturityForOutright(order);
	}
	
	@Override
	protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace)
	{
		super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
		changeMsgTypeForRollSymbol(ordReplace,"AC");
		ordReplace.Symbol = getReversedLegSymbol(ordReplace,ordReplace.getDestinationName());
		removeMaturityForOutright(ordReplace);
	}
	
	@Override
	protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel) 
	{
		// Unlike new orders and replaces, a cancel's symbol is reversed before the superclass
		// step, so that step sees the swapped legs.
		ordCancel.Symbol = getReversedLegSymbol(ordCancel,ordCancel.getDestinationName());
		super.setOrderCancelNotAffectingTheOriginal(ordCancel);
		removeMaturityForOutright(ordCancel);
	}
	
	protected String getReversedLegSymbol(
			SymbolMessage symbolMessage,
			String destination) {
		
		// Non-spread symbols, and spreads that need no inversion, come back unchanged; only the
		// first leg's root, with the message's suffix appended, decides the inversion.
		if (isSpreadSymbol(symbolMessage)) {
			String underlyingSymbol = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage)[0];
			underlyingSymbol = appendRootWithSuffix(underlyingSymbol, getSuffix(symbolMessage));
			if (isInverseRequired(underlyingSymbol, destination)) {
				// change leg's place by swapping the month-year codes of both legs
				String firstMonthYearCode = getMonthYearCodeFromFirstLeg(symbolMessage);
				String secondMonthYearCode = getMonthYearCodeFromSecondleg(symbolMessage);
				String symbol = symbolMessage.getSymbol();
				// The two replaceFirst calls swap the codes: for a spread written with H5 before
				// M5, replacing M5 by H5 gives two H5s, then replacing the first H5 by M5 leaves
				// M5 before H5. The codes are treated as regular expressions.
				symbol = symbol.replaceFirst(secondMonthYearCode,firstMonthYearCode);
				symbol = symbol.replaceFirst(firstMonthYearCode,secondMonthYearCode);
				return symbol;
			}
		}
		return symbolMessage.getSymbol();
	}
	

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		return super.setExecutionSpecificData(exec);
	}

	
	/**
	 * Builds the multileg fields for a roll: tag 167 becomes MLEG, and two legs go into
	 * NoLegs(555). Each leg has ratio 1, its own root plus swap part as symbol, its own maturity,
	 * the exchange of the suffixed symbol, and LegRefID 1 or 2.
	 */
	private void setRollRepeatingGroupAndOthers(
			SymbolMessage symbolMessage,
			String destination, String side) {
		String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
		String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);
		
		symbolMessage.setUserDefinedField(167, "MLEG");
		    		IFixMessage msg1 = new FixMessage();
		    		String firstSide = "";
		    		String secondSide = "";
		    		String firstMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);
		    		String secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);
		    		String underlyingSymbol = appendRootWithSuffix(underlyingSymbols[0], getSuffix(symbolMessage));
		    		
		    		// Exactly one leg takes the opposite side: 2 when isBuy(side) holds, else 1.
		    		// With inversion that is the first leg, otherwise the second; for example,
		    		// with side 1 and isBuy true, no inversion gives legs 1 and 2, and inversion
		    		// gives 2 and 1.
		    		if (isInverseRequired(underlyingSymbol, destination)) {
		    			firstSide = ZOrder.isBuy(side)?"2":"1";
		    			secondSide = side;
		    		} else {
		    			firstSide = side;
		    			secondSide = ZOrder.isBuy(side)?"2":"1";
		    		}
		    		
		    		msg1.setString(600, underlyingSymbols[0]+underlyingSwaps[0]); // LegSymbol(600)
		    		msg1.setString(608, "FXXXXXX"); // LegSecurityID(608)
		    		msg1.setString(609, "FUT"); // 609, LegSecurityType(609)
		    		msg1.setString(610, firstMatureYearMonth); // LegMatueityMonthYear(610)
		    		msg1.setString(616, getExchangeValue(symbolMessage.getSymbolWithSuffix())); // 616, LegSecurityExchange(616)
		    		msg1.setString(623, "1"); // LegRatioQTY(623)
		    		msg1.setString(624, firstSide); // LegSide(624)
		    		
		    		msg1.setString(654, "1");  // LegRefID(654)
		    		
		    		IFixMessage msg2 = new FixMessage();
		    		msg2.setString(600, underlyingSymbols[1]+underlyingSwaps[1]); // LegSymbol(600)
		    		msg2.setString(608, "FXXXXXX"); // LegSecurityID(608)
		    		msg2.setString(609, "FUT"); // 609, LegSecurityType(609)
		    		msg2.setString(610, secondMatureYearMonth); // LegMatueityMonthYear(610)
		    		msg2.setString(616, getExchangeValue(symbolMessage.getSymbolWithSuffix())); // 616, LegSecurityExchange(616)
		    		msg2.setString(623, "1"); // LegRatioQTY(623)
		    		msg2.setString(624, secondSide); // LegSide(624)
		    		msg2.setString(654, "2");  // LegRefID(654)
		    		List<IFixMessage> fixMessages = new ArrayList<>();
		    		fixMessages.add(msg1);
		    		fixMessages.add(msg2);
		    		// If setting the group fails, the error is only logged; the method returns
		    		// normally and the caller goes on with the rest of the roll handling.
		    		try {
						symbolMessage.setListTag(555, fixMessages);
					} catch (InvalidFixException fxe) {
						Log.error(getClass().getName(), "setZOrderForRoll()",fxe);
					}
		    		
	}  
	
	@Override
	protected void setZOrderForRoll(ZOrder order) {
		// The roll is sent through the legs' repeating group, leaving Symbol(55) as is.
		setRollRepeatingGroupAndOthers(order,order.getDestinationName(),order.getSide());
		// Set after the leg group is built and before the superclass roll step runs.
		order.MaturityMonthYear = getActualMaturityMonthYearFromFirstLeg(order);
		super.setZOrderForRoll(order);
	}

	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
		// The roll is sent through the legs' repeating group, leaving Symbol(55) as is.
		setRollRepeatingGroupAndOthers(ordReplace,ordReplace.getDestinationName(),ordReplace.getSide());
		ordReplace.MaturityMonthYear = getActualMaturityMonthYearFromFirstLeg(ordReplace);
		super.setOrderReplaceForRoll(ordReplace);
	}

}
