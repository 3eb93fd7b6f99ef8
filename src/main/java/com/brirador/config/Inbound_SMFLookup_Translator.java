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
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Looks up inbound orders in SMF by CUSIP or SEDOL and changes the order's
 * symbol when it does not match SMF. The original symbol is remembered on
 * the order and restored on outbound replace, cancel, execution and cancel
 * reject messages.
 */
public class Inbound_SMFLookup_Translator extends Fix42Translator {	
	
	/*
	 * The next Strings are the application property keys used to load
	 * properties for this translator.
	 */
	private final String SEDOL_COLUMN_NAME = "SEDOL_COLUMN_NAME";
	
	private final String CUSIP_COLUMN_NAME = "CUSIP_COLUMN_NAME";
	
	private final String SYMBOL_PREFIX = "SYMBOL_PREFIX";
	
	private final String SYMBOL_SUFFIX = "SYMBOL_SUFFIX";
	
	private String sedol_Column = "SEDOL";
	
	private String cusip_Column = "CUSIP";
	
	/*
	 * User defined tag which will be used to remember the original symbol in
	 * case of inbound order so that same can be set back while sending outbound
	 * messages. Here UDF means: User Defined Field
	 */
	private final int SYMBOL_BACKUP_TAG = -12011;
	
	private final String EMPTY_SYMBOL_SUFFIX_STRING = "";
	
	private final String className = this.getClass().getSimpleName();
	
	private final ApplicationProperties appProp = ApplicationProperties.getInstance();

	private final String USER = ZConnection.getInstance().getUserProfile().getUserId();
	
	private final String APP_ID = className; 
	
	private final SecurityMaster secMaster = SecurityMaster.getInstance();
	
	private String symbolPrefix = "**-";
	
	private String symbolSuffix = "-**";
	
	private final Set<String> sedolSet = new HashSet<String>();
	
	private final Set<String> cusipSet = new HashSet<String>();
	
	private final int REJECT_REASON_UDF = -12058;
	
	/**
	 * Constructor
	 */
	public Inbound_SMFLookup_Translator() {
		
		Log.notice(className, "version", getVersion());
		
		loadProperties();
		
		Log.notice(className, "Constructor", String.format("%s=%s and %s=%s", SEDOL_COLUMN_NAME, sedol_Column, CUSIP_COLUMN_NAME, cusip_Column));
	}
	
	/**
	 * Get the current version of the class
	 */
	@Override
	public String getVersion() { return "1.8_04-18-2013-MDAS-96KGRR";}
	
	/*
	 * Load the application properties for this translator class,
	 * stored under the class name as APP_ID.
	 */
	private void loadProperties() {
		
		try {
			Map<?, ?> appData = appProp.getEffectiveData(USER);
			if (appData == null) {
				return;
			}
			
			Properties propData = (Properties)appData.get(APP_ID);
			
			if (propData == null) {
				return;
			}
			
			String sedolColumn = propData.getProperty(SEDOL_COLUMN_NAME);
			
			if ( !StringUtils.isNullOrWhitespace(sedolColumn)) {
				sedol_Column = sedolColumn.trim();
			}
			
			String cusipColumn = propData.getProperty(CUSIP_COLUMN_NAME);
			
			if ( !StringUtils.isNullOrWhitespace(cusipColumn)) {
				cusip_Column = cusipColumn.trim();
			}
			
			String symbolPfx = propData.getProperty(SYMBOL_PREFIX);
			
			if (!StringUtils.isNullOrWhitespace(symbolPfx)) {
				symbolPrefix = symbolPfx;
			}
			
			String symbolSfxSuffix = propData.getProperty(SYMBOL_SUFFIX);
			
			if (!StringUtils.isNullOrWhitespace(symbolSfxSuffix)) {
				symbolSuffix = symbolSfxSuffix;
			}
		}catch (Throwable t) {
			Log.error(className, "loadProperties", t);
		}
	}
	
