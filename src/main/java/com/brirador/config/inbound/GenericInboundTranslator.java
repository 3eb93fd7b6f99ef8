/*
 * Cleans inbound new, replace and cancel messages before the lookup logic of
 * CustomLookUpTranslator runs. Line breaks and commas are stripped from the values of configured
 * tags. For new orders only, a major/minor currency conversion step can follow. The settings come
 * from the "/Generic Inbound Translator" config node: they are read at construction and read again
 * whenever that node is saved. When both lookup and enrichment are on, a second listener keeps a
 * map of security enrichment rules current, and enrichSecurity applies those rules to a Security
 * for each order. The flags, tag sets and map are written by listener callbacks and read by the
 * message hooks.
 */
package com.brirador.config.inbound;

import com.brirador.base.Security;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.portware.configuration.Config;
import com.portware.configuration.ConfigManagerFactory;
import com.portware.configuration.event.ConfigListener;
import com.portware.configuration.event.ConfigListenerAdapter;
import com.portware.configuration.event.DeleteConfigEvent;
import com.portware.configuration.event.RenameConfigEvent;
import com.portware.configuration.event.SaveConfigEvent;
import com.portware.configuration.mapping.CustomMappingAccess;
import com.portware.library.util.StringUtils;
import com.portware.utils.translators.GetMessageField;

import configdescriptor.SecurityEnrichmentConfigDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;

public class GenericInboundTranslator extends CustomLookUpTranslator {

    /**
     * Used as the source name in every Log call from this class, including calls made by
     * subclasses, which report their own simple name.
     */
    private final String className = this.getClass().getSimpleName();

    /**
     * Matches CRLF, LF, CR or LFCR as one break. For example, "a\r\nb" becomes "ab" with a single
     * match rather than two.
     */
    private final String CARRIAGE_RETURN_EOL_REGEX = "\r?\n|\n?\r";
    // Security Enrichment Config related code.
    protected final String DEFAULT_SECURITY_ENRICHMENT_NODE_NAME = "Default";
    /**
     * UDF tag on the order that names which enrichment node to use;
     * applyMajorMinorCurrencyConversion also reads it to skip conversion.
     */
    protected final int SECURITY_ENRICHMENT_NODE_NAME_UDF = -12001;

    /**
     * Holds the effective state from the last load: it is true only when both the lookup flag and
     * the enrichment flag were on.
     */
    protected boolean isSecurityEnrichmentEnabled = false;
    // Custom UDF is used as security enrichment name passed will be in fix message.

    protected volatile Map<String, List<SecurityEnrichmentConfigDescriptor.SecurityEnrichmentBean>> securityEnrichmentMap = new ConcurrentHashMap<>();
    /**
     * Kept so the listener can be removed when enrichment is switched off; null means it is not
     * registered.
     */
    protected ConfigListener securityEnrichmentConfigListener;
    /**
     * Replaced as a whole by loadConfigs; it stays empty, meaning no suppression, until a config
     * supplies tags.
     */
    private Set<Integer> tagsToSuppressNewLine = new LinkedHashSet<>();
    private Set<Integer> tagsToSuppressComma = new LinkedHashSet<>();

    /**
     * Registers the listener before the first load, and both calls swallow their own failures, so
     * the translator is still built when the config manager is unavailable.
     */
    public GenericInboundTranslator() {
        addConfigListener();
        loadConfigs();
    }

    @Override
    public String getVersion() {
        return "$Id: GenericInboundTranslator.java 250182 2017-08-31 14:18:32Z devuser $";
    }

