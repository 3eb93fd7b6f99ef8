/*
 * Converts outgoing orders and replaces into a configured currency and converts the matching
 * executions back. The CURRENCY.CONVERSION server properties map an order's currency to a
 * "NEWCCY,multiplier" entry. Outgoing prices and the listed UDFs are multiplied on a copy of the
 * message. Incoming executions look up the order in the ticket store, restore its currency and
 * divide by the same multiplier. The per-destination UDF tag list is set on the order under tag
 * -2016 before copying, and the execution path reads it back from the stored order. A listener
 * reloads both property sets on a clearCache message, replacing the shared fields that all three
 * conversion methods read.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.Execution;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.ObjectListener;
import com.brirador.utils.properties.PropertyFile;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Properties;

public class CurrencyConversionTranslator extends AbstractTranslator
{
    /**
     * The execution path reads this list back from the stored order to learn which execution UDFs
     * to divide. Tags 118, 137 and 389 are handled separately there.
     */
    private static final int udfTag =-2016; //User Defined Field carrying the list of converted UDF tags

    //Application properties
    private Map serverSettings;
    /**
     * Keyed by the order's currency code, with a value such as "GBX,100", meaning send as GBX with
     * multiplier 100. When null, all three conversion methods pass messages through unconverted.
     * The listener replaces it.
     */
    private Properties newCurrency;
    /**
     * Keyed by destination name, with a comma-separated list of UDF tag numbers as the value, for
     * example "5000, 5001".
     */
    private Properties UDFTags;
    private static final String currencyConversionProperty = "CURRENCY.CONVERSION";
    private static final String currencyConversionUDFProperty = "CURRENCY.CONVERSION.UDFS";
    /**
     * Snapshots compared by propertiesChanged. They start empty, so the first clearCache after a
     * non-empty configuration counts as a change and reloads the field.
     */
    private Properties currentPropsCurrencyConversion = new Properties();
    private Properties currentPropsCurrencyConversionUDFS = new Properties();
    private final String className = this.getClass().getSimpleName();
    /**
     * Decimal places passed to Fields.format_double for every converted price and UDF value.
     */
    private final int numPriceDecimals;

    public CurrencyConversionTranslator()
    {
        numPriceDecimals = PropertyFile.getInstance().getLimitPriceDecimals();
        Log.notice(className,"Constructor()", "Version: "+getVersion());
        // The listener is registered before the first load. If that load throws, newCurrency stays
        // null and conversion is off until a clearCache message reloads it.
        initializeApplicationPropertiesListener();

        try{
            // A null result leaves both property fields null, which disables conversion rather
            // than failing construction.
            serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
            if (serverSettings != null)
            {
                newCurrency = (Properties) (serverSettings.get(currencyConversionProperty));
                UDFTags = (Properties) (serverSettings.get(currencyConversionUDFProperty));
            }
        } catch (Exception e) {
            Log.error(className, "Constructor()",
                    "Application properties not set for Currency Conversion translation. See error: ", e);
        }
    }

    public String getVersion()
    {
        return "1.5.10_08-25-2014";
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        String methodName = "setOrderSpecificData";
        try
        {
            if(newCurrency == null)
            {
                Log.notice(className, methodName, "Multiplier is either not set in ApplicationProperties or not a valid number value.");
                return super.setOrderSpecificData(order);
            }

            // The multiplier is the text after the first comma, trimmed, so "GBX,100" gives 100.0.
            // A currency with no entry makes getProperty return null and throws here. An entry
            // without a comma parses the whole string and fails. Both land in the catch below,
            // before the copy, so the original order goes on unconverted.
            Double multiplier = Double.parseDouble(newCurrency.getProperty(order.Currency).substring(newCurrency.getProperty(order.Currency).indexOf(",")+1).trim());  //Get multiplier from application properties

            // The new currency is the text before the comma and is not trimmed, so "GBX ,100"
            // yields "GBX ".
            String currency = newCurrency.getProperty(order.Currency).substring(0,newCurrency.getProperty(order.Currency).indexOf(","));  //Update with new currency value
            String udfTags = "";
            if (UDFTags != null)
            {
                // A destination with no entry yields null here, and the UDF loop below is then
                // skipped.
                udfTags = UDFTags.getProperty(order.getDestinationName());
                order.setUserDefinedField(udfTag,udfTags);
            } else {
                Log.notice(className,methodName, currencyConversionUDFProperty + " property not set.");
            }

            // Every step after this line works on the copy, and the copy is what the final super
            // call receives. If an exception occurs here, the values converted so far stay
            // converted.
            order = (ZOrder)order.copy();    //Need the copy so orignal message is unaltered
            order.Currency = currency;

            if(udfTags != null && !udfTags.equals(""))
            {
                String[] tags = udfTags.split(",");
                for(int i = 0; i < tags.length; i++)
                {
                    String tag = tags[i].trim();
                    // A non-numeric tag is logged and skipped, so the other tags and the prices
                    // are still converted.
                    Integer tagNum = numericTag(tags[i], methodName);
                    if(tagNum == null) continue;
                    // A tag that is absent from the order, or empty, is left untouched.
                    String udfValue = order.getUserDefinedField(tagNum);
                    if(udfValue != null && !udfValue.equals(""))
                    {
                        try
                        {
                            Double originalValue = Double.parseDouble(udfValue);
                            // The value is multiplied and then formatted. For example, "12.5" with
                            // multiplier 100 becomes 1250.0, written back through doubleToString
                            // to avoid exponent notation.
                            originalValue = Fields.format_double(originalValue*multiplier,numPriceDecimals);
                            order.setUserDefinedField(Integer.parseInt(tags[i].trim()), doubleToString(originalValue));
                        }
                        catch (Exception e)
                        {
                            // A non-numeric value is logged and left in its original currency,
                            // while the other tags and the prices still convert.
                            Log.notice(className,methodName, tags[i] + " is not a double value as required.");
                        }
                    }
                }
            }

            // Only positive values are scaled. Zero and negative values pass through unchanged.
            if(order.Price>0) order.Price = Fields.format_double(order.Price*multiplier,numPriceDecimals);

            if(order.StopPx>0) order.StopPx = Fields.format_double(order.StopPx*multiplier,numPriceDecimals);

            if(order.PegDifference>0) order.PegDifference = Fields.format_double(order.PegDifference*multiplier,numPriceDecimals);

            if(order.StrikePrice>0) order.StrikePrice = Fields.format_double(order.StrikePrice*multiplier,numPriceDecimals);

            if(order.DiscretionOffset>0) order.DiscretionOffset = Fields.format_double(order.DiscretionOffset*multiplier,numPriceDecimals);

            // When CommType is "2", Commission is left unscaled.
            if(!(order.CommType.equals("2"))) {
                if(order.Commission>0) order.Commission = Fields.format_double(order.Commission*multiplier,numPriceDecimals);
            }
        }
        catch (Exception e)
        {
            // Conversion stops at the failing step, and whatever message order refers to at that
            // point is still sent on.
            Log.notice(className, methodName, "Multiplier is either not set in ApplicationProperties or not a valid number value. " + e.getMessage());
        }
        return super.setOrderSpecificData(order);
    }

    /**
     * Applies the same steps as setOrderSpecificData to a replace. It uses the replace's own
     * Currency and destination, and sets the tag list on the incoming replace before copying it.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        String methodName = "setOrderReplaceSpecificData";
        try
        {
            if(newCurrency == null)
            {
                Log.notice(className, methodName, "Multiplier is either not set in ApplicationProperties or not a valid number value.");
                return super.setOrderReplaceSpecificData(order);
            }

            Double multiplier = Double.parseDouble(newCurrency.getProperty(order.Currency).substring(newCurrency.getProperty(order.Currency).indexOf(",")+1).trim());  //Get multiplier from application properties

            String currency = newCurrency.getProperty(order.Currency).substring(0,newCurrency.getProperty(order.Currency).indexOf(","));  //Update with new currency value
            String udfTags = "";
            if (UDFTags != null)
            {
                udfTags = UDFTags.getProperty(order.getDestinationName());
                order.setUserDefinedField(udfTag,udfTags);
            } else {
                Log.notice(className,methodName, currencyConversionUDFProperty + " property not set.");
            }

            order = (OrderReplace)order.copy();    //Need the copy so orignal message is unaltered
            order.Currency = currency;

            if(udfTags != null && !udfTags.equals(""))
            {
                String[] tags = udfTags.split(",");
                for(int i = 0; i < tags.length; i++)
                {
                    String tag = tags[i].trim();
                    Integer tagNum = numericTag(tags[i], methodName);
                    if(tagNum == null) continue;
                    String udfValue = order.getUserDefinedField(tagNum);
                    if(udfValue != null && !udfValue.equals(""))
                    {
                        try
                        {
                            Double originalValue = Double.parseDouble(udfValue);
                            originalValue = Fields.format_double(originalValue*multiplier,numPriceDecimals);
                            order.setUserDefinedField(Integer.parseInt(tags[i].trim()), doubleToString(originalValue));
                        }
                        catch (Exception e)
                        {
                            Log.notice(className,methodName, tags[i] + " is not a double value as required.");
                        }
                    }
                }
            }

            if(order.Price>0) order.Price = Fields.format_double(order.Price*multiplier,numPriceDecimals);

            if(order.StopPx>0) order.StopPx = Fields.format_double(order.StopPx*multiplier,numPriceDecimals);

            if(order.PegDifference>0) order.PegDifference = Fields.format_double(order.PegDifference*multiplier,numPriceDecimals);

            if(order.StrikePrice>0) order.StrikePrice = Fields.format_double(order.StrikePrice*multiplier,numPriceDecimals);

            if(order.DiscretionOffset>0) order.DiscretionOffset = Fields.format_double(order.DiscretionOffset*multiplier,numPriceDecimals);

            if(!(order.CommType.equals("2"))) {
                if(order.Commission>0) order.Commission = Fields.format_double(order.Commission*multiplier,numPriceDecimals);
            }
        }
        catch (Exception e)
        {
            Log.notice(className, methodName, "Multiplier is either not set in ApplicationProperties or not a valid number value. " + e.getMessage());
        }
        return super.setOrderReplaceSpecificData(order);
    }

    /**
     * Reverses the outgoing conversion using the currency of the order found in the ticket store,
     * not the execution's own currency.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        String methodName = "setExecutionSpecificData";
        // TicketID is rewritten to the outbound ticket id first, because the ticket store is keyed
        // by that id.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if(t == null) //order not found
        {
            Log.error(className, methodName, "orig ticket is null TicketID " + exec.TicketID);
            // Without a stored ticket, the execution is returned as is and the superclass step is
            // not run.
            return exec;
        }

        ZOrder orig = t.getOrder();

        if(orig != null){
            try{
                // A null newCurrency skips the conversion, but TicketID has already been rewritten
                // above.
                if(newCurrency == null)
                {
                    Log.notice(className, methodName, "Multiplier is either not set in ApplicationProperties or not a valid number value.");
                    return super.setExecutionSpecificData(exec);
                }
                // A missing or malformed entry for the stored order's currency throws and reaches
                // the catch below, so nothing in the execution is converted.
                String origMultiplier = newCurrency.getProperty(orig.Currency).substring(newCurrency.getProperty(orig.Currency).indexOf(",")+1).trim();
                Double multiplier = Double.parseDouble(origMultiplier);

                // Puts the execution back into the order's original currency, the key used for the
                // multiplier.
                exec.Currency = orig.Currency;

                //UPDATE ALL THE UDF'S TO THE ORIGINAL CURRENCY
                //Use the UDF originally sent in on the order and compare with exec

                String udfTags="";
                // This is the list set on the order when it was sent, not the current
                // configuration, so a reload between order and fill does not change which tags are
                // converted.
                udfTags = orig.getUserDefinedField(udfTag);
                if(udfTags != null && !udfTags.equals(""))
                {
                    String[] tags = udfTags.split(",");
                    for(int i = 0; i < tags.length; i++)
                    {
                        String tag = tags[i].trim();
                        // 118, 137 and 389 are divided once below.
                        if(tag.equals("118") || tag.equals("137") || tag.equals("389")) continue;
                        Integer tagNum = numericTag(tags[i], methodName);
                        if(tagNum == null) continue;
                        String udfValue = exec.getUserDefinedField(tagNum);
                        if(udfValue != null && !udfValue.equals(""))
                        {
                            try
                            {
                                // Unlike the outgoing path, the value is formatted before dividing
                                // and the quotient is not rounded. For example, "100" with
                                // multiplier 3 is written as 33.333333333333336.
                                Double orginalValue = Fields.format_double(Double.parseDouble(udfValue),numPriceDecimals);
                                exec.setUserDefinedField(Integer.parseInt(tags[i].trim()), doubleToString(orginalValue/multiplier));
                            }
                            catch (Exception e)
                            {
                                Log.notice(className,methodName, tags[i] + " is not a double value as expected.");
                            }
                        }
                    }
                }

                // Prices are divided and then formatted. For example, LastPx 1250.0 with
                // multiplier 100 becomes 12.5. Non-positive values are left as they are.
                if(exec.AvgPx>0) exec.AvgPx = Fields.format_double(exec.AvgPx/multiplier,numPriceDecimals);

                if(exec.LastPx>0) exec.LastPx = Fields.format_double(exec.LastPx/multiplier,numPriceDecimals);

                if(exec.Price>0) exec.Price = Fields.format_double(exec.Price/multiplier,numPriceDecimals);

                if(exec.StopPx>0) exec.StopPx = Fields.format_double(exec.StopPx/multiplier,numPriceDecimals);

                if(exec.PegDifference>0) exec.PegDifference = Fields.format_double(exec.PegDifference/multiplier,numPriceDecimals);

                if(exec.StrikePrice>0) exec.StrikePrice = Fields.format_double(exec.StrikePrice/multiplier,numPriceDecimals);

                // As on the outgoing path, CommType "2" keeps Commission as is.
                if(!(exec.CommType.equals("2"))) {
                    if(exec.Commission>0) exec.Commission = Fields.format_double(exec.Commission/multiplier,numPriceDecimals);
                }

                // SettlCurrAmt is divided here even though the outgoing path never multiplies it.
                if(exec.SettlCurrAmt>0) exec.SettlCurrAmt = Fields.format_double(exec.SettlCurrAmt/multiplier,numPriceDecimals);

                // Tags 118, 137 and 389 are divided whenever present, whether or not they are in
                // the order's list. A non-numeric value jumps to the catch and leaves the
                // remaining ones unconverted.
                if(exec.getUserDefinedField(118) != null && !exec.getUserDefinedField(118).equals(""))
                {
                    double discretionOffset = Fields.format_double(Double.parseDouble(exec.getUserDefinedField(118)),numPriceDecimals);
                    exec.setUserDefinedField(118, doubleToString(discretionOffset/multiplier));
                }

                if(exec.getUserDefinedField(137) != null && !exec.getUserDefinedField(137).equals(""))
                {
                    double discretionOffset = Fields.format_double(Double.parseDouble(exec.getUserDefinedField(137)),numPriceDecimals);
                    exec.setUserDefinedField(137, doubleToString(discretionOffset/multiplier));
                }

                if(exec.getUserDefinedField(389) != null && !exec.getUserDefinedField(389).equals(""))
                {
                    double discretionOffset = Fields.format_double(Double.parseDouble(exec.getUserDefinedField(389)),numPriceDecimals);
                    exec.setUserDefinedField(389, doubleToString(discretionOffset/multiplier));
                }
            }
            catch (Exception e)
            {
                Log.notice(className, methodName, "Multiplier is either not set in ApplicationProperties or not a valid number value. " + e.getMessage());
            }
        }
        return super.setExecutionSpecificData(exec);
    }

    /**
     * Registers a listener that acts only on a Map whose source and target are both
     * "ApplicationProperties" and whose value is "clearCache". Other objects are ignored.
     */
    private void initializeApplicationPropertiesListener()
    {
        String methodName = "initializeApplicationPropertiesListener";
        Log.notice(runtimeClassName, methodName, "Initializing app properties listener");
        ClientSideProcessor.getInstance().addObjectListener(new ObjectListener(){
            public void handleObject(Object object)
            {
                if (object instanceof java.util.Map)
                {
                    try{
                        Map map = (Map) object;
                        if ( "ApplicationProperties".equals(map.get("source")) &&
                                "ApplicationProperties".equals(map.get("target")) &&
                                "clearCache".equals(map.get("value")) )
                        {
                            // Clearing the cache first ensures that propertiesChanged and the
                            // reads below see fresh server data rather than the cached copy.
                            ApplicationProperties.getInstance().clearCache();
                            // Each property set is reloaded and re-snapshotted only when it
                            // differs from its snapshot, so an unchanged conversion table keeps
                            // its current field.
                            if(propertiesChanged(currencyConversionProperty, currentPropsCurrencyConversion))
                            {
                                serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
                                if(serverSettings != null)
                                {
                                    newCurrency = (Properties)(serverSettings.get(currencyConversionProperty));
                                    savePropertiesCurrencyConversion(newCurrency);
                                }
                                else
                                {
                                    // Missing server settings turn conversion off. The snapshot is
                                    // left as it was, so the next clearCache compares against the
                                    // old entries.
                                    newCurrency = null;
                                }
                            }
                            if(propertiesChanged(currencyConversionUDFProperty, currentPropsCurrencyConversionUDFS))
                            {
                                serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");
                                if(serverSettings != null)
                                {
                                    UDFTags = (Properties)(serverSettings.get(currencyConversionUDFProperty));
                                    savePropertiesCurrencyConversionUDFS(UDFTags);
                                }
                                else
                                {
                                    UDFTags = null;
                                }
                            }
                        }
                    }catch (Exception e)
                    {
                        Log.notice(className, methodName, "Failed to read Application Properties");
                    }
                }
            }
        });
    }

    /**
     * Returns false only when the property equals the snapshot, or when both are absent. Missing
     * server data always counts as a change. Because the snapshots are never null, an absent
     * property also counts as a change on each call, which resets the field to null again.
     */
    private boolean propertiesChanged(String appid, Properties currProp) throws Exception
    {
        Map appIDPropertiesMap = ApplicationProperties.getInstance().getEffectiveData("server");

        if(appIDPropertiesMap != null)
        {
            Properties prop = (Properties) appIDPropertiesMap.get(appid);
            if(prop != null)
            {
                //Check if the properties have changed updating
                if(prop.equals(currProp)) {
                    return false;  //No updated properties - Skip Update
                }
            }
            else
            {
                if(currProp == null) {
                    return false;  //No updated properties - Skip Update
                }
            }

        }
        return true;
    }

    private void savePropertiesCurrencyConversion(Properties prop)
    {
        if(currentPropsCurrencyConversion != null)
        {
            // The entries are copied rather than the reference kept, so the snapshot reflects what
            // was loaded at this reload.
            currentPropsCurrencyConversion.clear();
            if(prop != null)
                currentPropsCurrencyConversion.putAll(prop);
        }
    }

    private void savePropertiesCurrencyConversionUDFS(Properties prop)
    {
        if(currentPropsCurrencyConversionUDFS != null)
        {
            currentPropsCurrencyConversionUDFS.clear();
            if(prop != null)
                currentPropsCurrencyConversionUDFS.putAll(prop);
        }
    }

    private String doubleToString(double value)
    {
        String valueString = Double.toString(value);

        // Double.toString switches to exponent form for magnitudes of 1e7 and above or below 1e-3.
        // For example, 12500000.0 gives "1.25E7", which BigDecimal turns back into "12500000".
        if (valueString.contains("E"))
        {
            valueString = new BigDecimal(valueString).toPlainString();
        }
        return valueString;
    }

    /**
     * The UDF tag of a configured list entry, or null (logged) when the entry is not numeric, so
     * that the entry is skipped and the other tags and the prices are still converted.
     */
    private Integer numericTag(String entry, String methodName)
    {
        try
        {
            // Surrounding spaces are trimmed, so " 5000" from a list like "118, 5000" yields 5000.
            return Integer.valueOf(entry.trim());
        }
        catch (NumberFormatException e)
        {
            Log.notice(className,methodName, entry + " is not a numeric UDF tag.");
            return null;
        }
    }
}
