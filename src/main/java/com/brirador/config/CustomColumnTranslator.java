/*
 * Copies column values of orders, replaces, cancels and executions into user-defined fields, then
 * hands each message to the parent translator. Each of the four overrides calls processMessage,
 * which picks a mapping node name from field -1215 or, failing that, from the message's direction.
 * convert then fetches that node's tag-to-column map and resolves each column through
 * getValueForColumn. The two default maps are loaded once in the constructor and shared by all
 * later calls, while other nodes are fetched per message. Errors are logged and swallowed, so the
 * parent call still runs.
 */
package com.brirador.config;

import com.brirador.base.IPTSData;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;
import com.portware.columnsfilters.ColumnFilterManagerSource;
import com.portware.columnsfilters.IColumnFilterManager;
import com.portware.columnsfilters.IColumnWrapper;
import com.portware.configuration.mapping.CustomMappingAccess;
import com.portware.utils.customcolumn.ImmutableColumnsManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This translator plugin reads column values of ZOrder, Execution, OrderReplace and OrderCancel messages and sets
 * them as user-defined fields on the messages, based on a mapping from fix tags to column names.
 * 
 *<p>
 * If the message carries the user-defined field -1215, its value names the mapping node to use.
 *</p>
 *<p>
 * Otherwise, for inbound messages the value of the "TAG_TO_COLUMN_NAMES_MAPPING" property is used as the mapping node,
 * and for outbound messages the value of the "TAG_TO_COLUMN_NAMES_MAPPING_OUTBOUND" property.
 *</p>
 *<p>
 * Each entry of the mapping has a fix tag as key and a column name as value, e.g.
 * <p>-1210=LastOrderSequenceNumber,-1211=Side,-1212=SenderCompID,-1213=TargetCompID,-1217=TriggerPrice,152=AmountToInvest,573=LastAlgoValue
 *</p>
 */
public class CustomColumnTranslator extends AbstractTranslator {
    private static final String CLASS_NAME = CustomColumnTranslator.class.getName();

    //default node names that store the column configuration, used when the properties are not set
    private static final String DEFAULT_TAG_TO_COLUMN_NAMES_VALUE_INBOUND = "TagToColumnNames";
    private static final String DEFAULT_TAG_TO_COLUMN_NAMES_VALUE_OUTBOUND = "TagToColumnNamesOutbound";
    
    //property keys whose values name the mapping nodes
    private static final String TAG_TO_COLUMN_NAMES_MAPPING = "TAG_TO_COLUMN_NAMES_MAPPING";
    private static final String TAG_TO_COLUMN_NAMES_MAPPING_OUTBOUND = "TAG_TO_COLUMN_NAMES_MAPPING_OUTBOUND";

    /**
     * User-defined field whose trimmed value, when not null or empty, names the mapping node and
     * overrides the direction-based default.
     */
    private static final int MAPPING_CONFIGURATION_TAG_NAME = -1215;

    /**
     * Node names read from properties in the constructor. If reading throws, they stay null, and a
     * message that falls back to a null name gets no columns because getColumnNames catches the
     * failure and returns an empty map.
     */
    private String default_node_name_inbound = null;
    private String default_node_name_outbound = null;
    
    /**
     * Preloaded maps for the two default nodes; the empty initial values remain if loading fails
     * in the constructor.
     */
    private Map<Object,Object> default_map_inbound = Collections.emptyMap();
    private Map<Object,Object> default_map_outbound = Collections.emptyMap();

    public CustomColumnTranslator() {
    	Log.info(CLASS_NAME, "<init>", " Translator Version : " + getVersion() + " Default Custom Maping Table Inbound: " 
   		     + DEFAULT_TAG_TO_COLUMN_NAMES_VALUE_INBOUND + " , Outbound: " + DEFAULT_TAG_TO_COLUMN_NAMES_VALUE_OUTBOUND);
	    // A failure at any step skips the rest: if loading the inbound map throws, the outbound
	    // map is never loaded and stays empty, though both names are already set.
	    try {
	        default_node_name_inbound = PropertyFile.getInstance().getProperty(TAG_TO_COLUMN_NAMES_MAPPING,DEFAULT_TAG_TO_COLUMN_NAMES_VALUE_INBOUND);
            default_node_name_outbound = PropertyFile.getInstance().getProperty(TAG_TO_COLUMN_NAMES_MAPPING_OUTBOUND,DEFAULT_TAG_TO_COLUMN_NAMES_VALUE_OUTBOUND);
            default_map_inbound = CustomMappingAccess.getKeyValuePairs(default_node_name_inbound);
            default_map_outbound = CustomMappingAccess.getKeyValuePairs(default_node_name_outbound);
	    } catch (Throwable t) {
	        Log.error(CLASS_NAME, "<init>", "Problem when getting value map for default node");
	    }
	    Log.info(CLASS_NAME, "<init>", "Loaded default map Inbound: " + default_map_inbound + " , Outbound: " + default_map_outbound);
	}
    
