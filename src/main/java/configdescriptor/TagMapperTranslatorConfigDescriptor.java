/*
 * Builds the configuration description for a tag mapper translator: one top-level node holding an
 * inline table keyed by tag number, whose rows carry a separator combo and a nested table that
 * maps keys to a target tag with its own delimiter. Both combos share one value provider that
 * lists the values of the delimiter enum, and every column key is the display name of the column
 * enum. A validator on the nested table walks all rows of the outer table and rejects the
 * configuration as soon as any target tag appears twice, even across different tag-number rows.
 * DELIMITERS.getType turns a stored delimiter string back into a constant.
 */
package configdescriptor;

import com.portware.configuration.Config;
import com.portware.configuration.ConfigDescription;
import com.portware.configuration.ConfigDescriptionFactory;
import com.portware.configuration.ConfigDescriptor;
import com.portware.configuration.IPropertyValidator;
import com.portware.configuration.ValueProvider;
import com.portware.configuration.ui.table.TableEditorUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagMapperTranslatorConfigDescriptor implements ConfigDescriptor
{
    private static final long serialVersionUID = 1L;

    /**
     * Path used as the key of the top-level description built in getConfigDescriptions.
     */
    public static final String TAG_MAPPER_TRANSLATOR_CONIFG_KEY = "/System Settings/Translator/TagMapper";

    public static final String TAG_MAPPER_CONIFG_KEY = "TagMapper";

    /**
     * Returned by the key-to-tag validator when a target tag is seen a second time.
     */
    private static final String TAG_COPY_TO_VALIDATION_TEXT = "One/More tag(s) is/are mapped to more than one key/Tag";

    /**
     * @see com.portware.configuration.ConfigDescriptor#getConfigDescriptions()
     */
    public List<ConfigDescription> getConfigDescriptions()
    {
        List<ConfigDescription> cds = new ArrayList<>();
        ConfigDescription genericTranslatorCD = new ConfigDescription();
        genericTranslatorCD.setKey(TAG_MAPPER_TRANSLATOR_CONIFG_KEY);
        genericTranslatorCD.setType(Config.class);

        // tag Number and user visible fields
        List<ConfigDescription> tableColumns = new ArrayList<>();
        // tag Number
        ConfigDescription tagNumberCD = new ConfigDescription();
        // Keys are display names from the column enum's toString, so this column is stored as "Tag
        // Number", not "TAGNUMBER".
        tagNumberCD.setKey(TagMapperTranslatorCDColumnNames.TAGNUMBER.toString());
        tagNumberCD.setType(String.class);
        tableColumns.add(tagNumberCD);

        // delimter list combobox
        ValueProvider delimiterListValueProvider = new ValueProvider()
        {
            private static final long serialVersionUID = 1L;

            // Builds a new list on each call, one entry per DELIMITERS constant in declaration
            // order, e.g. "|", ",", ";", ":" first; the provider is shared by the outer separator
            // and the inner delimiter combos.
            public List<?> getValue()
            {
                List<String> delimiterList = new ArrayList<>();
                for(DELIMITERS delimiter : DELIMITERS.values())
                {
                    delimiterList.add(delimiter.toString());
                }
                return delimiterList;
            }

            public boolean isSortable()
            {
                return true;
            }
        };

        // seperator
        ConfigDescription seperatorCD = ConfigDescriptionFactory.createComboBoxConfigDescription(TagMapperTranslatorCDColumnNames.SEPARATOR.toString(),
                        String.class, delimiterListValueProvider, null, null, false, true);
        tableColumns.add(seperatorCD);

        // create key to tag table config description
        // columns for table
        List<ConfigDescription> innerTableColumns = new ArrayList<>();
        // key
        ConfigDescription keyCD = new ConfigDescription();
        keyCD.setKey(TagMapperTranslatorCDColumnNames.KEY.toString());
        keyCD.setType(String.class);
        innerTableColumns.add(keyCD);

        // tag to copy to
        ConfigDescription tagCD = new ConfigDescription();
        tagCD.setKey(TagMapperTranslatorCDColumnNames.TAGTOCOPYTO.toString());
        tagCD.setType(String.class);
        innerTableColumns.add(tagCD);

        // Delimiter
        ConfigDescription innerSeperatorCD = ConfigDescriptionFactory.createComboBoxConfigDescription(
                        TagMapperTranslatorCDColumnNames.DELIMITER.toString(), String.class, delimiterListValueProvider, null, null, false, true);
        // New inner rows start with the comma delimiter selected.
        innerSeperatorCD.setDefaultValue(DELIMITERS.COMMA.toString());
        innerTableColumns.add(innerSeperatorCD);

        // The nested table uses its own column name as its key column, so it appears as the "Key
        // to Tag mapping" column of each outer row.
        ConfigDescription keyToTagMappingCD = ConfigDescriptionFactory.createTableConfigDescription(TagMapperTranslatorCDColumnNames.KEYTOTAGMAPPING
                        .toString(), innerTableColumns, new String[]
        { TagMapperTranslatorCDColumnNames.KEYTOTAGMAPPING.toString() });
        keyToTagMappingCD.setDescription("Key to Tag to copy");

        // property validator for key to tag mapping: a tag may be copied to only once
        keyToTagMappingCD.setPropertyValidator(new IPropertyValidator()
        {
            private static final long serialVersionUID = 1L;

            public String validate(Config config)
            {
                // Collects target tags across the whole outer table, not per row, so uniqueness is
                // global.
                Set<String> tagsList = new HashSet<>();

                // The validated config sits under a row of the outer table, so two parent steps
                // reach the outer table whose children are all tag-number rows.
                Config parentConfig = config.getParent().getParent();
                List<Config> configList = parentConfig.getChildren();

                for(Config innerparentConfig : configList)
                {
                    // Each row's mapping child holds a Config value; getTableData turns it into
                    // one map per inner row, keyed by column display name.
                    Config keyToTagMappingValueConfig = (Config) innerparentConfig.getChild(
                                    TagMapperTranslatorCDColumnNames.KEYTOTAGMAPPING.toString()).getValue();

                    List<Map<String, Object>> keyToTagTableValueMap = TableEditorUtilities.getTableData(keyToTagMappingValueConfig);

                    for(Map<String, Object> valueMap : keyToTagTableValueMap)
                    {
                        // The lookup runs before the add, so the second occurrence triggers the
                        // message: rows mapping key A to "35" and key B to "35" fail on B. Two
                        // inner rows whose target is null also match, since the set holds null
                        // after the first add.
                        if(tagsList.contains(valueMap.get(TagMapperTranslatorCDColumnNames.TAGTOCOPYTO.toString())))
                        {
                            return TAG_COPY_TO_VALIDATION_TEXT;
                        }
                        tagsList.add((String) valueMap.get(TagMapperTranslatorCDColumnNames.TAGTOCOPYTO.toString()));
                    }
                }
                return null;
            }
        });
        tableColumns.add(keyToTagMappingCD);

        // create table config description with above columns
        ConfigDescription tagMappingCD = ConfigDescriptionFactory.createTableConfigDescription(TagMapperTranslatorCDColumnNames.TAGNUMBER.toString(),
                        tableColumns, new String[]
                        { TagMapperTranslatorCDColumnNames.TAGNUMBER.toString() });
        // The tag-number table is shown inline inside the translator node.
        tagMappingCD.setIsInlineComponent(true);
        genericTranslatorCD.addChild(tagMappingCD);

        cds.add(genericTranslatorCD);
        return cds;
    }

    /**
     * Enum for tag mapper columns
     */
    public static enum TagMapperTranslatorCDColumnNames
    {
        /**
         * Display names passed here become the config keys, so renaming one changes which stored
         * values are found.
         */
        TAGNUMBER("Tag Number"), SEPARATOR("Separator"), KEYTOTAGMAPPING("Key to Tag mapping"), KEY("Key"), TAGTOCOPYTO("TagToCopyTo"), DELIMITER(
                        "Delimiter");

        /** displayname */
        private String displayName;

        private TagMapperTranslatorCDColumnNames(String displayName)
        {
            this.displayName = displayName;
        }

        /**
         * @see Enum#toString()
         */
        @Override
        public String toString()
        {
            return this.displayName;
        }
    }

    /**
     * Enum which contains the delimiter constants.
     */
    public static enum DELIMITERS
    {
        PIPE("|"), COMMA(","), SEMICOLON(";"), COLON(":"), CUSTOM_DELIMITER("");

        /** delimiter chars */
        private String value;

        private DELIMITERS(String value)
        {
            this.value = value;
        }

        /**
         * @see java.lang.Enum#toString()
         */
        @Override
        public String toString()
        {
            // Returns the delimiter characters, which are also the strings offered in the combos
            // and stored in config.
            return this.value;
        }

        /**
         * Gets the type of delimiter as DELIMITERS object based on the string parameter.
         *
         * @param value the string value of the DELMITERS
         * @return DELMITERS
         */
        public static DELIMITERS getType(String value)
        {
            // Linear scan comparing each constant's value with the input; any string that matches
            // none, such as "#" or null, falls through to CUSTOM_DELIMITER.
            for(DELIMITERS delimiter : DELIMITERS.values())
            {
                if(delimiter.toString().equals(value))
                {
                    return delimiter;
                }
            }
            return CUSTOM_DELIMITER;
        }
    }
}
