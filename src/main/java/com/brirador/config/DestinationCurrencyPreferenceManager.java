/*
 * Loads the major/minor currency outbound translation settings from the configuration manager into
 * a per-destination map and a list of FIX tag numbers. It reloads them whenever a config under the
 * same path is saved. One lazily created instance does the first load in its constructor, and
 * later loads come from the save listener. Each load builds new collections first and swaps them
 * in under the write lock, while every getter reads under the read lock and hands back either a
 * copy or a single value.
 */
package com.brirador.config;

import com.brirador.utils.Log;
import com.portware.configuration.Config;
import com.portware.configuration.ConfigManagerFactory;
import com.portware.configuration.event.ConfigListener;
import com.portware.configuration.event.ConfigListenerAdapter;
import com.portware.configuration.event.SaveConfigEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Responsible for fetching the major/minor currency outbound translation configuration
 */
class DestinationCurrencyPreferenceManager {
	private static final String CLASS_NAME = DestinationCurrencyPreferenceManager.class.getName();
	private ConfigListener listener;
	private Map<String, DestinationData> destinationDataMap = new HashMap<>();
	private List<Integer> fixTagList = new ArrayList<>();
	/**
	 * Fair mode, so waiting readers and the reloading writer are granted the lock roughly in
	 * arrival order.
	 */
	private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
	private final Lock readLock = readWriteLock.readLock();
	private final Lock writeLock = readWriteLock.writeLock();

	/**
	 * Holding the write lock here while populateConfig takes it again works because the lock is
	 * reentrant.
	 */
	private DestinationCurrencyPreferenceManager() {
		writeLock.lock();
		try {
			addListener();
			getConfigFromDB();
		} finally {
			writeLock.unlock();
		}
	}
	
	/**
	 * The holder class is initialised on the first getInstance call, so the constructor, with its
	 * listener registration and first load, runs only once.
	 */
	private static class CurrencyDataConfigManagerHolder {
        public static final DestinationCurrencyPreferenceManager INSTANCE = new DestinationCurrencyPreferenceManager();
    }
    
    public static DestinationCurrencyPreferenceManager getInstance(){
    	return CurrencyDataConfigManagerHolder.INSTANCE;
    }

	/**
	 * Add listener to configuration manager for new configuration save events.
	 */
	private void addListener() {
		// Guards against registering a second listener if this is called again.
		if (listener != null) {
			return;
		}
		listener = new ConfigListenerAdapter() {
			private static final long serialVersionUID = 1L;

			@Override
			public void configSaved(SaveConfigEvent saveEvent) {
				populateConfig(saveEvent.getConfigs());
			}
		};
		// A registration failure is only logged; the instance then keeps whatever the initial load
		// gave and never reloads.
		try {
			ConfigManagerFactory.getInstance().getConfigManager()
					.addConfigListener(
							"/Major Minor Currency Outbound Translation",
							listener);
		} catch (Exception e) {
			Log.error(
					CLASS_NAME,
					"addListener",
					"Exception occurred while registering ConfigListener to Config Manager");
		}
	}

