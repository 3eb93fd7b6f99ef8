/*
 * Adjusts messages around Fix42Translator. New orders and replaces get SecurityID and
 * ExDestination from the security master, and cancels copy IDSource and SecurityID from the stored
 * original order. Incoming executions get TargetSubID, and cancel rejects get symbol and
 * TargetSubID, from the original order. The execution and cancel-reject methods return without
 * calling the superclass.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MainFirstAlgoTranslator extends Fix42Translator {
    SecurityMaster sm = SecurityMaster.getInstance();

    public MainFirstAlgoTranslator() {
        super();
        Log.notice(runtimeClassName, "version", getVersion());
    }
    public String getVersion() {
        return "1.0.1_10-08-2010";
    }

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Both helpers read the security master directly, so the symbol must be present there.
		// Otherwise the lookups fail before the order reaches Fix42Translator.
		setSecurityID(order);
		setExDestination(order);
		// The test ignores case, so only "P" or "p" keeps PegDifference. Every other order type
		// gets NaN.
		if (!order.OrdType.equalsIgnoreCase("P")) order.PegDifference = Double.NaN;

		return super.setOrderSpecificData(order);
	}

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
		setSecurityID(order);
		setExDestination(order);

		if (!order.OrdType.equalsIgnoreCase("P")) order.PegDifference = Double.NaN;

        return super.setOrderReplaceSpecificData(order);
    }

	void getTagsFromOrigOrder(OrderCancel ord)
	{
		// Reads the ticket store by the cancel's own TicketID, without going through
		// TicketIDMapper. If the ticket or its order is missing, the cancel keeps its own IDSource
		// and SecurityID.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null)
        {
            ZOrder orig = t.getOrder();
			if(orig != null)
            {
                ord.IDSource = orig.IDSource;
                ord.SecurityID = orig.SecurityID;
            }
        }
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		getTagsFromOrigOrder(order);
		return super.setOrderCancelSpecificData(order);
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		//set target sub id on execution
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        // The lookup uses the outbound ID mapped just above. A missing ticket is logged and the
        // execution is returned with only TicketID changed.
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
        // An order missing from a found ticket leaves TargetSubID unset without logging.
        if(orig != null)
            exec.TargetSubID = orig.SenderSubID;
		
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		//set symbol and target sub id on cancel reject
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        // The lookup uses the ID mapped from ClOrdID. A missing ticket ends the method after
        // logging, leaving the symbol untouched.
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
        if(orig != null)
        {
		  exec.setSymbol(orig.getSymbol());
		  exec.TargetSubID = orig.SenderSubID;
        }

		return exec;
	}

    private TicketMessage setSecurityID(SymbolMessage ord)
    {
        // Prefers CUSIP (IDSource "1") over RIC (IDSource "5"). For example, a security with both
        // sends its CUSIP. When neither is set, SecurityID and IDSource stay as received.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String cusipValue = sec.getCusip();
        String ricValue =  sec.getRIC();
        if(cusipValue != null && !cusipValue.equals("")) {
            ord.SecurityID  = sec.getCusip();
            ord.IDSource = "1";
        } else if(ricValue != null && !ricValue.equals("")) {
            ord.SecurityID  = sec.getRIC();
            ord.IDSource = "5";
        }
	    return ord;
    }

    private void  setExDestination(OrderMessage ord) {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String exchange = sec.getExchange();
		// The security master's exchange wins whenever it is non-empty, so any incoming
		// ExDestination is overwritten either way.
		if(exchange != null  && !exchange.equals("")) ord.ExDestination = exchange;
		else ord.ExDestination = ord.SymbolSfx;	//fall back to the symbol suffix when the security master has no exchange
	}
}
