/*
 * Translates inbound FIX 4.2 orders, replaces and cancels before they reach the base translator,
 * and restores the original symbols on executions and cancel rejects going back out. Each inbound
 * message has its symbol and suffix trimmed and saved in negative user-defined tags, and its
 * suffix normalized. Its security exchange is then checked against the US and CN exchange sets,
 * and a matching security is added to or edited in the security master. Messages that fail the
 * check are rejected directly on the FIX connection. The two exchange sets are loaded from the
 * application properties for this user and class name, and are reloaded whenever a clearCache
 * broadcast arrives.
 */
package com.brirador.config;

import com.brirador.base.EditSecurity;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Holds mutable state shared by the constructor, the properties listener and the message handlers:
 * the two exchange sets and the last applied properties snapshot.
 */
public class Inbound_ISI_Translator extends Fix42Translator {
	/**
	 * Negative tag holding the time the order was received. New orders take it from their own
	 * sending time; replaces and cancels take it from getLatestTime.
	 */
	private static int RECEIVED_DATETIME_TAG = -8000;
	/**
	 * Replace and cancel handling differ here: cancels read their currency from the user-defined
	 * field under this number rather than from the Currency field.
	 */
	private int CURRENCY_TAG = 15;
	/**
	 * These three negative tags keep the symbol, suffix and combined symbol exactly as received,
	 * before suffix normalization and before checkModification appends an exchange. Executions and
	 * cancel rejects read them back.
	 */
	private int negativeTagForSymbol = -10012;
    private int negativeTagForSymbolSfx = -10013;
    private int negativeTagForSymbolWithSuffix = -10014;
	private final String className = getClass().getSimpleName();
	/**
	 * Both sets are cleared and refilled in place, never replaced, so every reader sees the same
	 * instances.
	 */
	private final Set<String> USEquity_Exchanges = new HashSet<String>();
	private final Set<String> CNEquity_Exchanges = new HashSet<String>();
	private final String US_EQUITY_EXCHANGE_STRING = "US_SECURITY_EXCHANGES";
	private final String CN_EQUITY_EXCHANGE_STRING = "CN_SECURITY_EXCHANGES";
	/**
	 * The leading space matters: these strings are appended directly, e.g. "XY" + US_EXCHANGE
	 * gives "XY US".
	 */
	private final String US_EXCHANGE = " US";
	private final String CN_EXCHANGE = " CN";
	private final String EQUITY = " Equity";
	private final String ACTIV_SMF_COLUMN = "ACTIV";
	private final String SEDOL_COLUMN = "SEDOL";
	private final String OATS_COLUMN = "OATS_SYMBOL";	
	
	private final String REJECT_REASON = "SecurityExchange code invalid/changed. Rejecting order";
	private final SecurityMaster securityMaster = SecurityMaster.getInstance();
	
	private ApplicationProperties appProp = ApplicationProperties.getInstance();
	/**
	 * Snapshot of the last applied property section, compared on each reload so the sets are
	 * rebuilt only when something changed.
	 */
	private Properties currentProps = new Properties();
	/**
	 * Resolved once at construction, so a ZConnection with a user profile must already exist when
	 * this translator is built.
	 */
	private String USER = ZConnection.getInstance().getUserProfile().getUserId();
	private String APP_ID = getClass().getSimpleName();
	
	/**
	 * Properties are loaded before the listener is registered, so the exchange sets are filled
	 * before any reload can run.
	 */
	public Inbound_ISI_Translator() {
		Log.notice(className, "version", getVersion());
		
		loadProperties();
		initializeApplicationPropertiesListener();		
	}

	@Override
	public String getVersion() {
		return "1.7.15_07-09-2012";
	}
	