	private void populateConfig(Collection<Config> configCollection) {
		// Only a collection with exactly one config is used; a null, empty or larger collection
		// leaves the current data as it is.
		if (configCollection != null && configCollection.size() == 1) {
			for (Config config : configCollection) {
				if (config != null) {
					Map<String, DestinationData> tempDestinationData = new HashMap<>();
					List<Integer>  tempFixTagList = new ArrayList<>();
					Config tableConfig = config.getChild("Major Minor Currency Outbound Translation Table");
					Config tableConfigValue = (Config) tableConfig.getValue();

					if (tableConfigValue != null) {
						// Each table row becomes one DestinationData. An unknown Currency
						// Preference makes its constructor throw, which leaves populateConfig
						// before the swap, so the previous data stays.
						for (Config tableChildConfig : tableConfigValue.getChildren()) {
							Config destinationConfig = tableChildConfig.getChild("Destination");
							String destination = destinationConfig.getTrimmedStringValue();
							
							Config currencyPreferenceConfig = tableChildConfig.getChild("Currency Preference");
							String currencyPreference = currencyPreferenceConfig.getTrimmedStringValue();
							
							Config specificCurrencyConfig = tableChildConfig.getChild("Specific Currency");
							String specificCurrency = specificCurrencyConfig.getTrimmedStringValue();
							
							DestinationData destinationData = new DestinationData(destination,
									currencyPreference, specificCurrency );

							// A destination listed twice keeps the later row.
							tempDestinationData.put(destination, destinationData);
						}
					}
					for (Map.Entry<String, DestinationData> entry : tempDestinationData.entrySet()) {
						Log.notice(
								CLASS_NAME,
								"populateConfig",
								String.format("Loaded %s config. Destination map: %s: %s.)", "Major Minor Currency Outbound Translation Table",
										entry.getKey(), entry.getValue()));
					}
					
					// Load FIX tag list
					Config fixTagConfig = config.getChild("Fix Tag");
					// The Fix Tag value is read as a list of strings and each is parsed to an int,
					// so "44" becomes 44. A non-numeric entry throws before the swap.
					List fixTagConfigValue = (List) fixTagConfig.getValue();

					if (fixTagConfigValue != null) {
						for (int i = 0; i < fixTagConfigValue.size(); i++) {
							String tag = (String) fixTagConfigValue.get(i);
							tempFixTagList.add(Integer.parseInt(tag));
						}
					}
										
					Log.notice(
							CLASS_NAME,
							"populateConfig",
							String.format("Loaded %s config. FIX tags list: %s.)", "Fix Tag", tempFixTagList));
					// Both collections are replaced inside one write lock, so a reader never sees
					// a new map with an old tag list or a half-filled map.
					writeLock.lock();
					try {
						destinationDataMap.clear();
						destinationDataMap.putAll(tempDestinationData);
						
						fixTagList.clear();
						fixTagList.addAll(tempFixTagList);
					} finally {
						writeLock.unlock();
					}
				}
			}
		}
	}

	/**
	 * Calls Configuration manager to get configuration for
	 * DestinationCurrencyPreference. if exception, just log it.
	 */
	private void getConfigFromDB() {
		// Any failure, including one thrown from populateConfig, is only logged; during
		// construction that leaves both collections empty.
		try {
			Collection<Config> configCollection = ConfigManagerFactory
					.getInstance()
					.getConfigManager()
					.loadConfigs("/Major Minor Currency Outbound Translation");
			populateConfig(configCollection);
		} catch (Exception e) {
			Log.error(
					CLASS_NAME,
					"getConfigFromDB",
					"Error fetching XML SMF custom mapping configuration: "
							+ e.getMessage(), e);
		}
	}

	/**
	 * Returns a copy of destinationDataMap read from DB.
	 *
	 * @return destinationDataMap
	 */
	public Map<String, DestinationData> getDestinationMap() {
		readLock.lock();
		try {
			return copyMap(destinationDataMap);
		} finally {
			readLock.unlock();
		}
	}
	
	/**
	 * Copies the entries into a new HashMap, so callers can add or remove keys freely, though the
	 * DestinationData values are the same objects held here.
	 */
	private Map<String, DestinationData> copyMap(Map<String, DestinationData> map) {
		Map<String, DestinationData> tempMap = new HashMap<>();
		for (Map.Entry<String, DestinationData> entry : map.entrySet()) {
		   tempMap.put(entry.getKey(), entry.getValue());
		}
		return tempMap;
	}

	/**
	 * Get fix tag list
	 */
	public List<Integer> getTagList() {
		readLock.lock();
		try {
			// A fresh list, so callers cannot change the stored tags.
			return new ArrayList<>(fixTagList);
		} finally {
			readLock.unlock();
		}
	}

    /**
     * False until a load has put at least one row in the map.
     */
    public boolean isMajorMinorCurrencyConfigured() {
        readLock.lock();
        try {
            return !destinationDataMap.isEmpty();
        } finally {
            readLock.unlock();
        }
    }
	
    public boolean isDestinationConfigured(String destinationName) {
        readLock.lock();
        try {
            return destinationDataMap.containsKey(destinationName);
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * Returns null for a destination that is not configured.
     */
    public DestinationData getDestinationData(String destinationName) {
        readLock.lock();
        try {
            return destinationDataMap.get(destinationName);
        } finally {
            readLock.unlock();
        }
    }
}
