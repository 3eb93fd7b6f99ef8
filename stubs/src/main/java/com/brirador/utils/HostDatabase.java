// Stand-in for the host: the host's database (the SMF database settings), an embedded in-memory H2 database, with the tables and views of stubs/data/database/schema.sql.
package com.brirador.utils;

import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's database, the one the SMF database settings name (PropertyFile.getSmfDatabaseUrl()
 * and the rest): it holds the security master's table and the tables and views that translators
 * read through JDBC with those settings. Opened once, before any translator is created; the open
 * connection keeps the in-memory database alive for the run.
 * <p>
 * At the first open, the schema file (setting DB_SCHEMA_FILE, else database/schema.sql under the
 * stand-in's data folder, stubs/data or the system property stubs.data) is run: statements end
 * with ';' at the end of a line, lines starting with -- are comments. Then each table that is
 * still empty is filled from the CSV file of its name beside the schema file, if there is one
 * (TABLE.csv, lower case: a header line of column names, then one row a line; values hold no
 * commas, an empty value is NULL, lines starting with # are comments).
 */
public final class HostDatabase {

	private static Connection connection;

	private HostDatabase() {
	}

	/** Opens the host's database, creating its tables and views at the first call. */
	public static synchronized Connection open() throws SQLException, IOException, ClassNotFoundException {
		if (connection == null) {
			PropertyFile settings = PropertyFile.getInstance();
			Class.forName(settings.getSmfDatabaseDriverClassName());
			Connection opened = DriverManager.getConnection(settings.getSmfDatabaseUrl(), settings.getSmfDatabaseUser(),
					settings.getSmfDatabasePassword());
			File schema = new File(settings.getProperty("DB_SCHEMA_FILE",
					HostData.file("database/schema.sql").getPath()));
			if (schema.isFile())
				create(opened, schema);
			connection = opened;
		}
		return connection;
	}

	private static void create(Connection connection, File schema) throws SQLException, IOException {
		List<String> tables = new ArrayList<String>();
		try (Statement st = connection.createStatement()) {
			for (String sql : statements(schema)) {
				st.execute(sql);
				String[] words = sql.trim().split("\\s+");
				if (words.length > 2 && words[0].equalsIgnoreCase("create") && words[1].equalsIgnoreCase("table"))
					tables.add(words[words[2].equalsIgnoreCase("if") ? 5 : 2].replace("(", ""));
			}
		}
		for (String table : tables) {
			File rows = new File(schema.getParentFile(), table.toLowerCase(Locale.ROOT) + ".csv");
			if (rows.isFile() && isEmpty(connection, table))
				load(connection, table, rows);
		}
		Log.notice("HostDatabase", "create", "created the tables and views of " + schema + ": " + tables);
	}

	private static List<String> statements(File schema) throws IOException {
		List<String> statements = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new FileReader(schema))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().startsWith("--"))
					continue;
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					String statement = sql.toString().trim();
					statements.add(statement.substring(0, statement.length() - 1));
					sql.setLength(0);
				}
			}
		}
		if (sql.toString().trim().length() > 0)
			statements.add(sql.toString().trim());
		return statements;
	}

	private static boolean isEmpty(Connection connection, String table) throws SQLException {
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("select count(*) from " + table)) {
			return rs.next() && rs.getInt(1) == 0;
		}
	}

	/** Inserts the rows of the CSV file, each value a parameter. */
	private static void load(Connection connection, String table, File csv) throws SQLException, IOException {
		String[] columns = null;
		PreparedStatement insert = null;
		try (BufferedReader in = new BufferedReader(new FileReader(csv))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.trim().startsWith("#"))
					continue;
				String[] values = line.split(",", -1);
				if (columns == null) {
					columns = values;
					StringBuilder sql = new StringBuilder("insert into ").append(table).append(" (");
					for (int i = 0; i < columns.length; i++)
						sql.append(i == 0 ? "" : ", ").append(columns[i].trim());
					sql.append(") values (");
					for (int i = 0; i < columns.length; i++)
						sql.append(i == 0 ? "?" : ", ?");
					insert = connection.prepareStatement(sql.append(')').toString());
					continue;
				}
				for (int i = 0; i < columns.length; i++) {
					String value = i < values.length ? values[i].trim() : "";
					insert.setString(i + 1, value.length() == 0 ? null : value);
				}
				insert.executeUpdate();
			}
		} finally {
			if (insert != null)
				insert.close();
		}
	}
}
