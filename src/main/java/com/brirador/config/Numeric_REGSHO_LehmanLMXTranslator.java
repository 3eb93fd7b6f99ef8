package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/*
 Applies the steps of the Broadcort translator and then:
1 Sets the dest to DTM
2 Looks up the security; if it exists sends currency, securityid (i.e. RIC) and idsource=5
3 Clears the target sub id
4 On replaces, carries effective time (tag 168), expire time, display quantity
  and tags 847 - 849 and 7400 - 9700 over from the original order
 */

public class Numeric_REGSHO_LehmanLMXTranslator extends NumericRegSHOTranslator
{

  /**
   * Broadcort steps come in by delegation, because this class extends the RegSHO translator
   * instead.
   */
  protected AbstractTranslator bct = new BroadCortTranslator();
  private static final String DTM = "DTM";

  protected SecurityMaster sm = SecurityMaster.getInstance();
  protected String className = this.getClass().getName();

  public Numeric_REGSHO_LehmanLMXTranslator ()
  {
    Log.notice(className, "child constructor", "version = "+getVersion());
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
     ord.setDeliverToSubID(DTM);

     // Security fields are filled only when the security master knows the symbol with suffix.
     // Otherwise Currency, SecurityID and IDSource stay as received.
     Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec!=null)
    {
        ord.Currency = sec.getCurrency();
        ord.SecurityID = sec.getRIC();
        ord.IDSource ="5";
     }


    // Clear out this tag from orig order
        ord.TargetSubID = "";

       // Broadcort runs after TargetSubID is cleared, and the RegSHO parent runs last.
       ord = (ZOrder)bct.setOrderSpecificData(ord);

    return super.setOrderSpecificData(ord);
   }

   /**
    * Fills the replace from the security master and the original order,
    * then applies the Broadcort replace handling.
    * @param  ord the replace
    * @return the replace
    */
   public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
      ord.setDeliverToSubID(DTM);
      Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
      if (sec!=null)
      {
        ord.Currency = sec.getCurrency();
        ord.SecurityID = sec.getRIC();
        ord.IDSource ="5";
      }

      // get replace's matching original order
	    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

      if (t!= null)
      {
          // set values based on orig order
          // tag 168 effective time
          ZOrder orig = t.getOrder();
			    // Effective time, expire time and display quantity are copied even when empty on
			    // the original. The tag ranges below copy only non-empty values.
			    if (orig!=null)
			    {
                ord.setUserDefinedField(168,orig.EffectiveTime);
                ord.ExpireTime = orig.ExpireTime;
                ord.setDisplayQuantity(orig.getDisplayQuantity());

                // pass through tags 847 - 849 if they exist in original order
                String tmp;
                // Two inclusive ranges are scanned on each replace: 847 to 849 (3 fields) and 7400
                // to 9700 (2301 fields).
                for ( int i = 847; i <= 849; i++ )
                {
                  tmp = orig.getUserDefinedField(i);
                  if(tmp != null && tmp.length() > 0)
                  {
                    ord.setUserDefinedField(i,tmp);
                  }
                }
                // pass through tags 7400 - 9700
                for ( int i = 7400; i <= 9700; i++ )
                {
                  tmp = orig.getUserDefinedField(i);
                  if(tmp != null && tmp.length() > 0)
                  {
                    ord.setUserDefinedField(i,tmp);
                  }
                }
           }
        }

        // Clear out this tag from orig order
        ord.TargetSubID = "";

        ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);

        return super.setOrderReplaceSpecificData(ord);
   }

   /**
    * Cancels get no security lookup and no original-order fields, only the DTM destination and a
    * cleared TargetSubID.
    */
   public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
        {

           ord.setDeliverToSubID(DTM);

           // Clear out this tag from orig order
           ord.TargetSubID = "";

           ord = (OrderCancel)bct.setOrderCancelSpecificData(ord);

           return super.setOrderCancelSpecificData(ord);
        }

   /**
  	 * Maps the execution to the outbound ticket id and fills in
  	 * the execution's targetsubid from the original order's sendersubid.
  	 * @param exec
  	 */

    public TicketMessage setExecutionSpecificData(Execution exec)
    {
            // The execution is re-keyed to the outbound ticket id before the ticket store lookup.
            // TargetSubID is filled only when that ticket holds an order.
            exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID (exec.getIncomingTicketIdMapKey());

            Ticket t = ZConnection.getTicketStore().get (exec.TicketID);
            ZOrder order = (t != null) ? t.getOrder() : null;
            if  (order!=null)
            {
              exec.TargetSubID = order.SenderSubID;
            }

            return exec;
     }

   public String getVersion()
   {
       return "4.0_6";
   }

}
