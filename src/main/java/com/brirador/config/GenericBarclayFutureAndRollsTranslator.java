/*
 * Extends the generic futures-and-rolls translator to fill in multileg fields. Roll orders and
 * replaces get a security sub-type, a roll CFI code and a two-entry leg group under FIX tag 555.
 * Single-future orders, replaces and cancels get only a single-future CFI code. Each roll and
 * single-future hook stamps its fields on the message first and then hands the message to the
 * parent's version of the hook. The common new-order and replace hooks pass the FIX multileg
 * message types AB and AC to changeMsgTypeForRollSymbol after the parent's setup.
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

public class GenericBarclayFutureAndRollsTranslator extends
        GenericFuturesAndRollsTranslator {

	 /**
	  * Value written to SecuritySubType (762) on roll orders and roll replaces.
	  */
	 private static final String CALENDAR_SPREAD = "CALENDAR_SPREAD";
     /**
      * The roll code goes in tag 461 of roll messages. The single-future code is used both in 461
      * for outright futures and in each roll leg's LegCFICode (608).
      */
     private static final String CFIC_CODE_ROLL = "MXXXX";
     private static final String CFIC_CODE_SINGLE_FUTURE = "FXXXS";

     /**
      * These are standard FIX tag numbers: 461 is CFICode and 762 is SecuritySubType.
      */
     private static final int TAG_CFIC_CODE = 461;
     private static final int TAG_SECURITY_SUB_TYPE = 762;

     /**
      * Leaves whitespace in symbols untrimmed and logs the version string under runtimeClassName,
      * a field inherited from the parent.
      */
     public GenericBarclayFutureAndRollsTranslator() {
         setTrimWhiteSpaceInSymbols(false);
         Log.notice(runtimeClassName, "version", getVersion());
     }

     @Override
     public String getVersion() {
         return "v1.0.7_07-30-2015";
     }

     /**
      * Builds both legs of a roll from the spread's two legs and writes them as a list under tag
      * 555. Both arrays from the parent need at least two entries, or reading index 1 throws
      * ArrayIndexOutOfBoundsException.
      */
     private void setRollRepeatingGroup(SymbolMessage symbolMessage,
             String destination, String side) {

         final String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
         final String[] underlyingSwaps = getUnderlyingSwapFromBothLegInSpread(symbolMessage);

         String  firstMatureYearMonth= "";
         String  secondMatureYearMonth = "";
         String  firstUnderlyingSymbol = "";
         String  secondUnderlyingSymbol = "";
         String firstSide = "";
         String secondSide = "";

         // Inversion is decided only from the first leg's root joined with the message suffix; the
         // second leg's root is not consulted.
         final String underlyingSymbol = appendRootWithSuffix(
                 underlyingSymbols[0], getSuffix(symbolMessage));

         // Inverted destinations get the far leg as the first leg
         if (isInverseRequired(underlyingSymbol, destination)) {
                 // On inversion each leg keeps its own maturity and month-year code and only the
                 // positions swap, so leg one becomes root[1] + second-leg code + swap[1].
                 secondMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);
                 firstMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);

                 firstUnderlyingSymbol = underlyingSymbols[1] + getMonthYearCodeFromSecondleg(symbolMessage)
                                 + underlyingSwaps[1];
                 secondUnderlyingSymbol = underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage)
                                 + underlyingSwaps[0];
         } else {
                 firstMatureYearMonth= getActualMaturityMonthYearFromFirstLeg(symbolMessage);
                 secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);

                 // A leg symbol is root, month-year code and swap suffix joined. For example,
                 // roots A and B with codes X and Y and empty swaps give AX for leg one and BY for
                 // leg two.
                 firstUnderlyingSymbol = underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage)
                                 + underlyingSwaps[0];
                 secondUnderlyingSymbol = underlyingSymbols[1] + getMonthYearCodeFromSecondleg(symbolMessage)
                                 + underlyingSwaps[1];
         }
         
         // Leg one always copies the order side and leg two gets the opposite, whether or not the
         // legs were inverted. Side 1 (buy) gives legs 1 then 2, and side 2 gives 2 then 1. Any
         // side that isBuy rejects makes leg two 1.
         firstSide = side;
         secondSide = ZOrder.isBuy(side) ? "2" : "1";

         // Tags 600, 608, 610 and 624 are LegSymbol, LegCFICode, LegMaturityMonthYear and LegSide.
         final IFixMessage msg1 = new FixMessage();
         msg1.setString(600, firstUnderlyingSymbol);
         msg1.setString(608, CFIC_CODE_SINGLE_FUTURE);
         msg1.setString(610, firstMatureYearMonth);
         msg1.setString(624, firstSide);

         final IFixMessage msg2 = new FixMessage();
         msg2.setString(600, secondUnderlyingSymbol);
         msg2.setString(608, CFIC_CODE_SINGLE_FUTURE);
         msg2.setString(610, secondMatureYearMonth);
         msg2.setString(624, secondSide);

         final List<IFixMessage> fixMessages = new ArrayList<>();
         fixMessages.add(msg1);
         fixMessages.add(msg2);

         // If the group is rejected, the exception is logged and not rethrown, so the caller
         // carries on and the parent's roll handling still runs.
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
         // Runs after the parent's common setup; AB is the FIX New Order - Multileg message type.
         changeMsgTypeForRollSymbol(order, "AB");
     }

     @Override
     protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
         super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
         // AC is the FIX Multileg Order Cancel/Replace message type, applied after the parent's
         // replace setup.
         changeMsgTypeForRollSymbol(ordReplace, "AC");

     }

     @Override
     protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel) {
         super.setOrderCancelNotAffectingTheOriginal(ordCancel);
     }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        return super.setExecutionSpecificData(exec);
    }
     
     @Override
    protected void setZOrderForRoll(ZOrder order) {
        // The sub-type, CFI code and leg group are all set before the parent's roll handling runs.
        // Side and destination come from the order itself.
        order.setUserDefinedField(TAG_SECURITY_SUB_TYPE, CALENDAR_SPREAD);
        order.setUserDefinedField(TAG_CFIC_CODE, CFIC_CODE_ROLL);

        final String destination = order.getDestinationName();
        final String side = order.Side;

        setRollRepeatingGroup(order, destination, side);
        super.setZOrderForRoll(order);
     }

     @Override
    protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
        // Builds the replace the same way as a new roll order, so the replace carries the same
        // kind of codes and leg group.
        ordReplace.setUserDefinedField(TAG_SECURITY_SUB_TYPE, CALENDAR_SPREAD);
        ordReplace.setUserDefinedField(TAG_CFIC_CODE, CFIC_CODE_ROLL);

        final String destination = ordReplace.getDestinationName();
        final String side = ordReplace.Side;

        setRollRepeatingGroup(ordReplace, destination, side);
        super.setOrderReplaceForRoll(ordReplace);
     }

     @Override
    protected void setZOrderForSingleFuture(ZOrder order) {
        // Single futures get only the CFI code; no leg group is built for them.
        order.setUserDefinedField(TAG_CFIC_CODE, CFIC_CODE_SINGLE_FUTURE);
        super.setZOrderForSingleFuture(order);
     }

     @Override
    protected void setOrderReplaceForSingleFuture(OrderReplace ordReplace) {
        ordReplace.setUserDefinedField(TAG_CFIC_CODE, CFIC_CODE_SINGLE_FUTURE);
        super.setOrderReplaceForSingleFuture(ordReplace);
     }

     @Override
    protected void setOrderCancelForSingleFuture(OrderCancel ordCancel) {
        // This class has no roll-cancel override, so only single-future cancels get a CFI code
        // here.
        ordCancel.setUserDefinedField(TAG_CFIC_CODE, CFIC_CODE_SINGLE_FUTURE);
        super.setOrderCancelForSingleFuture(ordCancel);
     }
	
}
