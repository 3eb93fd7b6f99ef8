/*
 * Normalizes outgoing order and replace fields before Fix42Translator handles them. Side 5 forces
 * LocateReqd to N and MinQuantity to -1. A non-positive MinQuantity or DisplayQuantity becomes -1,
 * and a non-positive PegDifference becomes NaN. Every outgoing message is delivered to its own
 * TargetSubID. Replaces then look up the original order in the ZConnection ticket store and copy
 * its DeliverToSubID and its non-empty user-defined fields 9242 to 9510.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Translator for Autex deliveries to the Instinet algos.
 */
public class AutexInstinetAlgoTranslator extends Fix42Translator
{
	/**
	 * Inclusive bounds of the user-defined field numbers copied from the original order onto a
	 * replace.
	 */
	private final static int UDFLOWEST = 9242;
	private final static int UDFHIGHEST= 9510;

	public AutexInstinetAlgoTranslator()
	{
		super();
		Log.notice(getClass().getName(), "constructor", this.getVersion());
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// non-positive values are sent as -1 or cleared
		if (ordReplace.Side.equals("5")) {
			ordReplace.LocateReqd = "N";
			ordReplace.setMinQuantity(-1.0);
		}


		// This also catches the -1 just set for Side 5, which stays -1. For example, MinQuantity 0
		// becomes -1 and 500 is kept.
		if (Quant.lessEquals(ordReplace.getMinQuantity(), 0.0)) {                                        
	    	ordReplace.setMinQuantity(-1.0);                                                              
		}
	
		if (Quant.lessEquals(ordReplace.PegDifference, 0.0)) {                                        
            // PegDifference is cleared with NaN rather than set to -1.
            ordReplace.PegDifference = Double.NaN;
		}
		
		if (Quant.lessEquals(ordReplace.getDisplayQuantity(), 0.0)) {                                        
	    	ordReplace.setDisplayQuantity(-1.0);                                                              
		}

		// deliver to the target sub ID
		ordReplace.setDeliverToSubID(ordReplace.TargetSubID);

		// Runs after the TargetSubID delivery above, so the DeliverToSubID of a found original
		// order replaces it. With no ticket or no order, TargetSubID stays.
		getTagsFromOrigOrder(ordReplace);
		return super.setOrderReplaceSpecificData(ordReplace);
	}


	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
                // non-positive values are sent as -1 or cleared
                if (order.Side.equals("5")) {
                        order.LocateReqd = "N";
                        order.setMinQuantity(-1.0);
                }



                if (Quant.lessEquals(order.getMinQuantity(), 0.0)) {
                        order.setMinQuantity(-1.0);
                }

                if (Quant.lessEquals(order.PegDifference, 0.0)) {
                    order.PegDifference = Double.NaN;
                }

                if (Quant.lessEquals(order.getDisplayQuantity(), 0.0)) {
                        order.setDisplayQuantity(-1.0);
                }

		// deliver to the target sub ID
		order.setDeliverToSubID(order.TargetSubID);

		return super.setOrderSpecificData(order);
	}

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
        // send MinQty (110) as -1 for short sell exempt
        if (order.Side.equals("5")) {
            // Cancels only set field 110 to -1 for Side 5; no quantities or peg values are
            // normalized on this path.
            order.setUserDefinedField(110, "-1");
        }


        // deliver to the target sub ID
        order.setDeliverToSubID(order.TargetSubID);

        return super.setOrderCancelSpecificData(order);
    }

	public String getVersion()
	{
		return "4.0_3";
	}

	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		ZOrder orig;
		String tmp = null;
		// Keyed on the replace's current TicketID, so TicketID must already be set when this runs.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			orig = (ZOrder)t.getOrder();
			if (orig != null) {
				//copy the deliverToSubID
				ord.setDeliverToSubID(orig.getDeliverToSubID());
				
				//copy the UDF's
				for (int i=UDFLOWEST; i<=UDFHIGHEST; i++) {
					tmp = orig.getUserDefinedField(i);                                                       
					// Null or empty values are skipped, so any value the replace already holds for
					// that field is kept.
					if (tmp != null && tmp.length() > 0) {                                                   
						ord.setUserDefinedField(i, tmp);
					}
				}
			}
		}
	}

}
