/*
 * Describes the admin-only configuration for outbound major/minor currency translation: a root
 * node holding a currency table and a list of FIX tags. getConfigDescriptions builds the root,
 * addConfigs adds the table from buildMajorMinorRateTableConfig and then the tag list, and
 * getMajorMinorCurrencyTableConfigs supplies the table's three columns. The table and the tag list
 * each carry a validator that returns an error message, or null when the value passes. The nested
 * enum supplies the currency-preference choices, and its labels also key the column dependency, so
 * the two must stay in step.
 */
package configdescriptor;

import com.portware.configuration.AbstractValueProvider;
import com.portware.configuration.Config;
import com.portware.configuration.ConfigDescription;
import com.portware.configuration.ConfigDescriptionFactory;
import com.portware.configuration.ConfigDescriptor;
import com.portware.configuration.IPropertyValidator;
import com.portware.configuration.Permissions;
import com.portware.configuration.ValueProvider;
import com.portware.library.util.StringUtils;
import com.portware.utils.PortwareAnnotation;
import com.portware.utils.role.IAccessControlPlugin;
import com.portware.utils.role.PluginAccessManager;
import com.portware.utils.role.PluginAccessTemplateUtil;
import com.portware.utils.role.Role;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@PortwareAnnotation(
    version = "03/13/2017",
    description = "Major Minor Currency Outbound Translation",
    nameToDisplay = "Major Minor Currency Outbound Translation"
)
public class MajorMinorCurrencyConfigOutboundDescriptor implements ConfigDescriptor, IAccessControlPlugin {

    private static final long serialVersionUID = 1L;

    /**
     * These keys are public so other code can find the same nodes. DESTINATION_KEY and
     * CURRENCY_PREFERENCE_KEY are also the child keys the table validator reads from each row.
     */
    public final static String MAJOR_MINOR_CONFIGURATION_KEY = "/Major Minor Currency Outbound Translation";
    public final static String MAJOR_MINOR_CURRENCY_TABLE_KEY = "Major Minor Currency Outbound Translation Table";
    public final static String MAJOR_MINOR_CURRENCY_TABLE_DESCRIPTION = "Major Minor Currency Outbound Translation Table";
    public final static String DESTINATION_KEY = "Destination";
    public final static String CURRENCY_PREFERENCE_KEY = "Currency Preference";
    public final static String SPECIFIC_CURRENCY_KEY = "Specific Currency";
    private static final String DESTINATION_DESCRIPTION = "Destination";
    private static final String SPECIFIC_CURRENCY_DESCRIPTION = "Specific Currency";
    public static final String FIX_TAG_KEY = "Fix Tag";
    public static final String FIX_TAG_DESCRIPTION = "Fix tags to apply the currency rate to";
    
    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        final List<ConfigDescription> configList = new ArrayList<>();
        final ConfigDescription majorMinorConfigNode = new ConfigDescription();
        majorMinorConfigNode.setKey(MAJOR_MINOR_CONFIGURATION_KEY);
        majorMinorConfigNode.setMultipleInstances(false);
        majorMinorConfigNode.setType(String.class);
        majorMinorConfigNode.setAssignability(ConfigDescription.USER_ASSINABILITY.UN_ASSIGNABLE);
        majorMinorConfigNode.addGroupPermissions("ADMIN", new Permissions.PERMISSION[] {Permissions.PERMISSION.ALL_ACCESS});

        addConfigs(majorMinorConfigNode);
        
