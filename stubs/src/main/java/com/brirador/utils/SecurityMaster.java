// Stand-in for the host: the host's security master, a table of an embedded in-memory H2 database loaded from stubs/data/securitymaster.csv.
package com.brirador.utils;

import com.brirador.base.EditSecurity;
import com.brirador.base.Security;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.securitymaster.SecurityChangeListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's security master (SMF): one row per security, keyed by the symbol with its suffix
 * (e.g. "IBM", "VOD.L", "ESZ5"). The rows live in a table (PropertyFile.getSmfTable()) of the
 * database that the SMF database settings name, an embedded in-memory H2 database; the table is
 * created at first use and loaded from the CSV file of the setting SMF_FILE. Callers may run SQL
 * on the table (queryDatabase, getData).
 * <p>
 * The standard columns 1 to 15 (see {@link Columns}) are the fields of a Security; any other
 * column is a custom column, read with Security.getValue. Securities read from the table are
 * natural; a security added by addSecurity is artificial until refresh reads it back from the
 * table. The securities are kept in memory once read. Change listeners hear of every security
 * added, edited or refreshed.
 */
public class SecurityMaster {

	/** The standard columns of the security master, by identifier. */
	public static final Columns columns = new Columns();

	private static SecurityMaster instance;

	private final String table;
	private final Connection connection;
	private final List<String> fields = new ArrayList<String>();
	private final Map<String, Security> securities = new HashMap<String, Security>();
	private final Set<String> artificial = new HashSet<String>();
	private final List<SecurityChangeListener> listeners = new CopyOnWriteArrayList<SecurityChangeListener>();

	private SecurityMaster() throws SQLException, IOException, ClassNotFoundException {
		PropertyFile settings = PropertyFile.getInstance();
		table = settings.getSmfTable().toUpperCase(Locale.ROOT);
		// The host's database, its other tables and views created at its first open.
		connection = HostDatabase.open();
		load(settings.getProperty("SMF_FILE", "stubs/data/securitymaster.csv"));
	}

	/** The security master, its table created and loaded at the first call. */
	public static synchronized SecurityMaster getInstance() {
		if (instance == null) {
			try {
				instance = new SecurityMaster();
			} catch (Exception e) {
				throw new IllegalStateException("cannot open the security master", e);
			}
		}
		return instance;
	}

	/**
	 * The standard columns of the security master: identifier 1 is SYMBOL, the key of a row, 2
	 * TICKER, 3 SECURITYTYPE, 4 EXCHANGE, 5 RIC, 6 CUSIP, 7 SECTOR, 8 INDUSTRY, 9 MULTIPLIER, 10
	 * EXCHANGERATE, 11 CURRENCY, 12 TICKSIZE, 13 PRICEMULTIPLIER, 14 LOTSIZE and 15 DISPLAYNAME.
	 * The custom columns of the table follow them, numbered from 16 in table order.
	 */
	public static class Columns {

		static final String[] STANDARD = { "SYMBOL", "TICKER", "SECURITYTYPE", "EXCHANGE", "RIC", "CUSIP", "SECTOR",
				"INDUSTRY", "MULTIPLIER", "EXCHANGERATE", "CURRENCY", "TICKSIZE", "PRICEMULTIPLIER", "LOTSIZE",
				"DISPLAYNAME" };

		/** The names of every column of the table, the standard ones first. */
		public String[] getColumns() {
			List<String> names = getInstance().getSecurityFields();
			return names.toArray(new String[names.size()]);
		}

		/** The column with the identifier, or null when there is none. */
		public String getColumnName(int identifier) {
			if (identifier >= 1 && identifier <= STANDARD.length)
				return STANDARD[identifier - 1];
			List<String> names = getInstance().getSecurityFields();
			return identifier > STANDARD.length && identifier <= names.size() ? names.get(identifier - 1) : null;
		}

		/** The identifier of the column (any case), or -1 when the table has no such column. */
		public int getIdentifier(String column) {
			if (column == null)
				return -1;
			String name = column.trim().toUpperCase(Locale.ROOT);
			int standard = Arrays.asList(STANDARD).indexOf(name);
			if (standard >= 0)
				return standard + 1;
			int index = getInstance().getSecurityFields().indexOf(name);
			return index < 0 ? -1 : index + 1;
		}

		static boolean isNumeric(String column) {
			return column.equals("SECURITYTYPE") || column.equals("LOTSIZE") || column.equals("MULTIPLIER")
					|| column.equals("EXCHANGERATE") || column.equals("TICKSIZE") || column.equals("PRICEMULTIPLIER");
		}
	}

