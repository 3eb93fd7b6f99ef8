/*
 * Fills venue fields on outbound new, replace and cancel messages, changing the passed message in
 * place and returning it. New orders get TransactTime from SendingTime, a fixed ClientID,
 * HandlInst from user field -21 and LocateReqd "N" on side 5. Replaces take HandlInst and ExecInst
 * from the original order in the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/** Translator for NSX direct
 **/
public class NSX_DMA_Translator extends AbstractTranslator
{
	public NSX_DMA_Translator()
	{
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion()
	{
		return "1.0_10-10-2008";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{
		ord.TransactTime =ord.SendingTime;
		ord.ClientID ="NITE";
		
		//HandlInst taken from UDF -21
		ord.HandlInst = ord.getUserDefinedField(-21);
		
		//locatereqd for sell_short
    if (ord.Side.equalsIgnoreCase("5"))
      {ord.LocateReqd = "N";}

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	/*
    	 * CxlReplace gets exec and hand instr strings from
    	 * the original order and sets them in the CxlReplace msg
    	 */
    	  Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID  );
          // A missing ticket is only logged; the replace then keeps whatever HandlInst and
          // ExecInst it already carries.
          if(ticket == null)
          {
              Log.error( this.getClass().getName(),"getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);        
          }
          
        ZOrder orig = (ticket == null) ? null : ticket.getOrder();
          if(orig != null)
          {
	          //transfer HandlInst and ExecInst
	          ord.HandlInst = orig.HandlInst;
	          ord.ExecInst = orig.ExecInst;
          }
          
    	// As for new orders, TransactTime mirrors SendingTime, and the side check below repeats
    	// the new-order rule that FIX side 5 (sell short) carries LocateReqd "N".
    	ord.TransactTime =ord.SendingTime;
		
		//locatereqd for sell_short
     	if (ord.Side.equalsIgnoreCase("5"))
      {ord.LocateReqd = "N";}
		
    	return ord;
	}
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
    {
        ord.TransactTime = ord.SendingTime;
        // Cancels always go out with an empty CxlType, whatever value came in.
        ord.setCxlType("");
        return ord;
    }
}
