/*
 * Prepares outgoing new orders, replaces and cancels for a FIX 4.2 session: a symbol such as
 * "ESZ9" is split into its underlying and maturity, and SecurityExchange is filled in. Returning
 * executions get their symbol restored from the stored ticket. The constructor loads a CSV of
 * symbol-to-exchange codes and builds two fixed maps. This class only reads those maps afterwards.
 * The three order methods share one lookup order: the CSV by symbol (the underlying for futures),
 * then the security master's exchange name through exchangeMap, then symbol2exchangeMap, but only
 * when the security master gives no exchange name.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

/**
 *
 *
 *         Barclays Exchange Mapping
 *
 *         Need to parse Symbol field...
 *         CME = XCME
 *         LIFFE = XLIF
 *         CBOT = XCBT
 *         EUREX = XEUR
 *         BDM = XMOD
 *
 *
 */
public class BarclaysFuturesLMETranslator extends Fix42Translator {

    /**
     * Translates exchange names from the security master (Security.getExchange()) into the codes
     * written to SecurityExchange; several names share one code, e.g. both "LIFFE" and "LIF" give
     * "XLIF".
     */
    protected HashMap exchangeMap = new HashMap();
    /**
     * Symbol-to-exchange codes read from exchangeMapping.csv and tried first by all three order
     * methods, keyed by the underlying for futures and by the whole symbol otherwise; stays empty
     * when the file is missing or unreadable.
     */
    protected HashMap csvexchangeMap = new HashMap();
    /**
     * Per-symbol codes used only when the security master knows the symbol but gives it no
     * exchange name; keys are matched against the symbol after the futures month and year are
     * stripped, e.g. "ES" from "ESZ9".
     */
    protected HashMap symbol2exchangeMap = new HashMap();

