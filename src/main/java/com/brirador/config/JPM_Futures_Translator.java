/*
 * Turns dated futures symbols such as ESZ9 into a root symbol plus MaturityMonthYear and picks an
 * exchange MIC for SecurityExchange and ExDestination before the Fix42Translator parent runs. New
 * and replace orders choose the exchange in a fixed order: the CSV map loaded once in the
 * constructor, then the security master's exchange name through exchangeMap, then the hard-coded
 * root-symbol table when the security master lists the security with no exchange. Cancels do no
 * lookup and copy the exchange from the original order's ticket. Executions and cancel rejects map
 * the incoming ID back to the outbound ticket and restore the original symbol.
 */
package com.brirador.config;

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

public class JPM_Futures_Translator extends Fix42Translator {


    /**
     * Keys are exchange names as the security master reports them, mapped to MIC codes. The map is
     * filled in the constructor and is also read by subclasses.
     */
    protected HashMap exchangeMap = new HashMap();
    /**
     * Filled from exchangeMapping.csv, first column to second. Keys are either the underlying of a
     * dated symbol (ESZ9 is looked up as ES) or the whole symbol when it does not end in a digit.
     * A hit here overrides both other maps.
     */
    protected HashMap csvexchangeMap = new HashMap();
    /**
     * Keyed by root symbol (FEO1 and FEU3 whole). Consulted only when the security master has the
     * security but no exchange for it.
     */
    protected HashMap symbol2exchangeMap = new HashMap();
    /**
     * Read once per new or replace order, and only for the exchange fallback.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();


    public JPM_Futures_Translator() {
        super();
        // Field initializers have already run after super(), so csvexchangeMap exists here. A
        // missing or bad file only logs, and orders then fall through to the other two maps.
        loadExchangeValueMapping();

        Log.notice(runtimeClassName, "version", getVersion());

        // security master exchange names to MIC codes
        exchangeMap.put("CME", "XCME");

        // The short and long spellings of an exchange name resolve to the same MIC, so either form
        // coming from the security master works.
        exchangeMap.put("LIFFE", "XLIF");
        exchangeMap.put("LIF", "XLIF");

        exchangeMap.put("CBOT", "XCBT");

        exchangeMap.put("EUREX", "XEUR");
        exchangeMap.put("EUR", "XEUR");

        exchangeMap.put("BDM", "XMOD");
        exchangeMap.put("MOD", "XMOD");

        // root symbols to MIC codes

        symbol2exchangeMap.put("RE", "XCME");
        // Keys are compared with what getRootSymbol returns. ESZ9 loses its last two characters,
        // becomes ES and matches this entry.
        symbol2exchangeMap.put("ES", "XCME");
        symbol2exchangeMap.put("SP", "XCME");
        symbol2exchangeMap.put("CL", "XCME");
        symbol2exchangeMap.put("GC", "XCME");
        symbol2exchangeMap.put("GE", "XCME");

        // Single-letter roots match three-character dated symbols. For example, ZH0 is cut to Z.
        symbol2exchangeMap.put("Z", "XLIF");
        symbol2exchangeMap.put("Y", "XLIF");
        symbol2exchangeMap.put("S", "XLIF");
        symbol2exchangeMap.put("R", "XLIF");
        symbol2exchangeMap.put("ZC", "XCBT");
        symbol2exchangeMap.put("ZB", "XCBT");
        symbol2exchangeMap.put("FSTY", "XEUR");
        symbol2exchangeMap.put("FSTX", "XEUR");
        symbol2exchangeMap.put("FSTT", "XEUR");
        symbol2exchangeMap.put("FDAX", "XEUR");
        symbol2exchangeMap.put("FEBS", "XEUR");
        symbol2exchangeMap.put("FEO1", "XEUR");
        symbol2exchangeMap.put("FESA", "XEUR");
        symbol2exchangeMap.put("FESE", "XEUR");
        symbol2exchangeMap.put("FESH", "XEUR");
        symbol2exchangeMap.put("FESI", "XEUR");
        symbol2exchangeMap.put("FEST", "XEUR");
        symbol2exchangeMap.put("FESX", "XEUR");
        symbol2exchangeMap.put("FESY", "XEUR");
        symbol2exchangeMap.put("FEU3", "XEUR");
        symbol2exchangeMap.put("FGBL", "XEUR");
        symbol2exchangeMap.put("FGBM", "XEUR");
        symbol2exchangeMap.put("FGBS", "XEUR");
        symbol2exchangeMap.put("FGBX", "XEUR");
        symbol2exchangeMap.put("FGTI", "XEUR");
        symbol2exchangeMap.put("FSMI", "XEUR");
        symbol2exchangeMap.put("FSTE", "XEUR");
        symbol2exchangeMap.put("FSTG", "XEUR");
        symbol2exchangeMap.put("FSTH", "XEUR");
        symbol2exchangeMap.put("FSTM", "XEUR");
        symbol2exchangeMap.put("FSTO", "XEUR");
        symbol2exchangeMap.put("FSTS", "XEUR");
        symbol2exchangeMap.put("F2MX", "XEUR");
        symbol2exchangeMap.put("F1TA", "XEUR");
        symbol2exchangeMap.put("CONF", "XEUR");
        symbol2exchangeMap.put("FDX", "XEUR");
        symbol2exchangeMap.put("SXF", "XMOD");
        symbol2exchangeMap.put("CGB", "XMOD");


    }

    /**
     * The constructor logs this value once.
     */
    @Override
    public String getVersion() {
        return "1.2_10-14-2009";
    }


