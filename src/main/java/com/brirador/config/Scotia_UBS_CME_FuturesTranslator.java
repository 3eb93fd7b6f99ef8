/*
 * Translates outgoing futures orders, replaces, cancels and status requests into the venue's form,
 * and turns executions and cancel rejects back into internal terms. Outbound, prices and StopPx
 * are divided by the security's FutPriceMultiplier; inbound, prices are multiplied by it again.
 * The outbound Symbol and SecurityDesc are rewritten from the EXCHSYMBOL column. Incoming ClOrdIDs
 * are mapped back to full internal ClOrdIDs through CmePwClOrdIdMapper, which matches them on
 * trailing suffixes. A ticket-store listener keeps that mapper in step as tickets are added and
 * removed.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class Scotia_UBS_CME_FuturesTranslator extends Fix42Translator 
{

	private final String CLASSNAME="Scotia_UBS_CME_FuturesTranslator";
	private final String EXCHANGESYMBOL="EXCHSYMBOL";
	private final String FUTURES="FUT";
	private final String HANDLINST="1";
	private SecurityMaster secMaster=SecurityMaster.getInstance();
	private final int CORRELATION_CLORDID_TAG=9717;
    private final int ACCOUNT_TAG = 1;   
    /**
     * One formatter shared by all instances; the static block pins it to GMT, so TransactTime does
     * not depend on the host's time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
    private final String TICK_SIZE_COLUMN="FutPriceMultiplier";
    /**
     * Built in initCmePwClOrdIdMapping during construction, so every override below can
     * dereference it.
     */
    private CmePwClOrdIdMapper cmePwIdMapper;
    /**
     * Read in the constructor and used by the inner mapper to gate its debug logging.
     */
    private boolean isDebugLogging = false;
   
    static {
    	dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
    
    public Scotia_UBS_CME_FuturesTranslator() {
        Log.notice(CLASSNAME, "", "Version: " + getVersion());
        try {
        	String currentUser = ZConnection.getInstance().getUserProfile().getUserId();
        	// Any failure in this chain, such as a missing property group, lands in the catch and
        	// leaves the flag false. Boolean.parseBoolean also yields false for a null or
        	// non-"true" value.
        	Map appPropSettings = ApplicationProperties.getInstance().getEffectiveData(currentUser);        	
        	Properties properties = (Properties)appPropSettings.get("SCOTIA_UBS_CME_LOGGING_SETTING");
        	String value = properties.getProperty("IS_DEBUG_ENABLED");
        	this.isDebugLogging = Boolean.parseBoolean(value);        	
        } catch(Exception e) {
        	Log.notice(CLASSNAME, "", "Problem in setting the isDebugLogging enabled from Application Properties. " +
        			"Defaulting to false and hence there wont be any debug logs");
        	this.isDebugLogging = false;
        }
        // Runs after the debug flag is set, so the mapper's logging sees the final value.
        this.initCmePwClOrdIdMapping();
    }
    
	@Override
	public String getVersion() {
		return "1.3.7_08-22-2011";
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// The base class is applied first. All venue changes below go onto a copy, which is the
		// message returned.
		order=(ZOrder) super.setOrderSpecificData(order);
		
		ZOrder ord=(ZOrder) order.copy();
		
		String symbol=ord.getSymbolWithSuffix();
		Security security= secMaster.getSecurity(symbol);
		ord.SecurityType=FUTURES;	
		// Throws if the column is missing or not numeric, so every order symbol needs a
		// FutPriceMultiplier value.
		double tickSize = Double.parseDouble(security.getValue(TICK_SIZE_COLUMN));
		Log.info(CLASSNAME, "setOrderSpecificData", "Symbol is: " + symbol + ". Price before division is: " + ord.Price 
				+ ". Ticksize from " + TICK_SIZE_COLUMN + " column : "
				+ BigDecimal.valueOf(tickSize) + ".");
		// BigDecimal.valueOf uses the double's shortest decimal string, so a multiplier of 0.01
		// stays exactly 0.01. For example, 1.5 / 0.01 gives 150. A divisor of zero, or a quotient
		// with no finite decimal expansion, makes divide throw ArithmeticException.
		BigDecimal price = BigDecimal.valueOf(ord.Price);
		price = price.divide(BigDecimal.valueOf(tickSize));
		Log.info(CLASSNAME, "setOrderSpecificData", "After division, price has been set to: " + price);
		ord.Price= price.doubleValue();
		//For Stop and Stop Limit Orders (ordType 3 and 4) divide StopPx by PriceMultiplier
		String type=ord.OrdType;
		if(type.equals("3") || type.equals("4"))
		{
			BigDecimal stopPx = BigDecimal.valueOf(ord.StopPx);
			stopPx = stopPx.divide(BigDecimal.valueOf(tickSize));
			ord.StopPx = stopPx.doubleValue();
		}
		ord.HandlInst=HANDLINST;
		

		//Checking for Security Type Futures, else order will be rejected
		if(security.getSecurityType()!=5)
		{
			// The price fields are already converted by this point. On a non-matching security
			// type, a reject execution is fed back through the connection and no outbound message
			// is returned.
			Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
			Execution exec = ticket.createOrderReject("Invalid SecurityType for order, order rejected by translator.");
			ZConnection.getInstance().processIncomingExecution(exec);
			Log.error(CLASSNAME, "setOrderSpecificData", "Invalid SecurityType for order, order rejected by translator.");
			return null;
		}
		
		// Stores the order's own ClOrdID under the custom tag, and replaces and cancels later echo
		// the original order's ClOrdID under the same tag.
		ord.setUserDefinedField(CORRELATION_CLORDID_TAG, ord.getClOrdID());
		ord.TransactTime=dateFormat.format(new Date());
		
		// Must run last, because it replaces Symbol and a later symbol lookup would then miss the
		// security.
		setTagsFromExchColumn(ord);
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)throws Exception {
		ordReplace=(OrderReplace) super.setOrderReplaceSpecificData(ordReplace);        
        // Registers the replace's new ClOrdID so that responses carrying only its trailing
        // characters map back to it.
        this.cmePwIdMapper.addPWClOrdIDToMap(ordReplace.getClOrdID());        
		
		OrderReplace ord=(OrderReplace)ordReplace.copy();
		
		String symbol=ord.getSymbolWithSuffix();
		Security security= secMaster.getSecurity(symbol);
		
		ord.SecurityType=FUTURES;
		
		
		double tickSize = Double.parseDouble(security.getValue(TICK_SIZE_COLUMN));
		BigDecimal price = BigDecimal.valueOf(ord.Price);
		price = price.divide(BigDecimal.valueOf(tickSize));
		ord.Price= price.doubleValue();
		//For Stop and Stop Limit Orders (ordType 3 and 4) divide StopPx by PriceMultiplier
		String type=ord.OrdType;
		if(type.equals("3") || type.equals("4"))
		{
			BigDecimal stopPx = BigDecimal.valueOf(ord.StopPx);
			stopPx = stopPx.divide(BigDecimal.valueOf(tickSize));
			ord.StopPx = stopPx.doubleValue();
		}
		ord.HandlInst=HANDLINST;
		
		// When the ticket is not in the store, the correlation tag is simply left unset.
		Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
		if(ticket != null){
			ord.setUserDefinedField(CORRELATION_CLORDID_TAG, ticket.getOrder().getClOrdID());
		}
		ord.TransactTime=dateFormat.format(new Date());
		
		setTagsFromExchColumn(ord);
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)throws Exception {
		ordCancel = (OrderCancel)super.setOrderCancelSpecificData(ordCancel);    
		
        // Registered for the same reason as replaces. A cancel carries no price, so no price
        // conversion is done here.
        this.cmePwIdMapper.addPWClOrdIDToMap(ordCancel.getClOrdID());
        
		OrderCancel ord=(OrderCancel)ordCancel.copy();
		ord.SecurityType=FUTURES;
		Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
		if(ticket != null){
			ZOrder originalOrder = ticket.getOrder();
			if ( originalOrder != null){
				ord.setUserDefinedField(CORRELATION_CLORDID_TAG, originalOrder.getClOrdID());
				// Copies the original order's Account into tag 1 of the cancel.
				ord.setUserDefinedField(ACCOUNT_TAG, originalOrder.Account);			
			}			
		}
		
		ord.TransactTime=dateFormat.format(new Date());
		
		setTagsFromExchColumn(ord);
		return ord;
	}
	
	@Override
	public TicketMessage setOrderStatusSpecificData(OrderStatus orderStatus)throws Exception
	{
		// Unlike the other outbound overrides, this one does not call the superclass and converts
		// no prices.
		OrderStatus ord=(OrderStatus)orderStatus.copy();
		ord.SecurityType=FUTURES;
		
		setTagsFromExchColumn(ord);
		
		return ord;	
	}
	
	 @Override
	 public TicketMessage setExecutionSpecificData(Execution exec)throws Exception {
        
        // The order matters. The ClOrdID is first mapped back to the internal one, and the ticket
        // lookup on the next line uses that mapped value. An ID with no mapping passes through
        // unchanged.
        exec.ClOrdID = this.cmePwIdMapper.getPwClOrdID(exec.getClOrdID());
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // Without a ticket the execution is returned with its prices still in venue units.
        if (t==null){
        	Log.error(CLASSNAME, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        
        // Restores the internal symbol, which setTagsFromExchColumn replaced outbound. The
        // security lookup below needs it to find the multiplier.
        ZOrder orig = t.getOrder();
        if (orig != null) {
            Log.notice(CLASSNAME, "setExecutionSpecificData()", "Setting symbol back to original value from " + exec.getSymbolWithSuffix() + " to " + orig.getSymbolWithSuffix());
            exec.Symbol = orig.getSymbol();
            exec.TargetSubID = orig.SenderSubID;
        }
      
        String symbol = exec.getSymbolWithSuffix();
        Security security = secMaster.getSecurity(symbol);
        double tickSize = Double.parseDouble(security.getValue(TICK_SIZE_COLUMN));
        Log.info(CLASSNAME, "setExecutionSpecificData", "Symbol is: " + symbol + ". Price before multiply is: " + exec.Price 
        		+ ". Ticksize from " + TICK_SIZE_COLUMN + " column : "
        		+ BigDecimal.valueOf(tickSize) + ".");
        // This inverts the outbound division. For example, a fill at 150 with a multiplier of 0.01
        // becomes 1.5. Price, AvgPx and LastPx are always converted, and StopPx only for the stop
        // types.
        BigDecimal price = BigDecimal.valueOf(exec.Price);
        price = price.multiply(BigDecimal.valueOf(tickSize));
        Log.info(CLASSNAME, "setExecutionSpecificData", "After multiplication, price has been set to: " + price);
        exec.Price = price.doubleValue();
        
        BigDecimal avgPx = BigDecimal.valueOf(exec.AvgPx);
        avgPx = avgPx.multiply(BigDecimal.valueOf(tickSize));
        exec.AvgPx = avgPx.doubleValue();
        
        BigDecimal lastPx = BigDecimal.valueOf(exec.LastPx);
        lastPx = lastPx.multiply(BigDecimal.valueOf(tickSize));
        exec.LastPx = lastPx.doubleValue();
        
        //For Stop and Stop Limit Orders (ordType 3 and 4) multiply StopPx by PriceMultiplier
		String type=exec.OrdType;
		if(type.equals("3") || type.equals("4"))
		{
			BigDecimal stopPx = BigDecimal.valueOf(exec.StopPx);
			stopPx = stopPx.multiply(BigDecimal.valueOf(tickSize));
			exec.StopPx = stopPx.doubleValue();
		}
        
        return exec;
    }
	
	 @Override
	 public CancelReject setCancelRejectSpecificData(CancelReject cancelRej) throws Exception {
	        try {
	            
	        	// This uses the same mapping as executions: ClOrdID first, then the TicketID
	        	// derived from it.
	        	cancelRej.setClOrdID(this.cmePwIdMapper.getPwClOrdID(cancelRej.getClOrdID()));
	        	cancelRej.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelRej.getClOrdID());
	            
	            Ticket t = ZConnection.getTicketStore().get(cancelRej.TicketID);
	            
	            String ordStatus = cancelRej.OrdStatus;
	            // A pending (U) or Y status is replaced with the ticket's current status. If the
	            // ticket lookup returned null, the resulting exception is caught below.
	            if ( ordStatus != null && ( ordStatus.equalsIgnoreCase("U") || ordStatus.equalsIgnoreCase("Y") ) ){
	                
	                Log.debug(this.getClass().getName(), "", cancelRej.OrderID + " Cancel Reject received with 39=" + ordStatus + ". Re-setting OrdStatus to previous state.");
	                cancelRej.OrdStatus = t.getStatus();
	            
	            }            
	        
	        }catch(Exception e) {
	        	// Every failure is logged and swallowed, so the cancel reject is always returned,
	        	// possibly only partly mapped.
	        	Log.error(CLASSNAME, "setCancelRejectSpecificData", e);
	        }
	        
	        return(cancelRej);
	    }
	 
	 /**
	  * With no EXCHSYMBOL value, the message is left untouched. Otherwise each concrete message
	  * type gets the trimmed exchange symbol as SecurityDesc through its own cast.
	  */
	 private void setTagsFromExchColumn(SymbolMessage ord){
		
		// This looks up the security by the message's current symbol, so it must run before Symbol
		// is overwritten below.
		Security sec=secMaster.getSecurity(ord.getSymbolWithSuffix());
		String exchangeSymbol=sec.getValue(EXCHANGESYMBOL);
		if(exchangeSymbol!=null)
		{
			exchangeSymbol=exchangeSymbol.trim();
			if(ord instanceof ZOrder)
			{
				ZOrder order=(ZOrder)ord;
				order.SecurityDesc=exchangeSymbol;
			}
			if(ord instanceof OrderReplace)
			{
				OrderReplace oReplace=(OrderReplace)ord;
				oReplace.SecurityDesc=exchangeSymbol;
			}
			if(ord instanceof OrderCancel)
			{
				OrderCancel oCancel=(OrderCancel)ord;
				oCancel.SecurityDesc=exchangeSymbol;
			}
			if(ord instanceof OrderStatus)
			{
				OrderStatus oStatus=(OrderStatus)ord;
				oStatus.SecurityDesc=exchangeSymbol;
			}
			//Symbol is the exchange symbol without its last two characters
			if(exchangeSymbol.length()>2)
				ord.Symbol=exchangeSymbol.substring(0, exchangeSymbol.length()-2);
		}
	}
	 
    
    
    /**
     * The lengths are sorted before any key is built, because makeCmeClOrdIdKeys relies on
     * ascending order. Store events then reach the mapper through the listener.
     */
    private void initCmePwClOrdIdMapping() {
        CmeClOrdID.init();
        TicketCollection outbTickColl = ZConnection.getTicketStore();
        this.cmePwIdMapper = new CmePwClOrdIdMapper(outbTickColl);
        outbTickColl.addListener(new CMETickCollListener(this.cmePwIdMapper));
    }

    /**
     * Maps trailing fragments of internal ClOrdIDs to the full internal ClOrdID, so an ID that
     * comes back shortened can be resolved.
     */
    private class CmePwClOrdIdMapper {

        /**
         * The synchronized wrapper makes each single get, put and remove atomic. The listener and
         * the translator methods both write here.
         */
        private final Map<String, String> cmePwClOrdIdMap = Collections.synchronizedMap(new HashMap<String, String>());
        private final String className = this.getClass().getName();
        private final TicketCollection outbTickColl;
        

        CmePwClOrdIdMapper(TicketCollection outbTickColl) {
            this.outbTickColl = outbTickColl;
            
        }

        /**
         * A hit returns the stored internal ID. A miss returns the input unchanged, so unmapped
         * IDs flow through as they are.
         */
        public String getPwClOrdID(String cmeClOrdID) {

            String pwClOrdID = cmePwClOrdIdMap.get(cmeClOrdID);
            if (pwClOrdID != null) {

                if (isDebugLogging){
                    Log.debug(className, "getPWClOrdID", "Mapped received CLOrdID{" + cmeClOrdID + "} to Pw ClOrdID{" + pwClOrdID + "}");
                }
                
                return pwClOrdID;
            
            }

            if (isDebugLogging){
                Log.debug(className, "getPWClOrdID", "Mapped received CLOrdID{" + cmeClOrdID + "} to itself.");
            }
            
            return cmeClOrdID;

        }

        /**
         * Each key is mapped to the ClOrdID itself. A key shared with another ID is overwritten,
         * so the last put wins.
         */
        public void addPWClOrdIDToMap(String pwClOrdID) {

            String[] keys = makeCmeClOrdIdKeys(pwClOrdID);
            for (int i = 0; i < keys.length; i++) {

                if (keys[i] != null) {
                    cmePwClOrdIdMap.put(keys[i], pwClOrdID);
                    if (isDebugLogging){
                        Log.debug(className, "addTicketToMap", "Mapped Pw ClOrdID{" + pwClOrdID + "} to key{" + keys[i] + "}");
                    }
                }
            }
        }

        /**
         * Builds one key array per distinct ClOrdID the ticket has ever used.
         */
        private ArrayList<String[]> getAllCmeClOrdIdKeys(Ticket tick) {

            //Get the set of unique order IDs
            HashSet<String> orderIDSet = tick.getAllClordIDs();
            String[] orderIDs = orderIDSet.toArray(new String[0]);
            ArrayList<String[]> keyArrLst = new ArrayList<String[]>();

            for (int i = 0; i < orderIDs.length; i++) {
                keyArrLst.add(makeCmeClOrdIdKeys(orderIDs[i]));
            }
            return (keyArrLst);
        }

        /**
         * Unlike addPWClOrdIDToMap, the keys of every historical ClOrdID point at the ticket's
         * current ClOrdID.
         */
        public void addTicketToMap(Ticket tick) {

            ArrayList<String[]> keyArrLst = getAllCmeClOrdIdKeys(tick);

            for (String[] keys : keyArrLst) {

                for (int i = 0; i < keys.length; i++) {

                    if (keys[i] != null) {
                        cmePwClOrdIdMap.put(keys[i], tick.getClOrdID());
                        if (isDebugLogging){
                            Log.debug(className, "addTicketToMap", "Mapped Pw ClOrdID{" + tick.getClOrdID() + "} to key{" + keys[i] + "}");
                        }
                    }
                }
            }
        }

        /**
         * Each entry is removed only if its value is one of this ticket's ClOrdIDs. A key that
         * another ticket has since overwritten is kept.
         */
        public void removeTicketFromMap(Ticket tick) {

            // only entries that point at one of this ticket's ClOrdIDs are removed
            HashSet<String> tickIDs = tick.getAllClordIDs();
            ArrayList<String[]> keyArrLst = getAllCmeClOrdIdKeys(tick);

            for (String[] keys : keyArrLst) {

                for (int i = 0; i < keys.length; i++) {

                    if (keys[i] != null) {
                        String value = cmePwClOrdIdMap.get(keys[i]);
                        // The conditional two-argument remove deletes the key only while it still
                        // holds the value just read. Value is reset to null to choose the log
                        // message.
                        if (value == null || !tickIDs.contains(value) || !cmePwClOrdIdMap.remove(keys[i], value)) value = null;
                        if (isDebugLogging){
                            if (value != null) {
                                Log.debug(className, "removeTicketFromMap", "Removed from map key-value pair {key{" + keys[i] + "}, PW ClOrdID{" + tick.getClOrdID() + "}}");
                            } else {
                                Log.debug(className, "removeTicketFromMap", "Tried to remove non-existent value from the map with key{" + keys[i] + "}");
                            }
                        }
                    }
                }
            }
        }

        /**
         * With lengths {5, 8}, "ABC123456789" gives keys "56789" and "23456789". "ABCDEF" gives
         * "BCDEF" and then the whole "ABCDEF" before stopping. "ABCD" gives only "ABCD", which
         * leaves a null slot that callers skip.
         */
        private String[] makeCmeClOrdIdKeys(String pwClOrdID) {

            String[] keys = new String[CmeClOrdID.getRetIDLens().length];
            Arrays.fill(keys, null);
        
            for (int i = 0; i < CmeClOrdID.getRetIDLens().length; i++) {
                //If the pwClOrdID length is greater than the length of
                //one of the return IDs from the CME then create a key
                //of that length starting from the end.  Otherwise use
                //the whole pwClOrdID as key[i] and stop.
                if (pwClOrdID.length() > CmeClOrdID.getRetIDLens()[i]) {
                    int beginIdx = pwClOrdID.length() - CmeClOrdID.getRetIDLens()[i];
                    keys[i] = pwClOrdID.substring(beginIdx, pwClOrdID.length());
                } else {

                    if (isDebugLogging){
                        Log.debug(className, "makeCmeClOrdIdKeys", "Ticket's ClOrdID{" + pwClOrdID + "} length{" + pwClOrdID.length() + "} is less than, or equal to one of CME returning 'ClOrdID' lengths{" + CmeClOrdID.getRetIDLens()[i] + "}. Mapping pw 'ClOrdID' as is...");
                    }

                    // The break is valid only because the lengths are ascending: every later
                    // length would also cover the whole ID.
                    keys[i] = pwClOrdID;
                    break;
                }

            }

            return (keys);

        }
    }

    /**
     * Forwards single and bulk add and remove events from the ticket store to the mapper.
     * Bound-message events are ignored.
     */
    private class CMETickCollListener implements TicketCollectionListener {

        private final CmePwClOrdIdMapper cmePwIdMapper;

        CMETickCollListener(CmePwClOrdIdMapper cmePwIdMapper) {
            this.cmePwIdMapper = cmePwIdMapper;
        }

        public void ticketAdded(TicketCollectionEvent ticketCollectionEvent) {
            Ticket tick = ticketCollectionEvent.getTicket();
            cmePwIdMapper.addTicketToMap(tick);
        }

        public void ticketListAdded(
                TicketCollectionEvent ticketCollectionEvent) {
            List ticketLst = ticketCollectionEvent.getTicketList();
            for (int i = 0; i < ticketLst.size(); i++) {
                Ticket tick = (Ticket) ticketLst.get(i);
                cmePwIdMapper.addTicketToMap(tick);
            }
        }

        public void ticketListRemoved(
                TicketCollectionEvent ticketCollectionEvent) {
            List ticketLst = ticketCollectionEvent.getTicketList();
            for (int i = 0; i < ticketLst.size(); i++) {
                Ticket tick = (Ticket) ticketLst.get(i);
                cmePwIdMapper.removeTicketFromMap(tick);
            }
        }

        public void ticketRemoved(TicketCollectionEvent ticketCollectionEvent) {

            Ticket tick = ticketCollectionEvent.getTicket();
            cmePwIdMapper.removeTicketFromMap(tick);

        }

        public void messagedBound(TicketCollectionEvent ticketCollectionEvent) {
        }
    }
    
    /**
     * Holds the suffix lengths used to build the map keys.
     */
    private static class CmeClOrdID {

        private static final int[] returnLens = {5, 8};

        public static void init() {

            // The sort happens in place on the static array, so repeated calls from each new
            // translator are harmless.
            Arrays.sort(returnLens);

        }

        /**
         * Returns the shared array itself, not a copy.
         */
        public static int[] getRetIDLens() {
            return (returnLens);
        }
    }

}
