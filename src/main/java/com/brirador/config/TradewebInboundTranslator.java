package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 *
 * Tradeweb (incoming trades)
 */
public class TradewebInboundTranslator extends AbstractTranslator
{
    private static final int NDECIMALS = 4;

    public TradewebInboundTranslator()
	{
		super();

		Log.notice(this.getClass().getName(), "version", getVersion());
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#getVersion()
	 */
	public String getVersion()
	{
		return "1.3_03-09-2009";   /* version, date */
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		
		String clOrdId = exec.ClOrdID;

		// The comparison ignores case, so "abc" and "ABC" count as equal and OrigClOrdID is
		// cleared.
		if( exec.OrigClOrdID.equalsIgnoreCase( clOrdId ))
		{
			exec.OrigClOrdID = "";
		}
		if (ticket != null)
		{
			// remap status values depending on the last message type seen on the inbound ticket
			short msgType = ticket.getLastMessageType();
			if( msgType == 7 )
			{
				// FIX status "6" (Pending Cancel) becomes "E" (Pending Replace) only after last
				// message type 7.
				if( exec.ExecType.equalsIgnoreCase( "6" ))
				{
				    exec.ExecType = "E";
				}
				if( exec.OrdStatus.equalsIgnoreCase( "6" ) )
				{
				    exec.OrdStatus = "E";
				}
			}
			if( msgType == 4 )
			{
			    // After last message type 4, ExecID is forced to "0".
			    exec.ExecID = "0";
			}
			
			/* Indigo will OnBehalfOfCompID so we need to take tag 115 on the ord
			   and put it into tag 128 */
			exec.setDeliverToCompID( ticket.getOrder().getOnBehalfOfCompID());
		}
		
	    if (ticket != null)
	    {
          // The order's symbol is replaced only by a non-empty value from field -6000.
          String Symbol = ticket.getOrder().getUserDefinedField(-6000);
          if (Symbol != null && Symbol.length() != 0)
          {
              exec.Symbol = Symbol;
          }           
	    }

		return exec;
	}
}