    /**
     * Suppression runs first so the lookup step sees cleaned values. From the lookup result, only
     * a null is acted on: it ends processing with null. Otherwise the same order object continues
     * to conversion.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        suppressNewLineChar(order);
        suppressComma(order);

        if (isLookupTranslationEnabled) {
            TicketMessage message = super.setOrderSpecificData(order);
            if (message == null) {
                return null;
            }
        }

        if (isMajorMinorConversionEnabled) {

            // Can return null when no security is found and the reject cannot be created.
            return applyMajorMinorCurrencyConversion(order);
        }

        return order;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        suppressNewLineChar(ordReplace);
        suppressComma(ordReplace);

        // Replaces get suppression and lookup only; currency conversion applies to new orders
        // alone.
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        suppressNewLineChar(ordCancel);
        suppressComma(ordCancel);
        
        return super.setOrderCancelSpecificData(ordCancel);
    }

    /**
     * Reads the current tag set on each call, so a config reload affects the next message. Any
     * error is logged and the message goes on uncleaned.
     */
    private void suppressNewLineChar(Message message) {
        try {
            Collection<Integer> tags = getTagsToSupressNewLineChar();
            if (tags == null || tags.isEmpty()) {
                return;
            }

            // For example, a tag value of "Line1\nLine2" is written back as "Line1Line2".
            replaceAllInstances("supressNewLineChar", message, tags, Collections.singletonList(CARRIAGE_RETURN_EOL_REGEX), "");
        } catch (Throwable t) {
            Log.error(className, "supressNewLineChar", Message.getTypeString(message.getType()) + " ID : " + message.getClOrdID(), t);
        }
    }

    private void suppressComma(Message message) {
        try {
            Collection<Integer> tags = getTagsToSupressComma();
            if (tags == null || tags.isEmpty()) {
                return;
            }

            // For example, "1,000" becomes "1000".
            replaceAllInstances("suppressComma", message, tags, Collections.singletonList(","), "");
        } catch (Throwable t) {
            Log.error(className, "suppressComma", Message.getTypeString(message.getType()) + " ID : " + message.getClOrdID(), t);
        }
    }

    /**
     * Runs each regex in list order over each tag's value and writes the result back with
     * setUserDefinedField. Null or empty values are skipped, so tags the message lacks are left
     * absent. A failure on one tag is logged, and the loop moves on to the next tag.
     */
    private void replaceAllInstances(String methodName, Message message, Collection<Integer> tags, List<String> regexList, String replacement) {
        try {
            if (tags == null || tags.isEmpty()) {
                return;
            }

            for (int tag : tags) {
                String value = getTagValue(message, tag);

                if (!StringUtils.nullOrEmpty(value)) {
                    try {
                        String replaced = value;
                        for (String regex : regexList) {
                            replaced = replaced.replaceAll(regex, replacement);
                        }

                        message.setUserDefinedField(tag, replaced);
                    } catch (Exception ex) {
                        Log.error(className, methodName, "ERROR for tag " + tag + ", value '" + value + "', " + Message.getTypeString(message.getType()) + " ID : " + message.getClOrdID(), ex);
                    }
                }
            }
        } catch (Throwable t) {
            Log.error(className, methodName, Message.getTypeString(message.getType()) + " ID : " + message.getClOrdID(), t);
        }
    }

    /**
     * Picks the GetMessageField.get overload by the message's runtime type, falling back to the
     * generic Message overload for other types.
     */
    private String getTagValue(Message message, int tag) {
        if (message instanceof ZOrder) {
            return GetMessageField.get((ZOrder) message, tag);
        }
        if (message instanceof OrderReplace) {
            return GetMessageField.get((OrderReplace) message, tag);
        }
        if (message instanceof OrderCancel) {
            return GetMessageField.get((OrderCancel) message, tag);
        }
        return GetMessageField.get(message, tag);
    }

    public ZOrder applyMajorMinorCurrencyConversion(ZOrder order) {

        // Orders naming a security enrichment node are returned unchanged.
        String securityEnrichmentName = GetMessageField.get(order, SECURITY_ENRICHMENT_NODE_NAME_UDF);
        if (StringUtils.notNullOrEmpty(securityEnrichmentName)) {
            return order;
        }

        // Conversion runs only when the security is found by symbol plus suffix and isNatural() is
        // true; anything else takes the reject path.
        String symbol = order.getSymbolWithSuffix();
        Security security = SecurityMaster.getInstance().getSecurity(symbol);
        if (security != null && security.isNatural()) {
            processOrderCurrency(order, security);
        } else {
            Log.notice(className, "applyMajorMinorCurrencyConversion", String.format("Unable to find security for Symbol: %s, ClOrdID: %s", symbol, order.getClOrdID()));
            // If the reject status is created, the order is still returned; null, and so a null
            // from setOrderSpecificData, comes only when creation reports false.
            if (!createRejectOrderStatus(order, "No matched security found in Security Master", true)) {
                return null;
            }
        }

        return order;
    }

