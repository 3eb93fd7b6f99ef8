/*
 * Adds fixed FIX fields to futures and calendar-roll messages before handing each message to the
 * base futures translator. Outright new orders and replaces get CFICode (461) and SecurityType
 * (167) "FUT". Outright cancels get only the CFICode. Roll new orders and replaces get
 * SecurityType "MLEG", HandlInst "1" and a two-leg NoLegs (555) group built by
 * setRollRepeatingGroup. They are also routed through changeMsgTypeForRollSymbol with the multileg
 * MsgTypes AB and AC. Every override sets its own fields first and calls super last, so the base
 * class sees the message with these fields already set.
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

/**
 * Futures and rolls translator for RBC.
 * Roll orders get a two-leg repeating group (tag 555) whose legs share
 * the CFI code, security type and ID source, and differ in symbol,
 * maturity and side.
 */
public class GenericRBCFuturesAndRollsTranslator extends GenericFuturesAndRollsTranslator {
	/**
	 * Used both as the outright CFICode (461) and as each leg's LegCFICode (608), so outright and
	 * roll messages carry the same code.
	 */
	private static final String CFI_CODE = "FXXXXX";
	private static final String FUT_CODE = "FUT";
	private static final String MLEG_CODE = "MLEG";
	
	public GenericRBCFuturesAndRollsTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	@Override
	public String getVersion() {
		return "1.0.0_05-16-2016";
	}

	@Override
	protected void setZOrderForSingleFuture(ZOrder order) {
		// Runs before super, so the base translator sees tag 461 already set.
		setTagsOnOutrightMessage(order);
		order.setUserDefinedField(167, FUT_CODE);
		super.setZOrderForSingleFuture(order);
	}
	
	 /**
	  * Should have the same behavior as setZOrderForSingleFuture
	  */
	@Override
	protected void setOrderReplaceForSingleFuture(OrderReplace ordReplace) {
		setTagsOnOutrightMessage(ordReplace);
		ordReplace.setUserDefinedField(167, FUT_CODE);
		super.setOrderReplaceForSingleFuture(ordReplace);
	}
	
	/**
	 * Add the needed CFI code field
	 */
	@Override
	protected void setOrderCancelForSingleFuture(OrderCancel ordCancel) {
		// Cancels get the CFICode but not SecurityType 167, unlike new orders and replaces.
		setTagsOnOutrightMessage(ordCancel);
		super.setOrderCancelForSingleFuture(ordCancel);
	}
	
	/**
	 * Used to set the common needed fields on outright orders
	 */
	private void setTagsOnOutrightMessage(SymbolMessage message) {
		// Shared by all three outright paths, so changing the CFI value here changes new orders,
		// replaces and cancels together.
		message.setUserDefinedField(461, CFI_CODE);
	}
	