	/**
	 * Reacts only to a Map whose source and target are "ApplicationProperties" and whose value is
	 * "clearCache". It clears the shared cache first so that loadProperties reads fresh data.
	 * Errors are logged and not rethrown.
	 */
	private void initializeApplicationPropertiesListener(){
		Log.notice(className, "initializeApplicationPropertiesListener", "Listening to app properties");
		ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
			
			@Override
			public void handleObject(Object object) {
				if (object instanceof Map) {
					try {
						Map m = (Map) object;
						if ("ApplicationProperties".equals(m.get("source")) && "ApplicationProperties".equals(m.get("target")) && "clearCache".equals(m.get("value"))) {
							ApplicationProperties.getInstance().clearCache();
							loadProperties();
						}
					} catch (Exception e) {
						Log.error(className,"initializeApplicationPropertiesListener", e);
					}
				}
			}
		});
	}
	
	private void loadProperties(){
		 String methodName = "loadProperties";
		try {
			// If there is no data for this user, or no section for this class name, the default
			// exchanges are used and the snapshot is cleared.
			Map appData = appProp.getEffectiveData(USER);
			if (appData == null) {
				resetData();
				return;
			}
					
			Map mapData = (Map) appData.get(APP_ID);
			if (mapData == null) {
				resetData();
				return;
			}
			
			// Skips the rebuild when the section equals the saved snapshot. The cast requires the
			// section to be a Properties object; otherwise the Throwable handler below resets to
			// defaults.
			if (!isPropertiesChanged(APP_ID, currentProps, (Properties) mapData)){
				return; // this event is probably not ours, or nothing is changed.
			}
			
			String usExchanges = (String)mapData.get(US_EQUITY_EXCHANGE_STRING);
			// A blank or missing value falls back to the default US codes.
			if(StringUtils.isNullOrWhitespace(usExchanges))  
				addUSEquityExchanges();
			else {
				try {
					// Each comma-separated entry is trimmed, so "A, N ,O" gives {"A","N","O"}. An
					// inner empty entry, as in "A,,N", adds an empty string to the set.
					String[] usExchangeArray = usExchanges.split(",");
					USEquity_Exchanges.clear();
					for (String usExchange:usExchangeArray){
						USEquity_Exchanges.add(usExchange.trim());
					}							
				} catch (Exception e) {
					Log.notice(className, methodName, "Parsing error in determining US Exchanges. Defaulting to these exchanges " + getDefaultUSEquityExchanges());
					addUSEquityExchanges();
				}
			}
			
			String cnExchanges = (String)mapData.get(CN_EQUITY_EXCHANGE_STRING);
			if(StringUtils.isNullOrWhitespace(cnExchanges))  
				addCNEquityExchanges();
			else {
				try {
					String[] cnExchangeArray = cnExchanges.split(",");
					CNEquity_Exchanges.clear();
					for (String cnExchange:cnExchangeArray){
						CNEquity_Exchanges.add(cnExchange.trim());
					}							
				} catch (Exception e) {
					Log.notice(className, methodName, "Parsing error in determining CN Exchanges. Defaulting to these exchanges " + getDefaultCNEquityExchanges());
					addCNEquityExchanges();
				}
			}
			
			// The snapshot is saved only after both sets have been rebuilt, so a failure before
			// this point leaves the old snapshot and the next reload is treated as changed.
			saveProperties((Properties)mapData);
		} catch (Throwable e) {
			resetData();			
			Log.error(className, "loadProperties", e);
		}
	}
	
	/**
	 * Returns false when the new properties equal the current ones, or when both are null.
	 * Otherwise, including a null new value with a non-null current value, it returns true.
	 */
	private boolean isPropertiesChanged(String appid, Properties currProp, Properties changedProp) throws Exception{
		if (changedProp != null) {
			if (changedProp.equals(currProp)){
				return false;			// compare not to save overhead of setting securities for nothing changed.
			}
		}else if (currProp == null){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Copies the entries into the existing snapshot object instead of replacing the reference; a
	 * null argument just empties it.
	 */
	private void saveProperties(Properties prop){
		if (currentProps != null) {
			currentProps.clear();
			if (prop != null){
				currentProps.putAll(prop);
			}
		}
	}
	
	/**
	 * Clearing the snapshot makes the next non-empty property section count as changed.
	 */
	private void resetData(){
		currentProps.clear();
		addUSEquityExchanges();
		addCNEquityExchanges();
	}
	
	/**
	 * Overwrites any configured US codes with the defaults; getDefaultUSEquityExchanges lists the
	 * same codes for log text.
	 */
	public void addUSEquityExchanges(){
		USEquity_Exchanges.clear();
		USEquity_Exchanges.add("A");
		USEquity_Exchanges.add("B");
		USEquity_Exchanges.add("MW");
		USEquity_Exchanges.add("C");
		USEquity_Exchanges.add("O");
		USEquity_Exchanges.add("OB");
		USEquity_Exchanges.add("N");		
		USEquity_Exchanges.add("PH");		
	}
	
	/**
	 * Overwrites any configured CN codes with the defaults listed by getDefaultCNEquityExchanges.
	 */
	public void addCNEquityExchanges(){
		CNEquity_Exchanges.clear();
		CNEquity_Exchanges.add("V");
		CNEquity_Exchanges.add("M");
		CNEquity_Exchanges.add("TO");
	}
	
	public String getDefaultUSEquityExchanges(){
		return "A, B, MW, C, O, OB, N, PH";
	}
	
	public String getDefaultCNEquityExchanges(){
		return "V, M, TO";
	}


	/**
	 * 	Here is the logic 
	 * 
	 * 	If symbol suffix is empty
	 * 	{ 
	 * 		-	Symbol = symbol + US
	 * 		-	Construct Security with Symbol
	 * 		-	tickerSymbol = Symbol  with '.' replaced by '/' + equity
	 * 		-	Activ Symbol = symbol with '.' replaced by '/'
	 * 		-	OATS Symbol = symbol with '.' replaced by ' '
	 *    	-	exchange = security exchange of the order
	 *    }
	 * 	Else
	 *  {
	 * 		-	symbolSfx = symbolSuffix + US
	 * 		-	Construct Security with SymbolwithSuffix
	 * 		-	tickerSymbol = SymbolwithSuffix with '.' replaced by '/' + equity
	 * 		-	Activ Symbol = SymbolwithSuffix with '.' replaced by '/' 
	 * 		-	OATS Symbol = SymbolwithSuffix with '.' replaced by ' '
	 * 		-	exchange = security exchange of the order
	 * 	}
	 */
	private boolean checkModification(ZOrder originalOrder, SymbolMessage order , 
			String currentSecExchange, String currency){
		// Returns false, which makes the caller reject, when either exchange is blank or the
		// trimmed exchanges differ. For new orders, originalOrder and order are the same object,
		// so only the blank check and the set lookup can fail.
		if (StringUtils.isNullOrWhitespace(currentSecExchange)) return false;
		if (StringUtils.isNullOrWhitespace(originalOrder.SecurityExchange)) return false;
		currentSecExchange = currentSecExchange.trim();
		String originalSecExchange = originalOrder.SecurityExchange.trim();
		if (!(originalSecExchange.equals(currentSecExchange)))
			return false;
		
		// Currency may be null; it is trimmed only when present and is stored on the security as
		// is.
		if (currency != null) currency = currency.trim();
		Security security = null;
		
		// us equities
		if (USEquity_Exchanges.contains(currentSecExchange)){
			if (StringUtils.isNullOrWhitespace(order.getSymbolSfx())) {
				// Example with symbol "XY.Z" and no suffix: activ "XY/Z", OATS "XY Z", order
				// symbol "XY.Z US", ticker "XY/Z US Equity". The order itself is mutated, so the
				// base translator sees the exchange-tagged symbol.
				String activSymbol = order.getSymbol().replace(".", "/");
				String oatsSymbol = order.getSymbol().replace(".", " ");
				String symbol = order.getSymbol() + US_EXCHANGE;				
				order.setSymbol(symbol); // modify the order symbol and symbol suffix
				security = new Security(symbol);				
				security.tickerSymbol = symbol.replace(".", "/") + EQUITY;
				security.setValue(ACTIV_SMF_COLUMN, activSymbol);
				security.setValue(OATS_COLUMN, oatsSymbol);
			} else {				
				// The activ and OATS values are taken before " US" is appended to the suffix, so
				// they carry no exchange. The security key and ticker are read after the append,
				// so they do.
				String activSymbol = order.getSymbolWithSuffix().replace(".", "/");
				String oatsSymbol = order.getSymbolWithSuffix().replace(".", " ");
				order.setSymbolSfx(order.getSymbolSfx() + US_EXCHANGE); // modify the order symbol and symbol suffix
				security = new Security(order.getSymbolWithSuffix());				
				security.tickerSymbol = order.getSymbolWithSuffix().replace(".", "/") + EQUITY;
				security.setValue(ACTIV_SMF_COLUMN, activSymbol);
				security.setValue(OATS_COLUMN, oatsSymbol);
			}
			
			// The SEDOL is stored only when SecurityID is non-blank, so an empty id never blanks
			// an existing value through getEditObject.
			String sedol = order.SecurityID;
			if (!(StringUtils.isNullOrWhitespace(sedol))) security.setValue(SEDOL_COLUMN, sedol);
			security.setExchange(currentSecExchange);
			security.setCurrency(currency);
		} else if (CNEquity_Exchanges.contains(currentSecExchange)){ // Canadian equities
			if (StringUtils.isNullOrWhitespace(order.getSymbolSfx())) {
				String activSymbol = order.getSymbol().replace(".", "/") ;
				// Unlike the US branch, the OATS value here ends in " CN": "XY.Z" gives activ
				// "XY/Z", OATS "XY Z CN", symbol "XY.Z CN", ticker "XY/Z CN Equity".
				String oatsSymbol = order.getSymbol().replace(".", " ") + CN_EXCHANGE;
				String symbol = order.getSymbol() + CN_EXCHANGE;			
				order.setSymbol(symbol);
				security = new Security(symbol);
				security.tickerSymbol = symbol.replace(".", "/") + EQUITY;
				security.setValue(ACTIV_SMF_COLUMN, activSymbol);
				security.setValue(OATS_COLUMN, oatsSymbol);
			} else {				
				String activSymbol = order.getSymbolWithSuffix().replace(".", "/");
				String oatsSymbol = order.getSymbolWithSuffix().replace(".", " ") + CN_EXCHANGE;
				order.setSymbolSfx(order.getSymbolSfx() + CN_EXCHANGE);
				security = new Security(order.getSymbolWithSuffix());				
				security.tickerSymbol = order.getSymbolWithSuffix().replace(".", "/") + EQUITY;
				security.setValue(ACTIV_SMF_COLUMN, activSymbol);
				security.setValue(OATS_COLUMN, oatsSymbol);
			}
			
			String sedol = order.SecurityID;			
			if (!(StringUtils.isNullOrWhitespace(sedol))) security.setValue(SEDOL_COLUMN, sedol);
			security.setExchange(currentSecExchange);
			security.setCurrency(currency);
		} else {
			// An exchange in neither set leads to rejection by the caller.
			return false; // now we know this is an order we don't care
		}
		
		if (security != null){			
			// A known symbol is edited only if getEditObject finds a difference; an unknown symbol
			// is added. Both paths refresh the master. Failures are only logged, so the method
			// still returns true and the order proceeds.
			try {
				if (securityMaster.isValidSymbol(security.getSymbol())){
					EditSecurity editSec = getEditObject(security);
					if (editSec != null) {
						securityMaster.editSecurity(editSec);
						securityMaster.refresh(security.getSymbol(), true);
					}
				}else {
					securityMaster.addSecurity(security);
					securityMaster.refresh(security.getSymbol(), true);
				}
			}catch(Exception e){
				Log.notice(className, "checkModification()", "Error occured while trying to add symbol to security master ", e);
				e.printStackTrace();
			} 						
		}
		return true;	
		
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Symbol and suffix are trimmed and saved to the negative tags before normalization, so
		// executions can echo the client's original values. Suffix mapping is case-insensitive:
		// "US" becomes empty, "A/US" or "A.US" becomes "A", "B/US" or "B.US" becomes "B"; any
		// other suffix is kept.
		order.Symbol = order.Symbol.trim();
		order.SymbolSfx = order.SymbolSfx.trim();
		order.setUserDefinedField(negativeTagForSymbol, order.Symbol);
		order.setUserDefinedField(negativeTagForSymbolSfx, order.SymbolSfx);
		order.setUserDefinedField(negativeTagForSymbolWithSuffix, order.getSymbolWithSuffix());
		if (order.SymbolSfx.equalsIgnoreCase("US")) order.SymbolSfx = "";
		else if (order.SymbolSfx.equalsIgnoreCase("A/US") ||order.SymbolSfx.equalsIgnoreCase("A.US")) order.SymbolSfx = "A";
		else if (order.SymbolSfx.equalsIgnoreCase("B/US") ||order.SymbolSfx.equalsIgnoreCase("B.US")) order.SymbolSfx = "B";
		
		order.setUserDefinedField(RECEIVED_DATETIME_TAG, order.getSendingTime());		
		
		// Symbol and SecurityExchange must be non-null, since they are trimmed here and above
		// without checks.
		boolean status = checkModification(order, order, order.SecurityExchange.trim(), order.Currency.trim());
		if (!status) {
			// On rejection, a reject execution is built from a new ticket, its symbol fields are
			// restored, and it is sent straight on the FIX connection. Returning null keeps the
			// base translator from handling the order.
			Ticket t = new Ticket(order);
			Execution exec = t.createOrderReject(REJECT_REASON);
			exec = (Execution) setCustomExecSpecificData(exec, t);
			ZConnection.getInstance().getFixConnection().sendMessage(exec);			
			return null;
		}
		
		return super.setOrderSpecificData(order);
		
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order)throws Exception{
		order.Symbol = order.Symbol.trim();
		order.SymbolSfx = order.SymbolSfx.trim();
		order.setUserDefinedField(negativeTagForSymbol, order.Symbol);
		order.setUserDefinedField(negativeTagForSymbolSfx, order.SymbolSfx);
		order.setUserDefinedField(negativeTagForSymbolWithSuffix, order.getSymbolWithSuffix());
		if (order.SymbolSfx.equalsIgnoreCase("US")) order.SymbolSfx = "";
		else if (order.SymbolSfx.equalsIgnoreCase("A/US") ||order.SymbolSfx.equalsIgnoreCase("A.US")) order.SymbolSfx = "A";
		else if (order.SymbolSfx.equalsIgnoreCase("B/US") ||order.SymbolSfx.equalsIgnoreCase("B.US")) order.SymbolSfx = "B";

		// The inbound ticket for this TicketID must exist, since it is dereferenced without a
		// check.
		Ticket inticket = Inbox.getInstance().getInboundTicket(order.TicketID);
		order.setUserDefinedField(RECEIVED_DATETIME_TAG, getLatestTime(inticket));	
		
		// The replace is compared against the ticket's original order, so changing the security
		// exchange on a replace causes a cancel reject.
		boolean status = checkModification(inticket.getOrder(), order, order.SecurityExchange.trim(), order.Currency.trim());
		if (!status) {
			TicketMessage msg = order;
			try{
				// The reject goes through setCancelRejectSpecificData so it carries the original
				// combined symbol. If the send fails, the error is logged and rethrown to the
				// caller.
				CancelReject canRej = new CancelReject(order);
				canRej.Text = REJECT_REASON;
				msg = setCancelRejectSpecificData(canRej);
				ZConnection.getInstance().getFixConnection().sendMessage(msg);
				Log.notice(className, "setOrderReplaceSpecificData", "OrderReplace["+msg.getClOrdID()+"] is rejected.Reject reason -- "+REJECT_REASON);
				return null;
			}catch (Exception e) { 
				Log.notice(className, "setOrderReplaceSpecificData", "Error sending reject for OrderReplace [clOrdID-"+msg.getClOrdID()+",Reject reason-- "+REJECT_REASON+"]:"+e.getMessage());
        		Log.error(className, "setOrderReplaceSpecificData", e);
        		throw e;
            }       	
		}
		
		return super.setOrderReplaceSpecificData(order);
		
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order)throws Exception{
		order.Symbol = order.Symbol.trim();
		order.SymbolSfx = order.SymbolSfx.trim();
		order.setUserDefinedField(negativeTagForSymbol, order.Symbol);
		order.setUserDefinedField(negativeTagForSymbolSfx, order.SymbolSfx);
		order.setUserDefinedField(negativeTagForSymbolWithSuffix, order.getSymbolWithSuffix());
		if (order.SymbolSfx.equalsIgnoreCase("US")) order.SymbolSfx = "";
		else if (order.SymbolSfx.equalsIgnoreCase("A/US") ||order.SymbolSfx.equalsIgnoreCase("A.US")) order.SymbolSfx = "A";
		else if (order.SymbolSfx.equalsIgnoreCase("B/US") ||order.SymbolSfx.equalsIgnoreCase("B.US")) order.SymbolSfx = "B";
		
		Ticket inticket = Inbox.getInstance().getInboundTicket(order.TicketID);
		order.setUserDefinedField(RECEIVED_DATETIME_TAG, getLatestTime(inticket));	
		
		// The exchange is passed untrimmed here because checkModification trims it. The currency
		// must be present in user-defined field 15, or trim() fails.
		boolean status = checkModification(inticket.getOrder(), order, order.SecurityExchange, order.getUserDefinedField(CURRENCY_TAG).trim());
		if (!status) { // this order is rejected because the security exchange is invalid or changed
			TicketMessage msg = order;
			try{
				CancelReject canRej = new CancelReject(order);
				canRej.Text = REJECT_REASON;
				msg = setCancelRejectSpecificData(canRej);
				ZConnection.getInstance().getFixConnection().sendMessage(msg);
				Log.notice(className, "setOrderCancelSpecificData", "OrderCancel["+msg.getClOrdID()+"] is rejected.Reject reason -- "+REJECT_REASON);
				return null;
			}catch (Exception e) { 
				Log.notice(className, "setOrderCancelSpecificData", "Error sending reject for OrderCancel [clOrdID-"+msg.getClOrdID()+",Reject reason-- "+REJECT_REASON+"]:"+e.getMessage());
        		Log.error(className, "setOrderCancelSpecificData", e);
        		throw e;
            }       	
		}
		
		return super.setOrderCancelSpecificData(order);
		
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)throws Exception {
		// Works on the result of copy(), so the message passed in is not altered. It restores the
		// combined symbol-with-suffix tag, whereas executions restore symbol and suffix
		// separately.
		Ticket inticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);		
		if (inticket != null) {
            ZOrder orig = inticket.getOrder();
            if (orig != null) {
                cancelReject = (CancelReject) cancelReject.copy();
                String symbol = orig.getUserDefinedField(negativeTagForSymbolWithSuffix);
                if (!StringUtils.isNullOrWhitespace(symbol)) {
                	cancelReject.setSymbol(symbol);                 
                }
            }
        }
		return super.setCancelRejectSpecificData(cancelReject);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// Looks up the ticket and shares the restoring logic with the order-reject path in
		// setOrderSpecificData.
		Ticket inticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		return setCustomExecSpecificData(exec, inticket);
	}
	
	private TicketMessage setCustomExecSpecificData(Execution exec, Ticket inticket) throws Exception {
		// With no ticket or no original order, the execution goes on unchanged apart from the rate
		// defaults below. Blank saved values also leave the corresponding fields as they are.
		if (inticket != null) {
            ZOrder orig = inticket.getOrder();
            if (orig != null) {
                exec = (Execution) exec.copy();
                String symbol = orig.getUserDefinedField(negativeTagForSymbol);
                if (!StringUtils.isNullOrWhitespace(symbol)) {
                    exec.setSymbol(symbol);
                }
                String symbolSfx = orig.getUserDefinedField(negativeTagForSymbolSfx);
                if (!StringUtils.isNullOrWhitespace(symbolSfx)) {
                    exec.setSymbolSfx(symbolSfx);
                }
            }
        }  
		// A zero spot rate or zero forward points is turned into NaN before the base translator
		// sees it.
		if (exec.LastSpotRate == 0) exec.LastSpotRate = Double.NaN;
        if (exec.LastForwardPoints == 0) exec.LastForwardPoints = Double.NaN;
		
		return super.setExecutionSpecificData(exec);
	}
	
	/**
	 * The caller checks isValidSymbol first, so the existing security is expected to be present.
	 * Strings are compared with equals and numbers with !=. Returning null tells the caller to
	 * skip both the edit and the refresh.
	 */
	private EditSecurity getEditObject(Security newSecurity) {
		Security existingSecurity = securityMaster.getSecurity(newSecurity.getSymbol());
		EditSecurity editSecurity = new EditSecurity(existingSecurity.getSymbol());
		boolean dataChanged = false;
		
		// Only the exchange is compared case-insensitively; every other string field must match
		// exactly.
		if(!newSecurity.getExchange().equalsIgnoreCase(existingSecurity.getExchange())) {
			editSecurity.setExchange(newSecurity.getExchange());
			dataChanged = true; 
		}
		if(!newSecurity.getRIC().equals(existingSecurity.getRIC())) {
			editSecurity.setRIC(newSecurity.getRIC());
			dataChanged = true;
		}
		if(!newSecurity.getCusip().equals(existingSecurity.getCusip())) {
			editSecurity.setCUSIP(newSecurity.getCusip());
			dataChanged = true;
		}
		if(!newSecurity.getSector().equals(existingSecurity.getSector())) {
			editSecurity.setSector(newSecurity.getSector());
			dataChanged = true;
		}
		if(!newSecurity.getIndustry().equals(existingSecurity.getIndustry())) {
			editSecurity.setIndustry(newSecurity.getIndustry());
			dataChanged = true;
		}
		if(newSecurity.getExchangeRate() != existingSecurity.getExchangeRate()) {
			editSecurity.setExchangeRate(newSecurity.getExchangeRate());
			dataChanged = true;
		}
		if(!newSecurity.getCurrency().equals(existingSecurity.getCurrency())) {
			editSecurity.setCurrency(newSecurity.getCurrency());
			dataChanged = true;
		}
		if(newSecurity.getTickSize() != existingSecurity.getTickSize()) {
			editSecurity.setTickSize(newSecurity.getTickSize());
			dataChanged = true;
		}
		if(newSecurity.getPriceMultiplier() != existingSecurity.getPriceMultiplier()) {
			editSecurity.setPriceMultiplier(newSecurity.getPriceMultiplier());
			dataChanged = true;
		}
		if(newSecurity.getMultiplier() != existingSecurity.getMultiplier()) {
			editSecurity.setMultiplier(newSecurity.getMultiplier());
			dataChanged = true;
		}
		if(newSecurity.getLotSize() != existingSecurity.getLotSize()) {
			editSecurity.setLotSize(newSecurity.getLotSize());
			dataChanged = true;
		}
		if(!newSecurity.getDisplayName().equals(existingSecurity.getDisplayName())) {
			editSecurity.setDisplayName(newSecurity.getDisplayName());
			dataChanged = true;
		}
		if(newSecurity.getSecurityType() != existingSecurity.getSecurityType()) {
			editSecurity.setSecurityType(newSecurity.getSecurityType());
			dataChanged = true;
		}
		// Activ and OATS values never overwrite existing ones; they are only filled in when the
		// existing value is blank. For example, an existing OATS "XY Z" stays even if the new
		// value is "XY Z CN". Other keys, such as SEDOL, are overwritten whenever they differ.
		Iterator iter = newSecurity.getCustomDataMap().keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();			
			if (ACTIV_SMF_COLUMN.equalsIgnoreCase(key) || OATS_COLUMN.equalsIgnoreCase(key)) {
				// only fill these in when the existing value is empty
				String newValue = newSecurity.getValue(key);
				String existingValue = existingSecurity.getValue(key);
				if (StringUtils.isNullOrWhitespace(existingValue)){
					editSecurity.setValue(key, newValue);
					dataChanged = true;
				}							
			} else {
				String newValue = newSecurity.getValue(key);
				String existingValue = existingSecurity.getValue(key);
				if(!newValue.equals(existingValue)) {
					editSecurity.setValue(key, newValue);
					dataChanged = true;
				}
			}
		}
		if(!dataChanged) return null;
		return editSecurity;
	}
	
	/**
	 * Uses the sending time of the replace matching the ticket's current ClOrdID. If there is
	 * none, it uses the original order's sending time.
	 */
	private String getLatestTime (Ticket t){
		OrderReplace or = t.getOrderReplace(t.getClOrdID());
		if (or == null) {
			Log.notice(className, "getLatestTime", "returning t.getOrder().getSendingTime");
			return t.getOrder().getSendingTime();
		}
		else 	
			return or.getSendingTime();		
	}
}
