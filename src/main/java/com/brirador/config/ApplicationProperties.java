/*
 * Serves per-user application properties held in the config store under type and name
 * "APPLICATION", as one shared instance. Raw data is loaded lazily for every config user plus
 * "GLOBAL". Each stored Properties object has keys of the form "appID,propKey", and these are
 * split into app ID → Properties. getEffectiveData overlays a user's settings on GLOBAL for each
 * app ID. putData groups flat records per user, saves them, and deletes users no longer present. A
 * clearCache message received through the client-side processor drops the raw data, so the next
 * read reloads it from the store.
 */
package com.brirador.config;

import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.brirador.utils.properties.IConfigUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ApplicationProperties {

	final String className = "ApplicationProperties";
	final String TYPE = "APPLICATION";
	final String NAME = "APPLICATION";

    /**
     * Also holds a "GLOBAL" entry, which getEffectiveData uses as defaults.
     */
    private Map   rawData; // user id -> application id -> properties
    /**
     * Checked first by getEffectiveData; an entry found here is returned as is.
     */
    private Map   effectiveData = new HashMap();    	

	private static ApplicationProperties singleton;

	private ApplicationProperties() {
        // Only a Map whose source and target are both this class name and whose value is
        // "clearCache" triggers a reload. Any exception, such as a missing key, is swallowed.
        ClientSideProcessor.getInstance().addObjectListener(new ObjectListener() {
            public void handleObject(Object object) {
                trace("object received");
                if (object instanceof Map) {
                    try {
                        Map map = (Map)object;
                        if (map.get("source").equals(className) && 
                        	map.get("target").equals(className) &&
                            map.get("value").equals("clearCache")) {
                            clearCache();
                        }
                    } catch (Exception e) { }
                }
            }
        });
    }

    public static synchronized ApplicationProperties getInstance() {
        if (singleton == null)
			singleton = new ApplicationProperties();
        return singleton;
    }

	/**
	 * Synchronized with clearCache, so a reload cannot interleave with clearing.
	 */
	public synchronized Map getRawData() throws Exception {
		if (rawData == null) {
			rawData = loadRawData();
			trace("RAWDATA " + rawData);
		}
		return rawData;
	}

	/**
	 * Example: GLOBAL has server {A=1, B=2} and user u1 has server {B=3}. The result for u1 is
	 * server → a Properties returning A=1 and B=3. When only one of the two exists, that map is
	 * returned directly; when neither exists, null is returned.
	 */
	public Map getEffectiveData(String userID) throws Exception {
		// user id -> application id -> properties 
		
		trace("getEffectiveData " + userID);
		if (effectiveData.get(userID) != null) {
			trace("found effective data");
			return (Map)(effectiveData.get(userID));
		} else
			trace("recomputing effective data");
		Map result = new HashMap();
		Map rawDataGlobal = (Map)getRawData().get("GLOBAL");
		Map rawDataUser   = (Map)getRawData().get(userID);
		if (rawDataUser == null && rawDataGlobal == null) {
			trace("no effective data");
			return null;
		}
		if (rawDataUser == null)
			return rawDataGlobal;
		if (rawDataGlobal == null)
			return rawDataUser;
		Set appIDs = new HashSet();
		if (rawDataUser != null)
			appIDs.addAll(rawDataUser.keySet());
		if (rawDataGlobal != null)
			appIDs.addAll(rawDataGlobal.keySet());
		Iterator i = appIDs.iterator();
		while (i.hasNext()) {
			String appID = (String)i.next();
			Properties globalProps = (Properties)rawDataGlobal.get(appID);
			Properties userIDprops    = (Properties)rawDataUser.get(appID);
			result.put(appID, combineProperties(userIDprops, globalProps));
		}
		return result;
	}
	
	/**
	 * Each record is {userID, appID, key, value}. For example, {"u1","server","MAX","5"} puts
	 * "server,MAX"=5 into u1's Properties, the same form that getSeparatedPropertyLists later
	 * splits.
	 */
	public void putData(List records) throws Exception {
		trace("putData " + records.size());
		Map data = new HashMap();
		Iterator i = records.iterator();
		
		while (i.hasNext()) {
			
			String[] record = (String[])i.next();
			String userID = record[0];
			String appID = record[1];
			String key   = record[2];
			String value = record[3];
			
			trace("record " + userID + " " + appID + " " + key + " " + value);
			
			Properties userProps = (Properties)data.get(userID);
			
			if (userProps == null) {
				userProps = new Properties();
				data.put(userID, userProps);
			}
			
			userProps.put(appID + "," + key, value);
			
		}
		
		putData(data);
	}
	
	/**
	 * Saves every user in the data, then deletes the stored object of every known user who is
	 * absent.
	 */
	void putData(Map data) throws Exception {
		
		IConfigUtil config = ConfigUtilFactory.getDefaultInstance();
		
		Iterator i = data.keySet().iterator();
		
		while (i.hasNext()) {
			String userID = (String)i.next();
			config.saveObject(userID, TYPE, NAME, data.get(userID));
		}
		
		//	now delete the properties of every user that is not in the new data

		Iterator i1 = getAllUserIDs().iterator();
		
		// The user list includes "GLOBAL", so GLOBAL's record is deleted too when the new data has
		// none.
		while (i1.hasNext()) {
			String user = (String)i1.next();
			if (!data.keySet().contains(user)) {
				trace("deleting application properties for " + user);
				try {
					config.deleteObject(user, TYPE, NAME);
				} catch (Exception e) {
					// "No configuration found" only means there was nothing to delete; other
					// errors are logged, and deletion continues with the next user.
					if ("No configuration found".equals(e.getMessage()))
						trace("no record found");
					else {
						Log.error("ApplicationProperties", "uploadProperties", e);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only the raw data is dropped.
	 */
	public synchronized void clearCache() {
		trace("clearCache");
		rawData = null;
	}

	/**
	 * Users without an APPLICATION object are left out of the result.
	 */
	protected Map loadRawData() throws Exception {
		Map result = new HashMap();
		Iterator i = getAllUserIDs().iterator();
		while (i.hasNext()) {
			String userID = (String)i.next();
			Properties properties = getApplicationProperties(userID);
			if (properties != null)
				result.put(userID, getSeparatedPropertyLists(properties));
		}
		return result;
	}

	public List getAllUserIDs() throws Exception {
		
		List result = new ArrayList();
		IConfigUtil config = ConfigUtilFactory.getDefaultInstance();		
		
		String[] configUsers = config.getUserIDs();
		for ( int i = 0; i < configUsers.length; i++) 
			result.add(configUsers[i]);
		
		// "GLOBAL" is added after the config store's users.
		result.add("GLOBAL");
		
		return result;
	
	}

	/**
	 * The user's entries are copied over a Properties that uses the global entries as defaults, so
	 * lookups prefer the user's value and fall back to the global one. If either side is null, the
	 * other is returned as is.
	 */
	Properties combineProperties(Properties properties, Properties defaults) {
		
		if (properties == null)
			return defaults;
		
		if (defaults == null)
			return properties;
		
		Properties result = new Properties(defaults);
		
		Enumeration e = properties.propertyNames();
		
		while (e.hasMoreElements()) {
			String key = ((String)e.nextElement());
			String value = properties.getProperty(key);
			result.setProperty(key, value);
			trace("userProp " + key + " " + value);
		}
		
		return result;
	}

	//  from  key "appID,propKey" -> value
	//  to    appID -> propKey -> value

	Map getSeparatedPropertyLists(Properties properties) {
		
		Map result = new HashMap();
		
		Enumeration e = properties.propertyNames();

		while (e.hasMoreElements()) {
			
			String key   = ((String)e.nextElement());
			String value = properties.getProperty(key);
			
			trace("separateProperties " + key + " " + value);
			
			String[] words = key.split(",");
			
			// Example: key "server, MAX" gives appID "server" and propKey "MAX" after trimming.
			String appID   = words[0].trim();
			String propKey = words[1].trim();
			
			Properties appProps = (Properties)result.get(appID);
			
			if (appProps == null) {
				appProps = new Properties();
				result.put(appID, appProps);
			}
			
			trace("setAppProp " + appID + " " + propKey + " " + value);
			
			appProps.setProperty(propKey, value);
		}
		return result;
		
	}
	
	
	
	/**
	 * Returns null when this user has no APPLICATION object of that type.
	 */
	protected Properties getApplicationProperties(String subID) throws Exception {
		IConfigUtil config = ConfigUtilFactory.getDefaultInstance();		
		List names = config.getNamesByType(subID, TYPE);
		if (!names.contains(NAME))
			return null;
		return (Properties)config.loadObject(subID, TYPE, NAME);
	}

	/**
	 * Each trace line goes both to the log and to standard output.
	 */
	void trace(String msg) {
		Log.notice(className, "trace", msg);
		System.out.println(msg);
	}

}