	/**
	 * Validates the inbound order and changes its symbol based on the
	 * CUSIP or SEDOL lookup in SMF. On failure the reason is set on the order.
	 * 
	 * @param order 		the inbound order
	 * @return the order
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order = (ZOrder)super.setOrderSpecificData(order);
		
		try {
			validateOrder(order);
			String idSource = order.IDSource;
			
			if ("1".equalsIgnoreCase(idSource)) {				
				changeSymbolByCusip(order);
			} 
			
			if ("2".equalsIgnoreCase(idSource)) {				
				changeSymbolBySedol(order);
			}
			
		}catch (Exception e) {
			String reason = e.getMessage();
			String message = String.format("Cannot create new security for ClOrID: %s, Symbol: %s, Ticket ID: %s, IDSource: %s, SecurityID: %s, Reason: %s", order.getClOrdID(), order.getSymbolWithSuffix(), order.getTicketID(), order.IDSource, order.SecurityID, reason);
			Log.error(className, "setOrderSpecificData", message);
			// set the reject reason on order
			order.setUserDefinedField(REJECT_REASON_UDF, reason);
		}
		return order;
	}
	
	/*
	 * Validate the symbol, idsource and security id for the
	 * inbound order.
	 */
	private void validateOrder(ZOrder order) throws Exception {
		
		validateSymbol(order);
		validateIDSource(order);
		validateSecurityID(order);
	}
	
	/*
	 * Validate symbol for empty check
	 */
	private void validateSymbol(ZOrder order) throws Exception {
		
		String symbol = order.getSymbolWithSuffix();
		
		if (StringUtils.isNullOrWhitespace(symbol)) {
			throw new Exception("Symbol is empty");
		}
	}
	
	/*
	 * IDSource(22) check for empty and white space 
	 * and check if the value is '1' or '2'
	 */
	private void validateIDSource(ZOrder order) throws Exception {
		
		String idSource = order.IDSource;
		
		if (StringUtils.isNullOrWhitespace(order.IDSource)) {
			throw new Exception("IDSource(22) is empty");
		}
		
		idSource = idSource.trim();
		
		if ((!"1".equalsIgnoreCase(idSource) && (!"2".equalsIgnoreCase(idSource)))) {
			throw new Exception("IDSource(22) is not CUSIP(1) or SEDOL(2)");
		}
	}
	
	/*
	 * SecurityID(48) validation for empty and white space
	 */
	private void validateSecurityID(ZOrder order) throws Exception {
		
		if (StringUtils.isNullOrWhitespace(order.SecurityID)) {
			throw new Exception("SecurityID(48) is empty");
		}
	}
	
	/*
	 * Change symbol in case on CUSIP value in the inbound order
	 * does not match with the symbol
	 * 
	 * @param order - Original Inbound Order
	 */
	private void changeSymbolByCusip(ZOrder order) {
		
		String orderSymbol = order.getSymbolWithSuffix().trim();
		String securityID = order.SecurityID.trim();
		
		Collection<Security> securityCollection = getSecurityCollection(securityID, cusip_Column, cusipSet);
		
		int securityCollectionSize = 0;
		
		// If Security Collection is not null and the count is > 0,
		// there might be chances that we have symbol change.
		if ((securityCollection != null) 
				&& (securityCollectionSize = securityCollection.size()) > 0) {
			
			// When Only one security is fetched from SMF using CUSIP
			if (securityCollectionSize == 1) {
				Security security = securityCollection.iterator().next();
				
				if (security != null) {
					
					String securitySymbol = security.getSymbol();
					/*
					 * Symbol does not match with the one fetched from SMF
					 */
					if (!orderSymbol.equals(securitySymbol)) {
						changeSymbol(order, securitySymbol, String.format("Only one matched SMF record for CUSIP: %s so changing order symbol", securityID));
					}
				}
				return;				
			}
			
			Set<String> securityCollectionSymbols  = new HashSet<String>();
			
			for (Security sec: securityCollection) {
				securityCollectionSymbols.add(sec.getSymbol());
			}
			
			if (securityCollectionSymbols.contains(orderSymbol)) {
				return;
			}
			
			String symbolSfx = order.getSymbolSfx().trim();
			
			int length = symbolSfx.length();
			
			/*
			 * A single character suffix is treated as a preferred
			 * share class (SYMBOL.PRx).
			 */
			if (length == 1) {
				changeSymbolByCusipAndSymbolSfx(order, securityCollectionSymbols);
			}else {
				changeNonSingleSymbolSfx(order);
			}
			
		}else {
			
			String symbolSfx = order.getSymbolSfx().trim();
			
			int length = symbolSfx.length();
			
			/*
			 * A single character suffix is treated as a preferred
			 * share class (SYMBOL.PRx).
			 */
			if (length == 1) {
				
				String modifiedSymbol = String.format("%s.PR%s", order.getSymbol().trim(), symbolSfx);
				
				Security security = secMaster.getSecurity(modifiedSymbol);
				
				String cusipValue = getCUSIPValue(security);
					
				if (!secMaster.isValidSymbol(modifiedSymbol)) {
					changeSymbol(order, modifiedSymbol, String.format("Modified symbol %s doesn't exist in SMF so changing order's symbol: %s", modifiedSymbol, order.getSymbolWithSuffix()));
					return;
				}
				
				if (StringUtils.isNullOrWhitespace(cusipValue)) {
					changeSymbol(order, modifiedSymbol, String.format("Modified symbol %s exists in SMF but the CUSIP is found to be empty so changing order's symbol: %s", modifiedSymbol, order.getSymbolWithSuffix()));
					return;
				}
				
				if (securityID.equalsIgnoreCase(cusipValue)) {
					
					changeSymbol(order, modifiedSymbol, String.format("Modified symbol %s exists in SMF and it matches with order's CUSIP: %s so changing order's symbol: %s", modifiedSymbol, securityID, order.getSymbolWithSuffix()));
										
				}else {
					changeSymbol(order, getDummyCUSIPSymbol(modifiedSymbol), String.format("Modified Symbol: %s have a different CUSIP: %s in SMF when comparing with order's symbol: %s so dummying up", 
							modifiedSymbol, cusipValue, order.getSymbolWithSuffix()));
				}
			}else {
				changeNonSingleSymbolSfx(order);
			}			
		}
	}
	
