package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Sets the Reg SHO fields on short sells, TransactTime from SendingTime
 * and the basket symbol's UDF1 as broker reference ID.
 */
public class QuantitativeMorganStanleyTranslator extends AbstractTranslator
{
	/**
	 * Tag 5700 with this value and LocateReqd "N" are set only on short sells, Side "5" or "6".
	 */
	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VALUE = "GSCO";
	private static final String LOCATE_REQD_VAL = "N";
	       
	/**
	 * On replaces the basket UDF1 goes into ListID. New orders send it as user-defined tag 66
	 * instead.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		if(ord.Side.equalsIgnoreCase("5")||ord.Side.equalsIgnoreCase("6")){
			ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VALUE);
       		ord.LocateReqd=LOCATE_REQD_VAL;
		}
		    // TransactTime from SendingTime
       		ord.TransactTime=ord.SendingTime;                  
       	    // broker reference ID from the basket symbol's UDF1
       	    ord.ListID = getUDF1FromTicketID(ord.TicketID);
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		if(ord.Side.equalsIgnoreCase("5")||ord.Side.equalsIgnoreCase("6")){
			ord.setUserDefinedField(REG_SHO_TAG,REG_SHO_VALUE);
       		ord.LocateReqd=LOCATE_REQD_VAL;
		}
		    // TransactTime from SendingTime
       		ord.TransactTime=ord.SendingTime;                  
       	    // broker reference ID from the basket symbol's UDF1
       		ord.setUserDefinedField( 66, getUDF1FromTicketID(ord.TicketID));
       		
		return ord;
	}
	
	
	/**
	 * Cancels get TransactTime and ListID but no Reg SHO fields, and CxlType is always emptied.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
					  
       		// TransactTime from SendingTime
       		ord.TransactTime=ord.SendingTime;  
			// clear CxlType
       		ord.CxlType = "";
       	    // broker reference ID from the basket symbol's UDF1
       	    ord.ListID = getUDF1FromTicketID(ord.TicketID);
       		
		return ord;
	}
		
	/**
	 * Returns "" for a null or empty id, an unknown ticket, or a symbol not found in the basket.
	 */
	private String getUDF1FromTicketID(String id)
	{
		String s = "";
		if( id != null && id.length()>0 )
		{
		    Ticket t = ZConnection.getTicketStore().get(id);
		    BasketSymbolStatus bss = null;
		    if( t != null )
		    {
		       // Assumes the ticket's parent is a Wave whose parent is a Basket. Any other parent
		       // type throws ClassCastException.
		       Basket b = (Basket)((Wave)t.getParent()).getParent();
		       bss = b.getSymbol( t.getSymbol() );
		       
		       if( bss != null )
		          s = bss.getUDF("UDF1");
		    }
		}
		
		return s;
	}
}
