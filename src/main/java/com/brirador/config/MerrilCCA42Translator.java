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
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * This class is used to translate fix messages that go out of merril Chicago.
 * If new exchanges are added add them to MerrillCCAFIXConfig.properties
 */
public class MerrilCCA42Translator extends AbstractTranslator {
	// the suffix map translates the /suffix part of a symbol, for example
	// input => Symbol/A
	// output => Symbol and the mapped suffix
	private AbstractTranslator fixTranslator;
	/**
	 * This is set only by init on a server. Every order flow reads it through getFixPropsVal and
	 * setProgramID, so those flows require init to have run.
	 */
	private Properties fixConfigProps;
	private String confDir;
	private String fileName = "MerrillCCAFIXConfig.properties";
	private String suffixFileName = "symbol_suffix_map.csv";
	private String programID = "programID";
	protected PropertyFile propFile;
	private String className = "MerrilCCA42Translator";
	/**
	 * Joins the basket and wave IDs in the program ID. It defaults to "~" when programIDSeparator
	 * is absent.
	 */
	private String separator;
	protected String symdelim = "/";
	/**
	 * Keys include the delimiter, e.g. "/A", and map to the value sent as SymbolSfx. Keys in the
	 * csv file must therefore start with the slash.
	 */
	private Map suffixMap;
	private static final int OPTION = 5;

	/**
	 * Constructor writes class version to the log and initializes the
	 * translator when running on the server.
	 */
	public MerrilCCA42Translator() {
		Log.notice(className, "constructor getVersion() ", getVersion());
		// Off the server, init is skipped and all config fields stay null.
		if (PropertyFile.getInstance().isServer())
			init();
	}

	@Override
	public String getVersion() {
		return "4.0.9";
	}

	/**
	 * Init method gets called by the constructor. Creates the fix translator
	 * and loads the config properties and the suffix map.
	 */
	protected void init() {
		// In every outgoing flow, this base translator runs first, on the message before it is
		// copied.
		fixTranslator = new Fix42Translator();
		propFile = PropertyFile.getInstance();
		confDir = propFile.getConfDir();
		if (propFile.isServer()) {
			fixConfigProps = loadProperties();
			separator = fixConfigProps.getProperty("programIDSeparator", "~");
			suffixMap = loadSingleKeyFile(suffixFileName);
		}

	}

	/**
	 * Get called before order is persisted to DB.
	 * 
	 * @param ord
	 * @return
	 *TicketMessage
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// Everything done before the copy lands on the stored message, including the base
		// translation, SecurityExchange and program ID. The RIC rewrite and the symbol split after
		// the copy only change what is sent.
		fixTranslator.setOrderSpecificData(ord);
		// A destination that is not listed in the config file gets an empty SecurityExchange.
		ord.SecurityExchange = getFixPropsVal(ord.getDestinationName());
		// add properties file parameter to the programID field
		setProgramID(ord);
		// need this because ord get persisted to db after this call
		ord = (ZOrder) ord.copy();

		// changes symbol with suffix to ric code if an
		// option
		handleOptionSymbol(ord);

		// convert symbolwithsuffix to sym and sfx, e.g. GOOG/L to GOOG and
		// the mapped suffix in tag 55 and 65
		if (ord.getSymbolWithSuffix().indexOf(this.symdelim) != -1)
			modifySymbol(ord);

		return ord;
	}

	// Order Replace request flow
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		// Same order of steps as for a new order.
		fixTranslator.setOrderReplaceSpecificData(ord);
		ord.SecurityExchange = getFixPropsVal(ord.getDestinationName());
		// add properties file parameter to the programID field
		setProgramID(ord);
		// need this because ord get persisted to db after this call
		ord = (OrderReplace) ord.copy();
		// changes symbol with suffix to ric code if an
		// option
		handleOptionSymbol(ord);
		// convert symbolwithsuffix to sym and sfx, e.g. GOOG/L to GOOG and
		// the mapped suffix in tag 55 and 65
		if (ord.getSymbolWithSuffix().indexOf(this.symdelim) != -1)
			modifySymbol(ord);

		return ord;
	}

	// cancel Request flow
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		// Same order of steps as for a new order.
		fixTranslator.setOrderCancelSpecificData(ord);
		ord.SecurityExchange = getFixPropsVal(ord.getDestinationName());
		// add properties file parameter to the programID field
		setProgramID(ord);
		// need this because ord get persisted to db after this call
		ord = (OrderCancel) ord.copy();
		// changes symbol with suffix to ric code if an
		// option
		handleOptionSymbol(ord);
		// convert symbolwithsuffix to sym and sfx, e.g. GOOG/L to GOOG and
		// the mapped suffix in tag 55 and 65
		if (ord.getSymbolWithSuffix().indexOf(this.symdelim) != -1)
			modifySymbol(ord);
		return ord;
	}

	/**
	 * Method does a Ric lookup if message is an option
	 */
	private void handleOptionSymbol(SymbolMessage symMsg) {
		String sym = symMsg.getSymbolWithSuffix();
		SecurityMaster sm = SecurityMaster.getInstance();
		Security sec = sm.getSecurity(sym);
		int type = sec.getSecurityType();
		// Only the OPTION security type is rewritten to its RIC; other types keep their symbol.
		if (type == OPTION)
			symMsg.setSymbol(sec.getRIC());
	}

