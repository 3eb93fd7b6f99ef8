package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ArcaFix40Translator extends AbstractTranslator {
	
	private String className = getClass().getName();
    private final int ORIG_CLORID_TAG = 7999;
    private final int COMPLIANCE_ID_TAG = 376;
    private final int RECEIVED_DATETIME_TAG = 6869;
    private static final String REPLACED = "Replaced";
	
	/**
	 * Works on a copy, so the stored order keeps these tags.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ZOrder newOrd = (ZOrder)ord.copy();
		
    	/* clear any stored values that don't belong on outbound messages */
    	newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
    	newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
    	newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");

		return newOrd;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		OrderReplace newOrd = (OrderReplace)ord.copy();
		
    	/* clear any stored values that don't belong on outbound messages */
    	newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
    	newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
    	newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");

		return newOrd;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		OrderCancel newOrd = (OrderCancel)ord.copy();
		
    	/* clear any stored values that don't belong on outbound messages */
    	newOrd.setUserDefinedField(ORIG_CLORID_TAG, "");
    	newOrd.setUserDefinedField(COMPLIANCE_ID_TAG, "");
    	newOrd.setUserDefinedField(RECEIVED_DATETIME_TAG, "");

		return newOrd;
	}	
		
	/**
	 * Changes the execution in place. New-status fills with the text "Replaced" get order status
	 * and exec type "5".
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) {

        // Treat new-status executions with text "Replaced" as replaced orders.
        if (exec.OrdStatus.equals("0") && 
        	exec.Text.equalsIgnoreCase(REPLACED)) {
        	exec.OrdStatus = "5";
        	exec.ExecType = "5";
       	}

		return exec;
	}
	
}
