/*
 * Prepares new orders and replaces for an algo destination. New orders have UDFs 8111 and 8110
 * moved into display and minimum quantity, and replaces take those and other tags from the
 * ticket's original order. Both set ExDestination "6" and replace non-positive peg difference,
 * minimum quantity and display quantity with NaN or -1.0 before
 * Numeric_Global_TransactTimeTranslator runs. Cancels pass straight to the parent, and Account is
 * never copied from the original order.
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
 * Maps max floor and minimum quantity UDFs onto the order and copies the
 * algo tags of the original order onto replace requests.
 */
public class Numeric_GSALGO_Global_Translator extends
		Numeric_Global_TransactTimeTranslator {

	/*
	 * Tags copied from the original order onto replace requests, besides
	 * max floor (8111), minimum quantity (8110), EffectiveTime (sent as 168)
	 * and ExpireTime.
	 */
	private static final int UDFs[] = { 8031, 8038, 8039,
			8042, 8035, 8040, 8036, 8037, 8044, 8041, 8045, 20000 };
	/**
	 * Values are parsed with Integer.parseInt, so a non-integer string throws
	 * NumberFormatException out of the mapping methods.
	 */
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// 8111 comes from the incoming order and 8110 from the copy, and only the copy gets the
		// quantities and blanked UDFs. Example: 8111 "300" with 8110 empty gives display quantity
		// 300 and leaves minimum quantity as is, becoming -1.0 below if it is not above zero.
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
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.ExDestination = "6";
        // Runs before normalisation, so quantities taken from the original order are checked too.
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
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// No cancel-specific mapping at this level.
		return super.setOrderCancelSpecificData(ord);
	}
	
	/**
	 * Copies no Account, TargetSubID or DeliverToSubID. DeliverToLocationID is copied even when
	 * empty, while every other value is taken only when non-empty on the original; a missing
	 * ticket or original order leaves the replace unchanged.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
              ZOrder orig = t.getOrder();
              if (orig != null) {
              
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
