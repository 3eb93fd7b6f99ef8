package configdescriptor;

import com.brirador.base.Quant;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.portware.configuration.Config;
import com.portware.configuration.ConfigDescription;
import com.portware.configuration.ConfigDescriptionFactory;
import com.portware.configuration.ConfigDescriptor;
import com.portware.configuration.IPropertyValidator;
import com.portware.configuration.ValueProvider;
import com.portware.configuration.mapping.MappingDataRetriever;
import com.portware.utils.role.IAccessControlPlugin;
import com.portware.utils.role.PluginAccessManager;
import com.portware.utils.role.PluginAccessTemplateUtil;
import com.portware.utils.role.Role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class represent the configuration description for security enrichment for Generic Inbound Translation=>Security Enrichment
 */
public class SecurityEnrichmentConfigDescriptor implements ConfigDescriptor, IAccessControlPlugin
{
    /**
     * Comment text for the combo and boolean descriptions below is this shared empty string.
     */
    private static final long serialVersionUID = 1L;
    /** The security enrichment key */
    public static final String SECURITY_ENRICHMENT_KEY = "Security Enrichment";
    /** The security enrichment key path */
    public static final String SECURITY_ENRICHMENT_PATH = "/Generic Inbound Translator/Security Enrichment";
    /** The source key */
    public static final String SOURCE_KEY = "Source";
    /** The source field key */
    public static final String SOURCE_FIELD_KEY = "Source Field";
    /** The smf key */
    public static final String SMF_FIELD_KEY = "SMF Field";
    /** The mapping function key */
    public static final String MAPPING_FUNCTION_KEY = "Mapping Function";
    /** The mapping function field key */
    public static final String MAPPING_FUNCTION_VALUE_KEY = "Mapping Function Field";
    /** The is mandatory key */
    public static final String IS_MANDATORY_KEY = "Is Mandatory";
    /** The default value key */
    public static final String DEFAULT_VALUE_KEY = "Default Value";

    /**
     * Helper class used to hold the security enrichment details
     */
    public static class SecurityEnrichmentBean
    {
        /** SMF field source */
        private SmfFieldSource smfFieldSource;
        /** Mapping function */
        private MappingFunction mappingFunction;
        /** SMF field */
        private String smfField;
        /** SMF source field value */
        private String smfSourceValue;
        /** Mapping Function field value */
        private String mappingValue;
        /** Default Value */
        private String defaultValue;
        /** Is the smf field mandatory */
        private boolean isMandatory;

        /**
         * Instantiates a new security enrichment bean
         *
         * @param smfFieldSource the smf field source
         * @param mappingFunction the mapping function
         * @param smfField the smf field
         * @param smfSourceValue the smf source value
         * @param mappingValue the mapping value
         * @param defaultValue the default value
         * @param isMandatory the is mandatory
         */
        public SecurityEnrichmentBean(SmfFieldSource smfFieldSource, MappingFunction mappingFunction, String smfField,
                        String smfSourceValue, String mappingValue, String defaultValue, boolean isMandatory)
        {
            // No setter writes these fields, so a bean keeps the values it was built with.
            this.smfFieldSource = smfFieldSource;
            this.mappingFunction = mappingFunction;
            this.smfField = smfField;
            this.smfSourceValue = smfSourceValue;
            this.mappingValue = mappingValue;
            this.defaultValue = defaultValue;
            this.isMandatory = isMandatory;
        }

        /**
         * Gets the smf field source
         *
         * @return the smf field source
         */
        public SmfFieldSource getSmfFieldSource()
        {
            return this.smfFieldSource;
        }

        /**
         * Gets the mapping function
         *
         * @return the mapping function
         */
        public MappingFunction getMappingFunction()
        {
            return this.mappingFunction;
        }

        /**
         * Gets the smf field
         *
         * @return the smf field
         */
        public String getSmfField()
        {
            return this.smfField;
        }

        /**
         * Gets the smf source field value
         *
         * @return the smf source field
         */
        public String getSmfSourceValue()
        {
            return this.smfSourceValue;
        }

