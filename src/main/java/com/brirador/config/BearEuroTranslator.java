/*
 * Clears TransactTime on new, replace and cancel orders, and CxlType on cancels, before handing
 * them to the parent translator, whose result is returned as is.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BearEuroTranslator extends GsatSecurityTranslator
{

    /**
     * Executions skip the parent: SecurityID takes the symbol with suffix, IDSource is set to "5"
     * and TransactTime is cleared.
     */
    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
    {
		execution.IDSource = "5";
		execution.SecurityID = execution.getSymbolWithSuffix();
         execution.TransactTime = "";
		return execution;
    }

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
    {
    		ordercancel.TransactTime = "";
		ordercancel.CxlType = "";
		return super.setOrderCancelSpecificData(ordercancel);
    }
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception
    {
    		orderreplace.TransactTime = "";
		return super.setOrderReplaceSpecificData(orderreplace);
    }
	
    public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception 
    {
            zorder.TransactTime = "";
        return super.setOrderSpecificData(zorder);
    }

}
