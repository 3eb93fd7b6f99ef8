/*
 * Fills SecurityID and IDSource from the security master on new orders and replaces, and copies
 * them from the original order on cancels. Executions and cancel rejects are mapped back to the
 * outbound ticket through TicketIDMapper. When the original order is found, their TargetSubID is
 * set from its SenderSubID. Identifier priority is ISIN, then SEDOL, then CUSIP, then RIC, with
 * IDSource "4", "2", "1" and "5".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BNYAlgoTranslator extends GenericFix42Translator {

    protected	SecurityMaster	sm = SecurityMaster.getInstance();

    /**
     * Security master column names read by setSecurityID.
     */
    private	static final String SEDOL_COLUMN = "SEDOL";
    private	static final String ISIN_COLUMN	 = "ISIN";
    /**
     * Construct a new BNYAlgoTranslator
     */
    public BNYAlgoTranslator() {
	Log.notice(runtimeClassName, "version", getVersion());
    }

    /**
     * Get the current version.
     * @return String
     */
    public String getVersion() { return "1.0.1_02-15-2011"; }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        setSecurityID(order);
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
	throws Exception {
        setSecurityID(order);
        return super.setOrderReplaceSpecificData(order);
    }

    /**
     * A cancel reuses the identifiers sent on the original order. A missing ticket or order leaves
     * the cancel's IDSource and SecurityID unchanged.
     */
    void getTagsFromOrigOrder(OrderCancel ord) {
	Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
	if (t != null) {
	    ZOrder orig = t.getOrder();
	    if(orig != null) {
		ord.IDSource = orig.IDSource;
		ord.SecurityID = orig.SecurityID;
	    }
	}
    }
    public TicketMessage setOrderCancelSpecificData(OrderCancel order)
	throws Exception {
        getTagsFromOrigOrder(order);
        return super.setOrderCancelSpecificData(order);
    }

    /**
     * Replaces TicketID with the outbound ticket ID and, when the original order is found, sets
     * TargetSubID from it. A missing ticket is logged and the execution is returned as is.
     */
    public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception {

	// map back to the outbound order ticket ID
	exec.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	if (t == null) {
	    Log.error(runtimeClassName, "setExecutionSpecificData",
		      "orig ticket is null TicketID " + exec.TicketID);
	    return exec;
	}
	ZOrder orig = t.getOrder();
	if(orig != null)
	    exec.TargetSubID = orig.SenderSubID;
	return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // Cancel rejects are keyed by ClOrdID here, while executions use
        // getIncomingTicketIdMapKey. They also take the original order's symbol.
        exec.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	if (t == null) {
	    Log.error(runtimeClassName, "setCancelRejectSpecificData",
		      "orig ticket is null TicketID " + exec.TicketID);
	    return exec;
	}
	ZOrder orig = t.getOrder();
	if(orig != null) {
	    exec.setSymbol(orig.getSymbol());
	    exec.TargetSubID = orig.SenderSubID;
	}
	return exec;
    }
    /**
     * Picks the first nonblank identifier in priority order, so a security with both SEDOL and
     * CUSIP is sent with its SEDOL and IDSource "2". An unknown symbol, or one with all four
     * blank, leaves the message unchanged.
     */
    public TicketMessage setSecurityID(SymbolMessage ord){
	com.brirador.base.Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	if (sec == null)
	    return ord;
	String isinValue = sec.getValue(ISIN_COLUMN);
	String sedolValue = sec.getValue(SEDOL_COLUMN);
	String cusipValue = sec.getCusip();
	String ricValue = sec.getRIC();
	if ((isinValue  != null && !isinValue.equals(""))) {
	    ord.SecurityID = isinValue;
            ord.IDSource = "4";
	}
	else if (sedolValue != null && !sedolValue.equals("")){
	    ord.SecurityID = sedolValue;
            ord.IDSource = "2";
	}
        else if ((cusipValue  != null && !cusipValue .equals(""))) {
	    ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
        }
	else if (ricValue  != null && !ricValue .equals("")) {
	    ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        return ord;
    }
    
}
