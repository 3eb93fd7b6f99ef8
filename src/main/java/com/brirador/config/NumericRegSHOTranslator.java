/*
 * For short-sell sides "5" and "6", new orders and replaces get tag 5700 before the parent
 * translates them. The value is the basket symbol's PBNAME UDF, or REG_SHO_VAL when PBNAME is
 * blank. Cancels bypass the parent and return unchanged, and executions get TargetSubID from the
 * original order's SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * This class extends GenericLocateReqd_NTranslator in order to get the "PBNAME" tag from the UDF of the order.
 * 
 * 
 */
public class NumericRegSHOTranslator extends GenericLocateReqd_NTranslator {
	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "MSCO:BEST:GSCO:PW:DBKS";
	
    /**
     * Constructor.
     */
    public NumericRegSHOTranslator() {
        super();
        Log.notice(runtimeClassName, "version", getVersion());
    }
    /**
     * @return String
     */
    @Override
    public String getVersion() {
        return "1.1_03-22-2010";
    }	

	@Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			setTagFromUDF(ord);
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	
	@Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Returns the cancel untouched without calling the parent translator.
		return ord;
	}

	@Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
        	setTagFromUDF(ord);
        }
		return super.setOrderSpecificData(ord);
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) {
    	 // The ticket ID is mapped from the incoming key first. With no stored ticket or order,
    	 // the execution goes back with only TicketID changed.
    	 exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		 Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		 ZOrder order = (t != null) ? t.getOrder() : null;
		 if (order!=null) {
	    	exec.TargetSubID = order.SenderSubID;
		 }
		return exec;
	}

	private void setTagFromUDF(SymbolMessage ord) {
		Ticket t = ZConnection.getTicketStore().get(ord.getTicketID());
		// With no ticket, no basket, or the symbol (with suffix) absent from the basket, tag 5700
		// is left as it was.
		if (t == null || t.getBasket() == null)
			return;
		BasketSymbolStatus bss = t.getBasket().getSymbol(ord.getSymbolWithSuffix());
		if (bss!=null) {
	        String pbName = bss.getUDF("PBNAME");
	        // Whitespace-only counts as blank, but a non-blank PBNAME is written untrimmed; for
	        // example, " X " gives tag 5700 the value " X ".
	        if (pbName==null || pbName.trim().length()<=0) {
	        	ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
	        }
	        else {
	        	ord.setUserDefinedField(REG_SHO_TAG, pbName);
	        }
		}//end if
	}
	
}
