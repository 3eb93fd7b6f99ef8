/*
 * Prepares new, replace and cancel messages for one algo destination. UDF quantities are moved
 * into order fields, tags from the ticket's original order are copied onto replaces and cancels,
 * and side 5 and 6 messages get a prime-broker name in UDF 5700. New orders and replaces set
 * ExDestination "6" and turn non-positive peg difference, minimum quantity and display quantity
 * into NaN or -1.0 before Numeric_Global_TransactTimeTranslator runs. Each method then looks up
 * the ticket by TicketID and, for side 5 or 6, copies the symbol's PBNAME UDF into UDF 5700; a
 * failure there is logged and the message is still returned.
 */
package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Fetches tags of the original order from the ticket store and copies them
 * onto cancel and replace messages.
 */
public class Numeric_GSALGO_Global_CXLMAP extends
		Numeric_Global_TransactTimeTranslator {

	
	/**
	 * Tags copied verbatim from the original order onto replaces, after the dedicated max floor,
	 * minimum quantity, EffectiveTime and ExpireTime handling; 8031 and 8110 are in this list too,
	 * so they are also sent as raw UDFs.
	 */
	private static final int UDFs[] = { 8031, 8110, 8057, 8066, 8038, 8039,
		8042, 8035, 8040, 8036, 8037, 8044, 8041, 8045, 20000 };
	/**
	 * 8111 carries the max floor (display quantity) and 8110 the minimum quantity as strings
	 * parsed with Integer.parseInt, so a non-integer value throws NumberFormatException out of the
	 * calling method.
	 */
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;
	/**
	 * Symbol UDF whose non-empty value becomes UDF 5700 on side 5 and 6 messages.
	 */
	private static final String PB_UDF = "PBNAME";

	@Override
	public String getVersion() {
		return "10/07/2009 - 2.1";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {		
		// UDF 8111 is read from the incoming order before copy(); the edits below are made on the
		// copy, which is what gets returned. Example: 8111 "200" sets display quantity 200 and
		// blanks 8111, so the value goes out only as the quantity field.
		String temp =ord.getUserDefinedField(MAX_FLOOR_UDF);
		ord = (ZOrder)ord.copy();
		if(temp != null && temp.length() >0) {
			ord.setDisplayQuantity(Integer.parseInt(temp));
			ord.setUserDefinedField(MAX_FLOOR_UDF, "");
		}
		temp =ord.getUserDefinedField(MIN_QTY_UDF);
		if(temp != null && temp.length() >0) {
			ord.setMinQuantity(Integer.parseInt(temp));
			ord.setUserDefinedField(MIN_QTY_UDF, "");
		}
        ord.ExDestination = "6";
		// Normalisation runs after the UDF mapping, so a UDF value of "0" also ends up as -1.0.
		if (  (Quant.lessEquals(ord.PegDifference, 0.0)) )
		{
			ord.PegDifference = Double.NaN;
		}		
		if (  (Quant.lessEquals(ord.getMinQuantity(), 0.0)) )
		{
			ord.setMinQuantity(-1.0);
		}
		if (  (Quant.lessEquals(ord.getDisplayQuantity(), 0.0)) )
		{
			ord.setDisplayQuantity(-1.0);
		}	
		ord = (ZOrder) super.setOrderSpecificData(ord);
		
		try {
			if(ord.Side.equals("5") || ord.Side.equals("6") ) {
				// A missing ticket, basket or symbol throws inside this block. It is caught below
				// and leaves the message without the PBNAME mapping.
				Ticket ticket=ZConnection.getTicketStore().get(ord.TicketID);
				BasketSymbolStatus bss=ticket.getBasket().getSymbol(ord.getSymbolWithSuffix());
				String pbName = bss.getUDF(PB_UDF);
				if(pbName != null && pbName.length() >0) {
					ord.setUserDefinedField(5700,pbName);
				}

			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "", "Error occured while fetching Basket for order ",e);
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
				
        ord.ExDestination = "6";
        // Tags are copied before normalisation, so quantities and peg values taken from the
        // original order go through the same checks.
        getTagsFromOrigOrder(ord);
		if (  (Quant.lessEquals(ord.PegDifference, 0.0)) )
		{
			ord.PegDifference = Double.NaN;
		}		
		if (  (Quant.lessEquals(ord.getMinQuantity(), 0.0)) )
		{
			ord.setMinQuantity(-1.0);
		}
		if (  (Quant.lessEquals(ord.getDisplayQuantity(), 0.0)) )
		{
			ord.setDisplayQuantity(-1.0);
		}	
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		try {
			if(ord.Side.equals("5") || ord.Side.equals("6") ) {
				Ticket ticket=ZConnection.getTicketStore().get(ord.TicketID);
				BasketSymbolStatus bss=ticket.getBasket().getSymbol(ord.getSymbolWithSuffix());
				String pbName = bss.getUDF(PB_UDF);
				if(pbName != null && pbName.length() >0) {
					ord.setUserDefinedField(5700,pbName);
				}

			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "", "Error occured while fetching Basket for order ",e);
		} 
		return ord;
		
	}
	
	/**
	 * Cancel overload: copies only the original order's non-empty TargetSubID (57), DeliverToSubID
	 * (129) and UDF 8031, and changes nothing when there is no ticket or original order. Java
	 * chooses between this overload and the OrderReplace one by the argument's static type.
	 */
	protected void getTagsFromOrigOrder(OrderCancel ord) {
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
              ZOrder orig = t.getOrder();
              if (orig != null) {
            	  String tag57 = orig.getTargetSubID();
            	  if(tag57 != null && tag57.length() >0) {
            		  ord.TargetSubID = tag57;
            	  }
            	  String tag129 = orig.getDeliverToSubID();
            	  if(tag129 != null && tag129.length() >0) {
            		  ord.setDeliverToSubID(tag129);
            	  }
            	  String tag8031 = orig.getUserDefinedField(8031);
            	  if(tag8031 != null && tag8031.length() >0) {
            		  ord.setUserDefinedField(8031,tag8031);
            	  }
            }
        }
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		getTagsFromOrigOrder(ord);
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		try {
			if(ord.Side.equals("5") || ord.Side.equals("6") ) {
				Ticket ticket=ZConnection.getTicketStore().get(ord.TicketID);
				BasketSymbolStatus bss=ticket.getBasket().getSymbol(ord.getSymbolWithSuffix());
				String pbName = bss.getUDF(PB_UDF);
				if(pbName != null && pbName.length() >0) {
					ord.setUserDefinedField(5700,pbName);
				}

			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(), "", "Error occured while fetching Basket for order ",e);
		}
		return ord;
	}
	
	/**
	 * With a ticket and original order present, Account and DeliverToLocationID are copied
	 * unconditionally, null or empty included. Every other value is copied only when non-empty on
	 * the original: UDF 8031, max floor and minimum quantity into the quantity fields,
	 * EffectiveTime into UDF 168, ExpireTime, and each tag in UDFs.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
              ZOrder orig = t.getOrder();
              if (orig != null) {
            	ord.Account = orig.Account;
            	String tag8031 = orig.getUserDefinedField(8031);
          	  	if(tag8031 != null && tag8031.length() >0) {
          	  		ord.setUserDefinedField(8031,tag8031);
          	  	}
          	  	
          	  	tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
  				if (tmp != null && tmp.length() > 0) {
  					ord.setDisplayQuantity(Integer.parseInt(tmp));
  				}
  				tmp = orig.getUserDefinedField(MIN_QTY_UDF);
  				if (tmp != null && tmp.length() > 0) {
  					ord.setMinQuantity(Integer.parseInt(tmp));
  				}
              
              	ord.setDeliverToLocationID(orig.getDeliverToLocationID());
              	tmp = orig.EffectiveTime;
  				if (tmp != null && tmp.length() > 0) {
  					ord.setUserDefinedField(168, tmp);
  				}
  				tmp = orig.ExpireTime;
  				if (tmp != null && tmp.length() > 0) {
  					ord.ExpireTime = (tmp);
  				}
  				for(int i=0;i<UDFs.length;i++) {
  					tmp = orig.getUserDefinedField(UDFs[i]);
  					if(tmp != null && tmp.length() >0) {
  						ord.setUserDefinedField(UDFs[i], tmp);
  					}
  				}
              }
        }

	}
}
