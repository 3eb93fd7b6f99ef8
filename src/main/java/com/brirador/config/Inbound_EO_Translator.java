package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class Inbound_EO_Translator extends Fix42Translator {

	private final String SEDOL_COLUMN_NAME = "SEDOL_COLUMN_NAME";
	private final String RIC_COLUMN_NAME = "RIC_COLUMN_NAME";
	private final String EXCH_CODE_COLUMN_NAME = "EXCH_CODE_COLUMN_NAME";
	//Security master column names used for the symbol lookups; can be overridden by application properties
	private String SEDOL_COLUMN = "SEDOL";
	private String RIC_COLUMN = "C_RIC";
	private String EXCH_CODE_COLUMN = "EXCHCODE";
	private final String SYMBOL_SUFFIX_STRING ="";
	private final String className = getClass().getSimpleName();

	private final ApplicationProperties appProp = ApplicationProperties.getInstance();
	private final String USER = ZConnection.getInstance().getUserProfile().getUserId();
	private final String APP_ID = className;
	/**
	 * Instantiates a new translator object.
	 */
	public Inbound_EO_Translator() {
		Log.notice(className,"version",getVersion());
		loadProperties();
		Log.notice(className, "Constructor", String.format("%s=%s; %s=%s; %s=%s", SEDOL_COLUMN_NAME, SEDOL_COLUMN, RIC_COLUMN_NAME, RIC_COLUMN, EXCH_CODE_COLUMN_NAME, EXCH_CODE_COLUMN));
	}

	/**
	 * Gets the version of this translator.
	 * @return The version of this translator.
	 */
	@Override
	public String getVersion(){
		return "1.4_07-19-2012";
	}

	private void loadProperties(){
		try{
			Map<?, ?> appData = appProp.getEffectiveData(USER);
			if (appData == null){
				return;
			}
			Map<?, ?> mapData = (Map<?, ?>) appData.get(APP_ID);
			if (mapData == null){
				return;
			}
			String sedolColumn = (String)mapData.get(SEDOL_COLUMN_NAME);
			if (!StringUtils.isNullOrWhitespace(sedolColumn)){
				SEDOL_COLUMN = sedolColumn;
			}

			String ricColumn = (String)mapData.get(RIC_COLUMN_NAME);
			if (!StringUtils.isNullOrWhitespace(ricColumn)){
				RIC_COLUMN = ricColumn;		
			}	

			String exchCodeColumn = (String)mapData.get(EXCH_CODE_COLUMN_NAME);
			if (!StringUtils.isNullOrWhitespace(exchCodeColumn)){
				EXCH_CODE_COLUMN = exchCodeColumn;		
			}	
		} catch (Throwable t){
			Log.error(className, "loadProperties", t);
		}
	}

	/** 
	 * This method sets custom data for orders received from the senders system into PowerZone. We don't
	 * want Power Zone using RIC or SEDOL as symbol, if one of those id's was placed in Tag 22 we need to
	 * use it to lookup the symbol value from security master and use that in PowerZone. 
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order =(ZOrder) super.setOrderSpecificData(order);
		boolean status = true;
		//if SecurityIDSource (tag 22) in FIX string is 2, we know the value in SecurityID (tag 48) is a Sedol value
		//if SecurityIDSource (tag 22) in FIX string is 5, we know the value in SecurityID (tag 48) is a Ric or Reuters
		//If we can't lookup a symbol from SMF using the tag value return null
		if("2".equalsIgnoreCase(order.IDSource))
			status = setSymbol(order,SEDOL_COLUMN);
		else if("5".equalsIgnoreCase(order.IDSource))
			status = setSymbol(order,RIC_COLUMN);
		
		return (status ? order : null);
	}

	/** 
	 * This method sets the symbol value in the order object to the symbol found in the SMF,
	 * and sends an order reject if no symbol could be found.
	 *
	 * @param order  -> the order object to change 
	 * @param column -> the column name we want to use to try to lookup a security get the symbol from
	 */
	private boolean setSymbol(ZOrder order,String column) 
	{
		final String methodName="setSymbol";
		String securityID = order.SecurityID;
		if (StringUtils.isNullOrWhitespace(securityID)) return true;
		securityID = securityID.trim(); 
		Collection<Security> securityCollection = SecurityMaster.getInstance().getSecurityByField(column, securityID);
		//return value
		boolean symbolModified = false;
		if(securityCollection != null && securityCollection.size() > 0){
			symbolModified = applySymbolChanges(securityCollection,column,order);
		}
		if(symbolModified == false)
		{
			//create query for security master; quotes in the id are escaped for the SQL literal
			String customQuery = String.format("select * from %s where %s = '%s'", PropertyFile.getInstance().getSmfTable(),column,securityID.replace("'", "''"));
			try
			{
				Log.notice(className,methodName,"Querying SMF with query:"+customQuery);
				Security securities[] = SecurityMaster.getInstance().getData(customQuery);
				if(securities != null && securities.length > 0){
					//if the security master returned anything then use it.
					securityCollection = Arrays.asList(securities);
					symbolModified = applySymbolChanges(securityCollection,column,order);
				}
				else{
					Log.notice(className,methodName,"No securities found for query:"+customQuery);
				}
			}
			catch (Exception ex)
			{
				Log.error(className, methodName, ex);
			}
		}
		if(symbolModified == false){
			//we couldn't find a symbol at all - generate a reject message
			String rejectReason = String.format("No data in security master for %s tag 48 value", column);
			try{
				Ticket t = new Ticket(order);
				Execution exec = t.createOrderReject(rejectReason);
				ZConnection.getInstance().getFixConnection().sendMessage(exec);
				Log.info(className, methodName, rejectReason);
			}
			catch (Exception ex){
				Log.error(className, methodName, ex);
			}
		}
		return symbolModified;
	}

	private boolean applySymbolChanges(Collection<Security> securityCollection, String column,ZOrder order)
	{
		boolean rv = false;
		Security sec;
		final String oldSymbol = order.getSymbolWithSuffix();
		//this can be 1 or more -> the first entry that matches the filter will cause this loop to fall out of the method.
		Iterator<Security> secIter = securityCollection.iterator();

		while(secIter.hasNext())
		{
			sec = secIter.next();
			if (SEDOL_COLUMN.equals(column))
			{
				//SEDOL	- just copy the symbol, clear out any symbol suffix
				if(securityCollection.size() == 1 ||
						(order.Currency.equalsIgnoreCase(sec.getCurrency()) &&
						 order.ExDestination.equalsIgnoreCase(sec.getValue(EXCH_CODE_COLUMN))
						)
					)
				{
					order.setSymbol(sec.getSymbol());
					order.setSymbolSfx(SYMBOL_SUFFIX_STRING);
					Log.notice(className,"setSymbol", String.format("Order Symbol changed from %s to %s",oldSymbol,sec.getSymbol()));
					rv = true;
					break;
				}
			}
			else if (RIC_COLUMN.equals(column))
			{
				//RIC - just copy the symbol, clear out any symbol suffix
				order.setSymbol(sec.getSymbol());
				order.setSymbolSfx(SYMBOL_SUFFIX_STRING);
				Log.notice(getClass().getSimpleName(),"setSymbol", String.format("Order Symbol changed from %s to %s",oldSymbol,sec.getSymbol()));
				rv = true;
				break;
			}
		}

		return rv;
	}

	/**
	 * Sets custom data on order replace messages received.
	 * 
	 * @return The parsed order replace message with custom data.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// Get the inbound ticket referenced in the replace message.
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordReplace.TicketID);

		if (ticket != null)
		{
			// Set symbol in replace message from the order in the ticket.
			ordReplace.setSymbol(ticket.getOrder().getSymbol());
			ordReplace.setSymbolSfx(ticket.getOrder().getSymbolSfx());
		}

		return ordReplace;
	}

	/**
	 * Sets custom data on order cancel messages received.
	 * 
	 * @return The parsed order cancel message with custom data.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		// Get the inbound ticket referenced in the cancel message.
		Ticket ticket = Inbox.getInstance().getInboundTicket(ordCancel.TicketID);

		if (ticket != null)
		{
			// Set symbol in cancel message from the order in the ticket.
			ordCancel.setSymbol(ticket.getOrder().getSymbol());
			ordCancel.setSymbolSfx(ticket.getOrder().getSymbolSfx());
		}

		return ordCancel;
	}

	/**
	 * Sets custom data on execution messages being sent from the application.
	 * 
	 * @return The execution message with custom data set.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution executionReport)
	throws Exception
	{
		return super.setExecutionSpecificData(executionReport);
	}
}