    // strips the two-character month/year code from a futures symbol
    private String getUnderlying(String symbol) {
        // ESZ9 has length 4, so substring(0, 2) gives ES. The symbol must be at least two
        // characters long.
        int length = symbol.length();
        String underlying = symbol.substring(0, length - 2);
        return underlying;
    }

    // root of a dated futures symbol; FEU3, FEO1 and symbols not ending in a digit are returned as is
    private String getRootSymbol(String symbol) {
        // The check is case-insensitive, so feu3 is also kept whole. Examples: ESZ9 gives ES, and
        // CL, which does not end in a digit, stays CL. The symbol must be non-empty for charAt.
        if ("0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1
                && !symbol.equalsIgnoreCase("FEU3")
                && !symbol.equalsIgnoreCase("FEO1"))
            return getUnderlying(symbol);
        return symbol;
    }


    /**
     * Reads conf/exchangeMapping.csv under the property root directory, line by line, into
     * csvexchangeMap. It runs only from the constructor, so edits to the file take effect only in
     * a new instance.
     */
    private void loadExchangeValueMapping() {

        BufferedReader br = null;
        FileReader fr = null;
        try
        {
            String fileName = PropertyFile.getInstance()
                .getRootDir()
                    + File.separator
                    + "conf"
                    + File.separator
                    + "exchangeMapping.csv";
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);

            String line = "";
            String exchangeName = "";
            String exchangeValue = "";
            while ((line = br.readLine()) != null)
            {
                // Splits on commas only. Columns after the second are ignored, and a later line
                // with the same name overwrites an earlier one.
                String[] columns = line.split("[,]");

                // Skips lines starting with # and lines with fewer than two columns. A blank line
                // or a name with no comma splits into a single column and is skipped.
                if (columns.length >= 2 && !line.startsWith("#"))
                {
                    exchangeName = columns[0];
                    exchangeValue = columns[1];
                    csvexchangeMap.put(exchangeName, exchangeValue);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, a missing file included, is logged as a notice rather than thrown, so
            // construction still succeeds. Entries read before the failure stay in the map.
            Log.notice(
                getClass().getName(),
                "loadExchangeValueMapping()",
                "Exchange Mapping file does not exist or there was an error loading it"
                + e);
            return;
        }
        finally
        {
            // Both readers are closed quietly whether loading succeeded or not.
            IOUtils.closeQuietly(fr);
            IOUtils.closeQuietly(br);
        }

    }

    /**
     * Order matters here. The security is looked up with the incoming symbol and suffix before the
     * symbol is cut to its root, and SecurityExchange must be settled before ExDestination copies
     * it.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // These fields are blanked and HandlInst is fixed before the copy, so the copy carries
        // them.
        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.HandlInst = "1";

        // Every later edit goes to this copy, and the copy is what reaches the parent.
        ord = (ZOrder) ord.copy();

        // symbols ending in a digit carry a month/year code

        if ("0123456789".indexOf(
                ord.Symbol.charAt(ord.getSymbol().length() - 1))
                != -1)
        {

            // these symbols end in a digit but carry no month/year code

            if (     !ord.Symbol.equalsIgnoreCase("FEU3")
                    && !ord.Symbol.equalsIgnoreCase("FEO1"))
            {

                try {

                    // In ESZ9 the last character, 9, is the year code and Z before it is the month
                    // code. MaturityMonthYearUtil decides how they become MaturityMonthYear.
                    int yearCode =
                            Integer.parseInt(
                                    ord.Symbol.substring(ord.Symbol.length() - 1));

                    String monthCode = ord.Symbol.substring(ord.Symbol.length() - 2,	ord.Symbol.length() - 1);

                    ord.MaturityMonthYear =
                            MaturityMonthYearUtil.parseMaturityMonthYear(
                                    yearCode,
                                    monthCode);

                    // FUT is set only when no NumberFormatException was thrown above.
                    ord.SecurityType = "FUT";
                }
                catch (NumberFormatException e) {
                    // A format error is logged and processing goes on without MaturityMonthYear
                    // being set here.
                    Log.error(
                            runtimeClassName,
                            "setOrderSpecificData",
                            "Symbol doesn't appear to be in expected futures format: "
                                + e);
                }

                // The CSV lookup for dated symbols uses the underlying, and a hit overwrites any
                // SecurityExchange already on the order. FEU3 and FEO1 skip this step, and because
                // they end in a digit they also skip the spot branch, so they never take a CSV
                // value.
                String symbol = this.getUnderlying(ord.getSymbol());

                //CSV Map lookup, only for non spot futures
                if (csvexchangeMap.containsKey(symbol))
                {
                    String securityExchange =
                            (String) csvexchangeMap.get(symbol);
                    ord.SecurityExchange = securityExchange;
                    Log.notice(
                        getClass().getName(),
                        "setOrderSpecificData()",
                        "CSV Lookup Successful. Mapping to: "
                        + ord.SecurityExchange);
                }
            }
        }
        else if (csvexchangeMap.containsKey(ord.Symbol))
        {
            // SPOT MAPPINGS
            String securityExchange = (String) csvexchangeMap.get(ord.Symbol);
            // Symbols that do not end in a digit are looked up whole, so CL is looked up as CL.
            ord.SecurityExchange = securityExchange;
            Log.notice(
                getClass().getName(),
                "setOrderSpecificData()",
                "CSV Lookup Successful. Mapping to: "
                + ord.SecurityExchange);
        }

        // This fallback runs only when the security is known and no exchange has been set yet. A
        // CSV hit, or a SecurityExchange already on the incoming order, wins. An unknown security
        // gets no fallback at all.
        if (sec != null
                && (ord.SecurityExchange == null
                        || ord.SecurityExchange.equals("")))
        {
            String exDestination = sec.getExchange();
            if (exDestination != null && exDestination.length() > 0)
            {
                // An exchange name that is not in exchangeMap leaves SecurityExchange unset, and
                // the root-symbol table is not tried in that case.
                if (exchangeMap.containsKey(exDestination))
                {
                    String exchangeValue = (String) exchangeMap.get(exDestination);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(
                        getClass().getName(),
                        "setOrderSpecificData()",
                        "SecurityMaster value of "
                        + exDestination
                        + " found for "
                        + ord.getSymbolWithSuffix()
                        + ". Mapping to: "
                        + exchangeValue);
                }
            }
            else
            {
                // Reached only when the security master lists the security with a null or empty
                // exchange. For example, FESXH0 is looked up as FESX and gets XEUR.
                if (symbol2exchangeMap.containsKey(getRootSymbol(ord.Symbol)))
                {
                    String exchangeValue = (String) symbol2exchangeMap.get(getRootSymbol(ord.Symbol));
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(
                        getClass().getName(),
                        "setOrderSpecificData()",
                        "Symbol-to-Mapping Found. Mapping to: "
                        + exchangeValue);
                }
            }
        }

        // set symbol to simple

        if ("0123456789".indexOf(
                ord.Symbol.charAt(ord.getSymbol().length() - 1))
                != -1)
        {
            // FEU3 and FEO1 end in a digit but keep their full symbol here.
            ord.Symbol = this.getRootSymbol(ord.getSymbol());

        }

        // ExDestination mirrors whatever SecurityExchange ended up as, possibly empty or null.
        // SecurityID becomes the root symbol, e.g. ES for ESZ9.
        ord.ExDestination = ord.SecurityExchange;
        ord.SecurityID = ord.Symbol;
        ord.IDSource = "103";
        ord.SymbolSfx = "";

        // Every order type other than P gets PegDifference set to NaN, so only P orders keep their
        // peg offset. OrdType must be non-null.
        if (!ord.OrdType.equals("P"))
            ord.PegDifference = Double.NaN;

        // The parent runs last, on the copy that has already been rewritten.
        return super.setOrderSpecificData(ord);

    }

    /**
     * Runs the same steps in the same order as setOrderSpecificData. A replace therefore resolves
     * the same exchange and root symbol as the new order it amends, as long as the maps and the
     * security master are unchanged.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
        throws Exception
        {

        Security sec =
                sm.getSecurity(ord.getSymbolWithSuffix());

        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.HandlInst = "1";

        ord = (OrderReplace) ord.copy();

        // symbols ending in a digit carry a month/year code

        if ("0123456789".indexOf(
                ord.Symbol.charAt(ord.getSymbol().length() - 1))
                != -1)
        {

            // these symbols end in a digit but carry no month/year code

            if (     !ord.Symbol.equalsIgnoreCase("FEU3")
                    && !ord.Symbol.equalsIgnoreCase("FEO1"))
            {

                try {

                    // FGBLM1 gives year code 1 and month code M, and further down it gives the
                    // underlying FGBL.
                    int yearCode =
                            Integer.parseInt(
                                    ord.Symbol.substring(ord.Symbol.length() - 1));

                    String monthCode =
                            ord.Symbol.substring(ord.Symbol.length() - 2,
                            ord.Symbol.length() - 1);
                    ord.MaturityMonthYear =
                            MaturityMonthYearUtil.parseMaturityMonthYear(
                                    yearCode,
                                    monthCode);

                    ord.SecurityType = "FUT";

                }
                catch (NumberFormatException e)
                {
                    Log.error(
                            runtimeClassName,
                            "setOrderSpecificData",
                            "Symbol doesn't appear to be in expected futures format: "
                                + e);

                }

                // The underlying is taken even when the maturity parse failed, so the CSV lookup
                // still runs.
                String symbol = this.getUnderlying(ord.getSymbol());

                //CSV Map lookup, only for non spot futures
                if (csvexchangeMap.containsKey(symbol))
                {
                    String securityExchange =
                            (String) csvexchangeMap.get(symbol);
                    ord.SecurityExchange = securityExchange;
                    Log.notice(
                        getClass().getName(),
                        "setOrderSpecificData()",
                        "CSV Lookup Successful. Mapping to: "
                        + ord.SecurityExchange);
                }
            }
        }
        else if (csvexchangeMap.containsKey(ord.Symbol))
        {
            // SPOT MAPPINGS
            String securityExchange = (String) csvexchangeMap.get(ord.Symbol);
            ord.SecurityExchange = securityExchange;
            Log.notice(
                getClass().getName(),
                "setOrderSpecificData()",
                "CSV Lookup Successful. Mapping to: "
                + ord.SecurityExchange);
        }

        // A SecurityExchange that came on the incoming replace or was set by the CSV lookup is
        // kept. Only an empty or null one is filled from the security master.
        if (sec != null
                && (ord.SecurityExchange == null
                        || ord.SecurityExchange.equals("")))
        {

            String exDestination = sec.getExchange();

            if (exDestination != null && exDestination.length() > 0)
            {
                if (exchangeMap.containsKey(exDestination))
                {
                    String exchangeValue = (String) exchangeMap.get(exDestination);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(
                        getClass().getName(),
                        "setOrderSpecificData()",
                        "SecurityMaster value of "
                        + exDestination
                        + " found for "
                        + ord.getSymbolWithSuffix()
                        + ". Mapping to: "
                        + exchangeValue);
                }

            }
            else
            {

                // The root is computed from the still-dated symbol, because ord.Symbol is
                // simplified only after this block.
                if (this.symbol2exchangeMap.containsKey(getRootSymbol(ord.Symbol)))
                {
                    String exchangeValue =
                            (String) this.symbol2exchangeMap.get(getRootSymbol(ord.Symbol));
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(
                        getClass().getName(),
                        "setOrderSpecificData()",
                        "Symbol-to-Mapping Found. Mapping to: "
                        + exchangeValue);
                }
            }
        }

        // set symbol to simple

        if ("0123456789".indexOf(
                ord.Symbol.charAt(ord.getSymbol().length() - 1))
                != -1)
        {
            // FEU3 and FEO1 come back unchanged. Other dated symbols lose their last two
            // characters.
            ord.Symbol = this.getRootSymbol(ord.getSymbol());

        }

        // Tag 100 on a replace comes only from this derivation. Nothing is read from the original
        // ticket here.
        ord.ExDestination = ord.SecurityExchange;
        ord.SecurityID = ord.Symbol;
        ord.IDSource = "103";
        ord.SymbolSfx = "";

        if (!ord.OrdType.equals("P")) {
            ord.PegDifference = Double.NaN;
        }

        // As for new orders, the parent gets the final say on the rewritten copy.
        return super.setOrderReplaceSpecificData(ord);

        }

        /**
         * Finds the original new order through the ticket store by the cancel's TicketID. It
         * copies that order's ExDestination into user-defined field 100 and its SecurityExchange
         * onto the cancel. A missing ticket is logged and the cancel keeps its own values.
         */
        protected void getTagsFromOrigOrder(OrderCancel ord) {
        String tmp = null;
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

        if (t == null)
        {
            Log.error(
                runtimeClassName,
                "getTagsFromOrigOrder()",
                "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }
        // A ticket holding no order leaves the cancel untouched.
        ZOrder orig = t.getOrder();

        if (orig != null)
        {

            tmp = orig.ExDestination;
            // Null or empty values on the original are skipped, so they never blank the cancel's
            // fields. The same holds for SecurityExchange below.
            if (tmp != null && tmp.length() > 0) {
                // Set as user-defined field number 100 rather than through the ExDestination
                // member.
                ord.setUserDefinedField(
                    100,
                    tmp);

            }
            tmp = orig.SecurityExchange;
            if (tmp != null && tmp.length() > 0) {
                ord.SecurityExchange = tmp;
            }

        }

        }

    /**
     * Unlike new and replace orders, cancels do no exchange lookup. The exchange comes only from
     * the original order's ticket, which is read before the copy so the copy carries it.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
        throws Exception
        {

        ord.MaturityDay = "";
        // FUT is set on every cancel, even when the symbol does not end in a digit or fails to
        // parse.
        ord.SecurityType = "FUT";
        // pull tag 100 off original order
        this.getTagsFromOrigOrder(ord);

        ord = (OrderCancel) ord.copy();

        // symbols ending in a digit carry a month/year code
        if ("0123456789".indexOf(
                ord.Symbol.charAt(ord.getSymbol().length() - 1))
                != -1)
        {
            // these symbols end in a digit but carry no month/year code
            if (     !ord.Symbol.equalsIgnoreCase("FEU3")
                    && !ord.Symbol.equalsIgnoreCase("FEO1"))
            {
                try {
                    // The year and month codes come from the last and second-to-last characters,
                    // as for new orders.
                    int yearCode =
                            Integer.parseInt(
                                    ord.Symbol.substring(ord.Symbol.length() - 1));
                    String monthCode =
                            ord.Symbol.substring(ord.Symbol.length() - 2,
                            ord.Symbol.length() - 1);
                    ord.MaturityMonthYear =
                            MaturityMonthYearUtil.parseMaturityMonthYear(
                                    yearCode,
                                    monthCode);

                    ord.SecurityType = "FUT";
                }
                catch (NumberFormatException e)
                {
                    Log.error(
                            runtimeClassName,
                            "setOrderSpecificData",
                            "Symbol doesn't appear to be in expected futures format: "
                                + e);

                }
                // Stripping sits inside the exclusion, so FEU3 and FEO1 keep their full symbol on
                // cancels, as on new and replace orders.
                ord.Symbol = this.getUnderlying(ord.getSymbol());
            }

        }

        // SecurityID takes the symbol after stripping, e.g. ES for ESZ9. Symbols with no trailing
        // digit, and FEU3 and FEO1, pass through unchanged.
        ord.SecurityID = ord.Symbol;
        ord.IDSource = "103";
        ord.SymbolSfx = "";

        // The parent's cancel handling runs last, on the copy.
        return super.setOrderCancelSpecificData(ord);

        }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception  {
        // Maps the incoming ticket key to the outbound order's ticket ID, which is the key the
        // ticket store is read by.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // With no stored ticket, the execution is returned with only TicketID changed.
        if ( t == null ) {
            Log.error( runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID  );
            return exec;
        }

        ZOrder orig = t.getOrder();
        if ( orig != null ) {

            // The symbol, suffix and sub-ID come from the stored original order. SenderSubID is
            // echoed back as TargetSubID.
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
            exec.TargetSubID = orig.SenderSubID;
        }

        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
    {

        // Unlike executions, the outbound ticket ID is looked up by the reject's ClOrdID rather
        // than by getIncomingTicketIdMapKey.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getClOrdID() );
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if ( t == null ) {
            Log.error( runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID  );
            return exec;
        }

        ZOrder orig = t.getOrder();
        if ( orig != null ) {
            // Only the symbol and TargetSubID are restored here; SymbolSfx is not copied.
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }

        return exec;

    }

}
