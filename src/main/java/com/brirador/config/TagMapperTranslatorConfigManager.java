/*
 * Keeps the TagMapper translation table from system configuration as one process-wide instance.
 * Each source tag has a separator, a key-to-target-tag map and a key-to-appender map, and the
 * numeric source tags are also held as a set. The constructor registers a listener on the config
 * path and then loads. Each save, delete or qualifying rename calls loadConfigData, which clears
 * and rebuilds both collections. Lookups are synchronized on the same instance as loadConfigData,
 * so they wait for a rebuild in progress; getTags returns a read-only view rather than a copy.
 */
package com.brirador.config;

import com.brirador.utils.Log;
import com.portware.configuration.Config;
import com.portware.configuration.ConfigManagerFactory;
import com.portware.configuration.ConfigPath;
import com.portware.configuration.IConfigManager;
import com.portware.configuration.event.ConfigListener;
import com.portware.configuration.event.ConfigListenerAdapter;
import com.portware.configuration.event.DeleteConfigEvent;
import com.portware.configuration.event.RenameConfigEvent;
import com.portware.configuration.event.SaveConfigEvent;
import com.portware.configuration.ui.table.TableEditorUtilities;
import com.portware.library.util.Util;

import configdescriptor.TagMapperTranslatorConfigDescriptor.DELIMITERS;
import configdescriptor.TagMapperTranslatorConfigDescriptor.TagMapperTranslatorCDColumnNames;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TagMapperTranslatorConfigManager{
	private static final String className = TagMapperTranslatorConfigManager.class.getName();
	private IConfigManager configManager;
	private Map<String, TagMapperTranslatorConfig> tagToTranslatorConfig;
	private Set<Integer> tagsToReadSet;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile TagMapperTranslatorConfigManager INSTANCE = null;//Singleton pattern
    
    public static TagMapperTranslatorConfigManager getInstance(){
        if (INSTANCE == null) {
            synchronized (TagMapperTranslatorConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TagMapperTranslatorConfigManager();
                }
            }
        }
        return INSTANCE;
    } 
	
	private TagMapperTranslatorConfigManager(){
	    // Synchronized wrappers guard single operations; the compound rebuild is guarded by
	    // loadConfigData's own lock.
	    tagToTranslatorConfig = Collections.synchronizedMap(new HashMap<String, TagMapperTranslatorConfig>());
	    tagsToReadSet = Collections.synchronizedSet(new HashSet<Integer>());
		try {
			configManager = ConfigManagerFactory.getInstance().getConfigManager();
		    ConfigListener listener = new GenericTraslatorMappingsListener();
		    // Without a config manager no listener is registered, but the table is still loaded
		    // once.
		    if(configManager != null){
		        configManager.addConfigListener("/System Settings/Translator/TagMapper", listener);
		    }
		    loadConfigData();
		} catch (Exception e) {
			Log.error(className, "GenericTranslatorConfigManager constructor", "Exception occurred while initializing the instance", e);
		}
	}
	
    /**
     * Clears before reading. If a row throws, the rows already read remain, but setTagsToReadData
     * is skipped, so the tag set stays empty until the next successful reload.
     */
    private synchronized void loadConfigData(){
        tagToTranslatorConfig.clear();
        tagsToReadSet.clear();
        try{
            // Reads the TagMapper table rows, each row one source tag, using TAGNUMBER as the row
            // key column.
            List<Config> configsList = TableEditorUtilities.getTableRows("/System Settings/Translator/TagMapper", "TagMapper", TagMapperTranslatorCDColumnNames.TAGNUMBER.toString());
            for(Config tableRowconfig : configsList){
                String tag = (String)tableRowconfig.getChild(TagMapperTranslatorCDColumnNames.TAGNUMBER.toString()).getValue();
                String delimiter = (String)tableRowconfig.getChild(TagMapperTranslatorCDColumnNames.SEPARATOR.toString()).getValue();
                Config KeyToTagInnerTableConfig = (Config)tableRowconfig.getChild(TagMapperTranslatorCDColumnNames.KEYTOTAGMAPPING.toString()).getValue();
                List<Map<String, Object>> dataList = TableEditorUtilities.getTableData(KeyToTagInnerTableConfig);
                Map<String, String> keyToTagMap = new HashMap<String, String>();
                Map<String, String> keyToConcaterMap = new HashMap<>(); 
                for(Map<String, Object> data : dataList){
                    // For a key repeated in the inner table, the last row's target and appender
                    // win.
                    keyToTagMap.put((String)data.get(TagMapperTranslatorCDColumnNames.KEY.toString()), (String)data.get(TagMapperTranslatorCDColumnNames.TAGTOCOPYTO.toString()));
                    keyToConcaterMap.put((String)data.get(TagMapperTranslatorCDColumnNames.KEY.toString()), (String)data.get(TagMapperTranslatorCDColumnNames.DELIMITER.toString()));
                }
                TagMapperTranslatorConfig translatorConfig = new TagMapperTranslatorConfig(tag, delimiter, keyToTagMap, keyToConcaterMap);
                // A second row for the same tag replaces the first.
                tagToTranslatorConfig.put(translatorConfig.getTag(), translatorConfig);
            }
            // The tag set is rebuilt from the map keys only after every row has loaded.
            setTagsToReadData();
        }catch(Exception e){
            Log.error(className, "loadConfigData", "Exception while loading the config data for the config: /System Settings/Translator/TagMapper", e);
        }
    }
    
    private void setTagsToReadData(){
        Set<String> tagsStrsToReadSet = tagToTranslatorConfig.keySet();
        for(String tagStr : tagsStrsToReadSet){
            try{
                // A non-numeric tag stays in the config map but is never read, because translators
                // only iterate this set.
                int tag = Integer.parseInt(tagStr);
                tagsToReadSet.add(tag);
            }catch(NumberFormatException e){
                Log.warning(className, "getTagsToReadData", "Error while parsing the string:" + tagStr + "to integer. Skipping this tag from translation");
            }
        }
    }
	
    private class GenericTraslatorMappingsListener extends ConfigListenerAdapter{
        private static final long serialVersionUID = 1L;
        
        public void configDeleted(DeleteConfigEvent deleteEvent) {
            loadConfigData();
        }

        public void configRenamed(RenameConfigEvent renameEvent) {
            ConfigPath oldPath = renameEvent.getOldPath();
            ConfigPath newPath = renameEvent.getNewPath();
            
            // A rename reloads only when both paths share the same config description path.
            if ( Util.equals(oldPath.getConfigDescriptionPath(), newPath.getConfigDescriptionPath() ))
                loadConfigData();
        }

        public void configSaved(SaveConfigEvent saveEvent) {
            loadConfigData();           
        }
    }
    /**
     * Unknown tag gives an empty map, never null.
     */
    public synchronized Map<String, String> getKeyToTagMap(String tag){
        if(tagToTranslatorConfig.get(tag) != null){
            return tagToTranslatorConfig.get(tag).getKeyToTagMap();
        }
        return Collections.emptyMap();
    }

    /**
     * Returns "" for an unknown tag, but null for a known tag without that key.
     */
    public synchronized String getTagValue(String tag, String key){
        if(tagToTranslatorConfig.get(tag) != null){
            return tagToTranslatorConfig.get(tag).getKeyToTagMap().get(key);
        }
        return "";
    }
    public synchronized String getDelimiter(String tag){
        if(tagToTranslatorConfig.get(tag) != null){
            return getDelimiterRegEx(tagToTranslatorConfig.get(tag).getDelimiter());
        }
        return "";
    }
    
    /**
     * Returns "" for an unknown tag or one without an appender map, and null for an unmapped key.
     */
    public synchronized String getAppender(String tag, String key){
        if(tagToTranslatorConfig.get(tag) != null && tagToTranslatorConfig.get(tag).getKeyToDelimiterMap() != null) {
            return tagToTranslatorConfig.get(tag).getKeyToDelimiterMap().get(key);
        }
        return "";
    }
    
    /**
     * Pipe is escaped because "|" is regex alternation: "|" becomes "\\|". Every other separator
     * is returned unchanged and is used as a regex as-is.
     */
    public String getDelimiterRegEx(String delimiter){
        String delimiterRegEx = "";
        switch(DELIMITERS.getType(delimiter)){
        case PIPE:
            delimiterRegEx = "\\" + delimiter;
            break;
            default:
                delimiterRegEx = delimiter;
        }
        return delimiterRegEx;
    }
    
    public synchronized Set<Integer> getTags(){
        return Collections.unmodifiableSet(tagsToReadSet);
    }
    
    /**
     * Immutable-by-use holder for one table row. The maps are stored as passed, without copying.
     */
    public static class TagMapperTranslatorConfig{
        private String tag ;
        private String delimiter;
        private Map<String, String> keyToTagMap;
        private Map<String, String> keyToConcaterMap; 

        public TagMapperTranslatorConfig(String tag, String delimiter, Map<String, String> keyToTagMap, Map<String, String> keyToConcaterMap){
         
            this.tag = tag;
            this.delimiter = delimiter;
            this.keyToTagMap = keyToTagMap;
            this.keyToConcaterMap = keyToConcaterMap;
        }

        public String getTag() {
            return tag;
        }

        public String getDelimiter() {
            return delimiter;
        }

        /**
         * @return Unmodifiable Map of key to tag as mentioned in the configuration.
         */
        public Map<String, String> getKeyToTagMap() {
            // A null map is presented as empty, so callers need not check.
            if(keyToTagMap == null){
                return Collections.emptyMap();
            }
            return Collections.unmodifiableMap(keyToTagMap);
        }

        /**
         * Returned as stored and may be null, which getAppender checks.
         */
        public Map<String, String> getKeyToDelimiterMap() {
            return keyToConcaterMap;
        }
    }
}
