package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class FBRCSFBFix42Translator extends AbstractTranslator {

	private final int ORIG_CLORID_TAG = 7999;
	private final int COMPLIANCE_ID_TAG = 376;
	private final int RECEIVED_DATETIME_TAG = 6869;
    /**
     *
     * This is the constructor that prints version number to log
     *
     */
    public FBRCSFBFix42Translator() {
        super();

        Log.notice(this.getClass().getName(), "FBRCSFBFix42Translator()", this.getVersion());
    }

    /**
     * <p>Sends a copy of the cancel/replace with TransactTime set from SendingTime,
     * tags 7999, 376 and 6869 cleared and Rule80A set to "A".</p>
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// TransactTime is set on the original before copying, so both objects carry it. The tag
		// clearing and Rule80A apply only to the copy that is returned.
		ordReplace.TransactTime = ordReplace.SendingTime;
        OrderReplace newOrd = (OrderReplace)ordReplace.copy();
		newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
		newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
		newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
        newOrd.Rule80A = "A";
	    return newOrd;
    }

    /**
     * <p>Sends a copy of the cancel with TransactTime set from SendingTime,
     * CxlType emptied and tags 7999, 376 and 6869 cleared.</p>
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel.TransactTime = ordCancel.SendingTime;
        // CxlType is cleared on the original before the copy, so the caller's cancel loses it too.
        ordCancel.setCxlType("");
        OrderCancel newOrd = (OrderCancel)ordCancel.copy();
		newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
		newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
		newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
	    return newOrd;
    }

    /**
     * <p>Sends a copy of the new order with TransactTime set from SendingTime,
     * tags 7999, 376 and 6869 cleared and Rule80A set to "A".</p>
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.TransactTime = order.SendingTime;
        // Logs Rule80A before it is forced to "A", so the client's value is on record.
        Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "Before Translation, Rule80A=" + order.Rule80A);
        ZOrder newOrd = (ZOrder)order.copy();
		newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
		newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
		newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");
        // The broker always receives "A". Executions later take back the original order's value
        // from the ticket store.
        newOrd.Rule80A = "A";
	    return newOrd;
    }

    /**
     * <p>The setExecutionSpecificData method is used to modify Execution reports
     * coming in to Indigo before they are sent to the client. Here it is used to
     * restore the original order's Rule80A value</p>
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "Switching back to original Rule80A value on the Execution");

		// The ticket is found under the mapped outbound ID. If there is no ticket, Rule80A is left
		// as the broker sent it.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getInstance().getTicketStore().get(exec.TicketID);
        if (t != null) {
            ZOrder order = (ZOrder)t.getOrder();
            Log.notice(this.getClass().getName(), "setExecutionSpecificData()", "Original Order Rule80A=" + order.Rule80A);
            exec.Rule80A = order.Rule80A;
        }
	    return exec;
    }

    /**
     * <p>A String containing version information of this translator.
     * Written out upon creation.</p>
     */
    public String getVersion() {
        return "4.0";
    }

}