	/** The column with the identifier (see {@link Columns}), or null. */
	public static String getColumnName(int identifier) {
		return columns.getColumnName(identifier);
	}

	/** The identifier of the column (see {@link Columns}), or -1 when there is no such column. */
	public static short getIdentifier(String column) {
		return (short) columns.getIdentifier(column);
	}

	/**
	 * The value of a column of the security as text: a standard column from its field (numbers
	 * without a trailing ".0"), any other from its custom data. Null for a null security or a
	 * column it has no value for.
	 */
	public static String getColumnData(Security security, String column) {
		if (security == null || column == null)
			return null;
		switch (Arrays.asList(Columns.STANDARD).indexOf(column.trim().toUpperCase(Locale.ROOT)) + 1) {
		case 1:
			return security.getSymbol();
		case 2:
			return security.getTickerSymbol();
		case 3:
			return String.valueOf(security.getSecurityType());
		case 4:
			return security.getExchange();
		case 5:
			return security.getRIC();
		case 6:
			return security.getCusip();
		case 7:
			return security.getSector();
		case 8:
			return security.getIndustry();
		case 9:
			return number(security.getMultiplier());
		case 10:
			return number(security.getExchangeRate());
		case 11:
			return security.getCurrency();
		case 12:
			return number(security.getTickSize());
		case 13:
			return number(security.getPriceMultiplier());
		case 14:
			return String.valueOf(security.getLotSize());
		case 15:
			return security.getDisplayName();
		default:
			return security.getValue(column.trim());
		}
	}

