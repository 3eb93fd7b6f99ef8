/*
 * Prepares outbound new-order, replace and cancel messages, and adjusts inbound executions and
 * cancel rejects, before or instead of delegating to the BroadCortTranslator parent. The
 * constructor builds the strategy map and reads a LOCATE_BROKER Properties table from the "server"
 * application settings. Each outbound path clears internal UDFs -1111 and -2222, ClientID and UDF
 * 7777, then calls processOutboundSymbolMessage to fill SecurityID and IDSource from the shared
 * security master. After that it passes the message to the parent. The inbound paths map the
 * ticket ID back through TicketIDMapper and copy the original order's SenderSubID into
 * TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BNPP_MLALGO_Translator extends BroadCortTranslator {

    /**
     * Runtime class name, used as the source in every log call of this class.
     */
    private String className = this.getClass().getName();
    private final String IDSOURCE_COLUMN = "IDSOURCE";
    private final String SEDOL_COLUMN = "SEDOL";
    /**
     * Maps a destination name to the value placed in UDF 5700; it stays null when the server
     * settings are missing or the lookup throws, and then no fill happens.
     */
    private Properties locateBoker; 
    /**
     * Built once in the constructor by getStrategyValue with two fixed entries.
     */
    private HashMap strategyMap;
    protected Map serverSettings;

    public BNPP_MLALGO_Translator() {
        super();
        strategyMap = getStrategyValue();
        Log.notice(className, "getVersion() ", getVersion());
        try {
            // Any failure here is logged and construction continues, leaving locateBoker null.
            serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
            if (serverSettings != null) {
                locateBoker = (Properties)serverSettings.get("LOCATE_BROKER");    
            }
        } catch(Exception e) {
            Log.notice(this.getClass().getName(), "Application properties not set. See error: ", e);
        }

    }

    public String getVersion() {
        return "1.2_07-02-2009";
    }

    private HashMap getStrategyValue(){
        HashMap strategy = new HashMap();
        strategy.put("REVERSION", "41");
        strategy.put("MOMENTUM", "42");
        return strategy;
    }

    

    /**
     * Shared security master used by processOutboundSymbolMessage to look up the message's symbol
     * with suffix.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();

    public com.brirador.message.TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) 
        throws Exception {
        ord.SettlmntTyp = "";

        // A minimum quantity of zero or less is sent as -1.0, so 0.0 becomes -1.0 while 100.0 is
        // left as is.
        if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
            ord.setMinQuantity(-1.0);

        // PegDifference is kept only for OrdType "P"; every other order type gets NaN.
        if (! ord.OrdType.equals("P"))
            ord.PegDifference = Double.NaN;

        // Clear the internal fields -1111 and -2222
        ord.setUserDefinedField(-1111, "");
        ord.setUserDefinedField(-2222, "");
        String mpid = null;
        mpid = ord.getUserDefinedField(5700);
        mpid = mpid.trim();

        // The fill runs only when UDF 5700 is blank and Side is "5" or "6"; for any other side an
        // empty value stays empty.
        if((mpid == null || mpid.equals("")) && (ord.Side.equals("5") || ord.Side.equals("6"))){
        	if(locateBoker != null)
        		ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));    		
    		// The value is read again because getProperty can return null for an unmapped
    		// destination. LocateReqd becomes "N" only when a nonblank value was actually stored.
    		mpid = ord.getUserDefinedField(5700);
        	if(mpid != null && !mpid.equals("")){
        		ord.LocateReqd = "N";
        	}        	
        }
        	

        String dOffSet = null;
        dOffSet = ord.getUserDefinedField(6389);
        dOffSet = dOffSet.trim();

        // Normalises the sign of UDF 6389: Side "1" gets the absolute value and sides "2" and "5"
        // get the negated absolute value, so "-3" becomes "3" for Side "1" and "-3" for Side "2".
        // Other sides keep the text unchanged. Non-integer text makes parseInt throw, and that
        // exception leaves the method.
        if(dOffSet != null && !dOffSet.equals("")){
        	int discretionOffSet = Integer.parseInt(dOffSet);
        	if(ord.Side.equals("1")){
        		ord.setUserDefinedField(6389, Integer.toString(0 + Math.abs(discretionOffSet)));
        	}else if (ord.Side.equals("2") || ord.Side.equals("5")){
        		ord.setUserDefinedField(6389, Integer.toString(0 - Math.abs(discretionOffSet)));
        	}        	
        }
        
        if (strategyMap.containsKey(ord.TargetSubID)) {
        	String s =(String)strategyMap.get(ord.TargetSubID);
        }

        String strategy = null;
        strategy = ord.getUserDefinedField(6401);
        // Strategy "11" in UDF 6401 clears UDF 6408.
        if(strategy != null && strategy.equals("11")){
            ord.setUserDefinedField(6408, "");
        }

        String minCrossQty = null;
        String maxCrossQty = null;
        minCrossQty = ord.getUserDefinedField(6439).trim();
        maxCrossQty = ord.getUserDefinedField(6440).trim();

        // If either UDF 6439 or UDF 6440 is nonblank, UDF 6438 is set to "ALL"; when both are
        // blank, 6438 is left as is.
        if((minCrossQty != null && !minCrossQty.equals(""))
                || (maxCrossQty != null && !maxCrossQty.equals(""))){
        	ord.setUserDefinedField(6438, "ALL");
        }

        // PrevClosePx is blanked on new orders only; the replace path does not touch it.
        ord.PrevClosePx=Double.NaN;
        
        ord.ClientID = "";
        ord.setUserDefinedField(7777, "");
        // Symbol identifiers are set after all field edits and just before the parent call.
        processOutboundSymbolMessage(ord);
        return super.setOrderSpecificData(ord);
    }

    /**
     * Looks up the original ticket and, when its order has a nonblank EffectiveTime, copies that
     * into UDF 168 and sets DeliverToSubID from TargetSubID. A missing ticket is logged and the
     * replace is left unchanged.
     */
    private void setOrderReplaceCustomTag(OrderReplace ord) {
        ord.SettlmntTyp = "";
        Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
        if (ticket == null) {
            Log.error(className,
                "setOrderReplaceCustomTag()", 
                "orig ticket is null for TicketID " + ord.getTicketID());
            return;
        }
        ZOrder order = ticket.getOrder();

        String udf = null;
        udf = (String)order.EffectiveTime;
        if (udf != null && !udf.equals("")) {
            ord.setUserDefinedField(168, udf);
            ord.setDeliverToSubID(ord.TargetSubID);
        }
    }

    /**
     * Follows the new-order steps, except that it takes the display quantity from UDF -1111, adds
     * strategy-dependent routing and display rules, applies setOrderReplaceCustomTag, and does not
     * blank PrevClosePx.
     */
    public com.brirador.message.TicketMessage setOrderReplaceSpecificData(com.brirador.message.OrderReplace ord) 
        throws Exception {

    	if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
            ord.setMinQuantity(-1.0);

        if (! ord.OrdType.equals("P"))
            ord.PegDifference = Double.NaN;

        // Must run before UDF -1111 is cleared below: a blank value gives -1 and "500" gives 500.
        // Non-numeric text throws NumberFormatException.
        ord.setDisplayQuantity(Integer.parseInt( ord.getUserDefinedField(-1111).equals("") ? "-1" : ord.getUserDefinedField(-1111) ));

        // Clear the internal fields -1111 and -2222
        ord.setUserDefinedField(-1111, "");
        ord.setUserDefinedField(-2222, "");
        String mpid = null;
        mpid = ord.getUserDefinedField(5700);
        mpid = mpid.trim();

        if((mpid == null || mpid.equals("")) && (ord.Side.equals("5") || ord.Side.equals("6"))){
        	if(locateBoker != null)
        		ord.setUserDefinedField(5700, locateBoker.getProperty(ord.getDestinationName()));    		
    		mpid = ord.getUserDefinedField(5700);
        	if(mpid != null && !mpid.equals("")){
        		ord.LocateReqd = "N";
        	}

        }

        String dOffSet = null;
        dOffSet = ord.getUserDefinedField(6389);
        dOffSet = dOffSet.trim();

        if(dOffSet != null && !dOffSet.equals("")){
        	int discretionOffSet = Integer.parseInt(dOffSet);
        	if(ord.Side.equals("1")){
        		ord.setUserDefinedField(6389, Integer.toString(0 + Math.abs(discretionOffSet)));
        	}else if (ord.Side.equals("2") || ord.Side.equals("5")){
        		ord.setUserDefinedField(6389, Integer.toString(0 - Math.abs(discretionOffSet)));
        	}        	
        }
        String strategy = null;
        String tag100 = null;
        strategy = ord.getUserDefinedField(6401);
        tag100 = ord.getUserDefinedField(-3333);
        tag100 = tag100.trim();

        // Strategy "10" together with a nonblank UDF -3333 routes the replace by setting
        // DeliverToCompID to that value.
        if(!tag100.equals("") && strategy != null && strategy.equals("10")){
        	ord.setDeliverToCompID(tag100);
        }
        // Any nonblank strategy other than "11" or "32" overrides the display quantity set from
        // UDF -1111 with -1.0. For example, "10" gives -1.0, while "11" keeps the earlier value.
        if(strategy != null && !strategy.equals("") && !strategy.equals("11") && !strategy.equals("32")){
        	ord.setDisplayQuantity(-1.0);
        }
        
        
        if (strategyMap.containsKey(ord.TargetSubID)) {
        	String s =(String)strategyMap.get(ord.TargetSubID);
        }       

        if(strategy != null && strategy.equals("11")){
            ord.setUserDefinedField(6408, "");
        }

        String minCrossQty = null;
        String maxCrossQty = null;
        minCrossQty = ord.getUserDefinedField(6439).trim();
        maxCrossQty = ord.getUserDefinedField(6440).trim();

        if((minCrossQty != null && !minCrossQty.equals(""))
                || (maxCrossQty != null && !maxCrossQty.equals(""))){
            ord.setUserDefinedField(6438, "ALL");
        }       
        
        ord.ClientID = "";
        ord.setUserDefinedField(7777, "");
        // The custom tag from the original order is applied before the symbol identifiers and the
        // parent call.
        setOrderReplaceCustomTag(ord);
        processOutboundSymbolMessage(ord);
        return super.setOrderReplaceSpecificData(ord);
    }

    /**
     * Needs the original ticket. If it is missing, the error is logged and the cancel is returned
     * without clearing fields or calling the parent.
     */
    public com.brirador.message.TicketMessage setOrderCancelSpecificData(com.brirador.message.OrderCancel ord) 
        throws Exception {

        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(className,
                "setOrderCancelSpecificData()", 
                "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder orig = t.getOrder();
        // The original order's account is captured before the parent call and written to UDF 1
        // after it, so it is the last value this method sets for that field.
        String tmp = orig.getAccount();

        ord.ClientID = "";
        ord.setUserDefinedField(7777, "");

        processOutboundSymbolMessage(ord);
 
        // Clear the internal fields -1111 and -2222
        ord.setUserDefinedField(-1111, "");
        ord.setUserDefinedField(-2222, "");

        // The parent's result is cast back to OrderCancel, so the parent must return an
        // OrderCancel here.
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);

        if (tmp != null && tmp.length() > 0) {
            ord.setUserDefinedField(1, tmp);
        }

        return ord;

    }

    /**
     * Replaces TicketID with the outbound order ticket ID from the mapper. When that ticket
     * exists, TargetSubID comes from the original order's SenderSubID. The parent is not called.
     */
    public com.brirador.message.TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) 
        throws Exception {

        // map back to the outbound order ticket ID
        exec.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null)
            exec.TargetSubID = t.getOrder().SenderSubID;

        return exec;
    }

    /**
     * Same mapping as for executions: TicketID from the mapper, TargetSubID from the original
     * SenderSubID when the ticket is found, and no parent call.
     */
    public com.brirador.message.CancelReject setCancelRejectSpecificData(com.brirador.message.CancelReject cancelReject) 
        throws Exception {

        // map back to the outbound order ticket ID
        cancelReject.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null)
            cancelReject.TargetSubID = t.getOrder().SenderSubID;

        return cancelReject;
    }

    /**
     * Set SecurityID and IDSource from the security master (CUSIP, then SEDOL, then RIC).
     *
     * @param symMsg SymbolMessage
     * @exception Exception
     */
    private void processOutboundSymbolMessage(com.brirador.message.SymbolMessage symMsg)
        throws Exception {

        // When the symbol is not in the security master, the message is left untouched.
        Security sec = sm.getSecurity(symMsg.getSymbolWithSuffix());
        if (sec == null) {
            return;
        }

        String idSource = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), IDSOURCE_COLUMN);
        String cusipValue = sec.getCusip();
        String ricValue = sec.getRIC();
        String sedolValue = sm.get(symMsg.getSymbolWithSuffix(),SEDOL_COLUMN);

        // The branches are tried in order and the first match wins. With a nonblank CUSIP, the
        // CUSIP branch is taken even if IDSOURCE is "5". If nothing matches, SecurityID and
        // IDSource keep their incoming values.
        if ((idSource != null && idSource.equals("1"))
            || (cusipValue != null && !cusipValue.equals(""))) {
            symMsg.SecurityID = sec.getCusip();
            symMsg.IDSource = "1";

        } else if ((idSource != null && idSource.equals("2"))
                   || (sedolValue != null && !sedolValue.equals(""))) {
            // The SEDOL branch reads its value through TranslatorUtil, while the branch test above
            // uses the security master's SEDOL column.
            symMsg.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, symMsg.getSymbolWithSuffix(), SEDOL_COLUMN);
            symMsg.IDSource = "2";
        } else if ((idSource != null && idSource.equals("5"))
                   || (ricValue != null && !ricValue.equals(""))) {
            symMsg.SecurityID = sec.getRIC();
            symMsg.IDSource = "5";
        }

    }

}
