package configdescriptor;

import com.portware.configuration.ConfigDescription;
import com.portware.configuration.ConfigDescriptor;
import com.portware.configuration.ui.editor.mapping.data.MappingData;
import com.portware.configuration.ui.editor.mapping.data.MetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the custom mapping nodes at cdKey: any number of named nodes, each holding one mapping
 * table from a From_Column value to a To_Column value. ITGETFTranslator keeps its broker to ITG
 * code mapping in one, and security enrichment rows name one as their Custom Mapping.
 */
public class CustomMapping implements ConfigDescriptor {

    private static final long serialVersionUID = 1L;

    /** Path of the custom mapping nodes; a node's key is this path. */
    public static final String cdKey = "/Custom Mapping";

    /** Key of the mapping table setting inside each node. */
    public static final String tableName = "Mapping Table";

    @Override
    public List<ConfigDescription> getConfigDescriptions() {
        List<ConfigDescription> cds = new ArrayList<ConfigDescription>();
        ConfigDescription customMappingCD = new ConfigDescription();
        customMappingCD.setKey(cdKey);
        customMappingCD.setMultipleInstances(true);

        // Users name the columns per node, so only the keys are fixed here. The To column is
        // untyped until a node says what it holds.
        List<MetaData.ColumnData> columns = new ArrayList<MetaData.ColumnData>();
        columns.add(new MetaData.ColumnData("From_Column", "From", String.class));
        columns.add(new MetaData.ColumnData("To_Column", "To", Object.class));

        ConfigDescription mappingTableCD = new ConfigDescription();
        mappingTableCD.setKey(tableName);
        mappingTableCD.setType(MappingData.class);
        mappingTableCD.setDescription("Maps each From value to a To value");
        // Each new node gets its own copy of this empty table.
        mappingTableCD.setDefaultValue(new MappingData(new MetaData(columns)));
        customMappingCD.addChild(mappingTableCD);

        cds.add(customMappingCD);
        return cds;
    }
}
