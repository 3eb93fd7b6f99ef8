/*
 * Prepares new, replace and cancel orders for a FIX 4.2 destination, and maps executions and
 * cancel rejects back to the ticket they belong to. On construction it loads an exchange-to-MIC
 * CSV into csvexchangeMap. For orders flagged as futures (user field -204 equal to 2), the
 * symbol's last two characters give the maturity and the map gives SecurityExchange. Each outbound
 * order then gets a CUSIP or RIC identifier, plus the SenderSubID of the matching inbound ticket
 * in its basket, before the Fix42Translator step runs. Replaces can also override TargetSubID and
 * the comp IDs from user fields -410 and -401, and replies are matched to the original order
 * through TicketIDMapper and the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.Destination;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class MSBXSTranslator extends Fix42Translator
{
    public MSBXSTranslator()
    {
        // Field initializers run before this body, so csvexchangeMap already exists when the file
        // is loaded, even though it is declared below.
        loadExchangeValueMapping();
        Log.notice(runtimeClassName , "version" , getVersion());
    }

    @Override
    public String getVersion()
    {
        return "1.1_21-10-2009";
    }

    /**
     * Keys are exchange names from SecurityMaster or plain symbols, and values are the codes
     * written to SecurityExchange; the map is filled once in the constructor and only read
     * afterwards.
     */
    HashMap<String, String> csvexchangeMap  = new HashMap<String, String>();
    protected SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * User field holding the outbound destination name that replaces use to choose SenderCompID
     * and TargetCompID.
     */
    private final int DESTINATION_TAG = -401;
    /**
     * User field whose value, when present, becomes TargetSubID on replaces.
     */
    private final int TARGETSUBID_TAG = -410;

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord)
            throws Exception
    {
        String exchangeValue;

        // For OMS futures orders, add MaturityMonthYear and SecurityExchange.
        // -204=2 is the OMS indicator to interpret the symbol as a futures product.
        if (ord.getUserDefinedField(-204).length() > 0 && ord.getUserDefinedField(-204).equalsIgnoreCase("2"))
        {
            try {
                // Example: symbol ESZ9 gives yearCode 9 and monthCode Z. A non-digit last
                // character throws NumberFormatException, which is logged and leaves
                // MaturityMonthYear and SecurityType unset, while the exchange lookup below still
                // runs.
                int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
                String monthCode = ord.Symbol.substring(ord.Symbol.length() -2,ord.Symbol.length()-1);
                ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode,monthCode);
                ord.SecurityType = "FUT";
            }
            catch (NumberFormatException e)
            {
                Log.error(runtimeClassName, "setOrderSpecificData","Symbol doesn't appear to be in expected futures format: " + e);
            }

            // If SecurityMaster has the value now we have the information to do the CSV MIC Code mapping lookup.
            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
            if (sec != null)
            {
                String exDestination = sec.getExchange();
                // Exchanged Destination Exists. Do the lookup.
                if (exDestination != null && exDestination.length() > 0 && csvexchangeMap.containsKey(exDestination))
                {
                    exchangeValue = csvexchangeMap.get(exDestination);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of "+exDestination + " found in CSV Mapping for " +ord.getSymbolWithSuffix() +". Mapping to: "+exchangeValue);
                }
            }
            else
            {
                // Can't find value in SecurityMaster. Lets directly map the symbol through the CSV mapping.
                if (csvexchangeMap.containsKey(ord.Symbol))
                {
                    exchangeValue = csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: "+exchangeValue);
                }
                // Everything failed.
                else
                {
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "MIC Code mapping failed for instrument: "+ord.getSymbolWithSuffix()+". Please validate proper values in CSV file.");
                }
            }
        }

        // The identifier and SenderSubID are set on the object returned by copy(), after the
        // futures fields were set on the incoming order.
        ord = (ZOrder)ord.copy();
        setSecurityID(ord);
        setSenderSubID(ord);
        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception
    {
        String exchangeValue;

        // Without a stored ticket the replace is returned unchanged, skipping the futures fields,
        // the identifiers, the sub-ID overrides and the Fix42Translator step.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null)
        {
            Log.error(runtimeClassName, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder orig = t.getOrder();

        // For OMS futures orders, add MaturityMonthYear and SecurityExchange.
        if (orig != null && orig.getUserDefinedField(-204).length() > 0 && orig.getUserDefinedField(-204).equalsIgnoreCase("2")) // -204 is Futures Indicator Flag. assumes 2=FUT
        {
            try {
                int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
                String monthCode = ord.Symbol.substring(ord.Symbol.length() -2,ord.Symbol.length()-1);
                ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode,monthCode);
                ord.SecurityType = "FUT";
            }
            catch (NumberFormatException e) {
                Log.error(runtimeClassName, "setOrderSpecificData","Symbol doesn't appear to be in expected futures format: " + e);
            }
            // If SecurityMaster has the value now we have the information to do the CSV MIC Code mapping lookup.
            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
            if (sec != null)
            {
                String exDestination = sec.getExchange();
                // Exchanged Destination Exists. Do the lookup.
                if (exDestination != null && exDestination.length() > 0 && csvexchangeMap.containsKey(exDestination))
                {
                    exchangeValue = csvexchangeMap.get(exDestination);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of "+exDestination + " found in CSV Mapping for " +ord.getSymbolWithSuffix() +". Mapping to: "+exchangeValue);
                }
            }
            else
            {
                // Can't find value in SecurityMaster. Lets directly map the symbol through the CSV mapping.
                if (csvexchangeMap.containsKey(ord.Symbol))
                {
                    exchangeValue = csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: "+exchangeValue);
                }
                // Everything failed.
                else
                {
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "MIC Code mapping failed for instrument: "+ord.getSymbolWithSuffix()+". Please validate proper values in CSV file.");
                }
            }
        }

        ord = (OrderReplace)ord.copy();
        setSecurityID(ord);
        setSenderSubID(ord);
        // Comp-ID overrides are only considered when a TargetSubID is supplied. Every branch below
        // ends in the same Fix42Translator call and differs only in SenderCompID and TargetCompID.
        String targetSubID = ord.getUserDefinedField(TARGETSUBID_TAG);
        if(!StringUtils.isNullOrEmpty(targetSubID))
        {
            ord.TargetSubID = targetSubID;
            String destinationName  = ord.getUserDefinedField(DESTINATION_TAG);

            if(StringUtils.isNullOrEmpty(destinationName))
            {
                // no destination given; send without overriding the comp ids
                return super.setOrderReplaceSpecificData(ord);
            }

            // The destination name paper only changes TargetCompID; SenderCompID stays as set so
            // far.
            if(destinationName.equals("paper"))
            {
                ord.TargetCompID = "PAPER";
                return super.setOrderReplaceSpecificData(ord);
            }

            // A name the remote table knows as a target supplies both comp IDs from its outbound
            // Destination; any other name leaves them untouched.
            if (ZConnection.getInstance().getRemoteTable().isTarget(destinationName))
            {
                Destination destination = ZConnection.getInstance().getRemoteTable().
                        getOutboundDestination(ord.getUserDefinedField(DESTINATION_TAG));

                ord.SenderCompID = destination.getSenderCompID();
                ord.TargetCompID = destination.getCompId();

                return super.setOrderReplaceSpecificData(ord);
            }
            // destination is not a known target; send without overriding the comp ids
            return super.setOrderReplaceSpecificData(ord);
        }
        return super.setOrderReplaceSpecificData(ord);
    }


    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception
    {
        String exchangeValue;

        // Same ticket lookup and futures handling as for replaces; a missing ticket returns the
        // cancel without identifiers or the Fix42Translator step.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null)
        {
            Log.error(runtimeClassName, "setOrderCancelSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder orig = t.getOrder();

        // For OMS futures orders, add MaturityMonthYear and SecurityExchange.
        if (orig != null && orig.getUserDefinedField(-204).length() > 0 && orig.getUserDefinedField(-204).equalsIgnoreCase("2")) // -204 is Futures Indicator Flag. assumes 2=FUT
        {
            try {
                int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
                String monthCode = ord.Symbol.substring(ord.Symbol.length() -2,ord.Symbol.length()-1);
                ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode,monthCode);
                ord.SecurityType = "FUT";
            }
            catch (NumberFormatException e) {
                Log.error(runtimeClassName, "setOrderSpecificData","Symbol doesn't appear to be in expected futures format: " + e);
            }

            // If SecurityMaster has the value now we have the information to do the CSV MIC Code mapping lookup.
            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
            if (sec != null)
            {
                String exDestination = sec.getExchange();
                // Exchanged Destination Exists. Do the lookup.
                if (exDestination != null && exDestination.length() > 0 && csvexchangeMap.containsKey(exDestination))
                {
                    exchangeValue = csvexchangeMap.get(exDestination);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "SecurityMaster lookup of "+exDestination + " found in CSV Mapping for " +ord.getSymbolWithSuffix() +". Mapping to: "+exchangeValue);
                }
            }
            else
            {
                // Can't find value in SecurityMaster. Lets directly map the symbol through the CSV mapping.
                if (csvexchangeMap.containsKey(ord.Symbol))
                {
                    exchangeValue = csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: "+exchangeValue);
                }
                // Everything failed.
                else {
                    Log.notice(getClass().getName(), "setOrderSpecificData()", "MIC Code mapping failed for instrument: "+ord.getSymbolWithSuffix()+". Please validate proper values in CSV file.");
                }
            }
        }
        ord = (OrderCancel)ord.copy();

        setSecurityID(ord);
        setSenderSubID(ord);
        return super.setOrderCancelSpecificData(ord);
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception
    {
        // Execution reports are looked up by their incoming ticket key, which the mapper turns
        // into the outbound ticket ID so that the stored ticket and its original order can be
        // found.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(runtimeClassName, "setExecutionSpecificData","orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();

        if (orig != null)
        {
            // Symbol, suffix and TargetSubID are taken from the original order, so the report
            // names the order's symbol and goes to the SenderSubID the order carried. With no
            // original order the report keeps its own values.
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
            exec.TargetSubID = orig.SenderSubID;
        }

        return exec;
    }

    // set the execution specific data on cancel reject
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec)
            throws Exception
    {
        // Cancel rejects are mapped by ClOrdID instead of the incoming ticket key used for
        // executions, and only the symbol and TargetSubID are restored, not the suffix.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(runtimeClassName, "setCancelRejectSpecificData","orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null)
        {
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    // Send the CUSIP (IDSource 1) if the security has one. Otherwise send the RIC (IDSource 5)
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
        String cusipValue;
        String ricValue;

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec == null)
        {
            // An unknown symbol leaves SecurityID, IDSource and SymbolSfx as they were.
            return ord;
        }
        cusipValue = sec.getCusip();
        ricValue = sec.getRIC();
        if (cusipValue != null && !cusipValue.equals(""))
        {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "1";
            // SymbolSfx is cleared whenever a CUSIP or RIC is written; if both are null or empty
            // nothing changes, suffix included.
            ord.SymbolSfx = "";

        }
        else if (ricValue != null && !ricValue.equals(""))
        {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord.SymbolSfx = "";
        }

        return ord;
    }

    private SymbolMessage setSenderSubID(SymbolMessage ord)
    {
        // Finds the inbound ticket in the same basket with the same symbol and suffix, and copies
        // its order's SenderSubID; with no match SenderSubID keeps its current value. The outbound
        // ticket must be in the store, since its basket is used directly.
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket  = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null)
        {
            ZOrder inboundOrder = inboundTicket.getOrder();
            ord.SenderSubID = inboundOrder.SenderSubID;
        }
        return ord;
    }

    private boolean isInbound(SymbolMessage ord)
    {
        // Reports whether the basket of this outbound ticket holds an inbound ticket for the same
        // symbol and suffix, using the same lookup as setSenderSubID.
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket  = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null)
        {
            return true;
        }
        return false;
    }

    // Loads the exchange-to-MIC mapping used for OMS futures orders.
    private void loadExchangeValueMapping()
    {
        FileReader fr = null;
        BufferedReader br = null;
        try
        {
            // The file is read from conf under the root directory. Each line is split on commas:
            // lines with fewer than two columns are skipped, columns after the second are ignored,
            // and a repeated name keeps the last value.
            String fileName = PropertyFile.getInstance().getRootDir() + File.separator + "conf" + File.separator + "exchangeMapping.csv";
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

                csvexchangeMap.put(exchangeName, exchangeValue);
            }
        }
        catch(Exception e)
        {
            Log.notice(getClass().getName(), "loadExchangeValueMapping()",
                    "Exchange Mapping file does not exist or there was an error loading it" + e);
            return;
        }
        finally
        {
            // Both readers are closed quietly on every path; closing either one releases the same
            // file.
            IOUtils.closeQuietly(fr);
            IOUtils.closeQuietly(br);
        }
    }
}