	@Override
	protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
		// The base class fills the common fields first; the MsgType change to AB (New Order -
		// Multileg) comes after it.
		super.setZOrderCommonNotAffectingTheOriginal(order);
		changeMsgTypeForRollSymbol(order, "AB");
	}
	
	@Override
	protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
		// Same ordering as for new orders, with AC, the multileg cancel/replace MsgType.
		super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
		changeMsgTypeForRollSymbol(ordReplace, "AC");
	}

	/**
	 * Add repeating group tags for the multileg order type for roll symbol
	 */
	@Override
	protected void setZOrderForRoll(ZOrder order)
	{
		order.setUserDefinedField(167, MLEG_CODE);
		order.HandlInst = "1";
		// Passes the order's own side; setRollRepeatingGroup may invert it locally for leg 1
		// without changing the message's Side field.
		setRollRepeatingGroup(order, order.getDestinationName(), order.getSide());
		super.setZOrderForRoll(order);
	}

	/**
	 * Should have the same behavior as setZOrderForRoll
	 */
	@Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace)
	{
		ordReplace.setUserDefinedField(167, MLEG_CODE);
		ordReplace.HandlInst = "1";
		setRollRepeatingGroup(ordReplace, ordReplace.getDestinationName(), ordReplace.getSide());		
		super.setOrderReplaceForRoll(ordReplace);
	}
	
	/**
	 * Builds leg symbols as root plus month-year code plus swap suffix, with ratio 1 on both legs
	 * and leg 2 always on the opposite side of leg 1. Example: side "1" with no inversion gives
	 * leg 1 "1" and leg 2 "2". If inversion is required, leg 1 gets "2" and leg 2 gets "1".
	 * Maturities are not swapped on inversion; only the sides change.
	 */
	private void setRollRepeatingGroup(SymbolMessage symbolMessage, String destination, String side){
	    String[] underlyingSymbols = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
	    String[] underlyingSwaps   = getUnderlyingSwapFromBothLegInSpread(symbolMessage);
	        
	    String firstMatureYearMonth = getActualMaturityMonthYearFromFirstLeg(symbolMessage);
	    String secondMatureYearMonth = getActualMaturityMonthYearFromSecondLeg(symbolMessage);
	    
	    // The inversion check uses the first leg's root joined with the message suffix, so the
	    // second leg's root never affects it.
	    String underlyingSymbol = appendRootWithSuffix(underlyingSymbols[0], getSuffix(symbolMessage));
	    if(isInverseRequired(underlyingSymbol, destination)){    
	        // Reassigns only the local parameter; the SymbolMessage's own Side stays as sent.
	        side = ZOrder.isBuy(side) ? "2" : "1";
	    }

	    IFixMessage msg1 = new FixMessage();
	    msg1.setString(654, "1");		    						//LegRefID
	    // LegSymbol (600) and LegSymbolSfx (602) receive the identical built string.
	    msg1.setString(600, underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]);	//LegSymbol
	    msg1.setString(602, underlyingSymbols[0] + getMonthYearCodeFromFirstLeg(symbolMessage) + underlyingSwaps[0]);	//LegSymbolSfx
	    msg1.setString(603, symbolMessage.IDSource);    	//LegIDSource
	    msg1.setString(608, CFI_CODE);  				//LegCFICode
	    msg1.setString(609, FUT_CODE);    				//LegSecurityType
	    msg1.setString(610, firstMatureYearMonth);	    //MaturityMonthYear
	    msg1.setString(623, "1");	    //RatioQty
	    msg1.setString(624, side);	   			        //Side
        
	    IFixMessage msg2 = new FixMessage();
	    msg2.setString(654, "2");	    								//LegRefID
	    msg2.setString(600, underlyingSymbols[1] + getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]); //LegSymbol
	    msg2.setString(602, underlyingSymbols[1] + getMonthYearCodeFromSecondleg(symbolMessage) + underlyingSwaps[1]); //LegSymbolSfx
	    msg2.setString(603, symbolMessage.IDSource);    							//LegIDSource
	    msg2.setString(608, CFI_CODE);  			//LegCFICode
	    msg2.setString(609, FUT_CODE);    			//LegSecurityType
	    msg2.setString(610, secondMatureYearMonth);	//MaturityMonthYear
	    msg2.setString(623, "1");	    			//RatioQty

	    // Computed from the possibly inverted local side. Any side that ZOrder.isBuy rejects, such
	    // as a short-sell "5", yields "1" here.
	    msg2.setString(624, ZOrder.isBuy(side) ? "2" : "1");	//Side

	    List<IFixMessage> fixMessages = new ArrayList<IFixMessage> ();
	    fixMessages.add(msg1);
	    fixMessages.add(msg2);
	    
	    try {
	        // If the group is rejected, the error is only logged and the message continues without
	        // legs; nothing is rethrown.
	        symbolMessage.setListTag(555, fixMessages);   //NoLegs
	    } catch (InvalidFixException fxe) {
	        Log.error(this.getClass().getName(),"setRollRepeatingGroup()", fxe);
	    }
	}

}
