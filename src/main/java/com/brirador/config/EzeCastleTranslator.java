/*
 * Blanks out fields on every message type before it moves on. Numeric fields are set to -1, except
 * PegDifference on orders and replaces, which is set to -1000. String fields on executions are set
 * to empty strings. Each method edits the message it receives and returns that same object, with
 * no lookups or shared state.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class EzeCastleTranslator extends AbstractTranslator {

    /**
     * resets Execution specific fields to -1 or empty
     */
    public TicketMessage   setExecutionSpecificData(Execution ord) throws Exception{
       ord.PutOrCall = -1;
       ord.StrikePrice = -1;
       ord.PegDifference = -1;
       ord.LastSpotRate = -1;
       ord.LastForwardPoints = -1;
       // Leaves quantity is reset through its setter, unlike the fields assigned directly around
       // it.
       ord.setLeavesQty(-1);
       ord.SettlCurrFxRate = -1;
       ord.ExecType ="";
       ord.LastMkt = "";
       ord.MaturityDay="";
       ord.MaturityMonthYear="";
       ord.OptAttribute="";
       ord.SecondaryOrderID="";
       ord.SecurityExchange="";
       ord.SecurityType="";
       ord.SettlCurrFxRateCalc = "";

        return ord ;
    }
    /**
     * resets OrderReplace specific fields to -1
     */
    public TicketMessage   setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
       ord.PutOrCall = -1;
       ord.StrikePrice = -1;
       // -1000 here, while executions get -1.
       ord.PegDifference =-1000;
       ord.Commission = -1;
       ord.OrderQty2 = -1;
       ord.CashOrderQty = -1;
       ord.CustomerOrFirm = -1;
       ord.CoveredOrUncovered = -1;
       ord.setMaxShow(-1);
        return ord ;
    }
    /**
     * resets Order specific fields to -1
     */
    public TicketMessage   setOrderSpecificData(ZOrder ord) throws Exception{
       ord.PutOrCall = -1;
       ord.StrikePrice = -1;
       ord.PegDifference =-1000;
       ord.Commission = -1;
       ord.OrderQty2 = -1;
       ord.CashOrderQty = -1;
       ord.CustomerOrFirm = -1;
       ord.CoveredOrUncovered = -1;
       ord.setMaxShow(-1);
       return ord;

    }
    /**
     * resets cancel order specific fields to -1
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord.PutOrCall = -1;
    	ord.StrikePrice = -1;
    	// Only four fields are reset on a cancel, and OrderQty is reset through its setter.
    	ord.setOrderQty(-1);
    	ord.CashOrderQty =-1;
    	return ord;
    }



}
