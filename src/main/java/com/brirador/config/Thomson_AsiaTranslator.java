/*
 * Prepares outgoing new orders, replaces and cancels by first passing each through the FIX 4.2
 * translator in fix42Translator and then working on the object it returns. For new orders and
 * replaces, getTag58 then adds a settlement note to Text when the order is a short sell on HK or
 * KR. Cancels get only the FIX 4.2 step. Subclasses in this package make their own edits first and
 * then reach these methods through super.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Thomson_AsiaTranslator extends AbstractTranslator {
	/**
	 * Separator placed between the existing Text and the appended note.
	 */
	protected final String delim = " | ";

	protected AbstractTranslator fix42Translator = new Fix42Translator();

    final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// The delegate's return value is cast back to ZOrder, so the Text edit below lands on
		// whatever object the delegate hands back.
		ord = (ZOrder) fix42Translator.setOrderSpecificData(ord);
		ord.Text = getTag58(ord.Text, ord.Side, ord.ExDestination );
		return ord;
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		ord = (OrderReplace) fix42Translator.setOrderReplaceSpecificData(ord);
		ord.Text = getTag58(ord.Text, ord.Side, ord.ExDestination );
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		ord = (OrderCancel) fix42Translator.setOrderCancelSpecificData(ord);
		return ord;
	}

    private static final String HK = "HK";
    private static final String KR = "KR";
    private static final String TAG58_TEXT = "SETTLEMENT ABILITY CONFIRMED";
    // Short sells ("5"/"6") on HK or KR get the settlement confirmation appended to tag 58.
    private String getTag58(String text, String side, String exdest) {
        String retVal = text;
        if( ( "5".equals(side) || "6".equals(side) )
            && ( HK.equals(exdest) || KR.equals(exdest) )
            ) {
            // Example: text "ABC", side "5", exdest "HK" gives "ABC | SETTLEMENT ABILITY
            // CONFIRMED". A null text becomes "null | ..." through string concatenation, and any
            // other side or market returns text unchanged.
            retVal = text + delim + TAG58_TEXT;
        }
        return retVal;
    }
}
