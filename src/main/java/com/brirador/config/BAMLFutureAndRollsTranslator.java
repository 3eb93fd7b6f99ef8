/*
 * Adjusts futures and roll messages for one broker on top of GenericFuturesAndRollsTranslator.
 * Roll new orders, replaces and cancels get UDF 167 set to "MLEG" before the parent's roll
 * handling runs. On the common new, replace and cancel path, the parent's work runs first, then
 * removeMaturityForOutright, then spread symbols are rewritten so each leg carries its month-year
 * code. Executions pass straight through to the parent.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class BAMLFutureAndRollsTranslator extends GenericFuturesAndRollsTranslator {
	 
    /**
     * Separates the two legs in a rewritten spread symbol.
     */
    private final String SPREAD_PRODUCTS_DELIMITER = "-";
 
    public BAMLFutureAndRollsTranslator(){
           super();
           Log.notice(runtimeClassName, "version", this.getVersion());
    }

    @Override
    public String getVersion() {
           return "1.0.3_07-29-2015";
    }
 
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
           return super.setExecutionSpecificData(exec);
    }
 
    @Override
    protected void setZOrderForRoll(ZOrder order) {
           // Set before delegating, so the parent's roll handling runs with the field already
           // present.
           order.setUserDefinedField(167, "MLEG");
           super.setZOrderForRoll(order);
    }
 
    @Override
    protected void setOrderReplaceForRoll(OrderReplace ordReplace) {
           ordReplace.setUserDefinedField(167, "MLEG");
           super.setOrderReplaceForRoll(ordReplace);
    }
 
    @Override
    protected void setOrderCancelForRoll(OrderCancel ordCancel) {
           ordCancel.setUserDefinedField(167, "MLEG");
           super.setOrderCancelForRoll(ordCancel);
    }
 
    @Override
    protected void setZOrderCommonNotAffectingTheOriginal(ZOrder order) {
           super.setZOrderCommonNotAffectingTheOriginal(order); 
           // Order matters: the symbol is rebuilt after the parent and the maturity removal have
           // run, so it uses their results.
           removeMaturityForOutright(order);
           updateSymbolField(order);
    }
 
    private void updateSymbolField(SymbolMessage message) {
           // Kept only for the log message showing the symbol before and after.
           String symbol = message.getSymbolWithSuffix(); 
           
           // for this broker the we need the symbol to contain the monthyearcode
           if(isSpreadSymbol(message))
           {
                  // Example: underlyings "ES" and "ES" with leg codes "H6" and "M6" produce
                  // "ESH6-ESM6". Non-spread symbols are left unchanged.
                  String[] underlyingSymbols =  getUnderlyingSymbolsFromBothLegInSpread(message);
                  String nearlegMonthYearCode = getMonthYearCodeFromFirstLeg(message);
                  String farlegMonthYearCode = getMonthYearCodeFromSecondleg(message);
 
                  StringBuilder newSymbol = new StringBuilder();
                  newSymbol.append(underlyingSymbols[0]);
                  newSymbol.append(nearlegMonthYearCode);
                  newSymbol.append(SPREAD_PRODUCTS_DELIMITER);
                  newSymbol.append(underlyingSymbols[1]);
                  newSymbol.append(farlegMonthYearCode);
 
                  message.setSymbolWithSuffix(newSymbol.toString());
 
                  Log.notice(this.getClass().getSimpleName(), "updateSymbolField",
                  String.format("Changed the symbol from %s to %s.", symbol, newSymbol));
           }
    }
 
    @Override
    protected void setOrderReplaceNotAffectingTheOriginal(OrderReplace ordReplace) {
           // Same order of steps as for new orders, so replaces carry a symbol built the same way.
           super.setOrderReplaceNotAffectingTheOriginal(ordReplace);
           removeMaturityForOutright(ordReplace); 
           updateSymbolField(ordReplace);
    }
 
    @Override
    protected void setOrderCancelNotAffectingTheOriginal(OrderCancel ordCancel) {
           // Cancels are rewritten the same way, so they name the spread in the same form as the
           // order they cancel.
           super.setOrderCancelNotAffectingTheOriginal(ordCancel);
           removeMaturityForOutright(ordCancel);    
           updateSymbolField(ordCancel);
    }
}