	/**
	 * Use properties file to get the programID tag number, program ID =
	 * basketID separator waveID
	 */
	private void setProgramID(SymbolMessage symmsg) {
		int udf;
		// For example, basket "B1", wave "3" and separator "~" give "B1~3". A null ID appears as
		// the text null.
		String tmp = symmsg.getBasketID() + separator + symmsg.getWaveID();
		if (fixConfigProps.containsKey(programID)) {
			try {
				udf = Integer.parseInt((String) fixConfigProps.get(programID));
				symmsg.setUserDefinedField(udf, tmp);
			} catch (Throwable t) {
				Log.error(className, "setProgramID",
						"error looking up " + programID
								+ " property (fix udf tag number)in "
								+ fileName, t);
			}
		}
	}

	/**
	 * Splits the symbol at the delimiter, e.g. GOOG/L => GOOG and the suffix
	 * mapped for /L in the suffix map
	 */
	private void modifySymbol(SymbolMessage ord) {
		String tmpsym;
		if (ord == null) {
			Log.error(className, "splitSymAtSlash", "ord is null");
			return;
		}
		// check does symbol contain symbolSfxDelim?
		int index = ord.getSymbolWithSuffix().indexOf(this.symdelim);
		// A delimiter at index 0 leaves the symbol untouched.
		if (index > 0) {
			// first copy GOOG/L in tmpsym
			tmpsym = ord.getSymbolWithSuffix();
			// then set tag 55 to the part before the delimiter
			ord.setSymbol(tmpsym.substring(0, index));
			// then check if suffixMap has key = delimiter and suffix
			// e.g. /L
			if (suffixMap.containsKey(tmpsym.substring(index)))
				ord.setSymbolSfx(((String) suffixMap
						.get(tmpsym.substring(index))).trim());
			else {
				// Without a mapping, the symbol is still cut before the delimiter, and SymbolSfx
				// keeps its previous value.
				Log.error(className, "splitSymAtSlash",
						"symbosfx flatfile lookup missing for symbol " + tmpsym
								+ " from file " + suffixFileName);
			}
		}
	}

