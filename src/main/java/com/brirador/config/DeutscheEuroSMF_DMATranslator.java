/*
 * Runs each new, replace and cancel message through the BroadCort translator and then the
 * JPMF-to-ITG Europe SMF translator, feeding the first one's result into the second. Executions go
 * through the latter only. New orders and replaces then get HandlInst "1", written last so it
 * overrides any value from the chain.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DeutscheEuroSMF_DMATranslator extends AbstractTranslator {
	
	/**
	 * Protected and per instance, so each translator object, including subclass instances, has its
	 * own pair.
	 */
	protected JPMFToITGEuropeSMFTranslator jt = new JPMFToITGEuropeSMFTranslator();
	protected BroadCortTranslator bct = new BroadCortTranslator();

	public DeutscheEuroSMF_DMATranslator() {
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) bct.setOrderSpecificData(ord);
		ord = (ZOrder) jt.setOrderSpecificData(ord);
		ord.HandlInst = "1";
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);
		ord = (OrderReplace) jt.setOrderReplaceSpecificData(ord);
		ord.HandlInst = "1";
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
