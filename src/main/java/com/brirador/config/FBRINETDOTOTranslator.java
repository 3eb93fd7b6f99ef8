/*
 * Prepares new, replace and cancel order messages for one outbound route by stamping routing
 * fields on the message passed in, then returning a copy with three user-defined fields set to "".
 * New and replace orders share one set of rules for ExecInst, LocateReqd and TimeInForce, and
 * cancels get only the broker and the deliver-to sub-ID. The caller's message is changed in place
 * before copy() runs, while the emptied fields appear only on the returned copy.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class FBRINETDOTOTranslator extends AbstractTranslator {

    private final String EXECBROKER_VAL = "DOTO";
    private String deliverToSenderSubID = "NX";

    private String className = "FBRINETDOTOTranslator";

    /**
     * User-defined tag numbers set to "" on each copy that this class returns.
     */
    private final int ORIG_CLORID_TAG = 7999;
    private final int COMPLIANCE_ID_TAG = 376;
    private final int RECEIVED_DATETIME_TAG = 6869;


    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // An OrdType of "P" gives ExecInst "P" and anything else gives "N"; a null OrdType would
        // throw here.
        if (ord.OrdType.equals("P"))
		{
			ord.ExecInst = "P";
		}
		else
		{
			ord.ExecInst = "N";
		}

		// Only Side "5" changes LocateReqd, setting it to "N"; Side must be non-null for equals.
		if (ord.Side.equals("5")) {
			ord.LocateReqd = "N";
		}

		ord.ExecBroker = EXECBROKER_VAL;
		// Example: TimeInForce "0" becomes "R", "3" stays "3", and null stays null, because the
		// literal's equals accepts null.
		ord.TimeInForce = ("0".equals(ord.TimeInForce)? "R" : ord.TimeInForce);

		ord.setDeliverToSubID(deliverToSenderSubID);
		// The copy is made after the edits so it includes them, and the blanking that follows
		// leaves the argument's user-defined fields as they were.
		ZOrder newOrd = (ZOrder) ord.copy();
		newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
		newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
		newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");

        return newOrd;
	}


    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace  ord) throws Exception {

        if (ord.OrdType.equals("P"))
		{
			ord.ExecInst = "P";
		}
		else
		{
			ord.ExecInst = "N";
		}

        if (ord.Side.equals("5")) {
			ord.LocateReqd = "N";
		}

		ord.ExecBroker = EXECBROKER_VAL;
		ord.TimeInForce = ("0".equals(ord.TimeInForce)? "R" : ord.TimeInForce);

		ord.setDeliverToSubID(deliverToSenderSubID);
		OrderReplace newOrd = (OrderReplace) ord.copy();
		newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
		newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
		newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");

		return newOrd;
	}
		
		@Override
		public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
			{
			// Cancels get no order-type, side or time-in-force handling, only the broker and
			// sub-ID before the same copy-and-blank.
			ord.ExecBroker = EXECBROKER_VAL;
			ord.setDeliverToSubID(deliverToSenderSubID);
			OrderCancel newOrd = (OrderCancel) ord.copy();
			newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
			newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
			newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");

			return newOrd;
		}

        @Override
        public String getVersion()
        {
            return("4.0_1-07-19-07");
        }

        public FBRINETDOTOTranslator() {
            // The className field initializer has already run when this body executes, so the name
            // is in the log.
            Log.notice(className, " child constructor getVersion() ", getVersion());
        }

}
