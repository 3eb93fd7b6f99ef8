/*
 * Runs each new, replace and cancel message through the BroadCort translator and then the
 * JPMF-to-ITG Europe SMF translator, and sends executions through the latter only. New orders and
 * replaces then get HandlInst "3"; that value is the only difference from
 * DeutscheEuroSMF_DMATranslator, which sets "1".
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DeutscheEuroSMF_CASHTranslator extends AbstractTranslator {

	protected JPMFToITGEuropeSMFTranslator jt = new JPMFToITGEuropeSMFTranslator();
	protected BroadCortTranslator bct = new BroadCortTranslator();

	public DeutscheEuroSMF_CASHTranslator() {
	}
	
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// BroadCort runs first, so the JPMF translator works on its output.
		ord = (ZOrder) bct.setOrderSpecificData(ord);
		ord = (ZOrder) jt.setOrderSpecificData(ord);
		// Set after both chained translators, so it overrides any HandlInst they assigned.
		ord.HandlInst = "3";
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);
		ord = (OrderReplace) jt.setOrderReplaceSpecificData(ord);
		ord.HandlInst = "3";
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);
		ord = (OrderCancel) jt.setOrderCancelSpecificData(ord);
		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		exec = (Execution) jt.setExecutionSpecificData(exec);
		return exec;
	}

}
