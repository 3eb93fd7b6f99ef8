package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler;
import com.brirador.utils.properties.PropertyFile;
import com.portware.exception.InvalidSymbolError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
* Translator to handle unsolicited fills coming from GS.
* 
* While receiving the execution from GS, creates an order, adds it to a basket and sets the
* ticketID & ClOrdID in execution object so that the GS executions can be shown in Indigo.
* Executions with a symbol unknown to the security master are sent to the client side
* connection as a shared object.
* 
*/

public class UnsolicitedFill_GS_LightBoxTranslator extends AbstractTranslator {
	// Broker settings file in the root directory:
	// user-defined field tags and default values per SenderCompID
	private static final String BROKER_FILE = "BrokerTagSettings.csv";

	/**
	 * Maps SenderCompID (first CSV column) to its BrokerBasketConfig. A later row with the same
	 * SenderCompID replaces the earlier one.
	 */
	private HashMap brokerSettingsMap = new HashMap();

	/**
	 * Stored when a tag column is empty. The configured default value is then always used,
	 * whatever the execution carries.
	 */
	public static final int TAG_UNDEFINED = -1;

	// Date part of the basket ID, which is built from destination,
	// account and side of the order.
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");

	// Passed to Basket.executeOrders with the new basket ID under the
	// key newbasketid.
	private HashMap basketInfo = new HashMap();

	// Use ClOrdID instead of OrderID as key for dropcopy orders
	private static boolean useClOrdIdAsKey = false;
	/**
	 * Property name. Only the exact value "YES" switches keying to ClOrdID.
	 */
	public static final String IS_DROPCOPY_KEY_CLORDID = "IS_DROPCOPY_KEY_CLORDID";

	public static final String OPTION = "OPT";
	public static final String BLANK = " ";

	public static final int DECIMALS = 3;

	/**
	 * A missing or malformed broker file is only logged. The translator is still built, keeping
	 * whatever rows were stored before the failure.
	 */
	public UnsolicitedFill_GS_LightBoxTranslator() {
		try {
			this.intializeBrokerSettings();
		} catch (Exception e) {
			Log.notice("UnsolicitedFill_GS_LightBoxTranslator()", "",
					"Exception occured while intializing Account/Customer/Strategy settings " + e);
		}

		String clOrdIdSetting = PropertyFile.getInstance().getProperty(IS_DROPCOPY_KEY_CLORDID);
		if (clOrdIdSetting != null) {
			if (clOrdIdSetting.equals("YES")) {
				// Static, so the setting reaches the static createOrder and getOutboundTicket.
				// Once set to true it is never reset.
				useClOrdIdAsKey = true;
			}
		}
	}

	/**
	 * For SecurityType "OPT", builds "symbol MaturityMonthYear+day P/C strike". For example,
	 * symbol "ABC", MaturityMonthYear "YYYYMM", MaturityDay "7", PutOrCall 0 and strike 42.0 give
	 * "ABC YYYYMM07 P 42". Any other type, or any exception while building (such as a null field),
	 * returns getSymbolWithSuffix().
	 */
	public static String getSymbolWithSuffixTag(Execution exec) {
		try {
			String optionSymbol = "";
			if (exec.SecurityType.trim().equals(OPTION)) {
				optionSymbol = exec.getSymbol().trim() + BLANK + exec.MaturityMonthYear.trim() + getDay(exec.MaturityDay.trim()) + BLANK
						+ getPutOrCall(exec.PutOrCall) + BLANK + getStrikePrice(exec.StrikePrice);
				Log.notice("UnsolicitedFill_GS_LightBoxTranslator",
						"UnsolicitedFill_GS_LightBoxTranslator()", "Recieved Option execution. OSI formatted symbol is :" + optionSymbol);
				
				return optionSymbol;
			} else {
				Log.notice("UnsolicitedFill_GS_LightBoxTranslator",
						"UnsolicitedFill_GS_LightBoxTranslator()","Recieved non-Option execution with symbol " + exec.getSymbolWithSuffix());
			}
		} catch (Exception e) {
			Log.error("UnsolicitedFill_GS_LightBoxTranslator", "getSymbolWithSuffixTag()", "Error " + e + " while parsing option symbol at "
					+ e.getStackTrace()[0]);
		}

		return exec.getSymbolWithSuffix();
	}