    /**
     * Listens for saves only, so deleting or renaming the node does not reload settings.
     */
    private void addConfigListener() {
        ConfigListener listener = new ConfigListenerAdapter() {
            private static final long serialVersionUID = 1L;

            @Override
            public void configSaved(SaveConfigEvent saveEvent) {
                loadConfigs();
            }
        };
        try {
            ConfigManagerFactory.getInstance().getConfigManager().addConfigListener("/Generic Inbound Translator", listener);
        } catch (Throwable t) {
            Log.error(className, "addConfigListener", "Unable to add Config Listener", t);
        }
    }

    private void loadConfigs() {
        try {
            // Only the first config in the returned collection is used.
            Collection<Config> configCollection = ConfigManagerFactory.getInstance().getConfigManager().loadConfigs("/Generic Inbound Translator");
            if (configCollection != null && !configCollection.isEmpty()) {
                Config config = configCollection.iterator().next();
                Config lookupConfig = config.getChild("Enable Custom Lookup");
                if (lookupConfig != null) {
                    // When a child is missing, its field keeps the value from the previous load
                    // rather than being reset.
                    isLookupTranslationEnabled = lookupConfig.getBooleanValue();
                }
                Config majorMinorConfig = config.getChild("Enable Major/Minor currency conversion");
                if (majorMinorConfig != null) {
                    isMajorMinorConversionEnabled = majorMinorConfig.getBooleanValue();
                }

                Config newLineTagConfig = config.getChild("TAGS_TO_SUPPRESS_NEWLINE_CHAR");
                if (newLineTagConfig != null) {
                    String tagListStr = newLineTagConfig.getStringValue();
                    // loadTags builds a new set and the field is then reassigned, so a message
                    // being cleaned sees either the old set or the new one, never a mix.
                    this.tagsToSuppressNewLine = loadTags("TAGS_TO_SUPPRESS_NEWLINE_CHAR", tagListStr);
                }

                Config commaTagConfig = config.getChild("TAGS_TO_SUPPRESS_COMMA");
                if (commaTagConfig != null) {
                    String tagListStr = commaTagConfig.getStringValue();
                    this.tagsToSuppressComma = loadTags("TAGS_TO_SUPPRESS_COMMA", tagListStr);
                }

                Config enableSecurityEnrichment = config.getChild("Enable Security Enrichment");
                if (enableSecurityEnrichment != null) {
                    // Config change if doLookup is turned off then security enrichment continues to work. 
                    // Handle this by setting it to false. User needs to enable lookup to enable this feature.
                    boolean isSecurityEnrichmentEnabled= isLookupTranslationEnabled && enableSecurityEnrichment.getBooleanValue();
                    // Acts only when the effective state changes. Repeated saves with the same
                    // flags neither reload rules nor register the listener again. For example, if
                    // lookup goes off while enrichment stays on, the state flips to false: the
                    // listener is removed and the map is emptied.
                    if (isSecurityEnrichmentEnabled != this.isSecurityEnrichmentEnabled) {
                        // Change in state of flag. Load or reset SMF feature.
                        this.isSecurityEnrichmentEnabled = isSecurityEnrichmentEnabled;
                        // The field is assigned before loadSecurityEnrichmentData runs because
                        // that method checks it.
                        if (this.isSecurityEnrichmentEnabled) {
                            loadSecurityEnrichmentData();
                            // Prevents a second registration if a listener from an earlier enable
                            // is still held.
                            if (securityEnrichmentConfigListener == null) {
                                securityEnrichmentConfigListener = createSecurityEnrichmentConfigListener();
                                ConfigManagerFactory.getInstance().getConfigManager().addConfigListener("/Generic Inbound Translator/Security Enrichment", securityEnrichmentConfigListener);
                            }
                        } else {
                            // Disable SMF feature by unloading all SMF config.
                            if (securityEnrichmentConfigListener != null) {
                                ConfigManagerFactory.getInstance().getConfigManager().removeConfigListener("/Generic Inbound Translator/Security Enrichment", securityEnrichmentConfigListener);
                                securityEnrichmentConfigListener = null;
                            }
                            // With the flag now false, this call installs an empty map.
                            loadSecurityEnrichmentData();
                        }
                    }
                }
            }
            Log.notice(className, "loadConfigs", "Configs loaded: isLookupTranslationEnabled: {0}, isMajorMinorConversionEnabled: {1}, tagsToSuppressNewLine: {2}, tagsToSuppressComma: {3}, isSecurityEnrichmentEnabled:{4}", 
                    new Object[]{isLookupTranslationEnabled, isMajorMinorConversionEnabled, tagsToSuppressNewLine, tagsToSuppressComma, this.isSecurityEnrichmentEnabled});
        } catch (Throwable t) {
            // A failure stops the rest of this pass, while settings already assigned earlier in
            // the pass stay in effect.
            Log.error(className, "loadConfigs", "Error fetching configs from database", t);
        }
    }