        /**
         * Gets the mapping function field value
         *
         * @return the mapping value
         */
        public String getMappingValue()
        {
            return this.mappingValue;
        }

        /**
         * Gets the default value
         *
         * @return the default value
         */
        public String getDefaultValue()
        {
            return this.defaultValue;
        }

        /**
         * Checks if smf field is mandatory
         *
         * @return true, if mandatory
         */
        public boolean isMandatory()
        {
            return this.isMandatory;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString()
        {
            // The enum fields print their display text, so the source shows as "Fix Tag" rather
            // than FixTag.
            StringBuilder builder = new StringBuilder();
            builder.append("SecurityEnrichmentBean [smfFieldSource=");
            builder.append(this.smfFieldSource);
            builder.append(", mappingFunction=");
            builder.append(this.mappingFunction);
            builder.append(", smfField=");
            builder.append(this.smfField);
            builder.append(", smfSourceValue=");
            builder.append(this.smfSourceValue);
            builder.append(", mappingValue=");
            builder.append(this.mappingValue);
            builder.append(", defaultValue=");
            builder.append(this.defaultValue);
            builder.append(", isMandatory=");
            builder.append(this.isMandatory);
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * Security field source values
     */
    public enum SmfFieldSource
    {
        /** Fix Tag */
        FixTag("Fix Tag");

        /**
         * The Source combo offers this display text and getSource matches on it, so changing it
         * changes which stored values are recognised.
         */
        private String display;

        /**
         * Instantiates a new SMF field source.
         */
        SmfFieldSource()
        {
            // Constants declared without a display text show their enum name.
            this.display = name();
        }

        /**
         * Instantiates a new smf field source.
         *
         * @param display the display name
         */
        SmfFieldSource(String display)
        {
            this.display = display;
        }

        /**
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString()
        {
            return this.display;
        }

        /**
         * Gets the source.
         *
         * @param display the display name
         * @return the security source
         */
        public static SmfFieldSource getSource(String display)
        {
            // This is an exact, case-sensitive match on the display text. "Fix Tag" gives FixTag,
            // while "FixTag", "fix tag", blank or null give null.
            return FixTag.toString().equals(display) ? FixTag : null;
        }
    }

    /**
     * Mapping functions
     */
    public enum MappingFunction
    {
        /** Direct mapping */
        Direct,
        /** Custom mapping */
        CustomMapping("Custom Mapping");

        private String display;

        /**
         * Instantiates a new mapping function.
         */
        MappingFunction()
        {
            this.display = name();
        }

        /**
         * Instantiates a new mapping function.
         *
         * @param display the display name
         */
        MappingFunction(String display)
        {
            this.display = display;
        }

        /**
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString()
        {
            return this.display;
        }

        /**
         * Gets the function.
         *
         * @param display the display name
         * @return the function
         */
        public static MappingFunction getFunction(String display)
        {
            // Only "Direct" or "Custom Mapping" match exactly. Anything else, including blank or
            // null, gives null, which callers must handle.
            return Direct.toString().equals(display) ? Direct : CustomMapping.toString().equals(display) ? CustomMapping : null;
        }
    }

    /**
     * Offers the toString text of each element, so enum constants appear by their display text. A
     * null array gives an empty list, and a null element would throw.
     */
    private static class StringValueProvider implements ValueProvider
    {
        private List<Object> values;

        /**
         * Instantiates a new string value provider
         */
        public StringValueProvider(Object[] elements)
        {
            this.values = new ArrayList<Object>();
            if(elements != null)
            {
                for(Object elem : elements)
                {
                    this.values.add(elem.toString());
                }
            }
        }

        /**
         * @see com.portware.configuration.ValueProvider#getValue()
         */
        public List<?> getValue()
        {
            // This is the live list, not a copy. getConfigDescription removes an entry from it
            // directly.
            return this.values;
        }

        /**
         * @see com.portware.configuration.ValueProvider#isSortable()
         */
        public boolean isSortable()
        {
            return true;
        }
    }

    /**
     * @see com.portware.configuration.ConfigDescriptor#getConfigDescriptions()
     */
    public List<ConfigDescription> getConfigDescriptions()
    {
        List<ConfigDescription> cds = new ArrayList<>();
        cds.add(getConfigDescription());
        return cds;
    }

    /**
     * Builds the Security Enrichment table description. Any Throwable is logged and null is
     * returned, so getConfigDescriptions then yields a one-element list holding null.
     */
    private ConfigDescription getConfigDescription()
    {
        try
        {
            ConfigDescription securityEnrichmentCD = new ConfigDescription();
            securityEnrichmentCD.setKey(SECURITY_ENRICHMENT_PATH);
            securityEnrichmentCD.setMultipleInstances(true);

            // smf field validation ensures the smf field is not blank and is not the identifier column
            IPropertyValidator smfFieldValidator = new IPropertyValidator()
            {
                /**
                 * @see com.portware.configuration.IPropertyValidator#validate(com.portware.configuration.Config)
                 */
                public String validate(Config config)
                {
                    String value = config.getStringValue();
                    if(StringUtils.isBlank(value))
                    {
                        return config.getKey() + " is required.";
                    }
                    // the identifier column cannot be used
                    else if(SecurityMaster.columns.getColumnName(1).equalsIgnoreCase(value))
                    {
                        return config.getKey() + " '" + value + "' cannot be used.";
                    }
                    return null;
                }
            };
            // source and mapping value fields validator (mandatory makes both field and value required)
            IPropertyValidator srcAndMappingFieldValidator = new IPropertyValidator()
            {
                /**
                 * @see com.portware.configuration.IPropertyValidator#validate(com.portware.configuration.Config)
                 */
                public String validate(Config config)
                {
                    // Shared by the Source and Mapping Function columns. A blank cell passes only
                    // when the row is not mandatory and has a default value. For example,
                    // mandatory false with default "0" passes, while mandatory true fails whatever
                    // the default.
                    if(StringUtils.isNotBlank(config.getStringValue()))
                    {
                        return null;
                    }

                    // not mandatory then value may be blank
                    Boolean mandatoryValue = (Boolean) getChildValue(config.getParent(), IS_MANDATORY_KEY);
                    // A missing Is Mandatory cell reads as null and counts as not mandatory.
                    if(mandatoryValue != null && mandatoryValue)
                    {
                        return config.getKey() + " is required for mandatory smf field.";
                    }
                    // source/mapping value may be blank if the row has default value
                    String defValue = (String) getChildValue(config.getParent(), DEFAULT_VALUE_KEY);
                    if(StringUtils.isBlank(defValue) && StringUtils.isBlank(config.getStringValue()))
                    {
                        return config.getKey() + " is required if no Default value provided.";
                    }

                    return null;
                }
            };
            // source field depends on source value
            IPropertyValidator sourceFieldValidator = new IPropertyValidator()
            {
                /**
                 * @see com.portware.configuration.IPropertyValidator#validate(com.portware.configuration.Config)
                 */
                public String validate(Config config)
                {
                    // With no source chosen, the source field is not checked at all, even if it is
                    // filled.
                    Object srcValue = getChildValue(config.getParent(), SOURCE_KEY);
                    if(srcValue == null || StringUtils.isBlank(srcValue.toString()))
                    {
                        return null;
                    }

                    String srcFieldValue = config.getStringValue();
                    if(StringUtils.isBlank(srcFieldValue))
                    {
                        return config.getKey() + " is required for " + SOURCE_KEY + " " + srcValue.toString() + ".";
                    }
                    // Only Fix Tag needs a numeric field. Integer.parseInt accepts "35" and "-1"
                    // but rejects "35.0" and anything beyond the int range.
                    if(SmfFieldSource.FixTag.toString().equals(srcValue))
                    {
                        try
                        {
                            Integer.parseInt(srcFieldValue);
                        }
                        catch (Exception e)
                        {
                            return "Source " + srcValue.toString() + " must be an integer.";
                        }
                    }
                    return null;
                }
            };
            // mapping function field depends on mapping function value
            IPropertyValidator mappingFieldValidator = new IPropertyValidator()
            {
                /**
                 * @see com.portware.configuration.IPropertyValidator#validate(com.portware.configuration.Config)
                 */
                public String validate(Config config)
                {
                    String mappingFunctionValue = (String) getChildValue(config.getParent(), MAPPING_FUNCTION_KEY);
                    // Only Custom Mapping needs a field. With Direct or no function, the field
                    // value is not checked.
                    if(MappingFunction.CustomMapping.toString().equals(mappingFunctionValue))
                    {
                        String customMappingName = config.getStringValue();
                        if(StringUtils.isBlank(customMappingName))
                        {
                            return config.getKey() + " is required for " + mappingFunctionValue + ".";
                        }
                        // check for mapping selection
                        Config customMappingConfig = null;
                        try
                        {
                            // if mapping config not found then return with msg
                            customMappingConfig = MappingDataRetriever.getConfig(CustomMapping.cdKey, customMappingName);
                        }
                        catch (Exception e)
                        {
                            // A lookup failure is reported through the exception's own message.
                            return e.getMessage();
                        }
                        if(customMappingConfig == null)
                        {
                            return mappingFunctionValue + " " + customMappingName + " not found.";
                        }
                    }
                    return null;
                }
            };
            // default value validation for number fields
            IPropertyValidator defaultValueValidator = new IPropertyValidator()
            {
                /**
                 * @see com.portware.configuration.IPropertyValidator#validate(com.portware.configuration.Config)
                 */
                public String validate(Config config)
                {
                    // Both values are read from the row by key; config is used only to reach its
                    // parent.
                    String defValue = (String) getChildValue(config.getParent(), DEFAULT_VALUE_KEY);
                    String smfField = (String) getChildValue(config.getParent(), SMF_FIELD_KEY);
                    // check for known field data types
                    short smfFieldId = SecurityMaster.getIdentifier(smfField);
                    // The numeric check is skipped for a blank default, a blank field, or an
                    // identifier of 0 or below.
                    if(StringUtils.isBlank(defValue) || StringUtils.isBlank(smfField) || smfFieldId <= 0)
                    {
                        return null;
                    }
                    // validate only for number fields (ids 9, 10, 13 and 14; 14 holds integers)
                    if(smfFieldId == 10 ||
                                    smfFieldId == 9 ||
                                    smfFieldId == 13 || smfFieldId == 14)
                    {
                        try
                        {
                            // Id 14 is parsed as an int and the others as a double. "2.5" passes
                            // for 9, 10 and 13 but fails for 14, and "1e3" passes only as a
                            // double.
                            double numValue = smfFieldId == 14 ?
                                            Integer.parseInt(defValue) :
                                            Double.parseDouble(defValue);
                            // A value passing Quant.greaterEquals against 0.0 is accepted. Every
                            // other outcome, including a parse failure, falls through to the
                            // message below.
                            if(Quant.greaterEquals(numValue, 0.0))
                            {
                                return null;
                            }
                        }
                        catch (Exception ignore)
                        {
                        }
                        // Parse errors and negative values share this message. For example, "-3"
                        // and "abc" for id 9 both give "must be a positive number."
                        return "Default Value for " + smfField + " must be a positive " + (smfFieldId == 14 ? "integer." :
                                        "number.");
                    }
                    return null;
                }
            };
            String comments = "";
            // the identifier column is not offered as an smf field
            StringValueProvider smfFieldsProvider = new StringValueProvider(SecurityMaster.columns.getColumns());
            // Removal works on the provider's list because it holds the column names as strings.
            // It drops the first exact match only, so the validator's case-insensitive check still
            // guards typed values.
            smfFieldsProvider.values.remove(SecurityMaster.columns.getColumnName(1));
            ConfigDescription smfFieldCD = ConfigDescriptionFactory.createComboBoxConfigDescription(SMF_FIELD_KEY, String.class, smfFieldsProvider,
                            null, comments, true, true);
            smfFieldCD.setPropertyValidator(smfFieldValidator);
            // combo restricts the values to the known sources
            ConfigDescription sourceCD = ConfigDescriptionFactory.createComboBoxConfigDescription(SOURCE_KEY, String.class, new StringValueProvider(
                            SmfFieldSource.values()), null, comments, false, false);
            // The same validator is set on Mapping Function below. Each column reads the mandatory
            // flag and default value from its own row.
            sourceCD.setPropertyValidator(srcAndMappingFieldValidator);
            // source value required validation
            ConfigDescription sourceFieldCD = ConfigDescriptionFactory.createConfigDescription(SOURCE_FIELD_KEY, String.class, null, null, "", false,
                            null);
            sourceFieldCD.setPropertyValidator(sourceFieldValidator);
            // combo restricts the values to the known mapping functions; dependency is Custom Mapping
            ConfigDescription mappingFunctionCD = ConfigDescriptionFactory.createComboBoxConfigDescription(MAPPING_FUNCTION_KEY, String.class,
                            new StringValueProvider(MappingFunction.values()), null, comments, false, false);
            mappingFunctionCD.setPropertyValidator(srcAndMappingFieldValidator);
            // mapping function value required validation
            ConfigDescription mappingFunctionFieldCD = ConfigDescriptionFactory.createConfigDescription(MAPPING_FUNCTION_VALUE_KEY, String.class,
                            null, null, "", false, null);
            mappingFunctionFieldCD.setPropertyValidator(mappingFieldValidator);
            // default value field
            ConfigDescription defaultValueCD = ConfigDescriptionFactory.createConfigDescription(DEFAULT_VALUE_KEY, String.class, null, null, "",
                            false, null);
            defaultValueCD.setPropertyValidator(defaultValueValidator);
            // mandatory value flag
            ConfigDescription isMandatoryCD = ConfigDescriptionFactory.createBooleanConfigDescription(IS_MANDATORY_KEY, null, false, comments, false);
            // if mandatory is chosen then default value field shouldn't support
            List<ConfigDescription> isMandatoryDependencies = new ArrayList<>();
            isMandatoryDependencies.add(defaultValueCD);
            Map<String, List<ConfigDescription>> isMandatoryDependencyMap = new HashMap<String, List<ConfigDescription>>();
            isMandatoryDependencyMap.put("false", isMandatoryDependencies); // default value applies only when not mandatory
            isMandatoryCD.setDependencies(isMandatoryDependencyMap);

            // mapping function field only applies if Custom Mapping is chosen
            List<ConfigDescription> mappingDependencies = new ArrayList<>();
            mappingDependencies.add(mappingFunctionFieldCD);
            Map<String, List<ConfigDescription>> mappingDependenciesMap = new HashMap<String, List<ConfigDescription>>();
            // The key is the display text "Custom Mapping", the same string the validators and
            // getFunction compare against. Changing the enum's display text affects all three.
            mappingDependenciesMap.put(MappingFunction.CustomMapping.toString(), mappingDependencies); // shown when Custom Mapping is chosen
            mappingFunctionCD.setDependencies(mappingDependenciesMap);

            // Validators find sibling cells by key through getChildValue, not by their position in
            // this list.
            List<ConfigDescription> securityTableFields = new ArrayList<ConfigDescription>();
            securityTableFields.add(smfFieldCD);
            securityTableFields.add(sourceCD);
            securityTableFields.add(sourceFieldCD);
            securityTableFields.add(mappingFunctionCD);
            securityTableFields.add(mappingFunctionFieldCD);
            securityTableFields.add(isMandatoryCD);
            securityTableFields.add(defaultValueCD);

            ConfigDescription schedulesTable = securityEnrichmentCD.addTableConfigDescription(SECURITY_ENRICHMENT_KEY, securityTableFields,
                            smfFieldCD.getKey());
            schedulesTable.setIsInlineComponent(true);

            return securityEnrichmentCD;
        }
        catch (Throwable t)
        {
            Log.error(getClass().getName(), "getConfigDescriptions", "Error getting security enrichment CD", t);
            return null;
        }
    }

    /**
     * @see com.portware.utils.role.IAccessControlPlugin#getDefaultAccessLevels()
     */
    public Map<Role, PluginAccessManager.Permission> getDefaultAccessLevels()
    {
        return PluginAccessTemplateUtil.getAdimPluginTemplate();
    }

    /**
     * Gets the child value.
     *
     * @param parent the parent
     * @param childKey the child key
     * @return the object of child value
     */
    public Object getChildValue(Config parent, String childKey)
    {
        // A null parent or an absent child gives null, which the validators treat as an empty
        // cell.
        Config child = parent == null ? null : parent.getChild(childKey);
        return child == null ? null : child.getValue();
    }

    /**
     * Creates a security enrichment bean with the given smf field config
     *
     * @param rowConfig table row configuration
     * @return an instance of security enrichment bean constructed from the config
     * @throws Exception if any of the details mismatch from the description / configuration
     */
    public static SecurityEnrichmentBean createSecurityEnrichmentBean(Config rowConfig) throws Exception
    {
        // smf field
        String field = rowConfig.getChild(SMF_FIELD_KEY).getStringValue();
        // mandatory field
        boolean isMandatory = rowConfig.getChild(IS_MANDATORY_KEY).getBooleanValue();
        // security field source
        Config srcConfig = rowConfig.getChild(SOURCE_KEY);
        // SMF Field and Is Mandatory are read above without null checks, so both cells must exist.
        // A missing Source cell or unrecognised text gives null; only mandatory rows fail on it,
        // and other rows keep a null source.
        SmfFieldSource src = srcConfig == null ? null : SmfFieldSource.getSource(srcConfig.getStringValue());
        if(isMandatory && src == null)
        {
            throw new Exception("Security field source not found for mandatory smf field " + field + ".");
        }
        // security source field value
        Config srcValueConfig = rowConfig.getChild(SOURCE_FIELD_KEY);
        String secSrcValue = srcValueConfig == null ? null : srcValueConfig.getStringValue();
        // A blank or missing source field fails only for mandatory rows.
        if(isMandatory && StringUtils.isBlank(secSrcValue))
        {
            throw new Exception("Security field source '" + src + "' value not found for mandatory smf field " + field + ".");
        }
        // mapping function
        Config mappingFunctionConfig = rowConfig.getChild(MAPPING_FUNCTION_KEY);
        // A missing Mapping Function cell defaults to Direct, but a present cell with blank or
        // unknown text gives null.
        MappingFunction mappingFunction = mappingFunctionConfig == null ? MappingFunction.Direct : MappingFunction.getFunction(mappingFunctionConfig
                        .getStringValue());
        if(isMandatory && mappingFunction == null)
        {
            // mappingFunctionConfig cannot be null here, since a missing cell yields Direct.
            throw new Exception("Unknown mapping function name '" + mappingFunctionConfig.getStringValue() + "' for mandatory smf field " + field + ".");
        }
        // mapping function value
        Config mappingValueConfig = rowConfig.getChild(MAPPING_FUNCTION_VALUE_KEY);
        String mappingValue = mappingValueConfig == null ? null : mappingValueConfig.getStringValue();
        // This runs for every Custom Mapping row, mandatory or not. A non-mandatory row also
        // throws when the mapping name is blank or does not resolve.
        if(MappingFunction.CustomMapping.equals(mappingFunction))
        {
            if(StringUtils.isBlank(mappingValue))
            {
                throw new Exception("No Custom Mapping configured for mandatory smf field " + field + ".");
            }
            // check for mapping config
            Config customMappingConfig = null;
            Exception ex = null;
            try
            {
                customMappingConfig = MappingDataRetriever.getConfig(CustomMapping.cdKey, mappingValue);
            }
            catch (Exception e)
            {
                ex = e;
            }
            if(customMappingConfig == null)
            {
                // A lookup exception is attached as the cause; a plain null result throws with no
                // cause.
                throw new Exception("Custom Mapping '" + mappingValue + "' not found for mandatory smf field " + field + ".", ex);
            }
        }
        // default value
        Config defValueConfig = rowConfig.getChild(DEFAULT_VALUE_KEY);
        String defValue = defValueConfig == null ? null : defValueConfig.getStringValue();

        // The stored default value is passed through for mandatory rows too; nothing here clears
        // it.
        return new SecurityEnrichmentBean(src, mappingFunction, field, secSrcValue, mappingValue, defValue, isMandatory);
    }
}
