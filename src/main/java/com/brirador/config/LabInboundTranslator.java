package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.securitymaster.SecurityChangeListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * LabInboundTranslator
 */
public class LabInboundTranslator extends AbstractTranslator implements SecurityChangeListener {

    /** member var to hold user defined tag */
    private static int USER_DEFINED_TAG_1 = -1000;
    /** member var to hold user defined tag */
    private static int USER_DEFINED_TAG_2 = -1001;
    /** column name to use while fetching the SEDOL */
    private static String SEDOL_COL_NAME = "SEDOL";
    /** Map of SEDOL to Securities */
    private Map sedolToSecurity = Collections.synchronizedMap(new HashMap());
    /** Map of RIC to Securities */
    private Map ricToSecurity = Collections.synchronizedMap(new HashMap());
    
    /**
     * method to get the version
     * 
     * @return the version
     */
    public String getVersion(){
        String version = "1.1_06-8-2009";
        return version;
    }
    
    /**
     * Constructor. Registers as 'SecurityChangeListener' with the SecurityMaster and
     * fills the SEDOL and RIC caches.
     */
    public LabInboundTranslator(){
        // Registration happens before the caches are loaded, so changes reported from then on land
        // in the same maps.
        Log.notice(runtimeClassName, "version",getVersion() );
    	// add self to be a SecurityChangeListener
    	SecurityMaster.getInstance().addSecurityChangeListener(this);
        
        // init the caching maps
        initializeMaps();
    }
    
    /**
     * Initializes SEDOL and RIC cache with available SMF data
     */
    private void initializeMaps(){
        // If loading fails, the maps keep whatever entries were added before the failure. The
        // error is logged and construction still completes, so lookups for missing entries leave
        // the symbol unchanged.
        Security[] securities;
        try {
            // get the table-name
            String smfTable = PropertyFile.getInstance().getSmfTable();
            
            // get all securities
            securities = SecurityMaster.getInstance().getData("select * from "+smfTable);
            
            // initialize the maps - only if a SEDOL value was provided
            for (int i = 0; i < securities.length; i++) {
                Security security = securities[i];
                String sedolValue = security.getValue(SEDOL_COL_NAME);
                // Securities without a SEDOL are skipped. If two securities share a SEDOL, the
                // later one in the result replaces the earlier.
                if (sedolValue!=null && sedolValue.length() > 0){
                    sedolToSecurity.put(sedolValue, security);
                }
                
                String ricValue = security.getRIC();
                // The same rule applies to RIC: empty values are skipped and a later duplicate
                // wins.
                if (ricValue!=null && ricValue.length() > 0){
                    ricToSecurity.put(ricValue, security);
                }
            }
        } catch (Exception e) {
            Log.error(this.getClass().getName(), "constructor()", "Error occured in intializing Sedol map " + e);
        }    
    }

    /**
     * Set symbol from SEDOL/RIC if provided minus sfx and store original symbol
     * 
     * @see com.brirador.message.TicketMessage#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // The symbol is mapped before the super call, so the base translator sees the mapped
        // symbol.
        setSymbolWithSuffix(order);
        
        // GBP prices are sent in pence, so 1.25 GBP becomes 125 GBp. USER_DEFINED_TAG_2 records
        // the conversion so fills can be converted back. The check is case-sensitive, so an order
        // already in GBp is left as is.
        if (order.Currency.equals("GBP")){
            order.Currency = "GBp";
            order.setUserDefinedField(USER_DEFINED_TAG_2,"GBP");
            order.Price = order.Price * 100;
            order.StopPx = order.StopPx * 100;
        }
        
        return super.setOrderSpecificData(order);
    }

    /**
     * Set the 'SymbolWithSuffix' based on the provided SecurityId value. If a SEDOL is provided
     * then we map to NXA symbol. If a RIC is provided then we try to map to NXA symbol.
     * 
     * @param ord order that is needs to be updated
     */
    private void setSymbolWithSuffix(SymbolMessage ord){
        // IDSource 2 is looked up in the SEDOL cache and 5 in the RIC cache. Any other source, or
        // an ID not found in its cache, leaves the symbol as received.
        if ("2".equalsIgnoreCase(ord.IDSource)){
            String sedolValue = ord.SecurityID;
            Security security = (Security)sedolToSecurity.get(sedolValue);
            setSymbolFromSecurity(ord,security);
        } else if ("5".equalsIgnoreCase(ord.IDSource)){
            String ricValue = ord.SecurityID;
            Security security = (Security)ricToSecurity.get(ricValue);
            setSymbolFromSecurity(ord,security);
        }
    }