    /**
     * Parses a comma-separated tag list. Empty pieces are skipped, and a piece that fails to parse
     * is logged and dropped. For example, "58,,9" gives {58, 9}, but "58, 9" gives {58} because
     * Integer.parseInt rejects " 9" with its leading space. Null or empty input returns
     * Collections.emptySet().
     */
    private Set<Integer> loadTags(String property, String tagListStr) {
        if (StringUtils.nullOrEmpty(tagListStr)) {
            return Collections.emptySet();
        }
        Set<Integer> tags = new LinkedHashSet<>();
        String[] tagsArr = tagListStr.split(",");
        if (tagsArr != null && tagsArr.length > 0) {
            for (String tagStr : tagsArr) {
                if (StringUtils.nullOrEmpty(tagStr)) {
                    continue;
                }
                try {
                    int tag = Integer.parseInt(tagStr);
                    tags.add(tag);
                } catch (Exception ex) {
                    Log.error(className, "loadTags", "Invalid tag number '" + tagStr + "' in property " + property, ex);
                }
            }
        }

        return tags;
    }

    private Collection<Integer> getTagsToSupressNewLineChar() {
        return tagsToSuppressNewLine;
    }

    private Collection<Integer> getTagsToSupressComma() {
        return tagsToSuppressComma;
    }

    /// Security Enrichment
    @Override
    protected boolean enrichSecurity(Security security, ZOrder order) {
        // No Security Enrichment Specified, Proceed normally.
        if (!isSecurityEnrichmentEnabled) {
            return true;
        }
        // Picks the rule list for the node named in the order's UDF, falling back to the "Default"
        // node, and applies each rule to the security. The method returns false only when a
        // mandatory rule fails. Any other exception is logged and treated as success. For example,
        // a UDF of "equity" is looked up as "EQUITY", and if that key is absent, "DEFAULT" is
        // tried.
        try {
            // Security Enrichment Config Name.
            String smfNodeName = order.getUserDefinedField(SECURITY_ENRICHMENT_NODE_NAME_UDF);
            List<SecurityEnrichmentConfigDescriptor.SecurityEnrichmentBean> smfEnrichments = null;

            if (StringUtils.notNullOrEmpty(smfNodeName)) {
                smfEnrichments = securityEnrichmentMap.get(smfNodeName.toUpperCase());
                if (smfEnrichments == null) {
                    Log.notice(className, "enrichSecurity", "Security enrichment configurations node '" + smfNodeName + "' not found. Using default security enrichment node for order clordid: " + order.getClOrdID());
                    smfNodeName = DEFAULT_SECURITY_ENRICHMENT_NODE_NAME;
                }
            } else {
                smfNodeName = DEFAULT_SECURITY_ENRICHMENT_NODE_NAME;
                Log.info(className, "enrichSecurity", "No Security enrichment node configured. Using default security enrichment node for order clordid: " + order.getClOrdID());
            }
            // Covers both fallback paths: after either one, smfEnrichments is still null, so the
            // Default node is looked up here.
            if (smfEnrichments == null) {
                smfEnrichments = securityEnrichmentMap.get(smfNodeName.toUpperCase());
            }
            // If the Default node has no rules either, the order goes ahead without enrichment.
            if (CollectionUtils.isEmpty(smfEnrichments)) {
                Log.info(className, "enrichSecurity", "No security enrichment configurations found for node '" + smfNodeName + "'. Skipping security enrichment for order clordid: " + order.getClOrdID());
                return true;
            }
            // All checks passed, proceed with security enrichment.
            Map<String, Object> smfFieldToValueMap = new HashMap<>();
            // Rules are applied in their configured order and each one changes the security
            // directly. Rules applied before a failing mandatory rule stay applied.
            for (SecurityEnrichmentConfigDescriptor.SecurityEnrichmentBean bean : smfEnrichments) {
                try {
                    String value = setSecurityFieldValue(security, order, bean);
                    // This map is used only for the success log; its keys are the field names in
                    // lowercase.
                    smfFieldToValueMap.put(bean.getSmfField().toLowerCase(), value);
                } catch (Exception ex) {
                    Log.error(className, "enrichSecurity", "Exception occurred while setting smf field '" + bean.getSmfField() + "'. for order clorid:" + order.getClOrdID(), ex);
                    // A non-mandatory failure, such as a parse error, is only logged; a mandatory
                    // one creates a reject status and stops processing.
                    if (bean.isMandatory()) {
                        createRejectOrderStatus(order, "Mandatory smf field '" + bean.getSmfField() + "' value not found for new symbol.", false);
                        return false;
                    }
                }
            }

            Log.info(className, "enrichSecurity", "Successfully set security fields for order clorid:" + order.getClOrdID() + " | Fields set: " + smfFieldToValueMap);

        } catch (Exception ex) {
            Log.error(className, "enrichSecurity", "Failed to enrich security for order clorid: " + order.getClOrdID(), ex);
        }
        return true;
    }