        configList.add(majorMinorConfigNode);
        return configList;
    }    

    /**
     * Adds the rate table first, then the FIX tag list node.
     */
    private void addConfigs(final ConfigDescription rootNode) {
        rootNode.addChild(buildMajorMinorRateTableConfig());

        ConfigDescription fixTagConfigDescription = new ConfigDescription();
        fixTagConfigDescription.setKey(FIX_TAG_KEY);
        fixTagConfigDescription.setType(List.class);
        // The default FIX tag numbers are held as strings because the list setting stores strings
        // and the validator parses them back. There are eleven tags, in the order listed in
        // tagsArray.
        final String price = "44";
        final String stopPx = "99";
        final String pegDifference = "211";
        final String strikePrice = "202";
        final String discretionOffset = "389";
        final String commission = "12";
        final String avgPx = "6";
        final String lastPx = "31";
        final String settlCurrAmt = "119";
        final String netMoney = "118";
        final String miscFeeAmt = "137";
        final String[] tagsArray = {
            price,
            stopPx,
            pegDifference,
            strikePrice,
            discretionOffset,
            commission,
            avgPx,
            lastPx,
            settlCurrAmt,
            netMoney,
            miscFeeAmt
        };

        // The default is a new list filled from the array, so it does not share storage with
        // tagsArray.
        List<String> values = new ArrayList<>(); 
        for (String tag : tagsArray) {
            values.add(tag);
        }
        fixTagConfigDescription.setDefaultValue(values);
        fixTagConfigDescription.setDescription(FIX_TAG_DESCRIPTION);
      
        fixTagConfigDescription.setEditableValues(true); 
        // Offers the same eleven tags as choices. Each getValue call builds a new list from
        // tagsArray, and the provider reports that list as not sortable.
        fixTagConfigDescription.setValueProvider(new ValueProvider() {
            
            @Override
            public boolean isSortable() {
                return false;
            }
            
            @Override
            public List<?> getValue() {
                List<String> values = new ArrayList<>();
                for (String tag : tagsArray) {
                    values.add(tag);
                }
                return values;
            }
        });
        
        fixTagConfigDescription.setPropertyValidator(new IPropertyValidator() {
            @Override
            public String validate(Config fixTagConfig) {
                List fixTagConfigValue = (List) fixTagConfig.getValue();
                if (fixTagConfigValue != null) {
                    List<String> invalidTags = new ArrayList<>();
                    for (int i = 0; i < fixTagConfigValue.size(); ++i) {
                        Object value = fixTagConfigValue.get(i);                        
                        String valueString = (String) value;
                        try {
                            Integer.parseInt(valueString);
                        }
                        catch (NumberFormatException ex) {
                            invalidTags.add(valueString);
                        }
                    }
                    if (!invalidTags.isEmpty()) {
                        return "The following tags are invalid: " + invalidTags;
                    }
                }
                return null;
            }
        });
        
        rootNode.addChild(fixTagConfigDescription);
    }

    /**
     * Creates the table from the column descriptions and attaches a validator that checks each row
     * against the rows before it.
     */
    private ConfigDescription buildMajorMinorRateTableConfig() {
        ConfigDescription tableConfig = ConfigDescriptionFactory.createTableConfigDescription(
            MAJOR_MINOR_CURRENCY_TABLE_KEY, 
            getMajorMinorCurrencyTableConfigs(), 
            new String[]{});
        tableConfig.setDescription(MAJOR_MINOR_CURRENCY_TABLE_DESCRIPTION);
        tableConfig.setPropertyValidator(new IPropertyValidator() {
            @Override
            public String validate(Config tableConfig) {
                // Each row's Destination and Currency Preference values are trimmed and
                // concatenated into a key kept in the set. A row fails if its two values are
                // equal, if its key was already seen, or if its swapped key was seen. Example: for
                // rows (A, Major) then (Major, A), the first stores "AMajor"; the second stores
                // "MajorA", then finds "AMajor" and reports the reverse mapping. The first failing
                // row ends the check.
                Config tableConfigValue = (Config) tableConfig.getValue();
                if (tableConfigValue != null) {
                    Set<String> majorMinorSet = new HashSet<>();
                    for (Config tableChildConfig : tableConfigValue.getChildren()) {
                        Config majorCurrencyConfig = tableChildConfig.getChild(DESTINATION_KEY);
                        String majorCurrency = majorCurrencyConfig.getTrimmedStringValue();
                        Config minorCurrencyConfig = tableChildConfig.getChild(CURRENCY_PREFERENCE_KEY);
                        String minorCurrency = minorCurrencyConfig.getTrimmedStringValue();
                        // This check runs before the set is touched. Because of that, a row whose
                        // two values are equal never reaches the reverse check, where it would
                        // match its own key.
                        if (majorCurrency.equals(minorCurrency)) {
                            return String.format("Currency pair should not be the same for major currency %s and minor currency %s.", 
                                               majorCurrency, minorCurrency);
                        }
                        String majorMinor = majorCurrency + minorCurrency;
                        String minorMajor = minorCurrency + majorCurrency;
                        if (!majorMinorSet.add(majorMinor)) {
                            return String.format("Currency pair already exist for major currency %s and minor currency %s.",
                                               majorCurrency, minorCurrency);
                        }
                        
                        // This check runs after the current row's key was added, and the equal
                        // case is already excluded, so a match can only come from an earlier row.
                        if (majorMinorSet.contains(minorMajor)) {
                            return String.format("The reverse mapping or currency pair already exist for major currency %s and minor currency %s.", 
                                               majorCurrency, minorCurrency);
                        }                        
                    }
                }                                
                
                return null;
            }
        });
        return tableConfig;
    }

    /**
     * Builds three columns in order: a required Destination, the Currency Preference combo box,
     * and an optional Specific Currency.
     */
    private List<ConfigDescription> getMajorMinorCurrencyTableConfigs() {
        final List<ConfigDescription> tableConfigList = new ArrayList<ConfigDescription>();
        ConfigDescription destinationConfig = new ConfigDescription();
        destinationConfig.setKey(DESTINATION_KEY);
        destinationConfig.setType(String.class);
        destinationConfig.setDescription(DESTINATION_DESCRIPTION);
        destinationConfig.setRequired(true);
        tableConfigList.add(destinationConfig);

        // The provider returns the enum labels and reports them as sortable.
        // setAllowOnlyProviderValues below restricts the column to those provider values.
        ValueProvider valueProvider = new AbstractValueProvider() {
            @Override
            public List<?> getValue() {
                return getOutputTypes();
            }

            public boolean isSortable() {
        		return true;
        	}

        };
        final ConfigDescription currencyPreferenceDecision = ConfigDescriptionFactory.createComboBoxConfigDescription(
            CURRENCY_PREFERENCE_KEY, String.class, valueProvider, null, 
            StringUtils.createMultilineText("What is the Currency preference for the destination", 100), true, false);
        currencyPreferenceDecision.setAllowOnlyProviderValues(true);
        tableConfigList.add(currencyPreferenceDecision);
        
        final ConfigDescription specificCurrencyConfig = new ConfigDescription();
        specificCurrencyConfig.setKey(SPECIFIC_CURRENCY_KEY);
        specificCurrencyConfig.setType(String.class);
        specificCurrencyConfig.setDescription(SPECIFIC_CURRENCY_DESCRIPTION);
        specificCurrencyConfig.setRequired(false);

        // The specific currency field is only shown when the preference is "Specific"
        final Map<String, List<ConfigDescription>> dependencies = new HashMap<String, List<ConfigDescription>>();
        // The key is the enum's label "Specific", the same string the value provider offers, so
        // renaming the constant's label changes which choice reveals this column.
        dependencies.put(MajorMinorCurrencyOutboundType.Specific.toString(), Arrays.asList(specificCurrencyConfig));
        currencyPreferenceDecision.setDependencies(dependencies);
        
        tableConfigList.add(specificCurrencyConfig);
        
        return tableConfigList;
    }

    /**
     * Delegates to the shared admin-only template for the default role access levels.
     */
    @Override
    public Map<Role, PluginAccessManager.Permission> getDefaultAccessLevels() {
        return PluginAccessTemplateUtil.getAdimOnlyPluginTemplate();
    }

    /**
     * Builds ["Major", "Minor", "Specific"] in declaration order from each constant's toString.
     */
    private List<String> getOutputTypes() {
        final List<String> outputTypes = new ArrayList<String>();
        final MajorMinorCurrencyOutboundType[] values = MajorMinorCurrencyOutboundType.values();
        for (MajorMinorCurrencyOutboundType outputType : values) {
            outputTypes.add(outputType.toString());
        }
        return outputTypes;
    }

    /**
     * toString is overridden to return the stored label, which here equals the constant name. Both
     * the combo-box choices and the Specific dependency key use this label, so changing a label
     * changes what is offered and what triggers the specific-currency column.
     */
    public enum MajorMinorCurrencyOutboundType {
        Major("Major"), Minor("Minor"), Specific("Specific");
        private final String formatType;

        private MajorMinorCurrencyOutboundType(final String format) {
            formatType = format;
        }

        public String toString() {
            return formatType;
        }
    }
}