    /**
     * Set the orders symbol and copy the original symbol in a user defined tag
     * 
     * @param ord order to set the new symbol to
     * @param security provided that holds the security data
     */
    private void setSymbolFromSecurity(SymbolMessage ord, Security security) {
        // The incoming symbol is saved in USER_DEFINED_TAG_1 before it is replaced, so
        // setExecutionSpecificData can restore it on fills.
        if (security != null){
            String symbol = ord.getSymbolWithSuffix();
            ord.setUserDefinedField(USER_DEFINED_TAG_1, symbol);
            ord.SymbolSfx = "";
            ord.setSymbolWithSuffix(security.getSymbol()); // dynamic symbol
        }
    }

    /**
     * Set symbol from SEDOL if provided minus sfx and store original symbol for OrderReplace msgs
     * 
     * @see com.brirador.message.TicketMessage#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        // set symbolWithSuffix from orig Order (if origOrder got Ticket)
        setSymbolSfxFromOrder(order);
        
        // This is the same pence conversion as for new orders, but USER_DEFINED_TAG_2 is not set
        // here. Executions read that tag from the original order.
        if (order.Currency.equals("GBP")){
            order.Currency = "GBp";
            order.Price = order.Price * 100;
            order.StopPx = order.StopPx * 100;
        }
        
        return super.setOrderReplaceSpecificData(order);
    }
    
    /**
     * Set the orders symbolWithSfx based on the existance of the original order.
     * 
     * @param order order to set the tag to 
     */
    private void setSymbolSfxFromOrder(SymbolMessage order){
        // find original order
        order.TicketID = TicketIDMapper.getInstance().getInboundOrderTicketID(order.getIncomingTicketIdMapKey());
        // TicketID has just been resolved through the inbound ID map. Replaces and cancels then
        // take the original order's symbol, which may be mapped, instead of their own.
        Ticket t = Inbox.getInstance().getInboundTicket(order.TicketID);
        // Without an original ticket the message keeps its own symbol; the error is only logged.
        if (t == null){
            Log.error(runtimeClassName, "setSymbolSfxFromOrder", "orig ticket is null TicketID "+order.TicketID);
        } else {
            ZOrder origOrd = (ZOrder)t.getOrder();
            if (origOrd != null){
                order.SymbolSfx = "";
                order.setSymbolWithSuffix(origOrd.getSymbolWithSuffix()); // dynamic symbol
            }
        }
    }