    /**
     * Only the FixTag source yields a value; with any other source the value starts as null and
     * the rule's default is used. The value is then written to the security field named by the
     * rule, and the written value is returned.
     */
    protected String setSecurityFieldValue(Security security, ZOrder order, SecurityEnrichmentConfigDescriptor.SecurityEnrichmentBean bean) throws Exception {
        String value = null;
        if (SecurityEnrichmentConfigDescriptor.SmfFieldSource.FixTag.equals(bean.getSmfFieldSource())) {
            // The source value must be a tag number; a non-numeric value throws, and the exception
            // reaches enrichSecurity.
            value = GetMessageField.get(order, Integer.parseInt(bean.getSmfSourceValue()));
        }

        // Mapping is attempted only on a non-empty value, so a missing tag goes straight to the
        // mandatory check.
        if (StringUtils.notNullOrEmpty(value) && SecurityEnrichmentConfigDescriptor.MappingFunction.CustomMapping.equals(bean.getMappingFunction())) {
            Object mappedValue = CustomMappingAccess.getMappedValue(bean.getMappingValue(), value);
            if (mappedValue instanceof String) {
                value = mappedValue.toString();
            } else {
                Log.info(className, "setSecurityFieldValue", "No mapped value found for key '" + value + "' for custom mapping '" + bean.getMappingValue() + "'.");
                // Setting an empty string sends a mapping miss into the mandatory check and
                // default handling below.
                value = "";
            }
        }

        // The check runs after mapping, so a mapping miss on a mandatory field causes a rejection.
        if (bean.isMandatory() && StringUtils.nullOrEmpty(value)) {
            // Mandatory field is null throw exception.
            throw new Exception("Mandatory smf field '" + bean.getSmfField() + "' value not found for new symbol.");
        }
        if (StringUtils.nullOrEmpty(value)) {
            // The default is assigned even if it is itself null or empty.
            value = bean.getDefaultValue();
        }

        // Resolves the column id from the uppercased field name. Ids 1 to 15 set dedicated fields.
        // The numeric ones parse the value, so an empty value there throws and is handled by
        // enrichSecurity.
        short id = (short) SecurityMaster.columns.getIdentifier(bean.getSmfField().toUpperCase());
        switch (id) {
            case 1:
                security.symbol = value;
                break;
            case 2:
                security.tickerSymbol = value;
                break;
            case 3:
                security.securityType = Integer.parseInt(value);
                break;
            case 4:
                security.exchange = value;
                break;
            case 5:
                security.ricCode = value;
                break;
            case 6:
                security.cusip = value;
                break;
            case 7:
                security.setSector(value);
                break;
            case 8:
                security.setIndustry(value);
                break;
            case 9:
                security.setMultiplier(Double.parseDouble(value));
                break;
            case 10:
                security.setExchangeRate(Double.parseDouble(value));
                break;
            case 11:
                security.setCurrency(value);
                break;
            case 12:
                security.setTickSize(Double.parseDouble(value));
                break;
            case 13:
                security.setPriceMultiplier(Double.parseDouble(value));
                break;
            case 14:
                security.setLotSize(Integer.parseInt(value));
                break;
            case 15:
                security.setDisplayName(value);
                break;
            default:
                // Any other id is stored through setValue under the field name as configured, not
                // uppercased.
                security.setValue(bean.getSmfField(), value);
                break;
        }
        return value;
    }

