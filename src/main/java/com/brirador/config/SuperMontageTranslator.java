/*
 * Stamps TransactTime from SendingTime on outbound orders, replaces and cancels, changing the
 * passed message itself. Executions with ExecType D are traced to their outbound ticket through
 * the ClOrdID. When the stored order's quantity exceeds the execution's quantity, the execution is
 * reported as ExecType 5 with explanatory Text.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class SuperMontageTranslator extends AbstractTranslator
{
	public SuperMontageTranslator()
	{
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		ord.TransactTime = ord.SendingTime;	
		return ord;		
	}
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		return ord;
	}
	
    public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
    {
		ord.TransactTime = ord.SendingTime;
    	return ord;    	    	
    }
    
    public TicketMessage setExecutionSpecificData( Execution exec )
    {
		// Check if they have partially replaced
		if ( exec.ExecType.equals("D") )
		{
			// exec.TicketID is overwritten only for ExecType D; other executions keep the ID they
			// arrived with.
			exec.TicketID = TicketIDMapper.getInstance()
			.getOutboundOrderTicketID(exec.getClOrdID());
			
			Ticket t = ZConnection.getTicketStore().get(exec.getTicketID());
			if ( t!= null )
			{
				// Obtain order associated with this, if qtys differ it means partial replace occurred
				// Then send it as ExectTyp = 'Replace'
				if ( Quant.less(exec.getOrderQuantity(),t.getOrderQuantity() )) // is replace
				{
					exec.ExecType = "5";
					exec.Text = "ExecType is changed to replaced from restated";
				}
			}
		}
    	return exec;
    }
  
}