    /**
     * Set symbol from SEDOL if provided minus sfx and store original symbol for OrderCancel msgs
     * 
     * @see com.brirador.message.TicketMessage#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        // set symbolWithSuffix from orig Order (if origOrder got Ticket)
        setSymbolSfxFromOrder(order);
        
        return super.setOrderCancelSpecificData(order);
    }

    /**
     * Set the instructed Symbol back in case it has been changed for dynamic symbology.
     * 
     * @see com.brirador.message.TicketMessage#setExecutionSpecificData(com.brirador.message.Execution)
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // copy order to contain only incoming tags and values
        Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
        
        // get the original ZOrder
        ZOrder originalOrder = ticket != null ? (ZOrder)ticket.getOrder() : null;
        
        // perform needed transformations based on the original order 
        if (originalOrder!=null){
            // validate the incoming SecurityID
            validateInboundSecurityID(originalOrder);
            
            // check if the symbol was changed in the original order
            String originalSymbol = originalOrder.getUserDefinedField(USER_DEFINED_TAG_1);
            // Only fills of orders whose symbol was remapped are changed. The symbol is rewritten
            // on the object returned by copy(), not on the received execution.
            if (originalSymbol!=null && originalSymbol.length() > 0){
                exec = (Execution)exec.copy();
                exec.SymbolSfx = "";
                // change symbol to the incoming one
                exec.setSymbolWithSuffix(originalSymbol);
            }
            
            // Fills are converted back only when the original order was converted from GBP. For
            // example, 125 GBp becomes 1.25 GBP for Price, StopPx, AvgPx and LastPx.
            if (exec.Currency.equals("GBp") && "GBP".equals(originalOrder.getUserDefinedField(USER_DEFINED_TAG_2))){
                exec.Currency = "GBP";
                exec.Price = exec.Price/100.0;
                exec.StopPx = exec.StopPx/100.0;
                exec.AvgPx = exec.AvgPx/100.0;
                exec.LastPx = exec.LastPx/100.0;
            }
        } else {
            // Without the original order, only the base translator is applied to the execution.
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+exec.TicketID);
        }
        
        return super.setExecutionSpecificData(exec);
    }
    
    /**
     * Validates the incoming securityID. Checks if it corresponds the in the SMF data provided
     * security data.
     * 
     * @param originalOrder
     */
    private void validateInboundSecurityID(ZOrder originalOrder){
        // A mismatch between the incoming ID and the SMF value is only logged; neither the order
        // nor the execution is altered.
        String idsource = originalOrder.IDSource;
        if (idsource!=null && idsource.equals("2")){
            // get the SMF data
            Security sec = SecurityMaster.getInstance().getSecurity(originalOrder.getSymbolWithSuffix());
            
            // get the SEDOL
            String sedolValue = (sec != null) ? sec.getValue(SEDOL_COL_NAME) : null;
            
            // make sure the sedol in the incoming order matches the SEDOL from SMF
            if (originalOrder.SecurityID==null || !originalOrder.SecurityID.equals(sedolValue)){
                Log.error(runtimeClassName, "checkInboundSecurityID", "invalid incoming SEDOL: "+originalOrder.SecurityID);
            }
        } else if (idsource!=null && idsource.equals("5")){
            // get the SMF data
            Security sec = SecurityMaster.getInstance().getSecurity(originalOrder.getSymbolWithSuffix());
            
            // get the RIC
            String ricValue = (sec != null) ? sec.getRIC() : null;
            
            // make sure the RIC in the incoming order matches the RIC from SMF
            if (originalOrder.SecurityID==null || !originalOrder.SecurityID.equals(ricValue)){
                Log.error(runtimeClassName, "checkInboundSecurityID", "invalid incoming RIC: "+originalOrder.SecurityID);
            }
        }
    }
    
    /**
     * Extend the SEDOL and RIC caching maps if changes were made to the SMF
     */
	public void securityChanged(String[] symbols, boolean reRegisterForQuotes) {
		// extend our caching maps with the new/changed symbols
        Security security;
        // symbolList is used only in the log line and ends with a trailing comma.
        String symbolList="";
		// Each changed symbol is added to, or overwritten in, both caches under its current SEDOL
		// and RIC.
		for(int i=0; i<symbols.length; i++){
            security = SecurityMaster.getInstance().getSecurity(symbols[i]);
            
            // update sedol map
            String sedolValue = security.getValue(SEDOL_COL_NAME);
            if (sedolValue != null && sedolValue.length() > 0){
                sedolToSecurity.put(sedolValue, security);
            }
            
            // update RIC map
            String ricValue = security.getRIC();
            if (ricValue != null && ricValue.length()>0){
                ricToSecurity.put(ricValue, security);
            }
        	symbolList += symbols[i]+", ";
		}
		Log.notice(this.getClass().getName(), "securityChanged()", "Updated symbols "+ symbolList);
	}
}
