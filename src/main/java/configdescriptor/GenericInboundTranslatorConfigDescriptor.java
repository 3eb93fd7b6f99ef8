/*
 * Declares the configuration tree for the generic inbound translator: one root node keyed by
 * CONFIG_PATH that holds three boolean switches and two free-text tag lists. getConfigDescriptions
 * builds the root and passes it to addConfigs, which attaches the children, so each call returns a
 * new one-element list. The public key constants are the names by which these settings can be
 * looked up again.
 */
package configdescriptor;

import com.portware.configuration.ConfigDescription;
import com.portware.configuration.ConfigDescriptionFactory;
import com.portware.configuration.ConfigDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericInboundTranslatorConfigDescriptor implements ConfigDescriptor {
    
    private static final long serialVersionUID = 1L;

    public static final String CONFIG_PATH = "/Generic Inbound Translator";

    private static final String CUSTOMLOOKUP_CATEGORY = "Custom Lookup";
    private static final String MAJORMINOR_CATEGORY = "Major/Minor currency conversion";
    private static final String TAG_VALUE_FORMATTING ="Tag Value Formatting";

    public static final String LOOKUP_KEY = "Enable Custom Lookup";
    public static final String MAJORMINOR_KEY = "Enable Major/Minor currency conversion";
    public static final String ENABLE_SECURITY_ENRICHMENT = "Enable Security Enrichment";
    public static final String TAGS_TO_SUPPRESS_NEWLINE_CHAR = "TAGS_TO_SUPPRESS_NEWLINE_CHAR";
    public static final String TAGS_TO_SUPPRESS_COMMA = "TAGS_TO_SUPPRESS_COMMA";

    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        List<ConfigDescription> configDescriptions = new ArrayList<ConfigDescription>();
        ConfigDescription rootConfig = new ConfigDescription();
        rootConfig.setKey(CONFIG_PATH);
        rootConfig.setMultipleInstances(false);
        rootConfig.setAssignability(ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE);
        
        addConfigs(rootConfig);
        
        configDescriptions.add(rootConfig);
        return configDescriptions;
    }                

    /**
     * Adds the children in a fixed order: the custom lookup switch, the major/minor switch, the
     * security enrichment switch, then the two tag-formatting lists.
     */
    private void addConfigs(ConfigDescription parentConfig) {
        ConfigDescription lookupCD = ConfigDescriptionFactory.createBooleanConfigDescription(
            LOOKUP_KEY, CUSTOMLOOKUP_CATEGORY, true, 
            "Enable or disable custom lookup of security based on tags 22 (IDSource) and 48 (SecurityID)", true);
        
        ConfigDescription majorMinorCD = ConfigDescriptionFactory.createBooleanConfigDescription(
            MAJORMINOR_KEY, MAJORMINOR_CATEGORY, true, 
            "Enable or disable Major/Minor currency conversion", true);

        ConfigDescription enableSecEnrichmentCD = ConfigDescriptionFactory.createBooleanConfigDescription(
            ENABLE_SECURITY_ENRICHMENT, "Security Enrichment", false,
            "Enable or disable Security Enrichment when security is to be added to smf via this translator.", false);

        // Security enrichment is only offered while custom lookup is enabled
        List<ConfigDescription> lookupCDDependencies = new ArrayList<ConfigDescription>();
        lookupCDDependencies.add(enableSecEnrichmentCD);  
        // The map is keyed by the lookup switch's value written as the string "true", not as a
        // Boolean, so the enrichment option hangs off the lookup being switched on.
        Map<String, List<ConfigDescription>> lookupCDDependencyMap = new HashMap<String, List<ConfigDescription>>();
        lookupCDDependencyMap.put("true", lookupCDDependencies);  
        lookupCD.setDependencies(lookupCDDependencyMap);
        
        parentConfig.addChild(lookupCD);
        parentConfig.addChild(majorMinorCD);
        parentConfig.addChild(enableSecEnrichmentCD);

        // Both tag lists are plain String settings in the Tag Value Formatting category with an
        // empty-string default. Each gets a readable display name that differs from its upper-case
        // key.
        ConfigDescription suppressNewLineTagsCD = ConfigDescriptionFactory.createConfigDescription(
                TAGS_TO_SUPPRESS_NEWLINE_CHAR, String.class, TAG_VALUE_FORMATTING, "",
                "List of tags to suppress new line character from its value", false, null);
        suppressNewLineTagsCD.setDisplayName("Tags To Suppress New Line Character");
        
        parentConfig.addChild(suppressNewLineTagsCD);
        
        ConfigDescription suppressCommaTagsCD = ConfigDescriptionFactory.createConfigDescription(
                TAGS_TO_SUPPRESS_COMMA, String.class, TAG_VALUE_FORMATTING, "", "List of tags to suppress comma from its value", false, null);
        suppressCommaTagsCD.setDisplayName("Tags To Suppress Comma");
        
        parentConfig.addChild(suppressCommaTagsCD);
    }
}
