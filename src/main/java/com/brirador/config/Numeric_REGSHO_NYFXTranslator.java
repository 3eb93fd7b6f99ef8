package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Replaces for UBSW_ALGO carry user defined fields over from the original order.
*/
public class Numeric_REGSHO_NYFXTranslator extends NumericRegSHOTranslator
{
	private final BroadCortTranslator brTranslator = new BroadCortTranslator();
	/**
	 * Inclusive range copied for UBSW_ALGO replaces, 150 to 9000, giving 8851 lookups per replace.
	 */
	private static final int UDFLOWEST = 150;
	private static final int UDFHIGHEST = 9000;

    public Numeric_REGSHO_NYFXTranslator()
    {
            Log.notice(this.getClass().getName(), "child constructor getVersion() ", "4.0_1");
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
	// Only replaces to UBSW_ALGO copy fields from the original order. The copy runs before the
	// Broadcort step, which can still change them. The destination name must be non-null.
	if ( ordReplace.getDestinationName().equals("UBSW_ALGO") ) getTagsFromOrigOrder(ordReplace);

	ordReplace = (OrderReplace)brTranslator.setOrderReplaceSpecificData(ordReplace);
    	return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
    {
	ordCancel = (OrderCancel)brTranslator.setOrderCancelSpecificData(ordCancel);
	return super.setOrderCancelSpecificData(ordCancel);
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
	order = (ZOrder)brTranslator.setOrderSpecificData(order);
	return super.setOrderSpecificData(order);
    }

    /**
     *   Maps the execution to the outbound ticket id and
     *   sets targetsubid to the sendersubid of the original order
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
    {
	// The execution is re-keyed to the outbound ticket id before the lookup. TargetSubID is set
	// only when that ticket holds an order.
	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID (exec.getIncomingTicketIdMapKey());

            Ticket t = ZConnection.getTicketStore().get (exec.TicketID);
            ZOrder order = (t != null) ? t.getOrder() : null;
            if  (order!=null)
            {
              exec.TargetSubID = order.SenderSubID;
            }

            return exec;
     }
	/**
	* Copies user defined fields UDFLOWEST to UDFHIGHEST from the original order
	* onto the replace.
	**/

	 	protected void getTagsFromOrigOrder(OrderReplace ord)
		{
			    String tmp = null;

			    // get the ticket from the ticketstore based on ID
			    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

			    // check to be sure we have found a ticket.
			    if(t != null)
			    {
			      // get the orig order from the ticket.
			      ZOrder orig = t.getOrder();

			      if(orig != null)
			      {
				// extract udfs from Order.
				for ( int i = UDFLOWEST; i <= UDFHIGHEST; i++ )
				{
				  tmp = orig.getUserDefinedField(i);
				  if(tmp != null && tmp.length() > 0)
				  {
					ord.setUserDefinedField(i,tmp);
				  }
				}
			      }
			}
		}
 }
