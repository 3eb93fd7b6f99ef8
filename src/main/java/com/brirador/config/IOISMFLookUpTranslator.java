package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.IOI;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.portware.library.dataimport.common.util.StringMethods;
import com.portware.library.util.StringUtils;
import com.portware.library.util.TwoWayMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * <p>An incoming Translator for IOIs that uses the IOI's IDSource and SecurityID to look up the security
 * instrument in the SMFTABLE (Security Master File) and replaces the IOI's Symbol with the Symbol found there.</p>
 * <p>
 * The translator reads its settings from the application properties of the app ID <i>CustomLookUpTranslator</i>:
 * <ol>
 *   <li><b>CUSIP_COLUMN_NAME</b><br>A string value that represents the active SMFTABLE column name that refers to CUSIP values.
 *   The column <i>CUSIP</i> is always mapped. If defined, this translator will add a mapping to the IDSource tag <i>1</i>.</li>
 *   <li><b>SEDOL_COLUMN_NAME</b><br>A string value that represents the active SMFTABLE column name that refers to SEDOL values.
 *   The column <i>SEDOL</i> is always mapped. If defined, this translator will add a mapping to the IDSource tag <i>2</i>.</li>
 *   <li><b>ISIN_COLUMN_NAME</b><br>A string value that represents the active SMFTABLE column name that refers to ISIN values.
 *   The column <i>ISIN</i> is always mapped. If defined, this translator will add a mapping to the IDSource tag <i>4</i>.</li>
 *   <li><b>RIC_COLUMN_NAME</b><br>A string value that represents the active SMFTABLE column name that refers to RIC values.
 *   The column <i>RIC</i> is always mapped. If defined, this translator will add a mapping to the IDSource tag <i>5</i>.</li>
 *   <li><b>BLOOMBERG_SYMBOL_COLUMN_NAME</b><br>A string value that represents the active SMFTABLE column name that refers to Bloomberg values.
 *   The column <i>BLOOMBERG</i> is always mapped. If defined, this translator will add a mapping to the IDSource tag <i>A</i>.</li>
 *   <li><b>OTHER_SMF_IDSOURCE_PAIRS</b> (OPTIONAL)<br>If you have other columns in the SMFTABLE, then define a list in the 
 *   format: &lt;SMF_COLUMN_NAME&gt;=&lt;IDSOURCE_VALUE&gt;. For multiple entries, use a comma as the separator.
 *   <ul>
 *     <li><i>STLTH_SEDOL=101</i></li>
 *     <li><i>Valor=400</i></li>
 *   </ul>
 *   </li>
 *   <li><b>USE_CURRENCY_LOOKUP</b> (OPTIONAL)<br>A boolean value that indicates if the translator should filter out 
 *   the returned Security lookups from the {@code SecurityMaster} based on the {@code Currency} value of the {@code IOI}. 
 *   If the property is not defined, the default value of <i>true</i> will be used.</li>
 *   <li><b>DEBUG_MODE</b> (OPTIONAL)<br>A boolean value that indicates if the translator should log updates to the
 *   incoming IOIs. If this property is not defined, the default value of <i>false</i> will be used.</li>
 * </ol>
 * Mappings whose column does not exist in the current SMFTABLE are dropped.
 * </p><p>
 * <b>Pseudo-code:</b><br>
 *   <i>For IOI (check IOI's IDSource)</i><br>
 *     <i>Look up the IOI's SecurityID against the SMF column mapped to the IDSource</i><br>
 *     <i>If a match is found in the SMFTABLE and IOI Currency is not populated (or currency lookup is off)</i><br>
 *       <i>Replace the IOI's Symbol with the Symbol of the first match and move the old value into user defined field -12022.</i><br>
 *       <i>Empty the IOI's SymbolSfx and move the old value into user defined field -12011.</i><br>
 *     <i>If a match is found in the SMFTABLE and IOI Currency is populated</i><br>
 *       <i>Check the record set for matches against the IOI Currency</i><br>
 *       <i>If the Currency matches: same as matching above.</i><br>
 *       <i>Else (Currency does NOT match): IOI is not touched.</i><br>
 *     <i>If a match is NOT found in the SMFTABLE: IOI is not touched.</i><br>
 *   <i>For IOIs with IDSource or SecurityID NOT SET</i><br>
 *     <i>IOI is not touched</i><br>
 * </p>
 */
public class IOISMFLookUpTranslator extends Fix42Translator {
    private final String CLASS_NAME;
    private final String VERSION = "1.0_06-16-2014_001-SABR-9L3SD2";
    /**
     * Backup user-defined fields that receive the IOI's original SymbolSfx and Symbol when this
     * translator overwrites them.
     */
    private final int TAG65_BACKUP_UDF = -12011;
    private final int TAG55_BACKUP_UDF = -12022;
    private final String CUSIP_TAG_VALUE = "1";
    private final String SEDOL_TAG_VALUE = "2";
    private final String ISIN_TAG_VALUE = "4";
    private final String RIC_TAG_VALUE = "5";
    private final String BLOOMBERG_TAG_VALUE = "A";
    private final String CUSIP_COLUMN_NAME = "CUSIP_COLUMN_NAME";
    private final String SEDOL_COLUMN_NAME = "SEDOL_COLUMN_NAME";
    private final String ISIN_COLUMN_NAME = "ISIN_COLUMN_NAME";
    private final String RIC_COLUMN_NAME = "RIC_COLUMN_NAME";
    private final String BLOOMBERG_SYMBOL_COLUMN_NAME = "BLOOMBERG_SYMBOL_COLUMN_NAME";
    private final String OTHER_SMF_IDSOURCE_PAIRS = "OTHER_SMF_IDSOURCE_PAIRS";
    private final String USE_CURRENCY_LOOKUP_NAME = "USE_CURRENCY_LOOKUP";
    private final String DEBUG_MODE = "DEBUG_MODE";
    private final String DEFAULT_CUSIP_COLUMN_NAME = "CUSIP";
    private final String DEFAULT_SEDOL_COLUMN_NAME = "SEDOL";
    private final String DEFAULT_ISIN_COLUMN_NAME = "ISIN";
    private final String DEFAULT_RIC_COLUMN_NAME = "RIC";
    private final String DEFAULT_BLOOMBERG_SYMBOL_COLUMN_NAME = "BLOOMBERG";
    private final boolean DEFAULT_USE_CURRENCY_LOOKUP_VALUE = true;
    private final boolean DEFAULT_DEBUG_VALUE = false;
    /**
     * Column identifiers used only when the SMF column list cannot be fetched; their names become
     * the fallback set of valid columns.
     */
    private final int[] SECURITY_COLUMN_IDENTIFIERS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    private static final String APP_ID = "CustomLookUpTranslator";
    private String USER_ID = "";
    private final String EMPTY_SYMBOL_SUFFIX_STRING = "";
    private boolean useCurrencyLookup = DEFAULT_USE_CURRENCY_LOOKUP_VALUE;
    private boolean debugMode = DEFAULT_DEBUG_VALUE;
    /**
     * Keys are SMF column names and values are IDSource codes. IOIs are resolved by reverse lookup
     * on the IDSource.
     */
    private TwoWayMap<String, String> columnNameToIDSourceMap = new TwoWayMap<String, String>();
    
    /**
     * The order of these steps matters. USER_ID must be set before properties are read. Defaults
     * go in first so configured columns are added on top. analyzeSMFColumns runs last so it also
     * prunes configured columns that are absent from the SMF.
     */
    public IOISMFLookUpTranslator() {
        super();
        CLASS_NAME = this.getClass().getSimpleName();
        USER_ID = ZConnection.getInstance().getUserProfile().getUserId();
        populateInitialIDSourceMappings();
        loadProperties();
        analyzeSMFColumns();
        Log.notice(CLASS_NAME, "<init>", "Version {0} loaded.", new Object[] {getVersion()});
    }
    
    public String getVersion() {
        return VERSION;
    }

    public IOI setIOISpecificData(IOI ioi) throws Exception {
        // The IOI is rewritten before the parent runs, so the parent sees the SMF symbol.
        processIOIMessage(ioi);
        return super.setIOISpecificData(ioi);
    }

    private void processIOIMessage(IOI ioi) {
        String method = "processIOIMessage";
        String ioiID = ioi.IOIID;
        String idSource = ioi.IDSource;
        String securityID = ioi.SecurityID;
        // If either IDSource or SecurityID is null or empty, the IOI passes through unchanged.
        if (StringUtils.nullOrEmpty(idSource) || StringUtils.nullOrEmpty(securityID)) {
            if (StringUtils.nullOrEmpty(idSource)) {
                trace(method, MessageFormat.format("IOI {0} - IOI received but IDSource is not set.", ioiID));
            } else {
                trace(method, MessageFormat.format("IOI {0} - IOI received but SecurityID is not set.", ioiID));
            }
            return;
        }
        
        // Both values are trimmed to match the trimmed column and IDSource entries stored by
        // loadProperties.
        idSource = idSource.trim();
        securityID = securityID.trim();
        trace(method, MessageFormat.format("IOI {0} - Received: IDSource = {1} and SecurityID = {2}", ioiID, idSource, securityID));
        String column = columnNameToIDSourceMap.getByValue(idSource);
        if (column == null) {
            trace(method, MessageFormat.format("IOI {0} - No column defined that matches IDSource {1}", ioiID, idSource));
            return;
        }
        
        // The SecurityID is compared against the column mapped to the IDSource. For example,
        // IDSource "2" with default settings searches the SEDOL column.
        Collection<Security> securities = SecurityMaster.getInstance().getSecurityByField(column, securityID);
        if (securities == null || securities.isEmpty()) {
            trace(method, MessageFormat.format("IOI {0} - No SMF records found using column {1} and SecurityID {2}", ioiID, column, securityID));
            return;
        }
        
        Security matchedSecurity = null;
        // The IOI currency is compared with exact, case-sensitive equals, and the first record in
        // iteration order that matches wins. If the IOI has a currency but no record matches,
        // matchedSecurity stays null and the IOI is left untouched.
        if (useCurrencyLookup) {
            String ioiCurrency = ioi.Currency;
            if (StringUtils.notNullOrEmpty(ioiCurrency)) {
                trace(method, MessageFormat.format("IOI {0} - Attempting to match IOI currency {1} with SMF records...", ioiID, ioiCurrency));
                Iterator<Security> iterator = securities.iterator();
                while (iterator.hasNext()) {
                    Security security = iterator.next();
                    String smfCurrency = security.getCurrency();
                    if (ioiCurrency.equals(smfCurrency)) {
                        matchedSecurity = security;
                        break;
                    }
                }
            } else {
                trace(method, MessageFormat.format("IOI {0} - Currency tag on IOI not set: using first matched Security.", ioiID));
                // The collection is non-empty (checked above), so next() returns an element. Which
                // one depends on the collection's iteration order.
                matchedSecurity = securities.iterator().next();
            }
        } else {
            matchedSecurity = securities.iterator().next();
        }

        // Check to see that the system found the correct Security reference using the IOI's currency setting.
        if (matchedSecurity == null) {
            trace(method, MessageFormat.format("IOI {0} - No SMF record(s) found for this IOI", ioiID));
            return;
        }
        
        // The old symbol is read before it is overwritten. It is backed up only if it was
        // non-empty, so a blank symbol leaves no -12022 field.
        String ioiSymbol = ioi.getSymbol();
        ioi.setSymbol(matchedSecurity.getSymbol());
        
        if (StringUtils.notNullOrEmpty(ioiSymbol)) {
            ioi.setUserDefinedField(TAG55_BACKUP_UDF, ioiSymbol);
            trace(method, MessageFormat.format("IOI {0} - Replaced IOI Symbol {1} " +
                "with SMF Symbol {2}", ioiID, ioiSymbol, matchedSecurity.getSymbol()));
        } else {
            trace(method, MessageFormat.format("IOI {0} - IOI Symbol now set to {1} which is defined in the SMF.", ioiID, matchedSecurity.getSymbol()));
        }

        // Example: Symbol "ABC", SymbolSfx "A" becomes the SMF Symbol with an empty suffix, and
        // the IOI carries -12022="ABC" and -12011="A". An empty suffix is left alone and no -12011
        // field is written.
        String ioiSymbolSfx = ioi.getSymbolSfx();
        if (StringUtils.notNullOrEmpty(ioiSymbolSfx)) {
            ioi.setSymbolSfx(EMPTY_SYMBOL_SUFFIX_STRING);
            ioi.setUserDefinedField(TAG65_BACKUP_UDF, ioiSymbolSfx);
            trace(method, MessageFormat.format("IOI {0} - Emptying out the IOI's SymbolSfx value.", ioiID));
        }
    }
    
    private void populateInitialIDSourceMappings() {
        columnNameToIDSourceMap.put(DEFAULT_CUSIP_COLUMN_NAME, CUSIP_TAG_VALUE);
        columnNameToIDSourceMap.put(DEFAULT_SEDOL_COLUMN_NAME, SEDOL_TAG_VALUE);
        columnNameToIDSourceMap.put(DEFAULT_ISIN_COLUMN_NAME, ISIN_TAG_VALUE);
        columnNameToIDSourceMap.put(DEFAULT_RIC_COLUMN_NAME, RIC_TAG_VALUE);
        columnNameToIDSourceMap.put(DEFAULT_BLOOMBERG_SYMBOL_COLUMN_NAME, BLOOMBERG_TAG_VALUE);
    }

    /**
     * If there is no data for the user or no CustomLookUpTranslator entry, the defaults apply. Any
     * exception, including a failed cast, is caught and logged. Settings applied before the
     * failure stay in effect.
     */
    private void loadProperties() {
        String method = "loadProperties";
        ApplicationProperties appProps = ApplicationProperties.getInstance();
        try {
            Map<?,?> appData = appProps.getEffectiveData(USER_ID);
            if (appData == null) {
                Log.notice(CLASS_NAME, method, writeDefaultPropertyValues());
                return;
            }
            
            Map<?,?> mapData = (Map<?,?>)appData.get(APP_ID);
            if (mapData == null) {
                Log.notice(CLASS_NAME, method, writeDefaultPropertyValues());
                return;
            }
            // The entry must be a Properties with String values. Otherwise the cast throws before
            // any setting is applied.
            writeToLog((Properties)mapData, method);
            String cusipColumnValue = (String)mapData.get(CUSIP_COLUMN_NAME);
            if (StringUtils.notNullOrEmpty(cusipColumnValue)) {
                columnNameToIDSourceMap.put(cusipColumnValue.trim(), CUSIP_TAG_VALUE);
            }
            
            String sedolColumnValue = (String)mapData.get(SEDOL_COLUMN_NAME);
            if (StringUtils.notNullOrEmpty(sedolColumnValue)) {
                columnNameToIDSourceMap.put(sedolColumnValue.trim(), SEDOL_TAG_VALUE);
            }
            
            String isinColumnValue = (String)mapData.get(ISIN_COLUMN_NAME);
            if (StringUtils.notNullOrEmpty(isinColumnValue)) {
                columnNameToIDSourceMap.put(isinColumnValue.trim(), ISIN_TAG_VALUE);
            }
            
            String ricCodeColumnValue = (String)mapData.get(RIC_COLUMN_NAME);
            if (StringUtils.notNullOrEmpty(ricCodeColumnValue)) {
                columnNameToIDSourceMap.put(ricCodeColumnValue.trim(), RIC_TAG_VALUE);
            }

            String bloombergColumnValue = (String)mapData.get(BLOOMBERG_SYMBOL_COLUMN_NAME);
            if (StringUtils.notNullOrEmpty(bloombergColumnValue)) {
                columnNameToIDSourceMap.put(bloombergColumnValue.trim(), BLOOMBERG_TAG_VALUE);
            }
                 
            String otherIDSourceValues = (String)mapData.get(OTHER_SMF_IDSOURCE_PAIRS);
            if (StringUtils.notNullOrEmpty(otherIDSourceValues)) {
                // Entries without "=" or not splitting into exactly two parts are skipped.
                // Example: "STLTH_SEDOL=101,Valor=400" adds two mappings. "A=B=C" yields three
                // tokens and is skipped. "X=" yields one token, because split drops trailing empty
                // strings, and is skipped.
                String[] pairs = otherIDSourceValues.split(",");
                for (String pair : pairs) {
                    if (StringUtils.nullOrEmpty(pair)) {
                        continue;
                    }
                    
                    int pivot = pair.indexOf("=");
                    if (pivot < 0) {
                        continue;
                    }
                    
                    String[] tokens = pair.split("=");
                    if (tokens.length != 2) {
                        continue;
                    }
                    
                    String smfColumnName = tokens[0].trim();
                    String idSourceValue = tokens[1].trim();
                    columnNameToIDSourceMap.put(smfColumnName, idSourceValue);
                }
            }
            
            String useCurrencyLookupString = (String)mapData.get(USE_CURRENCY_LOOKUP_NAME);
            if (StringUtils.notNullOrEmpty(useCurrencyLookupString)) {
                // Boolean.parseBoolean returns true only for "true" in any case. A value such as
                // "yes" turns currency lookup off.
                useCurrencyLookup = Boolean.parseBoolean(useCurrencyLookupString);
            }
            
            // This local variable shadows the field, which is why the assignment below uses
            // this.debugMode.
            String debugMode = (String)mapData.get(DEBUG_MODE);
            if (StringUtils.notNullOrEmpty(debugMode)) {
                this.debugMode = Boolean.parseBoolean(debugMode);
            }
        } catch (Throwable t) {
            Log.error(CLASS_NAME, method, "Problem loading Application Properties " +
                "for appID {0} and user {1}: {2}. Using defaults: {3}", t, 
                new Object[] {APP_ID, USER_ID, t.getMessage(), writeDefaultPropertyValues()});
        }
    }
    
    /**
     * Retrieves the connected {@code SecurityMaster} and analyzes the columns that exist in the system. Mappings
     * whose column is not present in the SMFTABLE are removed.
     */
    private void analyzeSMFColumns() {
        // Invalid columns are collected first and removed after the loop, so the map is not
        // changed while its key set is being iterated. Column names must match SMF names exactly,
        // including case.
        String method = "analyzeSMFColumns";
        List<String> smfColumnNames = new ArrayList<String>(); 
        try {
            SecurityMaster sm = SecurityMaster.getInstance();
            smfColumnNames = sm.getSecurityFields();
            Log.notice(CLASS_NAME, method, "Current SMFTABLE columns: {0}", 
                new Object[] {smfColumnNames});
        } catch (Throwable t) {
            Log.warning(CLASS_NAME, method, "Unable to retrieve all columns from active SMFTABLE; " +
                "translator can only consider the standard SMFTABLE columns. Error: {0}", 
                new Object[] {t.getMessage()});
            // This fallback runs only when fetching the column list fails, so validation then uses
            // the standard column names only.
            for (int identifier : SECURITY_COLUMN_IDENTIFIERS) {
                smfColumnNames.add(SecurityMaster.getColumnName(identifier));
            }
        }
        
        Set<String> invalidColumns = new HashSet<String>();
        Map<?,?> forwardMap = columnNameToIDSourceMap.getForwardMap();
        for (Object key : forwardMap.keySet()) {
            String columnName = key.toString();
            if (smfColumnNames.contains(columnName)) {
                continue;
            }
            
            invalidColumns.add(columnName);
        }
        
        // This is logged before invalid columns are removed, so it can still list them. The
        // warning below names the removed ones.
        Log.notice(CLASS_NAME, "<init>", "Supported column to IDSource mapping: {0}", 
            new Object[] {StringMethods.buildDisplayValue(columnNameToIDSourceMap.getForwardMap())});        
        if (invalidColumns.isEmpty()) {
            return;
        }
        
        for (String invalidColumn : invalidColumns) {
            columnNameToIDSourceMap.removeByKey(invalidColumn);
        }
        Log.warning(CLASS_NAME, method, "These IDSource columns do not exist in the current SMFTABLE: {0}. " +
            "IOIs corresponding to these columns will not be modified by this translator.", 
            new Object[] {invalidColumns});
    }
    
    /**
     *  Returns a string value that represent the default value options
     */
    private String writeDefaultPropertyValues() {
        // The two boolean entries print the current field values. These equal the defaults unless
        // loadProperties set them before failing.
        StringBuilder builder = new StringBuilder("[Default Property Values] ");
        builder.append("(").append(CUSIP_COLUMN_NAME).append("=").append(DEFAULT_CUSIP_COLUMN_NAME).append("), ");
        builder.append("(").append(SEDOL_COLUMN_NAME).append("=").append(DEFAULT_SEDOL_COLUMN_NAME).append("), ");
        builder.append("(").append(ISIN_COLUMN_NAME).append("=").append(DEFAULT_ISIN_COLUMN_NAME).append("), ");
        builder.append("(").append(RIC_COLUMN_NAME).append("=").append(DEFAULT_RIC_COLUMN_NAME).append("), ");
        builder.append("(").append(BLOOMBERG_SYMBOL_COLUMN_NAME).append("=").append(DEFAULT_BLOOMBERG_SYMBOL_COLUMN_NAME).append("), ");
        builder.append("(").append(USE_CURRENCY_LOOKUP_NAME).append("=").append(useCurrencyLookup).append("), ");
        builder.append("(").append(DEBUG_MODE).append("=").append(debugMode);
        return builder.toString();
    }

    /**
     * Writes custom application properties to the log
     */
    private void writeToLog(Properties prop, String method) {
        Enumeration<?> propertyNames = prop.propertyNames();
        StringBuilder builder = new StringBuilder("[Application Property Values] ");
        int index = 0;
        while (propertyNames.hasMoreElements()) {
            String property = propertyNames.nextElement().toString();
            String value = prop.getProperty(property);
            builder.append("(").append(property).append("=").append(value).append(")");
            // A separator goes between entries and none after the last one.
            if (index+1 < prop.size()) {
                builder.append(", ");
            }
            index++;
        }        
        Log.notice(CLASS_NAME, method, builder.toString());        
    }
    
    /**
     * Writes a message to the log if {@link #debugMode} = true
     */    
    private void trace(String method, String message) {
        // Callers format their messages before this check, so the formatting cost is paid even
        // when debug mode is off.
        if (debugMode) {
            Log.notice(CLASS_NAME, method, message);
        }
    }
    
}
