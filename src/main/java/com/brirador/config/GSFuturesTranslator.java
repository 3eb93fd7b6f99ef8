/*
 * Prepares futures orders by filling exchange destination, security identifiers and security type
 * from the SecurityMaster, then hands each message to a Fix42Translator and returns its result.
 * The destination comes from a map of SecurityMaster exchange names to destination values. That
 * map is read once from GSFuturesMapping.csv in the property root directory when the translator is
 * built. New and replace orders get the mapped destination, while cancels get only identifiers,
 * IDSource "5" and type "FUT".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class GSFuturesTranslator extends AbstractTranslator{

    private static String FUT = "FUT";
    private SecurityMaster sm = SecurityMaster.getInstance();
    private static final String DB_EXCH_COL_NAME = "EXCHANGE";

    private final String className = this.getClass().getName();

    /**
     * Maps exchange name to destination value and is filled only by the constructor. It stays
     * empty if the mapping file cannot be read, so every exchange then falls into the unmapped
     * branch.
     */
    private HashMap exchangeMap = new HashMap();

    /**
     * Final stage for all three message types: each method edits the message and returns whatever
     * this translator returns for it.
     */
    private AbstractTranslator at = new com.brirador.config.Fix42Translator();

    public GSFuturesTranslator()
    {
        loadExchangeValueMapping();
        Log.notice(className, "GSFuturesTranslator()", "Version :" + getVersion() + " 02/12/2006");
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

        // A null security is allowed: the destination is then cleared, and SecurityID and Symbol
        // keep their incoming values.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        ord.IDSource = "5";

        String exDestination = sec != null ? sec.getExchange() : null;

        // There are three outcomes: a mapped exchange sets ExDestination to the file value, an
        // exchange missing from the file leaves ExDestination as received, and no security or an
        // empty exchange clears it to "". For example, the file line "ABC,XYZ" and a security on
        // exchange "ABC" give "XYZ".
        if (exDestination != null && exDestination.length() > 0)
        {

            if(exchangeMap.containsKey(exDestination))
            {

                String exchangeValue = (String)exchangeMap.get(exDestination);

                ord.ExDestination = exchangeValue;

                Log.notice(className, "setOrderSpecificData()", "Exchange column is " + exDestination + " for symbol " + ord.getSymbolWithSuffix());
            }
            else
            {
                Log.notice(className, "setOrderSpecificData()", "Exchange " + exDestination + " could not be mapped to a value in mapping file");
            }
        }
        else
        {
            ord.ExDestination = "";
            Log.notice(className, "setOrderSpecificData()", "Exchange column seems to null for symbol " + ord.getSymbolWithSuffix());
        }

        if (sec != null)
        {
            // SecurityID takes the ticker and Symbol the SecurityMaster symbol. An empty ticker is
            // only logged, so the order still goes out with an empty SecurityID.
            ord.SecurityID = sec.getTickerSymbol();
            ord.Symbol = sec.getSymbol();

            if(sec.getTickerSymbol().length() == 0) //Make sure  to show the details for the symbol with empty Ticker.
            {
                Log.notice(className, "setOrderSpecificData()", "Ticker column is empty for symbol " + ord.getSymbolWithSuffix());
            }
        }

        // FUT is set for every message, whether or not the symbol was found.
        ord.SecurityType = FUT;

        return at.setOrderSpecificData(ord);

    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord ) throws Exception
    {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        ord.IDSource = "5";

        String exDestination = sec != null ? sec.getExchange() : null;

        // Same destination rules as for a new order.
        if (exDestination != null && exDestination.length() > 0)
        {
            if(exchangeMap.containsKey(exDestination))
            {
                String exchangeValue = (String)exchangeMap.get(exDestination);
                ord.ExDestination = exchangeValue;
                Log.notice(className, "setOrderSpecificData()", "Exchange column is " + exDestination + " for symbol " + ord.getSymbolWithSuffix());
            }
            else
            {
                Log.notice(className, "setOrderSpecificData()", "Exchange " + exDestination + " could not be mapped to a value in mapping file");
            }
        }
        else
        {
            ord.ExDestination = "";
            Log.notice(className, "setOrderSpecificData()", "Exchange column seems to null for symbol " + ord.getSymbolWithSuffix());
        }
        ord.SecurityType = FUT;

        if (sec != null)
        {
            ord.SecurityID = sec.getTickerSymbol();
            ord.Symbol = sec.getSymbol();

            if(sec.getTickerSymbol().length() == 0)
            {
                Log.notice(className, "setOrderSpecificData()", "Ticker column is empty for symbol " + ord.getSymbolWithSuffix());
            }
        }

        return  at.setOrderReplaceSpecificData(ord);

    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord ) throws Exception
    {

        // Cancels get no ExDestination handling, so the field stays as received.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        ord.IDSource = "5";

        ord.SecurityType = FUT;

        if (sec != null)
        {
            ord.SecurityID = sec.getTickerSymbol();
            ord.Symbol = sec.getSymbol();

            if(sec.getTickerSymbol().length() == 0) //Make sure  to show the details for the symbol with empty Ticker.
            {
                Log.notice(className, "setOrderSpecificData()", "Ticker column is empty for symbol " + ord.getSymbolWithSuffix());
            }
        }

        return at.setOrderCancelSpecificData(ord);

    }

    /**
     * Reads the file line by line and splits each line on commas. Column 0 is the exchange name
     * and column 1 the value; extra columns are ignored. A later line with the same name
     * overwrites the earlier one. Values are not trimmed, so "ABC, XYZ" maps to " XYZ". Since
     * split drops trailing empty strings, "ABC," yields one column and is skipped. An error is
     * logged and keeps the lines read before it.
     */
    private void loadExchangeValueMapping()
    {


        FileReader fr = null;
        BufferedReader br = null;

        try
        {
            //load the mapping data from the csv file
            String fileName = PropertyFile.getInstance().getRootDir()  + File.separator +  "GSFuturesMapping.csv";

            fr = new FileReader(fileName);
            br = new BufferedReader(fr);

            String line = "";
            String exchangeName = "";
            String exchangeValue = "";

            while ((line = br.readLine()) != null)
            {

                String[] columns = line.split("[,]");

                if (columns.length < 2) continue;

                exchangeName = columns[0];
                exchangeValue = columns[1];

                exchangeMap.put(exchangeName, exchangeValue);

            }
        }
        catch(Exception e)
        {
            Log.notice(className, "loadExchangeValueMapping()", "Exchange Mapping file does not exist or there was an error loading it" + e);

        }
        finally
        {
            // closeQuietly ignores null, so closing works even when opening failed before either
            // reader was created.
            IOUtils.closeQuietly(fr);
            IOUtils.closeQuietly(br);
        }

    }

    @Override
    public String getVersion()
    {

        return "4.0.2";
    }
}
