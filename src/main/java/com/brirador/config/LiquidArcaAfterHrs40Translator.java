package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.format.Dates;

import java.util.Calendar;
import java.util.TimeZone;

public class LiquidArcaAfterHrs40Translator extends AbstractTranslator
{
    final String className = this.getClass().getName();
    protected final String Replaced = "Replaced";
    protected final double offset = 0.05;
    final String three = "3";
    public LiquidArcaAfterHrs40Translator()
    {
        Log.notice( this.getClass().getName() ,"constructor getVersion() ", getVersion());
    }


    /**
     * @return The name and version of the translator in this format 'TranslatorName_Version'.
     */
    @Override
	public String getVersion()
    {
        // Built from the constant three, so the result is "4.0_3".
        return "4.0" + "_" + three;
    }

    /**
     * @param order the order to set specific data.
     * @return The order with specific data set.
     * @throws Exception
	* if the order is a buy, the discretion offset will be positive,
	* if the order is a sell, the discretion offset will be negative.
	* Setting expiration time to 759PM
    */
    @Override
	public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
    {
        // The expiry is computed for the current day each time an order or replace is sent. One
        // sent after 19:59:59 in that zone gets an expire time that has already passed.
        order.ExpireTime = get759PM_ESTDateInUTC();
        order.TimeInForce = "6";
        if( isBuy( order.Side ) )
            order.DiscretionOffset = 0 + Math.abs( order.DiscretionOffset);
        else
            order.DiscretionOffset = 0 - Math.abs(order.DiscretionOffset);

        // Tag 386 is set to the same value on orders, replaces and cancels.
        order.setUserDefinedField(386, three);
        return order;
    }

    /**
     * @param ordReplace
     * @see com.brirador.message.OrderReplace
     */
    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        // A replace gets a freshly computed expiry and TimeInForce "6", just like a new order.
        ordReplace.ExpireTime = get759PM_ESTDateInUTC();
        ordReplace.TimeInForce = "6";
        if( isBuy( ordReplace.Side ) )
            ordReplace.DiscretionOffset = 0 + Math.abs( ordReplace.DiscretionOffset);
        else
            ordReplace.DiscretionOffset = 0 - Math.abs(ordReplace.DiscretionOffset);
        ordReplace.setUserDefinedField(386, three );
        return ordReplace;
    }

    /**
     * @param ordCancel
     * @return the cancel with tag 386 set
     * @throws Exception
     */
    @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
    {
        ordCancel.setUserDefinedField( 386, three );
        return ordCancel;
    }

    /**
     * @param exec
     * @return the execution
     * An open status with text "Replaced" is turned into a replaced status and exec type.
     */
    @Override
	public TicketMessage setExecutionSpecificData( Execution exec )
    {
        if (exec.OrdStatus.equals("0") && Replaced.equalsIgnoreCase(exec.Text)){
            exec.OrdStatus = "5";
            exec.ExecType = "5";
        }
        return exec;
    }

    //support functions

    /**
     * @return - calendar set to 7:59PM so we can set right expire time.
     * */
    protected String get759PM_ESTDateInUTC(){
        // US Eastern time with daylight saving, so 19:59:59 here is local wall-clock time
        // all year round.
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        cal.set(Calendar.HOUR_OF_DAY, 19);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // Milliseconds are zeroed so the timestamp is exactly 19:59:59.000.
        cal.set(Calendar.MILLISECOND, 0);
        return Dates.formatFixUtcTimestamp(cal.getTime());
    }

    protected boolean isBuy(final String side)
    {
        // Same buy rule as LiquidArca40Translator: only sides "1" and "3" count as buys.
        return ("1".equals(side) || "3".equals(side));
    }
}
