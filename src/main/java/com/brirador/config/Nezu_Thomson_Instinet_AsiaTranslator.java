/*
 * Prepares new, replace and cancel orders using ISIN identifiers and an exchange-code table read
 * from a CSV file at construction, and restores the original symbols on inbound executions and
 * cancel rejects. New and replace orders take the steps in a fixed order. The order is:
 * security-master data and the mapped exchange, HandlInst from the destination name, ExDestination
 * overrides from the destination lists, the algo delegate, tag suppression, optional Text, and
 * finally a copy whose symbol is shortened before the parent translator finishes it. Cancels take
 * only the identifier, exchange, Text and symbol steps. exchangeMap is the shared table read by
 * all three outbound paths.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

public class Nezu_Thomson_Instinet_AsiaTranslator extends Thomson_AsiaTranslator {

    private SecurityMaster sm = SecurityMaster.getInstance();

    private static final String OLY_ISIN = "OLY_ISIN";
    private static final String EXCHANGE = "EXCHANGE";
    /**
     * The delegate is applied to new and replace orders before tag suppression, so suppressTag
     * overrides what it sets.
     */
    private final InstinetAlgoTranslator instTranslator = new InstinetAlgoTranslator();
    /**
     * Set by the constructor and by loadExchangeSymbols to record whether the table load went
     * through.
     */
    private boolean dataAvailable = false;
    /**
     * Maps a security-master exchange code to an outbound exchange code, one entry per CSV line;
     * it is a raw map, so values are cast to String on lookup.
     */
    private HashMap exchangeMap = new HashMap();
    //destination names for which ExDestination must have value as specified in TargetSubID tag
    private final List setExDestList = Arrays.asList(new String[]{"INSTINET_ALGO", "JPINVEST_ALGO"});
    //destination names for which ExDestination must have value as empty string
    private final List suppressExDestList = Arrays.asList(new String[]{"INSTINET_CASH_JP", "INSTINET_ALGO_EXASIA", "INSTINET_CASH_EXASIA", "INSTINET_DMA_EXASIA", "INSTINET_CASH", "JPINVEST_CASH"});
    //destination names for which 'Text' tag must be set to the value "FOR JAPAN INVEST"
    private final List setTextList = Arrays.asList(new String[]{"JPINVEST_CASH", "JPINVEST_DMA", "JPINVEST_ALGO"});
    /**
     * Text value placed on messages whose destination is in setTextList.
     */
    private static final String JAPAN_INVEST = "FOR JAPAN INVEST";

    final String className = this.getClass().getName();

    
    public Nezu_Thomson_Instinet_AsiaTranslator() {
        Log.notice(className, " child constructor getVersion() ", getVersion());

        //load the exchange replacement mapping file into this.exchangeMap
        try {
            // A missing or unreadable file surfaces here as an IOException, and any rows read
            // before the failure stay in exchangeMap.
            loadExchangeSymbols();
            dataAvailable = true;
        } catch (IOException ioe) {
            dataAvailable = false;
            Log.notice(className, "Nezu_Thomson_AsiaTranslator()", "Error occured while initializing the XML parser");
        }
    }

    public String getVersion() {
        return "4.0_9";
    }

    private void setHandlInst(OrderMessage ordMsg) {

        String dest = ordMsg.getDestinationName();
        // CASH is tested first, so a name containing both CASH and DMA gets "3"; a name with
        // neither keeps its HandlInst.
        if (dest.indexOf("CASH") >= 0) {
            ordMsg.HandlInst = "3";
        } else if (dest.indexOf("DMA") >= 0) {
            ordMsg.HandlInst = "1";
        }

    }

    private boolean shouldSetText(SymbolMessage symMsg) {

        return setTextList.contains(symMsg.getDestinationName());
    }

    private void setExDestination(OrderMessage ordMsg) {
        // Names in neither list keep the ExDestination already set from the exchange map; matching
        // is by exact name, not by substring.
        if (suppressExDestList.contains(ordMsg.getDestinationName())) {
            ordMsg.ExDestination = "";
        } else if (setExDestList.contains(ordMsg.getDestinationName())) {
            ordMsg.ExDestination = ordMsg.TargetSubID;
        }
    }

    /**
     * Keeps the text before the first space, so "AB CD" becomes "AB"; a symbol with no space, or
     * one that starts with a space, is unchanged.
     */
    private void truncateSym(SymbolMessage symMsg) {

        String sym = symMsg.Symbol;
        int spcIndex = sym.indexOf(" ");
        if (spcIndex > 0) {
            symMsg.Symbol = sym.substring(0, spcIndex);
        }
    }

    private void suppressTag(OrderMessage ordMsg) {

        // Quantities are reset for every order message, while PegDifference is reset only for
        // ZOrder and OrderReplace.
        ordMsg.setMinQuantity(-1);
        ordMsg.setDisplayQuantity(-1);
        if (ordMsg instanceof ZOrder) {

            ((ZOrder) ordMsg).PegDifference = Double.NaN;
        } else if (ordMsg instanceof OrderReplace) {
            ((OrderReplace) ordMsg).PegDifference = Double.NaN;

        }
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";
            String smfExchange = sec.getExchange();
            // A code missing from the table, or a table that failed to load, yields null for both
            // fields, and setExDestination may then overwrite ExDestination.
            String reutersExchange = (String) exchangeMap.get(smfExchange);
            ord.SecurityExchange = ord.ExDestination = reutersExchange;
        }

        setHandlInst(ord);
        ord.LocateReqd = "N";
        // Runs after the exchange lookup, so the destination-list rules override the mapped
        // exchange.
        setExDestination(ord);
        ord = (ZOrder) instTranslator.setOrderSpecificData(ord);
        // Runs after the delegate, so these resets hold no matter what the delegate wrote.
        suppressTag(ord);
        if (shouldSetText(ord)) {
            ord.Text = JAPAN_INVEST;
        }
        // Shortening happens on the copy() result, after every lookup has used the full symbol
        // with its suffix.
        ord = (ZOrder) ord.copy();
        truncateSym(ord);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";
            String smfExchange = sec.getExchange();
            String reutersExchange = (String) exchangeMap.get(smfExchange);
            ord.SecurityExchange = ord.ExDestination = reutersExchange;
        }

        setHandlInst(ord);
        setExDestination(ord);
        ord = (OrderReplace) instTranslator.setOrderReplaceSpecificData(ord);
        suppressTag(ord);
        if (shouldSetText(ord)) {
            ord.Text = JAPAN_INVEST;
        }
        // Replace orders end with an empty LocateReqd, set after the delegate and suppression
        // steps.
        ord.LocateReqd = "";
        ord = (OrderReplace) ord.copy();
        truncateSym(ord);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";
            String smfExchange = sec.getExchange();
            String reutersExchange = (String) exchangeMap.get(smfExchange);
            // Cancels take the mapped exchange only as SecurityExchange; HandlInst, ExDestination,
            // the delegate and tag suppression are not applied.
            ord.SecurityExchange = reutersExchange;
        }
        if (shouldSetText(ord)) {
            ord.Text = JAPAN_INVEST;
        }
        ord = (OrderCancel) ord.copy();
        truncateSym(ord);
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * Restores the stored order's symbol and suffix before the parent handles the execution; an
     * unknown ticket leaves them as received.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {

            exec.Symbol = t.getOrder().Symbol;
            exec.SymbolSfx = t.getOrder().SymbolSfx;

        }
        return super.setExecutionSpecificData(exec);
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
            throws Exception {
        cancelReject.TicketID =
                TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
        }
        return super.setCancelRejectSpecificData(cancelReject);
    }

    /**
     * Takes the first two comma-separated tokens of each line as key and value; extra tokens are
     * ignored, and a later duplicate key replaces the earlier one.
     */
    public void loadExchangeSymbols() throws IOException {

        FileReader fs = null;
        BufferedReader br = null;
        StringTokenizer oneRow = null;
        String line = "";
        String smftCode = "";
        String reutersCode = "";
        boolean endOfFile = false;

        try {
            // A missing file throws FileNotFoundException, which is an IOException, so it reaches
            // the constructor's catch.
            fs = new FileReader("C:\\Instinet Exchange Code Matrix.csv");

            br = new BufferedReader(fs);

            while (!endOfFile) {
                Log.notice(className, "Nezu_Thomson_AsiaTranslator", "Reading one line");
                try {
                    line = br.readLine();
                    Log.notice(className, "Nezu_Thomson_AsiaTranslator", "We have read on line");
                } catch (IOException ioe) {
                    Log.notice(className, "loadExchangeSymbols", "IOException while reading line " + ioe);
                    // A read failure is logged and rethrown as a fresh IOException to the caller.
                    throw new IOException();
                } catch (Exception e) {
                    Log.notice(className, "loadExchangeSymbols", "Exception while reading line " + e);
                    // Any other read error ends loading early, and rows already read remain in the
                    // map.
                    dataAvailable = false;
                    return;
                }

                //If there are no more lines in the file, exit
                if (line == null) {
                    endOfFile = true;
                } else {

                    //Split line into smftCode and reutersCode fields
                    try {
                        // StringTokenizer skips empty fields, so "A,,B" maps A to B, while a line
                        // with a single token throws on the second nextToken and is logged and
                        // skipped.
                        oneRow = new StringTokenizer(line, ",");

                        smftCode = oneRow.nextToken();
                        reutersCode = oneRow.nextToken();
                        exchangeMap.put(smftCode, reutersCode);
                    } catch (Exception e) {
                        Log.notice(className, "loadExchangeSymbols", "The problem is here " + e);
                    }
                }
            }
        }finally{
        	// Both readers are closed quietly on every exit, including the exception paths.
        	IOUtils.closeQuietly(fs);
        	IOUtils.closeQuietly(br);
        }
    }

    /**
     * Returns the live map itself, so changes made by a caller alter later exchange lookups.
     */
    public HashMap getExchangeMap() {
        return exchangeMap;
    }
}
