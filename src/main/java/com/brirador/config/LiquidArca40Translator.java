package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LiquidArca40Translator extends AbstractTranslator
{
    protected final String Replaced = "Replaced";
    protected final double offset = 0.05;


    /**
     * @param order the order to set specific data.
     * @return The order with specific data set.
     * @throws Exception
	* if the order is a buy, the discretion offset will be positive,
	* if the order is a sell, the discretion offset will be negative.
    */
    @Override
	public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
    {

        // The sign is forced from the side. Side "1" or "3" gets +|offset|; any other side,
        // including null, gets -|offset|. Example: 0.10 on a sell becomes -0.10, and -0.10 on a
        // buy becomes 0.10. NaN stays NaN.
        if( isBuy( order.Side ) )
            order.DiscretionOffset = 0 + Math.abs( order.DiscretionOffset);
        else
            order.DiscretionOffset = 0 - Math.abs(order.DiscretionOffset);

        return order;
    }

    /**
     * @param ordReplace
     * @see com.brirador.message.OrderReplace
     */
    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        // Replaces follow the same sign rule, since the side may differ from the original order.
        if( isBuy( ordReplace.Side ) )
            ordReplace.DiscretionOffset = 0 + Math.abs( ordReplace.DiscretionOffset);
        else
            ordReplace.DiscretionOffset = 0 - Math.abs(ordReplace.DiscretionOffset);

        return ordReplace;
    }

    /**
     * @param exec
     * @return the execution
     * An open status with text "Replaced" is turned into a replaced status and exec type.
     */
    @Override
	public TicketMessage setExecutionSpecificData( Execution exec )
    {
        // "Replaced" is matched case-insensitively, and both OrdStatus and ExecType become "5". A
        // null OrdStatus or Text throws NullPointerException.
        if (exec.OrdStatus.equals("0") && exec.Text.equalsIgnoreCase(Replaced)){
            exec.OrdStatus = "5";
            exec.ExecType = "5";
        }
        return exec;
    }

    protected boolean isBuy(final String side)
    {
        return ("1".equals(side) || "3".equals(side));
    }
}