    @Override
	public String getVersion(){
		return "$Id: CustomColumnTranslator.java 251896 2017-10-03 17:29:18Z jdoe $";
	}
    
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        processMessage(order);
        return (super.setOrderSpecificData(order));
    }
    
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        processMessage(ordReplace);
        return (super.setOrderReplaceSpecificData(ordReplace));
    }
    
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        processMessage(ordCancel);
        return (super.setOrderCancelSpecificData(ordCancel));
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        processMessage(exec);
        return (super.setExecutionSpecificData(exec));
    }

    /**
     * Chooses the node and runs convert. Every Throwable is caught and logged here, so a mapping
     * problem never keeps the caller from reaching the parent translator.
     */
    private void processMessage(SymbolMessage message) {
        try {
            String tag_value = message.getUserDefinedField(MAPPING_CONFIGURATION_TAG_NAME);
            
            String node_name;
            if(!StringUtils.isNullOrEmpty(tag_value)) {
                // Trimming lets ' Node1 ' select the node 'Node1'.
                node_name = tag_value.trim();
            } else {
                node_name = isInboundMessage(message) ? default_node_name_inbound : default_node_name_outbound;
            }
            
            convert(message, node_name);
        } catch (Throwable t) {
            Log.error(CLASS_NAME, "processMessage", t);
        }
    }
    
    /**
     * Decides direction by message type: orders and executions by their destination name, replaces
     * and cancels by whether their ticket ID is found in the inbound ticket store or, failing
     * that, the Inbox. Any other type counts as outbound.
     */
    private boolean isInboundMessage(TicketMessage message) {
        if (message instanceof ZOrder || message instanceof Execution) {
            // an empty destination marks the message as inbound
            String destination = message.getDestinationName();
            return StringUtils.isNullOrEmpty(destination);
        } else if (message instanceof OrderReplace || message instanceof OrderCancel) {
            // inbound if the ticket is known to the inbound ticket store or the Inbox
            String ticketID = message.getTicketID();
            Ticket t = ZConnection.getInboundTicketStore().get(ticketID);
            if (t == null) {
                t = Inbox.getInstance().get(ticketID);
            }
            return t != null;
        } else { 
            return false;
        }
    }
    
    /**
     * Builds a tag-to-value map from the node's entries and writes it onto the message in one
     * setFromMap call. Entries with a null key or value, a blank column name or a blank resolved
     * value are skipped, so a tag is set only when its column yields text.
     */
    private void convert(SymbolMessage message, String node_name) {
        String clOrdId = message.getClOrdID();
        String symbol = message.getSymbolWithSuffix();
        
        Map<Object,Object> tagToColumnNames = getColumnNames(clOrdId, symbol, node_name);
        
        if ( tagToColumnNames.isEmpty() ) {
            Log.debug(CLASS_NAME, "convert", "Map "+ node_name + " has no entries / does not exist");
            return;
        }
        
        Map<Integer,String> translatedColumnMap = new HashMap<Integer,String>();
        
		for (Map.Entry<Object, Object> entry : tagToColumnNames.entrySet()) {
		    if ((entry.getKey() != null) && (entry.getValue() != null)) {
                try {
                    // Keys are parsed as decimal integers, so '-1210' gives tag -1210. A key such
                    // as 'abc' throws NumberFormatException, which is logged below and skips only
                    // that entry.
                    int tag = Integer.valueOf( entry.getKey().toString() );	
                    String colName = entry.getValue().toString().trim();
                	if (org.apache.commons.lang.StringUtils.isNotBlank(colName)) {
                		String value = getValueForColumn(colName, message, clOrdId, symbol);
                		// getValueForColumn returns an empty string for a missing column or a
                		// failure, and this check drops it.
                		if (org.apache.commons.lang.StringUtils.isNotBlank(value)) {
                			translatedColumnMap.put( tag, value );
                		}
                	}
                } catch (NumberFormatException e) {
                    Log.error(CLASS_NAME, "convert", "Problem parsing fix tag <{0}> ClOrdId <{1}>, symbol <{2}>", e, new Object[]{entry.getKey(), clOrdId, symbol});
                }
            }
        }
        
        // Nothing is written when no entry produced a value, which leaves the message's
        // user-defined fields as they were.
        if (!translatedColumnMap.isEmpty()) {
            message.getUserDefinedFieldsInstance().setFromMap(translatedColumnMap);
            Log.notice(CLASS_NAME, "convert", "Successfully translated " + translatedColumnMap.size() + " columns for node: " + node_name);
        }
    }
    
    
    /** Returns the tag-to-column map for the node, using the preloaded default maps where the node is a default one. */
    private Map<Object,Object> getColumnNames(String clOrdId, String symbol, String node_name) {
        try {
            // Names are compared by value, so a -1215 value equal to a default node name also gets
            // the cached map. A null node name throws here and lands in the catch, which yields an
            // empty map.
            if ( node_name.equals(default_node_name_inbound) ) {
                return default_map_inbound;
            } else if  ( node_name.equals(default_node_name_outbound) ) {
                return default_map_outbound;
            }
            // Nodes other than the two defaults are fetched on every call rather than cached.
            return CustomMappingAccess.getKeyValuePairs(node_name);
        } catch (Throwable t) {
            Log.error(CLASS_NAME, "getColumnNames", "Problem when getting value map for ClOrdId <{0}>, symbol <{1}>", t, new Object[]{clOrdId, symbol});
            return Collections.emptyMap();
        }
        
    }

    /**
     * Resolves a column by name for the message's data type, trying the immutable custom columns
     * first and the column filter manager's wrappers second. A null wrapper value becomes an empty
     * string and any other object its string form. An unknown column or an exception is logged and
     * also yields an empty string.
     */
    @SuppressWarnings("unchecked")
    private String getValueForColumn(String colName, IPTSData iptsData, String clOrdId, String symbol) {
        try {
            ICustomColumn cc = ImmutableColumnsManager.getInstance().getCustomColumn(iptsData.getPTSDataType(), colName);
            if (cc != null) {
                return cc.getValue(iptsData);
            } else {
                IColumnFilterManager filterManager = ColumnFilterManagerSource.getColumnFilterManager();
                IColumnWrapper columnWrapper = filterManager.getColumnWrapper(iptsData.getPTSDataType(), colName);
                if (columnWrapper != null) {
                    Object value = columnWrapper.getStringValue(iptsData, getColumnMap(iptsData.getPTSDataType()));
                    return value == null ? "" : "" + value;
                }
                Log.error(CLASS_NAME, "getValueForColumn", "Column <{0}> not found for ClOrdId <{1}>, symbol <{2}>", new Object[]{colName, clOrdId, symbol});
            }
        } catch (Exception e) {
            Log.error(CLASS_NAME, "getValueForColumn", "Exception when getting value for ClOrdId <{0}>, symbol <{1}>", e, new Object[]{clOrdId, symbol});
        }
        return "";
    }
    
    /**
     * Supplies the filter manager's column-wrapper map for the type as a HashMap. A null map
     * becomes an empty one, a map that already is a HashMap is passed on as the same instance, and
     * any other Map is copied into a new HashMap.
     */
    private HashMap getColumnMap(short ptsType) {
        
        Map columnMap = ColumnFilterManagerSource.getColumnFilterManager().getColumnWrapperMap(ptsType);
        if (columnMap == null) {
            columnMap = Collections.emptyMap();
        }
        
        HashMap columnHashMap = null;
        
        if (columnMap instanceof HashMap) {
            columnHashMap = (HashMap) columnMap;
        } else {
            columnHashMap = new HashMap(columnMap);
        }
        
        return columnHashMap;
    }
}
