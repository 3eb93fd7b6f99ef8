/*
 * Adds RIC-based SecurityID and short-sell locate data to outgoing orders, then hands them to
 * Fix42Translator, which sets TransactTime. The LOCATE_BROKER properties are read once, in the
 * constructor, from the "server" application settings. For sides "5" and "6", new orders and
 * replaces get LocateReqd "N" and, when those properties exist, tag 5700 set to the value keyed by
 * the order's destination name. Executions and cancel rejects are remapped to the outbound ticket,
 * and the stored order's SenderSubID is copied into their TargetSubID.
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

import java.util.Map;
import java.util.Properties;

public class Fix42ShortSellTranslator extends Fix42Translator {

	/**
	 * Stays null when the settings are missing or reading them fails; tag 5700 is then never set.
	 */
	private Properties locateBoker;
	protected Map serverSettings;
	
	protected SecurityMaster sm = SecurityMaster.getInstance();
	
	public Fix42ShortSellTranslator() 
    {
		super();
		
		Log.notice(runtimeClassName, "version", getVersion());

		try {
			// Any exception here is caught and logged, so the translator is still built, just
			// without locate brokers.
			serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
			  
			if (serverSettings!=null) {
				locateBoker = (Properties)serverSettings.get("LOCATE_BROKER");
			} 
		} catch (Exception e)
		{
			Log.notice(this.getClass().getName(),"Application properties not set. See error: ", e);
		}

	}
	
	public String getVersion() {
		return "1.0.1_11-03-2009";
	}
	
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
    	setSecurityID(ord);
    	
    	// Side must be non-null, because equals is called on it. Only sides "6" and "5" get the
    	// locate fields.
    	if (ord.Side.equals("6") || ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    		
    		if (locateBoker!=null) {
    			// The value stored under tag 5700 is the LOCATE_BROKER property whose key is the
    			// order's destination name.
    			ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));
    		}
    		
    	}
    	
    	// The super call runs after SecurityID and the locate fields are set, so the parent
    	// receives the already modified order.
    	return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	setSecurityID(ord);
    	
	   	if (ord.Side.equals("6") || ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    		
    		if (locateBoker!=null) { 
    			ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));
    		}
    		
    	}
    	
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
   		// Cancels get only the SecurityID mapping, with no locate handling.
   		setSecurityID(ord);
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {   
    	
    	// Executions are remapped using getIncomingTicketIdMapKey, while cancel rejects below are
    	// remapped using getClOrdID.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // With no stored ticket the message is logged and returned with only TicketID changed.
        if ( t == null )
        {
        	Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null " +
        			"TicketID " + exec.TicketID);
            return exec;
        }
        
        ZOrder orig = (ZOrder) t.getOrder();
                        		
        if (orig!=null) {
        	exec.TargetSubID = orig.SenderSubID;
        }
    	
    	return exec; 

    }
    
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
    {
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if ( t == null )
        {
        	Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null " +
        			"TicketID " + exec.TicketID);
            return exec;
        }
        
        ZOrder orig = (ZOrder) t.getOrder();
        
        if (orig!=null) {
        	exec.TargetSubID = orig.SenderSubID;
        }
        
        return exec;
    }

	/*
	 * Sets RIC code as SecurityID for that sym in the order
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		// The security is looked up by symbol plus suffix. When no security is found, or its RIC
		// is null or empty, SecurityID and IDSource are left unchanged.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String ricValue = sec != null ? sec.getRIC() : null;
		if (ricValue != null &&  !ricValue.equals("")) {
			ord.SecurityID = ricValue;
			ord.IDSource = "5";
		}
		return ord;
	}
}