    /**
     * Reloads the whole rule map on every delete, save or rename under the enrichment subtree.
     */
    protected ConfigListener createSecurityEnrichmentConfigListener() {
        return new ConfigListenerAdapter() {

            public void configDeleted(DeleteConfigEvent deleteEvent) {
                Log.notice(className, "configDeleted", "Reloading security enrichment config.");
                loadSecurityEnrichmentData();
            }

            public void configSaved(SaveConfigEvent saveEvent) {
                Log.notice(className, "configSaved", "Reloading security enrichment config.");
                loadSecurityEnrichmentData();
            }

            public void configRenamed(RenameConfigEvent renameEvent) {
                Log.notice(className, "configRenamed", "Reloading security enrichment config.");
                loadSecurityEnrichmentData();
            }
        };
    }

    /**
     * Loads SMF Config definitions from database if security enrichment is enabled.
     */
    protected void loadSecurityEnrichmentData() {
        try {
            // Load SMF config data, if enabled.
            // A new map is built and swapped in whole, so readers never see a partial map.
            Map<String, List<SecurityEnrichmentConfigDescriptor.SecurityEnrichmentBean>> loadedMap = new ConcurrentHashMap<>();
            // When enrichment is off, an empty map is installed, so later enrichSecurity calls
            // would find no rules even if the flag changed.
            if (!isSecurityEnrichmentEnabled) {
                securityEnrichmentMap = loadedMap;
                return;
            }
            Set<Config> configs = ConfigManagerFactory.getInstance().getConfigManager().loadConfigs("/Generic Inbound Translator/Security Enrichment");
            if (CollectionUtils.isEmpty(configs)) {
                Log.notice(className, "loadSecurityEnrichmentData", "No security enrichment config nodes found. Security enrichment will be skipped.");
                securityEnrichmentMap = loadedMap;
                return;
            }
            for (Config config : configs) {
                Config secEnrichmentConfig = config.getChild("Security Enrichment");
                Config tableConfig = (Config) secEnrichmentConfig.getValue();
                List<Config> secEnrichmentChildren = (tableConfig == null ? null : tableConfig.getChildren());
                // Nodes with empty tables are left out, so orders naming them fall back to the
                // Default node.
                if (CollectionUtils.isEmpty(secEnrichmentChildren)) {
                    Log.notice(className, "loadSecurityEnrichmentData", "No security enrichment data found for node ' " + config.getKey() + "'. This Security enrichment node will not be added.");
                    continue;
                }
                List<SecurityEnrichmentConfigDescriptor.SecurityEnrichmentBean> enrichmentsList = new LinkedList<>();
                for (Config secEnrichmentChild : secEnrichmentChildren) {
                    try {
                        SecurityEnrichmentConfigDescriptor.SecurityEnrichmentBean bean = SecurityEnrichmentConfigDescriptor.createSecurityEnrichmentBean(secEnrichmentChild);
                        enrichmentsList.add(bean);
                    } catch (Exception ex) {
                        Log.error(className, "loadSecurityEnrichmentData", "Failed to load security enrichment for " + config.getKey(), ex);
                    }
                }
                if (enrichmentsList.size() > 0) {
                    // The key is the node id in uppercase, matching the uppercased lookup in
                    // enrichSecurity; a node whose rows all failed is left out.
                    loadedMap.put(config.getId().toUpperCase(), enrichmentsList);
                }
            }
            securityEnrichmentMap = loadedMap;
            Log.notice(className, "loadSecurityEnrichmentData", "Loaded security enrichment config. " + securityEnrichmentMap.toString());
        } catch (Exception ex) {
            // Because the map is swapped in only at the end, a failure here leaves the previous
            // map in use.
            Log.error(className, "getSecurityEnrichmentConfig", "Failed to get security enrichment config node.", ex);
        }
    }
}
