/*
 * Prepares new, replace and cancel messages for an algo destination. UDF quantities are moved into
 * order fields, ExDestination is set to "6", non-positive peg and quantity values become NaN or
 * -1.0, and tags from the ticket's original order are copied onto replaces and cancels. Every
 * message gets Account "MAINFUND" just before it is handed to
 * Numeric_Global_TransactTimeTranslator, and there is no PBNAME lookup.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Fetches tags of the original order from the ticket store and copies them
 * onto cancel and replace messages; the account is always set to MAINFUND.
 */
public class Numeric_GSALGO_Global_CXLMAP_MAIN extends
		Numeric_Global_TransactTimeTranslator {

	
	/**
	 * Tags copied verbatim from the original order onto replaces; 8031 and 8110 are in this list
	 * as well as being handled on their own.
	 */
	private static final int UDFs[] = { 8031, 8110, 8057, 8066, 8038, 8039,
		8042, 8035, 8040, 8036, 8037, 8044, 8041, 8045, 20000 };
	/**
	 * These values go through Integer.parseInt, so a non-integer string throws
	 * NumberFormatException to the caller.
	 */
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;
	
	

	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {		
		String temp =ord.getUserDefinedField(MAX_FLOOR_UDF);
		// 8111 was read from the incoming order, while 8110 is read from the copy; the quantity
		// updates and UDF blanking all apply to the copy that is returned. Example: 8110 "50" sets
		// minimum quantity 50 and blanks 8110.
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
		// Set after all mapping, so nothing in this method overwrites it before the parent
		// receives the order.
		ord.Account = "MAINFUND"; 
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
				
        ord.ExDestination = "6";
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
		// Must come after getTagsFromOrigOrder, which copies the original order's Account; in the
		// reverse order the original account would be sent.
		ord.Account = "MAINFUND"; 
		return super.setOrderReplaceSpecificData(ord);
		
	}
	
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
		// The OrderCancel overload copies only 57, 129 and 8031 and never touches Account, so the
		// value set here is the one that goes out.
		getTagsFromOrigOrder(ord);
		ord.Account = "MAINFUND"; 
		return super.setOrderCancelSpecificData(ord);
	}
	
	/**
	 * With no ticket or no original order, the replace is left as received. Otherwise Account and
	 * DeliverToLocationID are copied unconditionally, every other value only when non-empty on the
	 * original, and EffectiveTime goes into UDF 168 rather than a field.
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