	private static String number(double value) {
		return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/** The security of the symbol (with its suffix), or null when the security master has none. */
	public synchronized Security getSecurity(String symbol) {
		if (symbol == null || symbol.length() == 0)
			return null;
		Security security = securities.get(symbol);
		if (security == null) {
			try (PreparedStatement st = connection.prepareStatement("select * from " + table + " where SYMBOL = ?")) {
				st.setString(1, symbol);
				try (ResultSet rs = st.executeQuery()) {
					if (rs.next())
						security = keep(toSecurity(rs));
				}
			} catch (SQLException e) {
				Log.error("SecurityMaster", "getSecurity", "Cannot read symbol " + symbol, e);
			}
		}
		return security;
	}

	/** True when the security master has the symbol. */
	public boolean isValidSymbol(String symbol) {
		return getSecurity(symbol) != null;
	}

	/** The value of a column (any case) for the symbol, or null when either is unknown. */
	public String get(String symbol, String column) {
		return getColumnData(getSecurity(symbol), column);
	}

	/** The value of the column with the identifier (see {@link Columns}) for the symbol. */
	public String get(String symbol, int identifier) {
		return get(symbol, getColumnName(identifier));
	}

	/** The names of the columns of the table, the standard ones first. */
	public synchronized List<String> getSecurityFields() {
		return new ArrayList<String>(fields);
	}

	/** The securities whose column (any case) holds the value; empty when none or no such column. */
	public Collection<Security> getSecurityByField(String column, String value) {
		List<Security> result = new ArrayList<Security>();
		String name = column == null ? null : column.trim().toUpperCase(Locale.ROOT);
		if (name == null || value == null || !getSecurityFields().contains(name))
			return result;
		List<String> symbols = new ArrayList<String>();
		synchronized (this) {
			try (PreparedStatement st = connection.prepareStatement("select SYMBOL from " + table + " where " + name + " = ?")) {
				st.setString(1, value);
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next())
						symbols.add(rs.getString(1));
				}
			} catch (SQLException e) {
				Log.error("SecurityMaster", "getSecurityByField", "Cannot look up " + name + " = " + value, e);
			}
		}
		for (String symbol : symbols) {
			Security security = getSecurity(symbol);
			if (security != null)
				result.add(security);
		}
		return result;
	}

	/**
	 * Runs a query on the security master's database and returns its statement, whose result set
	 * the caller reads and closes.
	 */
	public Statement queryDatabase(String sql) throws SQLException {
		Statement st = connection.createStatement();
		try {
			st.execute(sql);
		} catch (SQLException e) {
			st.close();
			throw e;
		}
		return st;
	}

	/** The securities of the rows a query on the table selects (see getData(String, boolean)). */
	public Security[] getData(String sql) throws SQLException {
		return getData(sql, false);
	}

	/**
	 * The securities of the rows a query on the table selects. A row with a SYMBOL column gives
	 * the security master's security of that symbol, read anew from the table when reload is true
	 * and kept in memory; any other row gives a security of the columns it selects.
	 */
	public synchronized Security[] getData(String sql, boolean reload) throws SQLException {
		List<Security> result = new ArrayList<Security>();
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			boolean hasSymbol = columnNames(rs.getMetaData()).contains("SYMBOL");
			while (rs.next()) {
				Security row = toSecurity(rs);
				if (hasSymbol && reload)
					securities.remove(row.getSymbol());
				// The whole row of the symbol, not only the columns the query selects.
				Security known = hasSymbol ? getSecurity(row.getSymbol()) : null;
				result.add(known != null ? known : row);
			}
		}
		return result.toArray(new Security[result.size()]);
	}

	/**
	 * Adds the security (or replaces the row of its symbol): it is written to the table, custom
	 * columns the table lacks are added to it, and it is kept in memory as an artificial security
	 * until refresh reads it back. Listeners hear of it.
	 */
	public void addSecurity(Security security) throws SQLException {
		String symbol = security.getSymbol();
		if (symbol == null || symbol.length() == 0)
			throw new IllegalArgumentException("a security needs a symbol");
		synchronized (this) {
			write(security);
			security.setNatural(false);
			securities.put(symbol, security);
			artificial.add(symbol);
		}
		fireSecurityChanged(new String[] { symbol }, true);
	}

	/** Applies the edit to the security of its symbol and writes the row back. Listeners hear of it. */
	public void editSecurity(EditSecurity edit) throws SQLException {
		Security security = getSecurity(edit.getSymbol());
		if (security == null)
			throw new IllegalArgumentException("no security " + edit.getSymbol() + " in the security master");
		synchronized (this) {
			edit.applyTo(security);
			write(security);
		}
		fireSecurityChanged(new String[] { security.getSymbol() }, false);
	}

	/**
	 * Reads the symbol's row from the table again, which makes the security natural, and tells
	 * the listeners, passing them reRegisterForQuotes.
	 */
	public void refresh(String symbol, boolean reRegisterForQuotes) {
		synchronized (this) {
			securities.remove(symbol);
			artificial.remove(symbol);
		}
		if (getSecurity(symbol) != null)
			fireSecurityChanged(new String[] { symbol }, reRegisterForQuotes);
	}

	public void addSecurityChangeListener(SecurityChangeListener listener) {
		listeners.add(listener);
	}

	private void fireSecurityChanged(String[] symbols, boolean reRegisterForQuotes) {
		for (SecurityChangeListener listener : listeners) {
			try {
				listener.securityChanged(symbols, reRegisterForQuotes);
			} catch (RuntimeException e) {
				Log.error("SecurityMaster", "fireSecurityChanged", "Listener failed for " + Arrays.toString(symbols), e);
			}
		}
	}

	private Security keep(Security security) {
		security.setNatural(!artificial.contains(security.getSymbol()));
		securities.put(security.getSymbol(), security);
		return security;
	}

	/** A security of the columns of the result set's current row (null values are left unset). */
	private static Security toSecurity(ResultSet rs) throws SQLException {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String name : columnNames(rs.getMetaData()))
			row.put(name, rs.getString(name));
		Security security = new Security(row.get("SYMBOL"));
		for (Map.Entry<String, String> column : row.entrySet()) {
			String value = column.getValue();
			if (value == null)
				continue;
			switch (column.getKey()) {
			case "SYMBOL":
				break;
			case "TICKER":
				security.setTicker(value);
				break;
			case "SECURITYTYPE":
				security.setSecurityType((int) Double.parseDouble(value));
				break;
			case "EXCHANGE":
				security.setExchange(value);
				break;
			case "RIC":
				security.ricCode = value;
				break;
			case "CUSIP":
				security.cusip = value;
				break;
			case "SECTOR":
				security.setSector(value);
				break;
			case "INDUSTRY":
				security.setIndustry(value);
				break;
			case "MULTIPLIER":
				security.setMultiplier(Double.parseDouble(value));
				break;
			case "EXCHANGERATE":
				security.setExchangeRate(Double.parseDouble(value));
				break;
			case "CURRENCY":
				security.setCurrency(value);
				break;
			case "TICKSIZE":
				security.setTickSize(Double.parseDouble(value));
				break;
			case "PRICEMULTIPLIER":
				security.setPriceMultiplier(Double.parseDouble(value));
				break;
			case "LOTSIZE":
				security.setLotSize((int) Double.parseDouble(value));
				break;
			case "DISPLAYNAME":
				security.setDisplayName(value);
				break;
			default:
				security.setValue(column.getKey(), value);
			}
		}
		return security;
	}

	private static List<String> columnNames(ResultSetMetaData meta) throws SQLException {
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= meta.getColumnCount(); i++)
			names.add(meta.getColumnLabel(i).toUpperCase(Locale.ROOT));
		return names;
	}

	/** Writes the security's row: its standard fields and custom data, adding missing custom columns. */
	private void write(Security security) throws SQLException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String column : Columns.STANDARD) {
			String value = getColumnData(security, column);
			if (value == null || value.length() == 0)
				row.put(column, null);
			else if (column.equals("SECURITYTYPE") || column.equals("LOTSIZE"))
				row.put(column, Integer.valueOf(value));
			else
				row.put(column, Columns.isNumeric(column) ? Double.valueOf(value) : value);
		}
		for (Map.Entry<String, String> custom : security.getCustomDataMap().entrySet()) {
			String column = custom.getKey().trim().toUpperCase(Locale.ROOT);
			if (!column.matches("[A-Z_][A-Z0-9_]*") || row.containsKey(column))
				continue;
			addColumn(column);
			String value = custom.getValue();
			row.put(column, value == null || value.length() == 0 ? null : value);
		}
		StringBuilder sql = new StringBuilder("merge into ").append(table).append(" (");
		sql.append(String.join(", ", row.keySet())).append(") key (SYMBOL) values (");
		for (int i = 0; i < row.size(); i++)
			sql.append(i == 0 ? "?" : ", ?");
		sql.append(')');
		try (PreparedStatement st = connection.prepareStatement(sql.toString())) {
			int i = 1;
			for (Object value : row.values())
				st.setObject(i++, value);
			st.executeUpdate();
		}
	}

	private void addColumn(String column) throws SQLException {
		if (fields.contains(column))
			return;
		try (Statement st = connection.createStatement()) {
			st.execute("alter table " + table + " add column if not exists " + column + " varchar");
		}
		fields.add(column);
	}

	/**
	 * Creates the table, unless the database has it already, and loads it from the CSV file: a
	 * header line of column names, then one line per security; values hold no commas, empty values
	 * are NULL, lines starting with # are comments.
	 */
	private void load(String csvFile) throws SQLException, IOException {
		List<String> header = new ArrayList<String>(Arrays.asList(Columns.STANDARD));
		List<String[]> rows = new ArrayList<String[]>();
		List<String> csvColumns = null;
		try (BufferedReader in = new BufferedReader(new FileReader(csvFile))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.trim().startsWith("#"))
					continue;
				String[] values = line.split(",", -1);
				if (csvColumns == null) {
					csvColumns = new ArrayList<String>();
					for (String value : values)
						csvColumns.add(value.trim().toUpperCase(Locale.ROOT));
				} else {
					rows.add(values);
				}
			}
		}
		if (csvColumns == null)
			throw new IOException("no header line in " + csvFile);
		for (String column : csvColumns) {
			if (!header.contains(column))
				header.add(column);
		}
		boolean created;
		try (Statement st = connection.createStatement()) {
			try (ResultSet rs = connection.getMetaData().getTables(null, null, table, null)) {
				created = !rs.next();
			}
			if (created) {
				StringBuilder ddl = new StringBuilder("create table ").append(table).append(" (");
				for (String column : header) {
					if (!column.equals("SYMBOL"))
						ddl.append(", ");
					ddl.append(column).append(column.equals("SYMBOL") ? " varchar primary key"
							: column.equals("SECURITYTYPE") || column.equals("LOTSIZE") ? " int"
							: Columns.isNumeric(column) ? " double" : " varchar");
				}
				st.execute(ddl.append(')').toString());
			}
		}
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("select * from " + table + " where 1 = 0")) {
			fields.addAll(columnNames(rs.getMetaData()));
		}
		if (!created)
			return;
		StringBuilder sql = new StringBuilder("insert into ").append(table).append(" (").append(String.join(", ", csvColumns))
				.append(") values (");
		for (int i = 0; i < csvColumns.size(); i++)
			sql.append(i == 0 ? "?" : ", ?");
		try (PreparedStatement st = connection.prepareStatement(sql.append(')').toString())) {
			for (String[] values : rows) {
				for (int i = 0; i < csvColumns.size(); i++) {
					String value = i < values.length ? values[i].trim() : "";
					st.setString(i + 1, value.length() == 0 ? null : value);
				}
				st.executeUpdate();
			}
		}
	}
}
