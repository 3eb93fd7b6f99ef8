package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * This class translates Symbol to RIC code
 */
public class CLSAAUTEXFix42_RIC_SMFTranslator extends BroadCortTranslator
{
    protected SecurityMaster sM = SecurityMaster.getInstance();
    
    // class name to be displayed in the logs
    private final String className = getClass().getName();
    
    // separator between the connection ID prefix and the ClOrdID
    private final char DASH = '-';
    
    /**
     * Looks the security up by symbol plus suffix. When it is found, the order goes out with its
     * RIC as both Symbol and SecurityID and an empty suffix. Otherwise it passes on unchanged.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	    if (sec != null) {
		    ord.SecurityID = sec.getRIC();
		    // In FIX 4.2, IDSource 5 marks SecurityID as a RIC code.
		    ord.IDSource = "5";
		    // SecurityID and IDSource are set on the order passed in, while Symbol and SymbolSfx
		    // are changed only on the object returned by copy().
		    ord = (ZOrder)ord.copy();
		    ord.Symbol = ord.SecurityID;
		    ord.SymbolSfx = "";
	    }
	    
	    return super.setOrderSpecificData(ord);	    
    }
    
    /**
     * Same RIC substitution as for new orders.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	    if (sec != null) {
		    ord.SecurityID = sec.getRIC();
		    ord.IDSource = "5";
		    ord = (OrderCancel)ord.copy();
		    ord.Symbol = ord.SecurityID;
		    ord.SymbolSfx = "";
	    }

	    return super.setOrderCancelSpecificData(ord);	    
    }
    
    /**
     * Same RIC substitution as for new orders.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	    Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
	    if (sec != null) {
		    ord.SecurityID = sec.getRIC();
		    ord.IDSource = "5";
		    ord = (OrderReplace)ord.copy();
		    ord.Symbol = ord.SecurityID;
		    ord.SymbolSfx = "";
	    }
	    
	    return super.setOrderReplaceSpecificData(ord);	    
    }

    /*
     * gets symbol and suffix from the original order
     * also it removes the conn id that was added to the ClOrdID
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    	
        // remove the conninID prefix from clOrdID
        String clOrderID = exec.getClOrdID();
        // Only the text after the first dash is kept, e.g. "C1-ABC-7" becomes "ABC-7". With no
        // dash, or a dash at index 0, ClOrdID is left as received.
        int indexOfDash = clOrderID.indexOf(DASH);
        if (indexOfDash > 0) {
        	exec.ClOrdID = clOrderID.substring(indexOfDash + 1);
        }
        
        // get outbound order ticketID using the incoming clOrdID
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        // get the original ticket of this execution
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		// Without the original ticket the execution still goes on with the stripped ClOrdID and
		// mapped TicketID, but Symbol stays as the venue sent it.
		if (t == null) {
	        Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
	        return exec;
	    }
       

        // get original order of this execution
        ZOrder orig = t.getOrder();

        if (orig != null) {
            // restore symbol and suffix from the original order
            exec.Symbol = orig.getSymbol();
            // Puts back the symbol and suffix that the RIC replaced on the outbound order.
            exec.SymbolSfx = orig.getSymbolSfx();
        }
        
        return exec;
    }
    
    /*
     * gets symbol from the original order
     * also it removes the conn id that was added to the ClOrdID
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
    	
        // remove the conninID prefix from clOrdID
        String clOrderID = exec.getClOrdID();
        int indexOfDash = clOrderID.indexOf(DASH);
        if (indexOfDash > 0) {
        	exec.setClOrdID(clOrderID.substring(indexOfDash + 1));
        }
        
        // get outbound order ticketID using the incoming clOrdID
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        // get the original ticket of this execution
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		if (t == null) {
	        Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
	        return exec;
	    }

        // get original order of this execution
        ZOrder orig = t.getOrder();

        // Only Symbol is restored for cancel rejects; the suffix is left as received.
        if (orig != null) {
            // restore symbol from the original order
            exec.setSymbol(orig.getSymbol());
        }
        
        return exec;
    }
}
