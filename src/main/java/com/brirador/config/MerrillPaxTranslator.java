package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * This class has the place to modify the NEW Order specific data fields,
 * Execution specific data fields, and Cancel reject specific data fields.
 */
public class MerrillPaxTranslator extends BroadCortTranslator {
	/**
	 * Delegates to the parent translator.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		return super.setOrderSpecificData(ord);
	}

	/**
	 * Delegates to the parent translator.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		return super.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Copies the account of the original order into UDF 1 of the cancel.
	 * 
	 * @param ord
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		// The cancel's own TicketID is used without remapping. A missing ticket or order leaves
		// UDF 1 as it was.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		if (t != null) {
			ZOrder orig = t.getOrder();

			// copy UDF 1 from original order to cancel
			if(orig != null)
				ord.setUserDefinedField(1, orig.Account);
		}

		return super.setOrderCancelSpecificData(ord);
	}

	/**
	 * Zeroes the last price and shares of executions with OrdStatus 8 or 4.
	 * 
	 * @param exec
	 * @return
	 * @throws Exception
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		
		// For OrdStatus 8 or 4, last price and last shares are always set to zero, whatever was
		// received.
		if ("8".equals(exec.OrdStatus) || "4".equals(exec.OrdStatus)) {
			exec.LastPx = 0.0;
			exec.setLastShares(0.0);
		}
		// The parent's execution handling is never called from here.
		return exec;
	}

}
