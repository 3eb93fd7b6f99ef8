package com.brirador.config;

import com.brirador.base.IPTSData;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.portware.configuration.mapping.CustomMappingAccess;
import com.portware.utils.customcolumn.ImmutableColumnsManager;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Copies values of configured custom columns or data columns into FIX UDF tags on new orders and
 * replaces.
 */
public class CustomColumnInboundTranslator extends AbstractTranslator
{
    private static final String CLASS_NAME = CustomColumnInboundTranslator.class.getName();

    private static final String DEFAULT_TAG_TO_COLUMN_NAMES_VALUE = "TagToColumnNames";
    /**
     * Read once when the class loads. Changing the property needs a restart to take effect.
     */
    private static final String TAG_TO_COLUMN_NAMES = PropertyFile.getInstance()
            .getProperty("TAG_TO_COLUMN_NAMES_MAPPING",
                    DEFAULT_TAG_TO_COLUMN_NAMES_VALUE);

    /**
     * Instantiates a new custom column inbound translator and dumps some log
     * message about version number, and custom maping table
     */
    public CustomColumnInboundTranslator()
    {
        Log.info(CLASS_NAME, "<init>", " Translator Version : "
                + this.getVersion() + " Custom Maping Table "
                + TAG_TO_COLUMN_NAMES);
    }


    @Override
    public String getVersion()
    {
        return "20161220-V.003";
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        String symbol = order.getSymbolWithSuffix();
        convert(order, symbol);

        return super.setOrderSpecificData(order);
    }

    /**
     * Each mapping entry is a FIX tag number mapped to a column name. Blank column names and blank
     * values write nothing, so any existing UDF is kept.
     */
    private void convert(TicketMessage message, String symbol)
    {
        String clOrdId = message.getClOrdID();
        Map<Object, Object> tagToColumnNames = getColumnNames(clOrdId, symbol);

        if (MapUtils.isNotEmpty(tagToColumnNames))
        {
            for (Map.Entry<Object, Object> entry : tagToColumnNames.entrySet())
            {
                if (entry.getKey() != null && entry.getValue() != null)
                {
                    try
                    {
                        // A non-numeric key is logged and skipped. The other entries are still
                        // processed.
                        int tag = Integer.valueOf(entry.getKey().toString());
                        String colName = entry.getValue().toString().trim();
                        if (StringUtils.isNotBlank(colName))
                        {
                            String value = getValueForColumn(colName, message, clOrdId, symbol);

                            if (StringUtils.isNotBlank(value))
                            {
                                message.setUserDefinedField(tag, value);
                            }
                        }
                    } catch (NumberFormatException e)
                    {
                        Log.error(CLASS_NAME, "convert",
                                "Problem parsing fix tag <{0}> ClOrdId <{1}>, symbol <{2}>",
                                e, new Object[]{entry.getKey(), clOrdId, symbol});
                    }
                }
            }
        }
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
            throws Exception
    {
        String symbol = ordReplace.getSymbolWithSuffix();
        convert(ordReplace, symbol);

        return super.setOrderReplaceSpecificData(ordReplace);
    }

    /**
     * Gets the map of FIX tags to column names from the custom mapping table.
     * <p>
     * The logger logs messages of problem when getting column names map for
     * given clOrdId and symbol; an empty map is returned in that case.
     * </p>
     *
     * @param clOrdId
     *         the cl ord id
     * @param symbol
     *         the symbol
     * @return the column names
     */
    private Map<Object, Object> getColumnNames(String clOrdId, String symbol)
    {
        try
        {
            return CustomMappingAccess.getKeyValuePairs(TAG_TO_COLUMN_NAMES);

        } catch (Throwable t)
        {
            Log.error(CLASS_NAME, "getColumnNames",
                    "Problem when getting value map for ClOrdId <{0}>, symbol <{1}>",
                    t, new Object[]{clOrdId, symbol});

            // Any failure, including a Throwable, yields an empty map, so the order is sent
            // without added UDFs.
            return Collections.emptyMap();
        }
    }

    /**
     * Gets the value for column Name and iptsdata.
     * <p>
     * The logger logs messages when the column is not found or its value
     * cannot be read for given clOrdId and symbol.
     * </p>
     *
     * @param colName
     *         the col name
     * @param iptsData
     *         the ipts data
     * @param clOrdId
     *         the cl ord id
     * @param symbol
     *         the symbol
     * @return the value for column, or an empty string
     */
    public static String getValueForColumn(String colName, IPTSData iptsData,
            String clOrdId, String symbol)
    {
        try
        {
            // A custom column with this name takes precedence over a built-in data column of the
            // same name.
            ICustomColumn cc = ImmutableColumnsManager.getInstance()
                    .getCustomColumn(iptsData.getPTSDataType(), colName);

            if (cc != null)
            {
                return cc.getValue(iptsData);
            } else
            {
                AbstractAccessMethod[] methods = AccessMethodUtilities
                        .getMethods(iptsData.getPTSDataType());

                if (methods != null)
                {
                    // The first access method whose column name matches wins.
                    for (AbstractAccessMethod method : methods)
                    {
                        if (ObjectUtils.equals(colName, method.getColumnName()))
                        {
                            return ObjectUtils.toString(method.getValue(iptsData));
                        }
                    }
                }
            }

            Log.error(CLASS_NAME, "getValueForColumn",
                    "Column <{0}> not found for ClOrdId <{1}>, symbol <{2}>",
                    new Object[]{colName, clOrdId, symbol});

        } catch (Exception e)
        {
            Log.error(CLASS_NAME, "getValueForColumn",
                    "Exception when getting value for ClOrdId <{0}>, symbol <{1}>",
                    e, new Object[]{clOrdId, symbol});
        }

        // Empty is returned both when the column is not found and on error, so convert writes
        // nothing for it.
        return StringUtils.EMPTY;
    }

}
