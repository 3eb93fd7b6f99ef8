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
 * Futures and rolls translator whose roll orders carry a two-leg tag 555 group built from root and
 * swap, with the maturity in its own tag.
 */
public class GenericUBSFutureAndRollsTranslator extends GenericFuturesAndRollsTranslator {


    public GenericUBSFutureAndRollsTranslator() {

        //Removes white spaces in symbols
        setTrimWhiteSpaceInSymbols(true);
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
    public String getVersion() {
        return "v1.0.5_07-29-2015";
    }
    
    /**
     * Builds the two-leg repeating group for a roll symbol.<br>
     * When the destination requires the inverse, the legs are swapped.
     */
    private void setRollRepeatingGroup( SymbolMessage symbolMessage, String destination, String side){
        
        // Both arrays must hold at least two entries: index 0 is the roll's first leg and index 1
        // its second.
        String[] underlyingSymbols  = getUnderlyingSymbolsFromBothLegInSpread(symbolMessage);
        String[] underlyingSwaps    = getUnderlyingSwapFromBothLegInSpread(symbolMessage);
        String firstSymbol = "";
        String secondSymbol = "";
        String firstMatureYearMonth = "";
        String secondMatureYearMonth = "";
        
        // The inverse check uses the first leg's root combined with the message's suffix.
        String underlyingSymbol = appendRootWithSuffix(underlyingSymbols[0], getSuffix(symbolMessage));
        
        // Swap the symbols and the month-year values of the legs when the inverse is required
        if(isInverseRequired(underlyingSymbol, destination)) {
            // Only symbols and maturities swap. Sides stay put, so leg 1 always carries the order
            // side.
            firstSymbol 	= underlyingSymbols[1] + underlyingSwaps[1];
            secondSymbol 	= underlyingSymbols[0] + underlyingSwaps[0];
            firstMatureYearMonth 	= getActualMaturityMonthYearFromSecondLeg(symbolMessage); // get the mat year from the second leg
            secondMatureYearMonth 	= getActualMaturityMonthYearFromFirstLeg(symbolMessage);  //get the mat year from the first leg
        } else {
        	firstSymbol 	= underlyingSymbols[0] + underlyingSwaps[0];
            secondSymbol 	= underlyingSymbols[1] + underlyingSwaps[1];
            firstMatureYearMonth 	= getActualMaturityMonthYearFromFirstLeg(symbolMessage); // get the mat year from the first leg
            secondMatureYearMonth 	= getActualMaturityMonthYearFromSecondLeg(symbolMessage);  //get the mat year from the second leg
        }
        
        IFixMessage msg1 = new FixMessage();
        msg1.setString(654, "LEG-1");		    				//LegRefID
        // The leg symbol is root plus swap with no month-year code; the maturity goes in tag 610
        // instead.
        msg1.setString(600, firstSymbol);    	//LegSymbol
        // Every leg gets CFI code "FX".
        msg1.setString(608, "FX");    	//LegCFICode
        msg1.setString(610, firstMatureYearMonth);	    	//MaturityMonthYear
        msg1.setString(624, side);	    		//LegSide
        msg1.setString(623, "1");	    					//RatioQty
        
        IFixMessage msg2 = new FixMessage();
        msg2.setString(654, "LEG-2");	    												//LegRefID
        msg2.setString(600, secondSymbol);    								//LegSymbol
        msg2.setString(608, "FX");    									//LegCFICode
        msg2.setString(610, secondMatureYearMonth);	    								//MaturityMonthYear
        // Leg 2 takes the opposite side. For example, side "1" with the inverse gives leg 1 as the
        // second roll leg with side "1", and leg 2 as the first roll leg with side "2".
        msg2.setString(624, ZOrder.isBuy(side) ? "2" : "1");	//LegSide
        msg2.setString(623, "1");	    													//RatioQty

        List<IFixMessage> fixMessages = new ArrayList<IFixMessage> ();
        fixMessages.add(msg1);
        fixMessages.add(msg2);
        
        // A rejected group is only logged; the method returns normally and the caller carries on.
        try {
            symbolMessage.setListTag(555, fixMessages);   //NoLegs
        } catch (InvalidFixException fxe) {
            Log.error(this.getClass().getName(),"setZOrderForRoll()", fxe);
        }
    }
    
    
    @Override
    protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order){
        super.setZOrderCommonNotAffectingTheOriginal(order);
        // After the parent's common handling, a roll symbol becomes "AB", FIX NewOrderMultileg.
        changeMsgTypeForRollSymbol(order, "AB");
    }
    
    
    @Override
    protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
    	super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
    	// Replaces of a roll become "AC", FIX MultilegOrderCancelReplace.
    	changeMsgTypeForRollSymbol(ordReplace, "AC");
    }
    
    @Override
    protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel)
    {
        super.setOrderCancelNotAffectingTheOriginal(ordCancel);
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		return super.setExecutionSpecificData(exec);
	}
    
    /**
     * Add repeating group tags for the multileg order type for roll symbol
     */
    @Override
	protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
    	ordReplace.setUserDefinedField(167, "MLEG");
    	String destination = ordReplace.getDestinationName();
        // Side is read from the field before super.setOrderReplaceForRoll runs.
        String side        = ordReplace.Side;
        setRollRepeatingGroup(ordReplace, destination, side);
        super.setOrderReplaceForRoll(ordReplace);
	}
    
    /**
     * Add repeating group tags for the multileg order type for roll symbol
     */
    @Override
    protected void setZOrderForRoll(ZOrder order) {
        order.setUserDefinedField(167, "MLEG");
        String destination = order.getDestinationName();
        String side        = order.Side;
        setRollRepeatingGroup(order, destination, side);
        super.setZOrderForRoll(order);
    }   

    @Override
    protected void setOrderCancelForRoll(OrderCancel ordCancel) {
    	// Cancels of a roll carry the same tag 167 "MLEG" and leg group as new orders and
    	// replaces.
    	ordCancel.setUserDefinedField(167, "MLEG");
    	String destination = ordCancel.getDestinationName();
        String side        = ordCancel.Side;
        setRollRepeatingGroup(ordCancel, destination, side);
        super.setOrderCancelForRoll(ordCancel);
    }
}
