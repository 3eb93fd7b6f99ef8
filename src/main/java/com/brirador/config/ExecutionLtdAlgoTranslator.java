/*
 * Adjusts outbound new orders and cancel/replaces before they go to the broker, and maps inbound
 * executions and cancel rejects back to the client's ticket. Outbound, non-positive quantities
 * become -1, short-sell locate orders get a locate broker from the LOCATE_BROKER server setting,
 * and values from negative-numbered carrier tags are copied or joined into the real tags. Inbound,
 * the original ticket ID comes from the TicketIDMapper, and the order held in the ticket store
 * supplies the symbol and TargetSubID. Order status requests may be rejected by throwing,
 * depending on the original order's strategy tag 7111.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

/**
 *  This class is used to implement translator class for Fix42Translator. It is
 *  generic translator class for all algos whose symbol and securityid have
 *  relation.
 */
public class ExecutionLtdAlgoTranslator extends GenericSecurityIDTranslator {

    /**
        Locate broker per destination, from the LOCATE_BROKER server setting.
    */
    private Properties locateBroker;


        /**
         * The "server" section of the application properties, read once in the constructor.
         */
        protected  Map serverSettings;

        /**
         * Carrier tags: the value in -15030 is appended to the type in 15030, and -211 is copied
         * into 211.
         */
        private final int pegPriceValueTag = -15030;
        private final int pegPriceTypeTag = 15030;
        private final int strategyTag = 7111;
        private final int pegDifferenceTag = -211;

    public ExecutionLtdAlgoTranslator(){
        Log.notice(this.runtimeClassName, "version", getVersion());

      // If the properties cannot be read, a notice is logged and locateBroker stays null, so
      // orders go out without tag 5700.
      try {
            serverSettings =
                ApplicationProperties.getInstance().getEffectiveData("server");
            if (serverSettings != null)
            {
                locateBroker = (Properties) serverSettings.get("LOCATE_BROKER");
            }

        } catch (Exception e) {
            Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
        }
    }
    public String getVersion()
    {
        return "1.2.3_03-04-2011";
    }