    /**
     * Looked up with the symbol and suffix as received, before any stripping, so a future must be
     * known here by its full symbol for the exchange fallback to run.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();


    public BarclaysFuturesLMETranslator ( ) {
        super ();

        Log.notice( runtimeClassName, "version", getVersion() );

        // Runs after the field initializers, so csvexchangeMap already exists; a missing file only
        // logs and leaves the map empty.
        loadExchangeValueMapping();


        // Build mapping of possible exchange/destinations to FIX code
        // Multiple keys to one code
        exchangeMap.put( "CME", "XCME");
        exchangeMap.put( "LIFFE", "XLIF");
        exchangeMap.put( "LIF", "XLIF");
        exchangeMap.put( "CBOT", "XCBT");
        exchangeMap.put( "EUREX", "XEUR");
        exchangeMap.put( "EUR", "XEUR");
        exchangeMap.put( "BDM", "XMOD");
        exchangeMap.put( "MOD", "XMOD");

        // Symbol-by-symbol exception mapping
        symbol2exchangeMap.put( "RE", "XCME");
        symbol2exchangeMap.put( "ES", "XCME");
        symbol2exchangeMap.put( "SP", "XCME");
        symbol2exchangeMap.put( "CL", "XCME");
        symbol2exchangeMap.put( "GC", "XCME");
        symbol2exchangeMap.put( "GE", "XCME");

        symbol2exchangeMap.put( "Z", "XLIF");
        symbol2exchangeMap.put( "Y", "XLIF");
        symbol2exchangeMap.put( "S", "XLIF");
        symbol2exchangeMap.put( "R", "XLIF");
        symbol2exchangeMap.put( "ZC", "XCBT");
        symbol2exchangeMap.put( "ZB", "XCBT");

        symbol2exchangeMap.put( "FSTY", "XEUR");
        symbol2exchangeMap.put( "FSTX", "XEUR");
        symbol2exchangeMap.put( "FSTT", "XEUR");
        symbol2exchangeMap.put( "FDAX", "XEUR");
        symbol2exchangeMap.put( "FEBS", "XEUR");

        symbol2exchangeMap.put( "FEO1", "XEUR");
        symbol2exchangeMap.put( "FESA", "XEUR");
        symbol2exchangeMap.put( "FESE", "XEUR");
        symbol2exchangeMap.put( "FESH", "XEUR");
        symbol2exchangeMap.put( "FESI", "XEUR");
        symbol2exchangeMap.put( "FEST", "XEUR");
        symbol2exchangeMap.put( "FESX", "XEUR");
        symbol2exchangeMap.put( "FESY", "XEUR");
        symbol2exchangeMap.put( "FEU3", "XEUR");

        symbol2exchangeMap.put( "FGBL", "XEUR");
        symbol2exchangeMap.put( "FGBM", "XEUR");
        symbol2exchangeMap.put( "FGBS", "XEUR");
        symbol2exchangeMap.put( "FGBX", "XEUR");

        symbol2exchangeMap.put( "FGTI", "XEUR");
        symbol2exchangeMap.put( "FSMI", "XEUR");
        symbol2exchangeMap.put( "FSTE", "XEUR");
        symbol2exchangeMap.put( "FSTG", "XEUR");
        symbol2exchangeMap.put( "FSTH", "XEUR");
        symbol2exchangeMap.put( "FSTM", "XEUR");
        symbol2exchangeMap.put( "FSTO", "XEUR");
        symbol2exchangeMap.put( "FSTS", "XEUR");

        symbol2exchangeMap.put( "F2MX", "XEUR");
        symbol2exchangeMap.put( "F1TA", "XEUR");
        symbol2exchangeMap.put( "CONF", "XEUR");
        symbol2exchangeMap.put( "FDX", "XEUR");

        symbol2exchangeMap.put( "SXF", "XMOD");
        symbol2exchangeMap.put( "CGB", "XMOD");


    }

    @Override
    public String getVersion ( ) {
        return "1.0.1_12-15-2009";
    }

    /**
     * Drops the last two characters, the month code and year digit of a futures symbol: "ESZ9"
     * gives "ES". A symbol shorter than two characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String getUnderlying(String symbol) {
        int length = symbol.length();
        String underlying = symbol.substring(0, length - 2);
        return underlying;
    }


    /**
     * Reads <root>/conf/exchangeMapping.csv line by line, taking column 0 as the symbol and column
     * 1 as the exchange code and ignoring further columns; a symbol repeated on a later line
     * overwrites the earlier value.
     */
    private void loadExchangeValueMapping ( ) {
        FileReader fr = null;
        BufferedReader br = null;

        try{
            String fileName = PropertyFile.getInstance().getRootDir() + File.separator+"conf"+File.separator+"exchangeMapping.csv";
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);

            String line = "";
            String exchangeName = "";
            String exchangeValue = "";

            while((line = br.readLine()) != null){

                String[] columns = line.split( "[,]" );

                // Blank lines and lines without a comma give fewer than two columns and are
                // skipped rather than failing on columns[1].
                if(columns.length < 2) {
                    continue;
                }

                exchangeName = columns[0];
                exchangeValue = columns[1];

                csvexchangeMap.put(exchangeName,exchangeValue);
                Log.notice( getClass().getName(), "loadExchangeValueMapping()",
                        "Reading Line: "+line );
            }

        }catch(Exception e){
            // Any failure, including a missing file, is only logged; rows read before the failure
            // stay in the map and construction still completes.
            Log.notice( getClass().getName(), "loadExchangeValueMapping()",
                    "Exchange Mapping file does not exist or there was an error loading it" + e );
        }finally{

            // closeQuietly ignores nulls and close errors, so this also runs cleanly when opening
            // the file failed.
            IOUtils.closeQuietly(fr);
            IOUtils.closeQuietly(br);
        }
    }

    /**
     * For an incoming Order, sets the specific OrderSpecific Data.
     *
     * @param ord
     */
    @Override
    public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
        // Looked up before Symbol is cut to its underlying below; the result feeds only the
        // exchange fallback further down.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        // These fields are blanked on the incoming order before copy(); all later changes apply to
        // the copy, which is what is returned.
        ord.TransactTime = ord.SendingTime;
        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.Account = "";

        ord.SenderSubID = "";
        ord.CustomerOrFirm = -1;

        ord = (ZOrder) ord.copy();
        ord.SymbolSfx = "";
        // A symbol ending in 0-9 is treated as a future, and an empty Symbol makes charAt(-1)
        // throw. FEU3 and FEO1 are kept whole, and because this branch was taken they also skip
        // the CSV lookup, leaving their exchange to the security master or symbol2exchangeMap.
        if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length()-1)) != -1) {
            // checking for the trailing digit signifies a future (or option on a future,
            // apparently)
            if (ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1")) {
                // Do nothing, the trailing digit doesn't mean future...
            } else {
                try {
                    // The last character is the year digit and the one before it the month code:
                    // for "ESZ9", yearCode is 9 and monthCode "Z", both handed to
                    // MaturityMonthYearUtil.
                    int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
                    String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
                    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
                    ord.SecurityType = "FUT";
                } catch (NumberFormatException e) {
                    // This shouldn't happen because we checked that the last char is a base 10
                    // digit earlier.
                    Log.error( runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e );
                }

                // Runs even if the parse above failed, so the CSV and symbol2exchangeMap lookups
                // always use the underlying, e.g. "ES".
                ord.Symbol = getUnderlying(ord.getSymbol());
                if(csvexchangeMap.containsKey(ord.Symbol)) {
                    String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = securityExchange;
                    Log.notice( getClass().getName(), "setOrderSpecificData()",
                            "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange );
                } else {
                    Log.notice( getClass().getName(), "setOrderSpecificData()",
                                "CSV Lookup Failed for Future Symbol: " + ord.Symbol );

        }}} else if (csvexchangeMap.containsKey(ord.Symbol)) {

            // If this is a non futures symbol, use CSV lookup
            String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
            ord.SecurityExchange = securityExchange;
            Log.notice( getClass().getName(), "setOrderSpecificData()",
                    "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange );
        }


        // Fallback that runs only when the security master knows the symbol and no CSV code was
        // set. A non-empty exchange name is mapped through exchangeMap; a name missing from that
        // map leaves SecurityExchange unset, and symbol2exchangeMap is not tried in that case.
        if ( sec != null &&
                ( ord.SecurityExchange == null || ord.SecurityExchange.equals( "" ) ) ) {
            String exDestination = sec.getExchange();
            if ( exDestination != null && exDestination.length() > 0 ) {
                // Use exDestination field, if set, in our quest for the SecurityExchange
                // field...
                if ( exchangeMap.containsKey( exDestination ) ) {
                    String exchangeValue = (String) exchangeMap.get( exDestination );
                    ord.SecurityExchange = exchangeValue;
                    Log.notice( getClass().getName(), "setOrderSpecificData()",
                            "SecurityMaster value of " + exDestination + " found for "
                                    + ord.getSymbolWithSuffix() + ". Mapping to: "
                                    + exchangeValue );

                }
            } else if ( symbol2exchangeMap.containsKey( ord.Symbol ) ) {
                // There are a couple futures with SecurityExchange mappings that
                // don't align with how our general rules work
                String exchangeValue = (String) symbol2exchangeMap.get( ord.Symbol );

                ord.SecurityExchange = exchangeValue;
                Log.notice( getClass().getName(), "setOrderSpecificData()",
                        "Symbol-to-Mapping Found. Mapping to: " + exchangeValue );
            }
        }

        // Zero and negative minimum quantities all end up as the same value, -1.0.
        if ( Quant.lessEquals( ord.getMinQuantity(), 0.0 ) ) {
            ord.setMinQuantity( -1.0 );
        }
        // PegDifference is kept only for OrdType "P" (pegged in FIX); every other order type has
        // it cleared to NaN.
        if ( ! ord.OrdType.equals( "P" ) ) {
            ord.PegDifference = Double.NaN;
        }

        return ord;
    }

    /**
     * Does just the OrderReplace specific stuff
     *
     * @param ord
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Same flow as setOrderSpecificData, with these differences: SecurityType is set to "FUT"
        // on every replace before copy(), TransactTime is not set, a failed CSV lookup for a
        // future is not logged, and Price is cleared for stop orders further down.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.SecurityType = "FUT";
        ord.Account = "";

        ord.SenderSubID = "";
        ord.CustomerOrFirm = -1;

        ord = (OrderReplace) ord.copy();
        ord.SymbolSfx = "";
        if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length()-1)) != -1) {
            // checking for the trailing digit signifies a future (or option on a future,
            // apparently)
            if (ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1")) {
                // Do nothing, the trailing digit doesn't mean future...
            } else {
                try {
                    int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
                    String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
                    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
                    ord.SecurityType = "FUT";
                } catch (NumberFormatException e) {
                    // This shouldn't happen because we checked that the last char is a base 10
                    // digit earlier.
                    Log.error( runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e );
                }
                ord.Symbol = getUnderlying(ord.getSymbol());
                if(csvexchangeMap.containsKey(ord.Symbol)) {
                    String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = securityExchange;
                    Log.notice( getClass().getName(), "setOrderSpecificData()",
                            "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange );
                }
            }
        } else if (csvexchangeMap.containsKey(ord.Symbol)) {

            // If this is a non futures symbol, use CSV lookup
            String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
            ord.SecurityExchange = securityExchange;
            Log.notice( getClass().getName(), "setOrderSpecificData()",
                    "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange );
        }

        if ( sec != null &&
                ( ord.SecurityExchange == null || ord.SecurityExchange.equals( "" ) ) ) {
            String exDestination = sec.getExchange();
            if ( exDestination != null && exDestination.length() > 0 ) {
                // Use exDestination field, if set, in our quest for the SecurityExchange
                // field...
                if ( exchangeMap.containsKey( exDestination ) ) {
                    String exchangeValue = (String) exchangeMap.get( exDestination );
                    ord.SecurityExchange = exchangeValue;
                    Log.notice( getClass().getName(), "setOrderSpecificData()",
                            "SecurityMaster value of " + exDestination + " found for "
                                    + ord.getSymbolWithSuffix() + ". Mapping to: "
                                    + exchangeValue );
                }
            } else if ( symbol2exchangeMap.containsKey( ord.Symbol ) ) {
                // There are a couple futures with SecurityExchange mappings that
                // don't align with how our general rules work
                String exchangeValue = (String) symbol2exchangeMap.get( ord.Symbol );
                ord.SecurityExchange = exchangeValue;
                Log.notice( getClass().getName(), "setOrderSpecificData()",
                        "Symbol-to-Mapping Found. Mapping to: " + exchangeValue );
            }
        }

        if ( Quant.lessEquals( ord.getMinQuantity(), 0.0 ) ) {
            ord.setMinQuantity( -1.0 );
        }
        // OrdType "3" is a stop order in FIX, and such replaces leave with Price set to NaN.
        if ( ord.OrdType.equals( "3" ) ) {
            ord.Price = Double.NaN;
        }
        if ( ! ord.OrdType.equals( "P" ) ) {
            ord.PegDifference = Double.NaN;
        }
        return ord;
    }


    /**
     * Does just the OrderCancel specific stuff
     *
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        // Cancels blank only MaturityDay, Account and SenderSubID, leaving Rule80A, SettlmntTyp
        // and CustomerOrFirm as received. Symbol splitting and exchange lookup then follow
        // setOrderSpecificData, without the quantity and peg adjustments.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        ord.MaturityDay = "";

        ord.Account = "";
        ord.SenderSubID = "";


        ord = (OrderCancel) ord.copy();
        ord.SymbolSfx = "";
        if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length()-1)) != -1) {
            // checking for the trailing digit signifies a future (or option on a future,
            // apparently)
            if (ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1")) {
                // Do nothing, the trailing digit doesn't mean future...
            } else {
                try {
                    int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
                    String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
                    ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
                    ord.SecurityType = "FUT";
                } catch (NumberFormatException e) {
                    // This shouldn't happen because we checked that the last char is a base 10
                    // digit earlier.
                    Log.error( runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e );
                }
                ord.Symbol = getUnderlying(ord.getSymbol());
                if(csvexchangeMap.containsKey(ord.Symbol)) {
                    String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = securityExchange;
                    Log.notice( getClass().getName(), "setOrderSpecificData()",
                            "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange );
                }
            }
        } else if (csvexchangeMap.containsKey(ord.Symbol)) {

            // If this is a non futures symbol, use CSV lookup
            String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
            ord.SecurityExchange = securityExchange;
            Log.notice( getClass().getName(), "setOrderSpecificData()",
                    "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange );
        }

        if ( sec != null &&
                ( ord.SecurityExchange == null || ord.SecurityExchange.equals( "" ) ) ) {
            String exDestination = sec.getExchange();
            if ( exDestination != null && exDestination.length() > 0 ) {
                // Use exDestination field, if set, in our quest for the SecurityExchange
                // field...
                if ( exchangeMap.containsKey( exDestination ) ) {
                    String exchangeValue = (String) exchangeMap.get( exDestination );
                    ord.SecurityExchange = exchangeValue;
                    Log.notice( getClass().getName(), "setOrderSpecificData()",
                            "SecurityMaster value of " + exDestination + " found for "
                                    + ord.getSymbolWithSuffix() + ". Mapping to: "
                                    + exchangeValue );
                }
            } else if ( symbol2exchangeMap.containsKey( ord.Symbol ) ) {
                // There are a couple futures with SecurityExchange mappings that
                // don't align with how our general rules work
                String exchangeValue = (String) symbol2exchangeMap.get( ord.Symbol );
                ord.SecurityExchange = exchangeValue;
                Log.notice( getClass().getName(), "setOrderSpecificData()",
                        "Symbol-to-Mapping Found. Mapping to: " + exchangeValue );
            }
        }

        // The parent receives the copy, with the underlying symbol and exchange already set, not
        // the cancel that was passed in.
        return super.setOrderCancelSpecificData(ord);


    }

    /**
     * Maps the incoming ticket key back to the outbound order's TicketID, then copies Symbol,
     * SymbolSfx and SenderSubID (as TargetSubID) from the stored ticket's order, so the report
     * carries the symbol held in the ticket store rather than the one received. When no ticket is
     * found, only TicketID changes.
     */
    @Override
    public TicketMessage setExecutionSpecificData( Execution exec ) {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {
            exec.Symbol = t.getOrder().getSymbol();
            exec.SymbolSfx = t.getOrder().getSymbolSfx();
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    /**
     * Cancel rejects are keyed by ClOrdID and restore only TargetSubID from the ticket's order;
     * their Symbol and SymbolSfx stay as received.
     */
    public TicketMessage setExecutionSpecificData( CancelReject cancelrej ) {
        cancelrej.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                cancelrej.getClOrdID() );
        Ticket t = ZConnection.getTicketStore().get( cancelrej.TicketID );
        if ( t != null ) {
            cancelrej.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelrej;
    }
}
