package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 *  This class is used to implement translator class for Fix42Translator. It is
 *  generic translator class for all algos whose symbol and securityid have
 *  relation.
 */
public class ExaneAlgoTranslator extends Fix42Translator {

    /**
     * Instance of security master used in deciding whether the securityID can be sent or not.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();

    /// class name
    private final String className = this.getClass().getName();
    /**
     * <p>
     * Constructor for ExaneAlgoTranslator. It just prints the version
     * number to the log on startup.
     * </p>
     */
    public ExaneAlgoTranslator()
    {
        // runtimeClassName comes from the parent translator.
        Log.notice(runtimeClassName, "version", getVersion());
    }

    /**
     * A String containing version information of this translator. Written out
     * upon creation.
     */
    public String getVersion()
    {
        return "1.0_05_12_2009";
    }

    /**
     * modifies the outbound new order
     *
     * @param ord the order whose values has to be modified
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
		// Any non-positive MinQty, including 0, is collapsed to -1 before Fix42Translator sees it.
		if(Quant.lessEquals(ord.getMinQuantity(),0.0)){
            ord.setMinQuantity(-1);
        }
        String pegStrategy = null;
        // PegDifference survives only when tag 847 is exactly "1010" after trimming. A missing tag
        // or any other value clears it to NaN.
        pegStrategy = ord.getUserDefinedField(847);
        pegStrategy = pegStrategy == null ? null : pegStrategy.trim();
        if(pegStrategy == null || !pegStrategy.equals("1010")){
            ord.PegDifference= Double.NaN;
        }

        //-----------------------populate securityID field------------------------
        setSecurityID(ord);
        return super.setOrderSpecificData(ord);
    }

    /**
     * Modifies the outbound cancel/replace
     *
     * @param ord the order whose values has to be modified
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
		// Same rules as for new orders, so a replace cannot carry a MinQty or PegDifference that a
		// new order would not.
		if(Quant.lessEquals(ord.getMinQuantity(),0.0)){
            ord.setMinQuantity(-1);
        }
        String pegStrategy = null;
        pegStrategy = ord.getUserDefinedField(847);
        pegStrategy = pegStrategy == null ? null : pegStrategy.trim();
        if(pegStrategy == null || !pegStrategy.equals("1010")){
            ord.PegDifference= Double.NaN;
        }

        //-----------------------populate securityID field------------------------
        setSecurityID(ord);
        return super.setOrderReplaceSpecificData(ord);
    }


    /**
     * Replace the new TicketID with old TicketID so that ZConnection can process
     * message correctly.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

    	// Ticket IDs are mapped back from the incoming key before the lookup. If no ticket is
    	// found, the execution keeps the mapped ID but gets no TargetSubID.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " +exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {
			// TargetSubID echoes the SenderSubID of the original order.
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
    }
    
    /**
     * Replace the new TicketID with old TicketID so that ZConnection can process
     * message correctly.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {

    	// Cancel rejects are mapped by ClOrdID rather than the incoming map key used for
    	// executions.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " +exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
    }

    /**
     * Method queries SMF for securityID info and sends it across to the broker
     * if available
     *
     * @param ord goes out to the broker, whose securityID has to be sent
     * @return TicketMessage that contains securityID attribute.
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec == null)
        {
            return ord;
        }
        String cusipValue = sec.getCusip();
        String ricValue = sec.getRIC();
        // CUSIP takes priority over RIC. If neither is set, SecurityID, IDSource and SymbolSfx are
        // left as they were.
        if (cusipValue != null && !cusipValue.equals(""))
        {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1"; //CUSIP
            // The suffix is cleared so it is not sent next to an ID that already identifies the
            // security.
            ord.SymbolSfx = "";
        }
        else if (ricValue != null && !ricValue.equals(""))
        {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5"; //RIC
            ord.SymbolSfx = "";
        }
        return ord;
	}
}
