/*
 * Adds FIX tag 5699, holding the ITG codes of a basket symbol's restricted brokers, to outbound
 * orders and replaces before the Fix44Translator superclass handles them. The broker-to-code table
 * comes from a custom mapping config node named "ITG ETF Translator". The constructor loads it
 * from the config database, or creates and saves a node with renamed columns if none exists. A
 * listener on the custom mapping descriptor reloads the table whenever that node is saved,
 * swapping in a new map so threads reading the volatile field see either the old table or the new
 * one whole.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.portware.configuration.Config;
import com.portware.configuration.ConfigDescription;
import com.portware.configuration.ConfigManagerFactory;
import com.portware.configuration.ConfigPath;
import com.portware.configuration.IConfigManager;
import com.portware.configuration.event.ConfigListener;
import com.portware.configuration.event.ConfigListenerAdapter;
import com.portware.configuration.event.SaveConfigEvent;
import com.portware.configuration.mapping.CustomMappingAccess;
import com.portware.configuration.ui.editor.mapping.data.MappingData;
import com.portware.configuration.ui.editor.mapping.data.MetaData;
import com.portware.library.util.StringUtils;

import configdescriptor.CustomMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ITGETFTranslator extends Fix44Translator {

    /**
     * Built as a field initializer, so it already exists when the constructor body registers it in
     * initConfigListener.
     */
    private ConfigListener listener = createConfigListener();

    /**
     * Broker to ITG code lookup. Keys and values are trimmed, and the map is replaced on each
     * non-empty reload.
     */
    private volatile Map<String, String> ITGLookupList = new HashMap<String, String>();

    private static final String CLASSNAME = "ITGETFTranslator";

    private static final String CUSTOM_MAPPING_NODE_NAME = "ITG ETF Translator";
    private static final String BSS_RESTRICTED_BROKER_UDF = "RESTRICTED_BROKER";
    private static final Integer TAG_TO_SET = 5699;


    /**
     * Mapping load errors are only logged. The listener is registered either way, so a later save
     * of the node can still fill the table.
     */
    public ITGETFTranslator() {
        try {
            initCustomMappings();

        } catch (Exception e) {
            Log.error(CLASSNAME, "ITGETFTranslator","Unable to load ITG ETF mappings for translator", e);
        }
        initConfigListener();

    }

    public String getVersion() {
    	return "1.0_07-18-2016";
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        String tagValue = getTranslatedBrokers(order);
        if (StringUtils.notNullOrEmpty(tagValue)) {
            order.setUserDefinedField(TAG_TO_SET,tagValue);
        }
        return super.setOrderSpecificData(order);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        // Replaces get the same tag as new orders, recomputed from the basket's current restricted
        // broker UDF.
        String tagValue = getTranslatedBrokers(ordReplace);
        if (StringUtils.notNullOrEmpty(tagValue)) {
            ordReplace.setUserDefinedField(TAG_TO_SET,tagValue);
        }
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    /**
     * Looks up the basket by the message's basket ID, reads the comma-separated RESTRICTED_BROKER
     * UDF of the symbol, and maps each broker through the lookup, joining the results with "|".
     * Brokers with no entry are left out, and a blank code sends the broker name itself. For
     * example, brokers "A,B,C" with lookup {A=X, B=blank} give "X|B". A missing basket leaves the
     * list empty.
     */
    private String getTranslatedBrokers(OrderMessage message) {
        String basketID = message.getBasketID();
        Basket basket = ZConnection.getBasketStore().get(basketID);
        List<String> translatedBrokers = new ArrayList<String>();
        if (basket != null) {
            BasketSymbolStatus bss = basket.getSymbol(message.getSymbolWithSuffix());

            String restrictedBrokers = bss.getUDF(BSS_RESTRICTED_BROKER_UDF);

            String[] restrictedBrokerArray = StringUtils.parseStringsToStringArray(restrictedBrokers, ",");
            if(restrictedBrokerArray == null || restrictedBrokerArray.length == 0) {
                // restricted broker not available
                return "";
            }

            for (String broker : restrictedBrokerArray) {
                String translation = ITGLookupList.get(broker);
                if (translation != null) {
                    // no code mapped, send the broker as is
                    if (translation.trim().equals("")) {
                        translatedBrokers.add(broker);
                    } else {
                        translatedBrokers.add(translation);
                    }
                }
            }
        }
        return StringUtils.concat(translatedBrokers, "|");
    }

    /**
     * Builds a fresh map from the config's key/value pairs and publishes it with one assignment,
     * so readers never see a half-filled table.
     */
    private void loadConfigs(Config customMappingConfig) throws Exception {
        Map<Object, Object> mappings = CustomMappingAccess.getKeyValuePairs(customMappingConfig);

        // An empty or missing mapping returns before the map is replaced, so the codes already
        // loaded stay in use.
        if (mappings == null || mappings.size() == 0) {
            // no custom mappings found
            Log.error(CLASSNAME, "getTagMapping", "No Custom Mappings defined for {0}", new Object[]{CUSTOM_MAPPING_NODE_NAME});
            return;
        }

        Map<String, String> newLookup = new HashMap<String, String>();

        StringBuffer sb = new StringBuffer();

        for (Map.Entry<Object,Object> entry : mappings.entrySet()) {
            String key = ((String)entry.getKey()).trim();
            String value = ((String)entry.getValue()).trim();
            newLookup.put(key, value);

            // sb only collects the pairs for the single notice logged after the swap.
            sb.append("[" + key + "," + value + "]");
        }

        ITGLookupList = newLookup;

        Log.notice(CLASSNAME, "loadConfigs", sb.toString() + " Broker to ITG codes loaded");
    }

    /**
     * A load error is logged and treated like a missing node, so a new node is created.
     */
    private void initCustomMappings() throws Exception {

        Config conf = null;
        try {
            conf = getConfigFromDB(CustomMapping.cdKey, CUSTOM_MAPPING_NODE_NAME);
        }catch (Exception ex) {
            Log.error(CLASSNAME, "initCustomMappings", "Error loading custom mappings " + CUSTOM_MAPPING_NODE_NAME + " node from DB", ex);
        }

        if (conf == null) {
            // The new node holds no mappings yet and is not passed to loadConfigs, so the table
            // stays empty until the node is edited and saved.
            conf = createCustomMappings();
        }
        else {
            Log.notice(CLASSNAME, "initCustomMappings", "Custom Mappings entry for " + CUSTOM_MAPPING_NODE_NAME + " found. ");

            loadConfigs(conf);
        }
    }

    /**
     * Registration is by the custom mapping descriptor key, so saves of any custom mapping node
     * reach the listener, which filters them.
     */
    private void initConfigListener() {
        try
        {
            ConfigManagerFactory.getInstance().getConfigManager().addConfigListener(CustomMapping.cdKey, listener);
        }
        catch (Exception ex)  {
            Log.error(CLASSNAME, "initConfigListener", ex);
        }

    }

    private ConfigListener createConfigListener()
    {
        return new ConfigListenerAdapter()
        {
            public void configSaved(SaveConfigEvent saveEvent)
            {

                Set<Config> configs = saveEvent.getConfigs();

                for (Config c : configs)
                {

                    // Both the descriptor key and the node id are compared, so only this
                    // translator's custom mapping is loaded.
                    if (!CustomMapping.cdKey.equals(c.getKey()) || !CUSTOM_MAPPING_NODE_NAME.equals(c.getId()))
                    {
                        continue;
                    }
                    try
                    {
                        // A failed reload is logged, and the previous table stays in place.
                        loadConfigs(c);
                    }
                    catch (Exception e)
                    {
                        Log.error(CLASSNAME, "getTagMapping", "Error loading custom mappings for {0}", e, new Object[]{CUSTOM_MAPPING_NODE_NAME});
                    }

                    // Stops after the first matching node, so at most one reload happens per save
                    // event.
                    break;
                }
            }
        };
    }

    /**
     * Starts from the first default config of the CustomMapping descriptor and sets its id to the
     * node name that getConfigFromDB and the listener match on.
     */
    private Config createCustomMappings()
    {
        Set<Config> configs = new HashSet<Config>();
        CustomMapping cm = new CustomMapping();
        List<ConfigDescription> cd = cm.getConfigDescriptions();

        ConfigDescription configDesc = cd.get(0);
        Config customMappingNode = configDesc.getDefaultConfig();

        // name the node
        customMappingNode.setId(CUSTOM_MAPPING_NODE_NAME);

        // rename the mapping columns
        List<Config> children = customMappingNode.getChildren();
        for (Config config : children)
        {
            if (config.getKey().equals(CustomMapping.tableName))
            {
                MappingData mappingData = (MappingData)config.getValue();
                MetaData metaData = mappingData.getMetadata();
                List<MetaData.ColumnData> columnDataList = metaData.getColumnData();

                for (MetaData.ColumnData columnData : columnDataList)
                {
                    if (columnData.getKey().equals("From_Column"))
                    {
                        columnData.setDisplayName("Broker");
                    }
                    else if (columnData.getKey().equals("To_Column"))
                    {
                        columnData.setDisplayName("ITG Code");
                        // The code column is typed as String so its values come back as text,
                        // which loadConfigs casts to String.
                        columnData.setType(String.class);
                    }
                }
            }
        }

        configs.add(customMappingNode);

        try
        {
            // A save failure is only logged; the node is still returned to the caller.
            ConfigManagerFactory.getInstance().getConfigManager().saveConfig(configs);
            Log.notice(CLASSNAME, "initCustomMappings", "Created custom mappings node '" + CUSTOM_MAPPING_NODE_NAME + "'");
        }
        catch (Exception e)
        {
            Log.error(CLASSNAME, "initCustomMappings", "Error creating custom mappings node for ITF ETF Translator", e);
        }

        return customMappingNode;
    }

    private Config getConfigFromDB(String cdKey, String instanceName) throws Exception
    {
        IConfigManager mgr = ConfigManagerFactory.getInstance().getConfigManager();

        // Loads the node at the path made of the descriptor key and instance name;
        // initCustomMappings treats a null result as no node.
        Config config = mgr.loadConfig(new ConfigPath(cdKey, instanceName));

        return config;
    }
}