	/*
	 * Change the order symbol to a dummy symbol when the order's suffix
	 * is not a single character and the order symbol exists in SMF
	 * with a non-empty CUSIP value.
	 */
	private void changeNonSingleSymbolSfx(ZOrder order) {
		
		String orderSymbol = order.getSymbolWithSuffix();
		
		if (!secMaster.isValidSymbol(orderSymbol)) {
			return;
		}
		
		Security security = secMaster.getSecurity(orderSymbol);			
		String cusipValue = getCUSIPValue(security);
		
		if (StringUtils.isNullOrWhitespace(cusipValue)) {
			return;	
		}
		
		changeSymbol(order, getDummyCUSIPSymbol(orderSymbol), String.format("Order Symbol: %s with CUSIP: %s matches with different CUSIP:%s in SMF so dummying up", 
				orderSymbol, order.SecurityID, cusipValue));
	}
	
	/*
	 * Change the order symbol when the order has a single
	 * character suffix.
	 */
	private void changeSymbolByCusipAndSymbolSfx(ZOrder order, Set<String> securityCollectionSymbols) {
		
		String modifiedSymbol = String.format("%s.PR%s", order.getSymbol(), order.getSymbolSfx());
		
		if (!securityCollectionSymbols.contains(modifiedSymbol) && secMaster.isValidSymbol(modifiedSymbol)) {
											
			Security security = secMaster.getSecurity(modifiedSymbol);			
			String cusipValue = getCUSIPValue(security);
			
			if (StringUtils.isNullOrWhitespace(cusipValue)) {
				changeSymbol(order, modifiedSymbol, "Modified Symbol: " + modifiedSymbol + " is having an empty CUSIP value in SMF so changing the order's symbol");
				return;
			}
	
			changeSymbol(order, getDummyCUSIPSymbol(modifiedSymbol), String.format("Order Symbol: %s with CUSIP: %s matches with different CUSIP:%s in SMF for the modified symbol: %s so dummying up", 
					order.getSymbolWithSuffix(), order.SecurityID, cusipValue, modifiedSymbol));			
		}else {
			changeSymbol(order, modifiedSymbol, "Modified symbol: " + modifiedSymbol + " either exists in SMF or not present so changing the order's symbol");
		}
	}
	
	private String getCUSIPValue(Security security) {
		
		if (security == null) {
			return null;
		}
		
		if ("CUSIP".equalsIgnoreCase(cusip_Column)) {
			return security.getCusip();
		}
		
		return security.getValue(cusip_Column);
	}
	
	/*
	 * Builds a dummy symbol from the configured prefix and suffix,
	 * appending a counter until the symbol does not exist in SMF.
	 */
	private String getDummyCUSIPSymbol(String symbol) {
		
		if (StringUtils.isNullOrWhitespace(symbol)) {
			return symbol;
		}
		
		String dummySymbol = symbolPrefix + symbol + symbolSuffix;
		
		if (!secMaster.isValidSymbol(dummySymbol)) {
			return dummySymbol;
		}
		int count = 1;
		String newDummySymbol; 
		
		do{
			newDummySymbol = dummySymbol + count++;
		}while(secMaster.isValidSymbol(newDummySymbol));
		
		return newDummySymbol;		
	}
	
