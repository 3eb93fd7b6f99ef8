// Stand-in for the host: the host's users, with the trader name of each.
package com.portware.userinfo;

import com.brirador.utils.HostData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The users of the host, read from stubs/data/user-info.properties: traderNameUDF (the
 * user-defined field tag a message keeps its trader name in) and trader.USERID=trader name.
 */
public class UserInfoManager {

	private static final UserInfoManager instance = new UserInfoManager();

	private final Properties properties = new Properties();

	private UserInfoManager() {
		File file = HostData.file("user-info.properties");
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			System.err.println("UserInfoManager: cannot read " + file + ": " + e);
		}
	}

	public static UserInfoManager getInstance() {
		return instance;
	}

	/** The user-defined field tag that holds a message's trader name. */
	public int getTraderNameUDF() {
		return Integer.parseInt(properties.getProperty("traderNameUDF").trim());
	}

	/** The trader name of the user (the SenderSubID it logs in as), or null if it has none. */
	public String getTraderName(String userId) {
		return userId == null ? null : properties.getProperty("trader." + userId);
	}
}
