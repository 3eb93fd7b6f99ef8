/*
 * Prepares outbound orders, replaces and cancels for a DMA route and fills return routing on
 * inbound executions and cancel rejects. Each outbound message takes its SecurityID from the
 * security master's RIC, strategy field 847 set to 1025, and TargetSubID MODELEX. Orders and
 * replaces with Side 6 or 5 also get LocateReqd N and a locate broker chosen by destination name.
 * The locate-broker table is read once in the constructor from the server settings. Inbound
 * messages are tied back to the stored outbound ticket, and that order's SenderSubID becomes their
 * TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Map;
import java.util.Properties;

public class NomuraDMATranslator extends Fix42Translator {
	
	/**
	 * Maps a destination name to a locate broker. It stays null if the server settings or their
	 * LOCATE_BROKER entry are missing or loading fails, and then field 5700 is never set.
	 */
	private Properties locateBoker;
    protected Map serverSettings;

	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	private final int strategyTag = 847;
	
	public NomuraDMATranslator() {
		
		Log.notice(runtimeClassName, "version", getVersion());
		
    	// A loading failure is logged rather than thrown, so the translator is still built, just
    	// without locate brokers.
    	try {
    		serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
    		if(serverSettings != null) {
    			locateBoker = (Properties) serverSettings.get("LOCATE_BROKER");
    		}
    	} catch(Exception e) {
    		Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
    	}
	}
	
    public String getVersion() {
        return "1.0.2_10-20-2010";
    }

    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord)
		throws Exception {
		
		setSecurityID(ord);
		if(ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			if(locateBoker != null) {
				// getProperty returns null for a destination with no entry, and that null is what
				// gets passed as the field value.
				ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));
			}
		}
		ord.setUserDefinedField(strategyTag, "1025");
		ord.TargetSubID = "MODELEX";
		
		return super.setOrderSpecificData(ord);
	}

    public TicketMessage setOrderReplaceSpecificData(com.brirador.message.OrderReplace ord)
		throws Exception {

		setSecurityID(ord);
		if(ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			if(locateBoker != null) {
				ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));
			}
		}
		ord.setUserDefinedField(strategyTag, "1025");
		ord.TargetSubID = "MODELEX";
		
		return super.setOrderReplaceSpecificData(ord);
	}

    public TicketMessage setOrderCancelSpecificData(com.brirador.message.OrderCancel ord)
		throws Exception {

		setSecurityID(ord);
		ord.setUserDefinedField(strategyTag, "1025");
		ord.TargetSubID = "MODELEX";

		return super.setOrderCancelSpecificData(ord);
	}
	
    public TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) throws Exception
	{
    	exec.TicketID = com.brirador.sahara.communicator.TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	if (t == null) {
    		Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
    		return exec;
    	}
    	ZOrder orig = t.getOrder();
    	if (orig != null) {
    		exec.TargetSubID = orig.SenderSubID;
    	} 
    	
		return exec;
	}
	
    public CancelReject setCancelRejectSpecificData(com.brirador.message.CancelReject exec)
		throws Exception {
    	
    	// Unlike executions, the cancel reject is mapped by its ClOrdID rather than by the
    	// incoming ticket-ID map key.
    	exec.TicketID = com.brirador.sahara.communicator.TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	if (t == null) {
    		Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+exec.TicketID);
    		return exec;
    	}
    	ZOrder orig = t.getOrder();
    	if (orig != null) {
    		exec.TargetSubID = orig.SenderSubID;
    	}
    	
		return exec;
	}
	
    /**
     * IDSource is set to 5 only when a non-empty RIC is found; otherwise SecurityID and IDSource
     * keep their incoming values. The same object it was given is returned.
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// unknown securities are sent without a RIC
		String ricValue = sec != null ? sec.getRIC() : null;
		if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = ricValue;
			ord.IDSource = "5";
		}
		return ord;
	}
}