	/**
	 * loadProperties method loads the config properties file from the conf
	 * directory, returning empty properties if it cannot be read
	 */
	private Properties loadProperties() {
		Properties props = new Properties();
		String store = confDir + File.separator + fileName;
		File file = new File(store);
		// A missing or unreadable file gives empty properties. Every destination then gets an
		// empty SecurityExchange and no program ID is set.
		if (!file.exists()) {
			Log.error(className, "loadProperties", "cannot find filename="
					+ store);
			return props;
		}
		FileInputStream iStream = null;
		try {
			iStream = new FileInputStream(file);
			props.load(iStream);
		} catch (Exception e) {
			Log.error(className, "loadProperties",
					"Error occurred while loading properties: " + store, e);
			return props;
		} finally {
			// closeQuietly also copes with the null stream left when opening the file fails.
			IOUtils.closeQuietly(iStream);
		}
		return props;
	}

	/**
	 * Looks up the SecurityExchange value for a destination name; unknown destinations give "".
	 * The same file also holds the programID and programIDSeparator keys.
	 */
	protected String getFixPropsVal(String dest) {
		String retVal = "";
		if (fixConfigProps.containsKey(dest)) {
			retVal = fixConfigProps.getProperty(dest);
		}
		return retVal;
	}

	/**
	 * Override of method that grabs the corresponding order and sets the
	 * Sym/suff from Order to Execution
	 * 
	 * @param exec
	 *            Execution object to process
	 * @return TicketMessage now showing Sym/suff from Order
	 * @throws Exception
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		// Symbol and suffix are restored from the stored order. An unknown ticket leaves the
		// execution's own values.
		exec.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			exec.Symbol = t.getOrder().getSymbol();
			exec.SymbolSfx = t.getOrder().getSymbolSfx();
		}
		return exec;
	}

	/**
	 * Override of method that grabs the corresponding ticket and sets the
	 * Sym from the ticket to cancel reject
	 * 
	 * @param cancelReject
	 *            CancelReject object to process
	 * @return TicketMessage now showing Sym from the ticket
	 * @throws Exception
	 */
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception {

		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(
						cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

		// if ticket found, set the symbol
		if (t != null) {
			// Only the symbol is restored, taken from the ticket rather than its order. SymbolSfx
			// is left as received.
			cancelReject.setSymbol(t.getSymbol());
		}
		return cancelReject;
	}

	/**
	 * reads a File into a HashMap, the file is suppose to have a single string
	 * key/value seperated by a comma, e.g. column A is the fromSym column b is
	 * the toSym, a comma separates the pair. The file like so
	 * 
	 * ABE,ISAC1234 ... zoz,YUM5678
	 * 
	 * @param
	 */
	private Map loadSingleKeyFile(String fileName) {
		Map map = new HashMap();
		BufferedReader reader = null;
		String line = "";
		int linenum = 0;
		// A missing file is logged and yields an empty map, so every later suffix lookup fails.
		try {
			reader = new BufferedReader(new FileReader(confDir + File.separator
					+ fileName));
			while ((line = reader.readLine()) != null) {
				// Lines with fewer than two fields, or with a blank key or value, are skipped.
				// Extra fields are ignored, and a repeated key keeps the last value. For example,
				// "/A,X,Y" maps "/A" to "X".
				String[] tokens = line.split(",");
				// tokens.length >= 2, and tokens0 != null etc
				if (tokens.length > 1
						&& tokens[0] != null && !(tokens[0].trim().equals(""))
						&& tokens[1] != null && !(tokens[1].trim().equals(""))) {
					try {
						map.put(tokens[0].trim(), tokens[1].trim());
						Log.debug(className, "adding key ="
								+ tokens[0].trim() + " value ="
								+ tokens[1].trim(), " to map");
					} catch (RuntimeException e) {
						Log.error(className, "loadSingleKeyFile filename "
								+ fileName + " line " + line + " ", e);
					}
				}
				linenum++;
			}
			Log.info(className, "loadSingleKeyFile",
					"successfully loaded filename " + fileName);

		} catch (Exception e) {
			Log.error(className, "loadSingleKeyFile Couldn't load data", e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
				// ignored
			}
		}
		return map;

	}

}