	/*
	 * Change symbol in case on SEDOL value in the inbound order
	 * does not match with the symbol
	 * 
	 * @param order - Original Inbound Order
	 */
	private void changeSymbolBySedol(ZOrder order) {
		
		String securityID = order.SecurityID;
		
		Collection<Security> securityCollection = getSecurityCollection(securityID, sedol_Column, sedolSet);
		
		if ((securityCollection != null) && (securityCollection.size() > 0)) {
			applySymbolChanges(securityCollection, order);
		}else {
			String orderSymbol = order.getSymbolWithSuffix().trim();
			if (secMaster.isValidSymbol(orderSymbol)) {
				String complexSymbol = orderSymbol + "_" + securityID; 
				changeSymbol(order, complexSymbol, String.format("Order's Symbol exisit in SMF so changing the order symbol: %s to complex symbol:%s", orderSymbol, complexSymbol));
			}
		}
	}
	
	/*
	 * Get Security Collection from SMF for a specific SMF column.
	 * The first time a security id is seen, SMF is queried directly;
	 * afterwards the cached SMF data is used.
	 * 
	 * @param securityID - Security ID of ord
	 * @param SMFColumnName - Column name in SMF
	 * @param idSourceSet - Set of security ids already queried from SMF
	 */
	private Collection<Security> getSecurityCollection(String securityID, String SMFColumnName, Set<String> idSourceSet) {
		
		securityID = securityID.trim();
		Collection<Security> securityCollection = null;
		
		if (!idSourceSet.contains(securityID)) {
			securityCollection = getRefreshSecurities(SMFColumnName, securityID);
			if (securityCollection == null) {
				securityCollection = SecurityMaster.getInstance().getSecurityByField(SMFColumnName, securityID);
			}else {
				idSourceSet.add(securityID);
			}
		}else {
			securityCollection = SecurityMaster.getInstance().getSecurityByField(SMFColumnName, securityID);
		}
		return securityCollection;
	}
	
	/*
	 * Checks is there is any symbol change in the order message
	 */
	private void applySymbolChanges(Collection<Security> securityCollection, ZOrder order) {
		
		String originalSymbol = order.getSymbolWithSuffix().trim();

		if (securityCollection.size() == 1) {
			Security sec = securityCollection.iterator().next();
			
			String securitySymbol = sec.getSymbol();
			
			// Only one matched SMF record found for SEDOL value in ticket
			if (!originalSymbol.equals(securitySymbol)) {
				changeSymbol(order, securitySymbol, String.format("Only one matched SMF record found so changing order symbol:%s to %s", originalSymbol, securitySymbol));
			}
			// Grey area when there are multiple records in SMF..
		}else {
			for (Security sec: securityCollection) {
				
				if (sec.getSymbol().equals(originalSymbol)) {
					return;
				}					
			}
			
			String complexSymbol = originalSymbol + "_" + order.SecurityID;
			
			for (Security sec: securityCollection) {
				
				if (sec.getSymbol().equals(complexSymbol)) {
					changeSymbol(order, complexSymbol, String.format("Complex Symbol: %s matches with matched SMF collection symbol so changing order's symbol: %s", complexSymbol, originalSymbol));
					return;
				}
			}
			
			if (secMaster.isValidSymbol(originalSymbol)) {
				changeSymbol(order, complexSymbol, String.format("Changing order symbol:%s to complex symbol:%s as the original symbol exists in SMF", originalSymbol, complexSymbol));				
			}
		}
	}
	
	/*
	 * Query SMF directly for the securities matching the column
	 * and its value. Returns null if the query fails.
	 * 
	 * @param column - SMF column name i.e. Cusip or SEDOL
	 * @param securityID - Security Id in inbound order 
	 */
	private Collection<Security> getRefreshSecurities(String column, String securityID) {
		
		String methodName = "refreshSecurities";
		
		String customQuery = String.format("select * from %s where %s = '%s'", PropertyFile.getInstance().getSmfTable(), column, securityID.replace("'", "''"));
		
		try {
			Log.notice(className, methodName, "Querying SMF with query:" + customQuery);			
			Security[] securities = SecurityMaster.getInstance().getData(customQuery);
			
			if (securities != null && securities.length > 0) {
				return Arrays.asList(securities);
			}						
		}catch (Exception e) {
			Log.error(className, methodName, e);
			return null;
		}
		return new ArrayList<Security>();
	}
	