    /**
     * modifies the outbound new order
     *
     * @param ord the order whose values has to be modified
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

        // Zero or negative minimum and display quantities are replaced by -1, the same value the
        // locate block below uses for minimum quantity.
        if(Quant.lessEquals(ord.getMinQuantity(),0.0)){
            ord.setMinQuantity(-1);
        }
        if(Quant.lessEquals(ord.getDisplayQuantity(),0.0)){
            ord.setDisplayQuantity(-1);
        }

        // Applies when tag -400 is "N" (any case) and the FIX 4.2 side is 5 or 6, both short-sell
        // sides. LocateReqd becomes "N", tag 5700 gets the locate broker configured for the
        // order's destination name, and the minimum quantity is cleared to -1.
        if(ord.getUserDefinedField(-400).length()>0 && ord.getUserDefinedField(-400).equalsIgnoreCase("N") && (ord.Side.equals("5") || ord.Side.equals("6")))
        {
            ord.LocateReqd="N";
            if (locateBroker != null) 
            {
              ord.setUserDefinedField(5700,locateBroker.getProperty(ord.getDestinationName()));  
            }
            ord.setMinQuantity(-1);
        }
        // Example: tag -211 "0.05" puts "0.05" in tag 211; an empty -211 leaves 211 as it was.
        String pegDifference = ord.getUserDefinedField(pegDifferenceTag);
        if(pegDifference != null && !(pegDifference.equals(""))){
            ord.setUserDefinedField(211,pegDifference);
        }

       // A PegDifference of zero or below is turned into NaN.
       if(ord.PegDifference<=0.0) ord.PegDifference=Double.NaN;

        
        // The strategy name is matched ignoring case. Because pegPriceTypeTag is 15030 itself, tag
        // 15030 is overwritten with its own value followed by the -15030 value, so "P" and "1.5"
        // give "P1.5".
        if((ord.getUserDefinedField(strategyTag).equalsIgnoreCase("MS_Pegged")) && ord.getUserDefinedField(pegPriceTypeTag) != null) {
            ord.setUserDefinedField(15030,ord.getUserDefinedField(pegPriceTypeTag) + ord.getUserDefinedField(pegPriceValueTag));
        }
        // default setting to EMPTY for certain TAGS
        ord.SettlmntTyp="";
        ord.Rule80A="";

        // The superclass gets the result of copy() rather than the object edited above.
        ord = (ZOrder)ord.copy();
        return super.setOrderSpecificData(ord);
    }

    /**
     * Modifies the outbound cancel/replace
     *
     * @param ord the order whose values has to be modified
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {

        if(Quant.lessEquals(ord.getMinQuantity(),0.0)){
            ord.setMinQuantity(-1);
        }
        if(Quant.lessEquals(ord.getDisplayQuantity(),0.0)){
            ord.setDisplayQuantity(-1);
        }
        String pegDifference = ord.getUserDefinedField(pegDifferenceTag);
        if(pegDifference != null && !(pegDifference.equals(""))){
            ord.setUserDefinedField(211,pegDifference);
        }
       if(ord.PegDifference<=0.0) ord.PegDifference=Double.NaN;
        // An empty or missing tag 10699 clears tag 11084, and an empty or missing tag 11037 clears
        // tag 11063.
        String darkLimit = ord.getUserDefinedField(10699);
        if(darkLimit == null || (darkLimit.equals(""))){
            ord.setUserDefinedField(11084,"");
        }
        String litLimit = ord.getUserDefinedField(11037);
        if(litLimit == null || (litLimit.equals(""))){
            ord.setUserDefinedField(11063,"");
        }
        // Same locate handling as for new orders. It runs after the quantity checks, so a locate
        // replace always ends with minimum quantity -1.
        if(ord.getUserDefinedField(-400).length()>0 && ord.getUserDefinedField(-400).equalsIgnoreCase("N") && (ord.Side.equals("5") || ord.Side.equals("6")))
        {
            ord.LocateReqd="N";
            if (locateBroker != null)
            {
              ord.setUserDefinedField(5700,locateBroker.getProperty(ord.getDestinationName()));  
            }
            ord.setMinQuantity(-1);
        }
        // Unlike the new-order path, this strategy check is case-sensitive.
        if((ord.getUserDefinedField(strategyTag).equals("MS_Pegged")) && (ord.getUserDefinedField(pegPriceTypeTag)  != null)) {
            ord.setUserDefinedField(15030,ord.getUserDefinedField(pegPriceTypeTag) + ord.getUserDefinedField(pegPriceValueTag));
        }
        // default setting to EMPTY for certain TAGS
        ord.SettlmntTyp="";
        ord.Rule80A="";
        ord = (OrderReplace)ord.copy();
        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Overwritten to send a copy of the cancel request.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel)ord.copy();
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * Overwritten to check the message and throw an exception rejecting the MessageType.
     */
    public TicketMessage setOrderStatusSpecificData(OrderStatus ord) throws Exception {
        // The request is rejected by throwing when the original order has no tag 7111 or its value
        // starts with "MS_". A missing ticket or missing original order lets the request pass
        // unchanged.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder orig = t.getOrder();
            if (orig != null) {
                String strategy = orig.getUserDefinedField(7111); 
                if (strategy == null || strategy.startsWith("MS_"))
                    throw new Exception("Order Status request has been rejected. Morgan Stanley does not support this MessageType.");
            }
        }
        return ord;
    }

    /**
     * Replace the new TicketID with old TicketID so that ZConnection can process
     * message correctly.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

    	// The execution is re-keyed to the client's ticket ID before the lookup. If no ticket is
    	// found, the re-keyed execution is returned without the symbol or TargetSubID restored.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(this.runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " +exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {

		  // Symbol and suffix come from the original order, and TargetSubID echoes the client's
		  // SenderSubID.
		  exec.Symbol = orig.getSymbol();
		  exec.SymbolSfx = orig.getSymbolSfx();
		  exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
    }

    /**
     * Replace the new TicketID with old TicketID so that ZConnection can process
     * message correctly.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {

    	// Cancel rejects are mapped by ClOrdID, not by the incoming map key that executions use.
    	// Only the symbol is restored here, not the suffix.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(this.runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " +exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();

		if (orig != null) {
		  exec.setSymbol(orig.getSymbol());
		  exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
    }
}
