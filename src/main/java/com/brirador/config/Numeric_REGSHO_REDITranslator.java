package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/*
 * Maps peg, duration, price and short sale fields for REDI.
 */

public class Numeric_REGSHO_REDITranslator extends NumericRegSHOTranslator
{

    /**
     * Computed when the translator is built and again for each Duration order or replace, so each
     * gets the date current when it is sent.
     */
    protected String expireTime = getTime();
	private static final String LOCATEREQD_VAL = "N";
	private static final int SSE_TAG = 8025;
    private static final String SSE_VAL = "GSCO";


	public Numeric_REGSHO_REDITranslator()
	{
		Log.notice(this.getClass().getName(),"constructor", this.getVersion());
	}

    public String getVersion()
    {
        return "4.0_3";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// mapping peg offset values to REDI values.
		if(ord.OrdType.equals("P"))
		{
			// For pegged orders, peg selection 2 maps to ExecInst M and any other selection maps
			// to P.
			if(ord.PegSelectionIndex == 2)
			{
				ord.ExecInst = "M";
			}
			else
			{
				ord.ExecInst = "P";
			}
		}

		// mapping tif=Duration orders to expire by default at 20:00
		if(ord.TimeInForce.equals("6"))
		{
			ord.ExpireTime = expireTime = getTime();
		}

		 // formatting price for listed symbols
		if(ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol()))
        	{
          		// Only positive prices on listed symbols are formatted. Zero or negative prices
          		// pass unchanged.
          		ord.Price = Fields.format_double(ord.Price);
			 }

		// sets LocateReqd "N" and tag 8025 for side 5 , 6
		if ( ord.Side.equals("6") || ord.Side.equals("5")  )
		{
		  // Sides 5 and 6 are the FIX short sale sides, and both get LocateReqd N and tag 8025.
		  ord.LocateReqd = LOCATEREQD_VAL;
		  ord.setUserDefinedField(SSE_TAG, SSE_VAL);
		}

		return super.setOrderSpecificData(ord);
	}

   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
   {
        // Same mapping as for new orders, so keep the two in step. There is no cancel override, so
        // cancels get none of this.
        if(ord.OrdType.equals("P"))
        {
            if(ord.PegSelectionIndex == 2)
            {
              ord.ExecInst = "M";
            }
            else
            {
              ord.ExecInst = "P";
            }
        }

		// mapping tif=Duration orders to expire at 20:00
		if(ord.TimeInForce.equals("6"))
		{
			ord.ExpireTime = expireTime = getTime();
		}

		// formatting price for listed symbols
		if(ord.Price > 0.0 && ZOrder.isListed(ord.getSymbol()))
        	{
          		ord.Price = Fields.format_double(ord.Price);
		}

		// sets LocateReqd "N" and tag 8025 for side 5 , 6
		if ( ord.Side.equals("6") || ord.Side.equals("5")  )
		{
		  ord.LocateReqd = LOCATEREQD_VAL;
		  ord.setUserDefinedField(SSE_TAG, SSE_VAL);
		}

    	return super.setOrderReplaceSpecificData(ord);
     }

	 public TicketMessage setExecutionSpecificData(Execution exec)
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID (exec.getIncomingTicketIdMapKey());

            Ticket t = ZConnection.getTicketStore().get (exec.TicketID);
            ZOrder order = t != null ? t.getOrder() : null;
            if  (order!=null)
            {
              exec.TargetSubID = order.SenderSubID;
            }

            return exec;
    	}

	private String getTime()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,20);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND,0);

		// Digits, colons and the dash are literals in this pattern. The time is therefore always
		// 20:00:00, and only the date comes from the calendar, read in New York time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-20:00:00");
		dateFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("America/New_York")));

		return dateFormat.format(cal.getTime());
	}
}
