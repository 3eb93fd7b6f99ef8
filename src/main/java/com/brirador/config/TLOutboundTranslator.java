/*
 * Stamps each outbound new order, replace and cancel with the ClOrdID of a matching message from
 * the inbound ticket, then passes it on to the parent translator. Each method finds the basket by
 * the message's basket ID and the inbound ticket by symbol with suffix. It then copies that
 * ticket's original order, latest replace or latest cancel ClOrdID into user-defined field 376. If
 * the basket, ticket or earlier message is missing, the field is left unset and the message still
 * goes to the parent.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;

// TL-specific outbound translations
public class TLOutboundTranslator extends BroadCortTranslator {

  protected TicketCollection ibTktCollection = ZConnection.getInboundTicketStore();
  
	protected final int LAVA_UDF_TAG = 376;
	protected final String className = getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
	  // Retrieve the Ticket using the Basket ID and Symbol combination
    Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
    if (b != null) {
      Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
     
      // A ticket can exist with no order on it, so both nulls fall through to skipping the tag.
      ZOrder order = (t == null) ? null : t.getOrder();
      if (order != null) {
        ord.setUserDefinedField(LAVA_UDF_TAG, order.getClOrdID());
      }
    }

    // Reached on every path, so a missing basket only drops the tag and the parent's result is
    // what is returned.
    return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{  
    // Retrieve the Ticket using the Basket ID and Symbol combination
	  Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
    if (b != null) {
      Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());

      // Takes the most recent replace rather than the original order, so the tag follows the
      // inbound side's latest replace.
      OrderReplace order = (t == null) ? null : t.getLatestOrderReplace();
      if (order != null) {
        ord.setUserDefinedField(LAVA_UDF_TAG, order.getClOrdID());
      }
    }

    return super.setOrderReplaceSpecificData(ord);
	}

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
  {
    // Retrieve the Ticket using the Basket ID and Symbol combination
    Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
    if (b != null) {
      Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
      
      // Likewise uses the latest inbound cancel, not the original order.
      OrderCancel order = (t == null) ? null : t.getLatestOrderCancel();
      if (order != null) {
        ord.setUserDefinedField(LAVA_UDF_TAG, order.getClOrdID());
      }
    }
    
    return super.setOrderCancelSpecificData(ord);
  }

	public String getVersion()
	{
		return "4.0_2";
	}

	// ============= Constructor ===================		
	public TLOutboundTranslator()
	{
		Log.notice(className, "Contstructor getVersion() ", getVersion());
	}
}