	/**
	 * Pads a single digit day with a leading zero.
	 */
	private static String getDay(String day) {
		if (day != null) {
			if (day.length() == 1) {
				return "0" + day;
			}
		}
		return day;
	}

	/**
	 * This function converts the strike price to three decimal places,
	 * whole numbers are written without decimals
	 * 
	 * @param format_double
	 * @return
	 */
	private static String getStrikePrice(double format_double) {
		// The cast drops the fraction, so equality holds only for whole numbers: 42.0 gives "42".
		// A value like 42.125 goes through Fields.format_double with 3 decimals.
		int integerPart = (int) format_double;
		if (integerPart == format_double) {
			return Integer.toString(integerPart);
		} else {
			return Double.toString(Fields.format_double(format_double, DECIMALS));
		}
	}

	/**
	 * Returns "P" for 0, "C" otherwise.
	 */
	public static String getPutOrCall(int putOrCall) {
		// Every value other than 0 is treated as a call.
		if (putOrCall == 0) {
			return "P";
		} else {
			return "C";
		}
	}

	/**
	 * This function reads the configuration file for account, strategy, customer, basket tags
	 * 
	 * @throws Exception
	 */
	private void intializeBrokerSettings() throws Exception {

		// Columns: compId, destination, account tag, default account, customer tag, default
		// customer, strategy tag, default strategy. Columns after the eighth are ignored.
		BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir() + File.separator + BROKER_FILE));
		String str = "";
		int lineNumber = 0;

		try {
			while ((str = bufferedReader.readLine()) != null) {
				// Comment lines also advance lineNumber. The header is skipped only when it is the
				// very first line of the file; after a leading "#" line, the first data-like line
				// is parsed as a record.
				if (str.startsWith("#")) {
					lineNumber++;
					continue;
				} else if (lineNumber == 0) {
					// Skip the first record as it has UDF Tags, Basket category headers
					lineNumber++;
					continue;
				}
				lineNumber++;
				int customerTag, accountTag, strategyTag;
				String defaultAccount, defaultCustomer, defaultStrategy;
				String destination = "";
				String compId = "";

				String[] tokens = str.split(",", -1);
				// The negative limit keeps trailing empty strings, so a row with an empty default
				// strategy still has 8 tokens. A short row throws out of the whole loop and
				// abandons the rest of the file, while a bad number only skips its own row.
				if (tokens.length < 8) {
					throw new Exception("Record:" + str + " has only " + tokens.length + " fields");
				} else {
					try {
						String tmp = "";
						compId = tokens[0].trim();
						destination = tokens[1].trim();
						tmp = tokens[2].trim();
						if (tmp.length() > 0) {
							accountTag = Integer.parseInt(tmp);
						} else {
							accountTag = TAG_UNDEFINED;
						}
						defaultAccount = tokens[3].trim();
						tmp = tokens[4].trim();
						if (tmp.length() > 0) {
							customerTag = Integer.parseInt(tmp);
						} else {
							customerTag = TAG_UNDEFINED;
						}
						defaultCustomer = tokens[5].trim();
						tmp = tokens[6].trim();
						if (tmp.length() > 0) {
							strategyTag = Integer.parseInt(tmp);
						} else {
							strategyTag = TAG_UNDEFINED;
						}
						defaultStrategy = tokens[7].trim();
						BrokerBasketConfig brokerConfig = new BrokerBasketConfig(destination);
						brokerConfig.setAccount(accountTag, defaultAccount);
						brokerConfig.setCustomer(customerTag, defaultCustomer);
						brokerConfig.setStrategy(strategyTag, defaultStrategy);
						Log.notice(this.getClass().getName(),
								"intializeBrokerSettings()", "CompId=" + compId + " :" + brokerConfig.toString());
						brokerSettingsMap.put(compId, brokerConfig);
					} catch (Exception e) {
						Log.notice(this.getClass().getName(), "intializeBrokerSettings", "Error in record for " + compId + " :" + e);
					}
				}
			}
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * This class holds the configuration data for each broker compID
	 * 
	 * 
	 */
	private class BrokerBasketConfig {
		/**
		 * Tags stay TAG_UNDEFINED and defaults stay empty until the setters are called.
		 */
		final String destination;

		int accountTag = TAG_UNDEFINED;

		protected int customerTag = TAG_UNDEFINED;

		protected int strategyTag = TAG_UNDEFINED;

		protected String defaultAccount = "";

		protected String defaultCustomer = "";

		protected String defaultStrategy = "";

		public BrokerBasketConfig(String destination) {
			this.destination = destination;
		}

		public void setAccount(int accountTag, String defaultAccount) {
			this.accountTag = accountTag;
			this.defaultAccount = defaultAccount;
		}

		public void setCustomer(int customerTag, String defaultCustomer) {
			this.customerTag = customerTag;
			this.defaultCustomer = defaultCustomer;
		}

		public void setStrategy(int strategyTag, String defaultStrategy) {
			this.strategyTag = strategyTag;
			this.defaultStrategy = defaultStrategy;
		}

		public int getAccountTag() {
			return this.accountTag;
		}

		public String getDestination() {
			return this.destination;
		}

		public int getCustomerTag() {
			return this.customerTag;
		}

		public int getStrategyTag() {
			return this.strategyTag;
		}

		public String getDefaultAccount() {
			return this.defaultAccount;
		}

		public String getDefaultCustomer() {
			return this.defaultCustomer;
		}

		public String getDefaultStrategy() {
			return this.defaultStrategy;
		}

		@Override
		public String toString() {
			return "Destination " + destination + "--> Account(" + accountTag + ",'" + defaultAccount + "'),Customer(" + customerTag + ",'"
					+ defaultCustomer + "'),Strategy(" + strategyTag + ",'" + defaultStrategy + "')";
		}
	}

	/**
	 * FIX side codes: "1" and "3" map to BUY, "5" and "6" map to SS, and everything else
	 * (including "2") maps to SELL.
	 */
	private String getSide(String side) {
		if (side.equals("1") || side.equals("3")) {
			return "BUY";
		} else if (side.equals("5") || side.equals("6")) {
			return "SS";
		} else {
			return "SELL";
		}
	}

	/**
	 * @param exec
	 */
	private static ZOrder createOrder(Execution exec) throws Exception {
		// An empty or null OrdType defaults to "1". The price is Price when positive, otherwise
		// LastPx.
		ZOrder order = ZOrder.createOrder(getSymbolWithSuffixTag(exec), exec.getSide(), exec.getOrderQuantity(), (exec.OrdType == null || exec.OrdType
				.length() == 0) ? "1" : exec.OrdType, (exec.Price > 0.0) ? exec.Price : exec.LastPx, "", 2, "PAPER");

		// This key must match the one getOutboundTicket looks up. If both ClOrdID and OrderID are
		// empty, the ClOrdID from ZOrder.createOrder is kept.
		if (useClOrdIdAsKey && exec.getClOrdID() != null && exec.getClOrdID().length() > 0) {
			order.setClOrdID(exec.getClOrdID());
		} else if (exec.getOrderID() != null && exec.getOrderID().length() > 0) {
			order.setClOrdID(exec.getOrderID());
		}
		// For example, SenderCompID "SND" and ClOrdID "123" give TicketID "SND.123".
		order.TicketID = order.SenderCompID + "." + order.getClOrdID();
		return order;
	}

	/**
	 * Returns null when no stored ticket maps to the key, which means no order exists yet for this
	 * fill.
	 */
	private static Ticket getOutboundTicket(Execution exec) {
		String ticketID = "";
		if (useClOrdIdAsKey) {
			ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		} else {
			ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getOrderID());
		}
		Ticket ticket = ZConnection.getTicketStore().get(ticketID);
		return ticket;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// Only unsolicited executions, or those whose ClOrdID is not valid, are handled here. All
		// others are returned unchanged.
		if (UnsolicitedFillHandler.isUnsolicited(exec) || !ZConnection.getInstance().isAValidMessage(exec.ClOrdID)) {
			Ticket ticket = getOutboundTicket(exec);
			// A repeat fill for an order already created: the execution is linked to it and no new
			// order is made.
			if (ticket != null) {
				exec.ClOrdID = ticket.getClOrdID();
				exec.TicketID = ticket.getID();
				exec.setSymbolWithSuffix(ticket.getSymbol());
				return exec;
			}
			ZOrder order = createOrder(exec);

			boolean isSymbolValid = ZConnection.getInstance().getSecurityMaster().isValidSymbol(order.getSymbolWithSuffix());

			// A failure to send the shared object is only logged. The exception below is always
			// thrown, so no order is created for an unknown symbol.
			if (!isSymbolValid) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("EVENT_ID", "UnsolicitedFill");
					map.put("FixMessage", exec.toRawString());
					ZConnection.getInstance().getClientSideConnection().sendObject(map);
					Log.info(UnsolicitedFill_GS_LightBoxTranslator.class.getSimpleName(), "setExecutionSpecificData(Execution exec)", "Sent a SharedObject " + map
							+ " which contains Execution with bad symbol");
				} catch (final Throwable t) {
					Log.info(UnsolicitedFill_GS_LightBoxTranslator.class.getSimpleName(), "setExecutionSpecificData(Execution exec)", t);
				}

				throw new InvalidSymbolException(new String[] { exec.getSymbolWithSuffix() },
						InvalidSymbolError.invalid_symbol_not_in_securitymaster, new Object[] { exec.getSymbolWithSuffix() });
			}

			String account = "";
			String customer = "";
			String strategy = "";
			String basketID = "";

			/*
			 * Look up the broker configuration by SenderCompID and take account, customer and strategy from the configured
			 * user-defined fields of the execution. Values are from file BrokerTagSettings.csv in the root directory. Default
			 * values are used if nothing is sent.
			 */

			BrokerBasketConfig brokerConfig = (BrokerBasketConfig) brokerSettingsMap.get(exec.SenderCompID);
			// With no config for this SenderCompID, account, customer, strategy and basket ID all
			// stay empty, and the order gets no basket ID.
			if (brokerConfig != null) {
				// Tag 1 is the FIX Account tag, so it is read from the Account field rather than
				// as a user-defined field.
				if (brokerConfig.getAccountTag() == 1) {
					account = exec.Account;
				} else {
					account = exec.getUserDefinedField(brokerConfig.getAccountTag());
				}

				// For TAG_UNDEFINED the lookup still runs with -1, but its result is discarded in
				// favour of the default.
				if (account == null || account.length() == 0 || brokerConfig.getAccountTag() == TAG_UNDEFINED) {
					account = brokerConfig.getDefaultAccount();
				}

				customer = exec.getUserDefinedField(brokerConfig.getCustomerTag());
				if (customer == null || customer.length() == 0 || brokerConfig.getCustomerTag() == TAG_UNDEFINED) {
					customer = brokerConfig.getDefaultCustomer();
				}

				strategy = exec.getUserDefinedField(brokerConfig.getStrategyTag());
				if (strategy == null || strategy.length() == 0 || brokerConfig.getStrategyTag() == TAG_UNDEFINED) {
					strategy = brokerConfig.getDefaultStrategy();
				}

				Log.notice(this.getClass().getName(), "setExecutionSpecificData()", brokerConfig.toString());
				// Build the new basket id from destination, account,
				// side and date, separated by underscores(_)
				basketID = brokerConfig.getDestination() + "_" + account + "_" + getSide(order.getSide()) + "_"
						+ dateFormat.format(new Date());
				order.setBasketID(basketID);
			}
			// basketInfo carries the new basket ID
			basketInfo.put("newbasketid", basketID);

			Basket.executeOrders(new ZOrder[] { order }, customer, account, strategy, null, basketInfo);

			// Links the execution to the new order so later fills for it are found by
			// getOutboundTicket.
			exec.TicketID = order.TicketID;
			exec.ClOrdID = order.getClOrdID();
			order.setTransmit(false);

		}
		return exec;
	}

	@Override
	public String getVersion() {
		return "1.6 09-28-2010";
	}

}