	/*
	 * Changes the symbol in inbound order if SMF has different
	 * symbol to that in order.
	 * Original Symbol is set as User Defined Field so that we can 
	 * use it while sending the outbound messages.
	 */
	private void changeSymbol(ZOrder order, String newSymbol, String reason) {
		
		String methodName = "changeSymbol";
		
		Log.notice(className, methodName, "Reason: " + reason);
		
		String originalSymbol = order.getSymbolWithSuffix().trim();		
		// Take a back up of original symbol as a user defined field.
		order.setUserDefinedField(SYMBOL_BACKUP_TAG, originalSymbol);
		// Set the new symbol with appropriate symbol suffix.
		setNewSymbol(order, newSymbol);
		/*
		 * Log a message saying new symbol is set when the original
		 * symbol does not match with that in inbound order.
		 */
		Log.notice(className, methodName, String.format("Order Symbol changed from %s to %s for ClientOrdID: %s and Ticket ID: %s", originalSymbol, newSymbol, order.getClOrdID(), order.getTicketID()));		
	}
	
	/*
	 * Set the symbol to SymbolMessage object; a symbol containing a dot
	 * is set with its suffix, otherwise the suffix is cleared.
	 * 
	 * @param message - SymbolMessage to update
	 * @param newSymbol - Symbol need to be set.
	 * 
	 */
	private void setNewSymbol(SymbolMessage message, String newSymbol) {
		if (newSymbol.indexOf('.') != -1) {
			message.setSymbolWithSuffix(newSymbol.trim());
		}else {
			message.setSymbol(newSymbol.trim());
			message.setSymbolSfx(EMPTY_SYMBOL_SUFFIX_STRING);
		}
	}
	
	/*
	 * Set the original inbound symbol to the outbound 
	 * order replace.
	 * 
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordReplace.TicketID);
		
		if (ticket != null) {
			ordReplace.setSymbol(ticket.getOrder().getSymbol());
			ordReplace.setSymbolSfx(ticket.getOrder().getSymbolSfx());
		}

		return ordReplace;
	}
	
	/*
	 * Set the original inbound symbol to the outbound 
	 * order cancel.
	 * 
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordCancel.TicketID);
		
		if (ticket != null) {
			ordCancel.setSymbol(ticket.getOrder().getSymbol());			
			ordCancel.setSymbolSfx(ticket.getOrder().getSymbolSfx());
		}
		return ordCancel;
	}
	
	/*
	 * Set the original inbound symbol to the outbound execution message
	 * 
	 * @param ordExec - Execution object received.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution ordExec) throws Exception
	{
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordExec.TicketID);
		
		ZOrder originalOrder = ticket != null ? ticket.getOrder() : null;
		
		if (originalOrder != null) {			
			String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
			
			ordExec = (Execution)ordExec.copy();
			
			if (originalSymbol != null && originalSymbol.trim().length() > 0) {
				setNewSymbol(ordExec, originalSymbol);
			}
		}		
		return super.setExecutionSpecificData(ordExec);
	}
	
	/*
	 * Set the original inbound symbol to the outbound cancel reject message
	 * 
	 * @param cancelReject - CancelReject object received.
	 */
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		Ticket ticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		
		ZOrder originalOrder = ticket != null ? ticket.getOrder() : null;
		
		if (originalOrder != null) {
			
			String originalSymbol = originalOrder.getUserDefinedField(SYMBOL_BACKUP_TAG);
			
			if (originalSymbol != null && originalSymbol.trim().length() > 0) {
				cancelReject = (CancelReject)cancelReject.copy();
				if (containsDot(originalSymbol)) {
					// Use the part of the original symbol before the last dot.
					cancelReject.setSymbol(getCharactersBeforeSpace(originalSymbol));
					// Use the part of the original symbol after the last dot as the suffix.
					cancelReject.setSymbolSfx(originalSymbol.substring(originalSymbol.lastIndexOf(".") + 1));
				}else {
					cancelReject.setSymbol(originalSymbol);
					cancelReject.setSymbolSfx(EMPTY_SYMBOL_SUFFIX_STRING);
				}
			}
		}

		return super.setCancelRejectSpecificData(cancelReject);
	}
	
	/*
	 * Return true if the symbol contains a dot after its first character.
	 */
	private boolean containsDot(String symbol) {
		if (symbol.indexOf(".") > 0) {
			return true;
		}
		return false;
	}
	
	/*
	 * Returns the symbol value from 0 to the last occurrence of dot,
	 * or an empty string if the symbol has no dot.
	 * 
	 * @param symbol 
	 *    This value is from the UDF -12011, which has the symbol value before the symbol change.
	 */
	private String getCharactersBeforeSpace(String symbol) {
		
		int index = symbol.lastIndexOf(".");
		String returnValue = "";

		if (index != -1) {
			returnValue = symbol.substring(0, index);
		}
		return returnValue;
	}
}
