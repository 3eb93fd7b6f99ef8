/*
 * Translates outgoing futures orders, replaces and cancels into the fields sent to the broker, and
 * ties incoming executions and cancel rejects back to local tickets. Each outgoing path fixes
 * common fields, strips the expiry from futures symbols, then resolves SecurityExchange in order:
 * the CSV map loaded at construction, then the SecurityMaster exchange through exchangeMap, or
 * symbol2exchangeMap when the security carries no exchange. Spread symbols, detected per
 * TargetCompID from server properties, get a SecurityDesc built from both legs and a fixed Side.
 * Replaces and cancels first copy MaturityMonthYear, IDSource and SecurityID from the original
 * ticket. The maps and brokerSpecificSetting are filled once in the constructor, while the static
 * MULTILEG_IDENTIFIER and multiLegCutOff are overwritten on every multileg check.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;
import com.portware.utils.translators.DefaultTranslatorMethods;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Translates Order
 */
public class BarclaysFuturesDMATranslator extends AbstractTranslator
{
	/**
	 * Maps a SecurityMaster exchange code to the SecurityExchange value sent out; consulted only
	 * when neither CSV lookup set an exchange.
	 */
	protected HashMap exchangeMap;
	/**
	 * Symbol-to-exchange pairs read from the CSV file; checked before every other source, keyed by
	 * the stripped underlying for futures and by the full symbol otherwise.
	 */
	protected HashMap csvexchangeMap;
	/**
	 * Underlying-to-exchange fallback, used only when SecurityMaster knows the security but gives
	 * it no exchange code.
	 */
	protected HashMap symbol2exchangeMap;
	protected SecurityMaster sm;
	/**
	 * Per-TargetCompID multileg settings; stays null when the server data lacks them, and then no
	 * order is treated as multileg.
	 */
	private Properties brokerSpecificSetting;
    /**
     * Tag number read from an execution's user-defined fields to tell leg reports from header
     * reports.
     */
    private final static int MultiLegReportingType = 442;
    /**
     * Public and static, and reassigned by each isMultiLegFuture call, so it holds the setting of
     * whichever TargetCompID was checked last across all instances.
     */
    public static String MULTILEG_IDENTIFIER = "-";
    private static int multiLegCutOff = -1;
    /**
     * User-defined field key under which a leg execution keeps its original ExecTransType.
     */
    public final static int EXECTRANSTYPE_UDF = -100;
    /**
     * Tag number given the value "Calendar" on multileg orders.
     */
    public final static int SecuritySubType=762;
    /**
     * Side written onto multileg orders after the real side has been encoded into SecurityDesc.
     */
    public final static String AS_DEFINED_FOR_MULTILEG= "B";
	
	public BarclaysFuturesDMATranslator()
	{
		exchangeMap = new HashMap();
		csvexchangeMap = new HashMap();
		symbol2exchangeMap = new HashMap();
		sm = SecurityMaster.getInstance();
        Log.notice( runtimeClassName, "version", getVersion() );

		// The CSV is loaded before the hard-coded maps; if it cannot be read the failure is only
		// logged and csvexchangeMap stays empty or partly filled.
		loadExchangeValueMapping();
		
		exchangeMap.put("CME", "XCME");
		exchangeMap.put("LIFFE", "XLIF");
		exchangeMap.put("LIF", "XLIF");
		exchangeMap.put("CBOT", "XCBT");
		exchangeMap.put("EUREX", "XEUR");
		exchangeMap.put("EUR", "XEUR");
		exchangeMap.put("BDM", "XMOD");
		exchangeMap.put("MOD", "XMOD");
		
		// Keys are underlyings as produced by getUnderlying, so "ESH9" is looked up as "ES".
		symbol2exchangeMap.put("RE", "XCME");
		symbol2exchangeMap.put("ES", "XCME");
		symbol2exchangeMap.put("SP", "XCME");
		symbol2exchangeMap.put("CL", "XCME");
		symbol2exchangeMap.put("GC", "XCME");
		symbol2exchangeMap.put("GE", "XCME");
		symbol2exchangeMap.put("Z" , "XLIF");
		symbol2exchangeMap.put("Y" , "XLIF");
		symbol2exchangeMap.put("S" , "XLIF");
		symbol2exchangeMap.put("R", "XLIF");
		symbol2exchangeMap.put("ZC" , "XCBT");
		symbol2exchangeMap.put("ZB" , "XCBT");
		symbol2exchangeMap.put("FSTY" , "XEUR");
		symbol2exchangeMap.put("FSTX" , "XEUR");
		symbol2exchangeMap.put("FSTT" , "XEUR");
		symbol2exchangeMap.put("FDAX" , "XEUR");
		symbol2exchangeMap.put("FEBS" , "XEUR");
		symbol2exchangeMap.put("FEO1" , "XEUR");
		symbol2exchangeMap.put("FESA" , "XEUR");
		symbol2exchangeMap.put("FESE" , "XEUR");
		symbol2exchangeMap.put("FESH" , "XEUR");
		symbol2exchangeMap.put("FESI" , "XEUR");
		symbol2exchangeMap.put("FEST" , "XEUR");
		symbol2exchangeMap.put("FESX" , "XEUR");
		symbol2exchangeMap.put("FESY" , "XEUR");
		symbol2exchangeMap.put("FEU3" , "XEUR");
		symbol2exchangeMap.put("FGBL" , "XEUR");
		symbol2exchangeMap.put("FGBM" , "XEUR");
		symbol2exchangeMap.put("FGBS" , "XEUR");
		symbol2exchangeMap.put("FGBX" , "XEUR");
		symbol2exchangeMap.put("FGTI" , "XEUR");
		symbol2exchangeMap.put("FSMI" , "XEUR");
		symbol2exchangeMap.put("FSTE" , "XEUR");
		symbol2exchangeMap.put("FSTG" , "XEUR");
		symbol2exchangeMap.put("FSTH" , "XEUR");
		symbol2exchangeMap.put("FSTM" , "XEUR");
		symbol2exchangeMap.put("FSTO" , "XEUR");
		symbol2exchangeMap.put("FSTS" , "XEUR");
		symbol2exchangeMap.put("F2MX" , "XEUR");
		symbol2exchangeMap.put("F1TA" , "XEUR");
		symbol2exchangeMap.put("CONF" , "XEUR");
		symbol2exchangeMap.put("FDX" , "XEUR");
		symbol2exchangeMap.put("SXF" , "XMOD");
		symbol2exchangeMap.put("CGB" , "XMOD");
        
        // The "server" data is expected to hold a Properties object under MULTILEG_IDENTIFIER; any
        // exception is logged and leaves brokerSpecificSetting null.
        try {
            Map brokerMultilegIdentifierMap = ApplicationProperties.getInstance().getEffectiveData("server");
            if (brokerMultilegIdentifierMap != null)  {
                this.brokerSpecificSetting = (Properties) brokerMultilegIdentifierMap.get("MULTILEG_IDENTIFIER");
            }
        } catch (Exception e) {
            Log.notice(this.getClass().getName(), "", "Exception " + e);
        }
	}
	
	@Override
	public String getVersion() {
		return "1.1_10-27-2009";
	}
	
	/**
	 * Strips the two-character expiry from the end of a futures symbol.
	 * 
	 * @param symbol Incoming Symbol
	 * 
	 */
	private String getUnderlying(String symbol) 
	{
		// Drops the last two characters, so "ESH9" gives "ES"; a symbol shorter than two
		// characters throws StringIndexOutOfBoundsException.
		int length = symbol.length();
		String underlying = symbol.substring(0,length -2);
		return underlying;
	}
	
	/**
	 * Get Mapping of symbol from pGM exchange value to BRG known exchange value using CSV file
	 */
	private void loadExchangeValueMapping()
	{
		FileReader fr = null;
		BufferedReader br = null;
		try
		{
			// Resolves to <root>/conf/exchangeMapping.csv under the configured root directory.
			String fileName = PropertyFile.getInstance().getRootDir()+ File.separator + "conf" + File.separator + "exchangeMapping.csv";
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
			String line = "";
			String exchangeName = "";
			String exchangeValue = "";
		
			while((line = br.readLine()) != null)
			{
				// Rows with fewer than two comma-separated columns are skipped and extra columns
				// are ignored; values are kept unstripped, and a repeated name takes the value of
				// its last row.
				String [] columns = line.split("[,]");
				if(columns.length < 2)
				{
					continue;
				}
			
				exchangeName = columns[0];
				exchangeValue = columns[1];
				csvexchangeMap.put(exchangeName,exchangeValue);
				Log.notice(this.getClass().getName(), "loadExchangeValueMapping()", "Reading Line: " + line);
			}
		}
		catch(Exception e)
		{
			// Returning here keeps whatever rows were read before the failure.
			Log.notice(this.getClass().getName(), "loadExchangeValueMapping()", "Exchange Mapping file does not exist or there was an error loading it" + e);
			return;
		}
		finally
		{
			// Both readers are closed quietly, so a close failure cannot escape the constructor.
			IOUtils.closeQuietly(fr);
			IOUtils.closeQuietly(br);
		}
	}
	
	/**
	 * Translates a new order.
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception {
		
		// The suffixed symbol is captured before SymbolSfx is cleared and Symbol is stripped; it
		// feeds the SecurityMaster lookup, the multileg test, SecurityDesc and the maturity.
		String symbolWithSfx = ord.getSymbolWithSuffix();
		Security sec = sm.getSecurity(symbolWithSfx);
		/**
		 * Set SecurityID to RIC value as per Specs
		 */
		setSecurityID(ord);

        // These fields, and the SecurityID set above, are assigned on the incoming message before
        // copy() is called; every later edit goes to the object copy() returns.
        ord.TransactTime = ord.SendingTime;
        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";

        ord.SecurityType = "FUT";
        ord.CustomerOrFirm = 0;
		ord = (ZOrder)ord.copy();
		ord.SymbolSfx = "";

		// Only futures symbols other than FEU3 and FEO1 get their expiry stripped; those two keep
		// their full symbol and fall to the plain CSV lookup below.
		if(DefaultTranslatorMethods.getInstance().isFuturesSymbol(ord.getSymbol()) && !isFlagged(ord.Symbol))
		{
			String securityExchange="";
			ord.Symbol = getUnderlying(ord.getSymbol());
			if(csvexchangeMap.containsKey(ord.Symbol))
			{
				securityExchange = (String)csvexchangeMap.get(ord.Symbol);
				ord.SecurityExchange = securityExchange;
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
			}
	    	
			// The multileg test uses the full suffixed symbol, since a spread such as "ESH9-ESM9"
			// is only visible before stripping.
			if(isMultiLegFuture(symbolWithSfx,ord.TargetCompID))
			{
				ord.setUserDefinedField(SecuritySubType,"Calendar");
				// getSecurityDesc also overwrites Symbol with the first leg's underlying, and Side
				// must be read for it before being replaced on the next lines.
				ord.SecurityDesc = getSecurityDesc(ord,symbolWithSfx,ZOrder.isBuy(ord.Side));
				ord.HandlInst ="1";
				ord.Side = AS_DEFINED_FOR_MULTILEG;
				// ExDestination is the CSV value, or an empty string when the CSV had no entry for
				// the underlying.
				ord.ExDestination = securityExchange;
			}
			else {
				// Outright futures carry their maturity derived from the full symbol instead of a
				// SecurityDesc.
				ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(symbolWithSfx);
			}
		}
		else if(csvexchangeMap.containsKey(ord.Symbol))
		{
			String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
			ord.SecurityExchange = securityExchange;
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
		}
		
        // Fallback runs only when the CSV gave nothing and SecurityMaster knows the security; an
        // exchange code absent from exchangeMap leaves SecurityExchange unset, and
        // symbol2exchangeMap is tried only when the code is empty.
        if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals("")))
        {	
			String exDestination = sec.getExchange();
			if(exDestination != null && exDestination.length() > 0)
			{
				if(exchangeMap.containsKey(exDestination))
				{
					String exchangeValue = (String)exchangeMap.get(exDestination);
					ord.SecurityExchange = exchangeValue;
					Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityMaster value of "
							+ exDestination + " found for " + ord.getSymbolWithSuffix() + ". Mapping to: "
							+ exchangeValue);
				}
			}
			else if(symbol2exchangeMap.containsKey(ord.Symbol))
			{
				String exchangeValue = (String)symbol2exchangeMap.get(ord.Symbol);
				ord.SecurityExchange = exchangeValue;
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: " + exchangeValue);
			}
        }
		
        // Any minimum quantity of zero or below is replaced by -1.0.
        if(Quant.lessEquals(ord.getMinQuantity(), 0.0))
        {
        	ord.setMinQuantity(-1.0);
        }
    	
    	// PegDifference is cleared with NaN for every OrdType except "P".
    	if(!ord.OrdType.equals("P"))
    	{
    		ord.PegDifference = Double.NaN;
    	}
    	
    	return ord;
	}
	
	/**
	 * Take in a Replace and grab tags from original order
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		// The replace's TicketID finds the original order; without a ticket the replace keeps its
		// own values and only an error is logged.
		Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)
		{
			Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;   //error cant find orig order
		}

		//Add custom tags of orig order that do not originally exist in replace
		ZOrder orig = (ZOrder)t.getOrder();
		if(orig != null){
			// Values are copied as they are, including null or empty ones from the original order.
			ord.MaturityMonthYear = orig.MaturityMonthYear;
			ord.IDSource = orig.IDSource;
			ord.SecurityID = orig.SecurityID;
		}	
	}

    /**
     * Translates an order replace.
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
		
		String symbolWithSfx = ord.getSymbolWithSuffix();
		Security sec = sm.getSecurity(symbolWithSfx);

		// Replaces take SecurityID and IDSource from the original order rather than calling
		// setSecurityID.
		getTagsFromOrigOrder(ord);

        ord.TransactTime = ord.SendingTime;
        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";

        ord.SecurityType = "FUT";
        ord.CustomerOrFirm = 0;
		ord = (OrderReplace)ord.copy();
		ord.SymbolSfx = "";

		// Same symbol and exchange resolution as for new orders, applied to the replace copy.
		if(DefaultTranslatorMethods.getInstance().isFuturesSymbol(ord.getSymbol()) && !isFlagged(ord.Symbol))
		{
			String securityExchange="";
			ord.Symbol = getUnderlying(ord.getSymbol());
			if(csvexchangeMap.containsKey(ord.Symbol))
			{
				securityExchange = (String)csvexchangeMap.get(ord.Symbol);
				ord.SecurityExchange = securityExchange;
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
			}
	    	
			if(isMultiLegFuture(symbolWithSfx,ord.TargetCompID))
			{
				ord.setUserDefinedField(SecuritySubType,"Calendar");
				ord.SecurityDesc = getSecurityDesc(ord,symbolWithSfx,ZOrder.isBuy(ord.Side));
				ord.HandlInst ="1";
				ord.Side = AS_DEFINED_FOR_MULTILEG;
				ord.ExDestination = securityExchange;
			}
			else {
				ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(symbolWithSfx);
			}
		}
		else if(csvexchangeMap.containsKey(ord.Symbol))
		{
			String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
			ord.SecurityExchange = securityExchange;
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
		}
		
        if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals("")))
        {	
			String exDestination = sec.getExchange();
			if(exDestination != null && exDestination.length() > 0)
			{
				if(exchangeMap.containsKey(exDestination))
				{
					String exchangeValue = (String)exchangeMap.get(exDestination);
					ord.SecurityExchange = exchangeValue;
					Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityMaster value of "
							+ exDestination + " found for " + ord.getSymbolWithSuffix() + ". Mapping to: "
							+ exchangeValue);
				}
			}
			else if(symbol2exchangeMap.containsKey(ord.Symbol))
			{
				String exchangeValue = (String)symbol2exchangeMap.get(ord.Symbol);
				ord.SecurityExchange = exchangeValue;
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: " + exchangeValue);
			}
        }
		
        if(Quant.lessEquals(ord.getMinQuantity(), 0.0))
        {
        	ord.setMinQuantity(-1.0);
        }

    	// For OrdType "3" the price is cleared with NaN; new orders have no such step.
    	if(ord.OrdType.equals("3"))
    	{
    		ord.Price = Double.NaN;
    	}
    	
    	if(!ord.OrdType.equals("P"))
    	{
    		ord.PegDifference = Double.NaN;
    	}

    	return ord;
	}
	
	private boolean isFlagged(String symbol)
	{
		// Matching ignores case; these two symbols also appear in symbol2exchangeMap, where they
		// are used unstripped.
		if(symbol.equalsIgnoreCase("FEU3") || symbol.equalsIgnoreCase("FEO1"))
			return true;
		
		return false;
	}
	
	/**
	 * Take in a Cancel and grab tags from original order
	 */
	protected void getTagsFromOrigOrder(OrderCancel ord)
	{
		
		// Same lookup as for replaces; a missing ticket leaves the cancel's own tags in place.
		Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)
		{
			Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;   //error cant find orig order
		}

		//Add custom tags of orig order that do not originally exist in cancel
		ZOrder orig = (ZOrder)t.getOrder();
		if(orig != null){
			ord.MaturityMonthYear = orig.MaturityMonthYear;
			ord.IDSource = orig.IDSource;
			ord.SecurityID = orig.SecurityID;
		}	
	}

    /**
     * Translates an order cancel.
     * @throws Exception
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {

		String symbolWithSfx = ord.getSymbolWithSuffix();
		Security sec = sm.getSecurity(symbolWithSfx);

		getTagsFromOrigOrder(ord);

        ord.TransactTime = ord.SendingTime;
        // Cancels clear CxlType and, unlike orders and replaces, leave Rule80A, SettlmntTyp,
        // CustomerOrFirm, MinQuantity and PegDifference alone.
        ord.setCxlType("");
        ord.MaturityDay = "";
        ord.SecurityType = "FUT";
        ord = (OrderCancel)ord.copy();
        ord.SymbolSfx = "";

		if(DefaultTranslatorMethods.getInstance().isFuturesSymbol(ord.getSymbol()) && !isFlagged(ord.Symbol))
		{
			String securityExchange="";
			ord.Symbol = getUnderlying(ord.getSymbol());
			if(csvexchangeMap.containsKey(ord.Symbol))
			{
				securityExchange = (String)csvexchangeMap.get(ord.Symbol);
				ord.SecurityExchange = securityExchange;
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
			}
	    	
			if(isMultiLegFuture(symbolWithSfx,ord.TargetCompID))
			{
				// Multileg cancels get the tag, SecurityDesc and Side, but neither HandlInst nor
				// ExDestination.
				ord.setUserDefinedField(SecuritySubType,"Calendar");
				ord.SecurityDesc = getSecurityDesc(ord,symbolWithSfx,ZOrder.isBuy(ord.Side));
				ord.Side = AS_DEFINED_FOR_MULTILEG;
			}
			else {
				ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(symbolWithSfx);
			}
		}
		else if(csvexchangeMap.containsKey(ord.Symbol))
		{
			String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
			ord.SecurityExchange = securityExchange;
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
		}
		
        if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals("")))
        {	
			String exDestination = sec.getExchange();
			if(exDestination != null && exDestination.length() > 0)
			{
				if(exchangeMap.containsKey(exDestination))
				{
					String exchangeValue = (String)exchangeMap.get(exDestination);
					ord.SecurityExchange = exchangeValue;
					Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityMaster value of "
							+ exDestination + " found for " + ord.getSymbolWithSuffix() + ". Mapping to: "
							+ exchangeValue);
				}
			}
			else if(symbol2exchangeMap.containsKey(ord.Symbol))
			{
				String exchangeValue = (String)symbol2exchangeMap.get(ord.Symbol);
				ord.SecurityExchange = exchangeValue;
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: " + exchangeValue);
			}
        }
		
    	return ord;
	}
    
	/**
	 * Splits at the first literal "-" whatever the configured identifier, else in half: "ESH9ESM9"
	 * gives "ESH9" and "ESM9", and an odd length such as 9 gives 4 and 5 characters. Buying yields
	 * "ESH9:1-ESM9:2" and selling "ESH9:2-ESM9:1"; Symbol becomes the first leg's underlying, here
	 * "ES".
	 */
	private String getSecurityDesc(SymbolMessage ord,String symbolWithSuffix,boolean isBuy){
		int index = symbolWithSuffix.indexOf("-");
		String firstLeg = "";
		String secondLeg = "";
		StringBuilder securityDesc = new StringBuilder();
		if(index != -1){
			firstLeg = symbolWithSuffix.substring(0, index);
			secondLeg = symbolWithSuffix.substring(index+1);
		}else{
			firstLeg = symbolWithSuffix.substring(0,symbolWithSuffix.length()/2);
			secondLeg = symbolWithSuffix.substring(symbolWithSuffix.length()/2);
		}
		ord.Symbol = getUnderlying(firstLeg);
		if(isBuy)
			securityDesc.append(firstLeg).append(":1").append("-").append(secondLeg).append(":2");
		else 
			securityDesc.append(firstLeg).append(":2").append("-").append(secondLeg).append(":1");
		return securityDesc.toString();
	}
	
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec){
		// A value of "2" marks a leg report and "3" a header report; any other value or none skips
		// both branches.
		String tag442 =  exec.getUserDefinedField(MultiLegReportingType);
		if(tag442 != null && tag442.equals("2")) {
			//Leg exec
			exec.setUserDefinedField(EXECTRANSTYPE_UDF,exec.ExecTransType);
			exec.ExecTransType ="3";
			// The suffix keeps IDs distinct per report kind and side: ExecID "E7" with Side "1" on
			// a leg becomes "E7.2.1".
			exec.ExecID += "."+tag442+"."+exec.Side;
			if(exec.ExecRefID!=null && exec.ExecRefID.length() > 0)
				exec.ExecRefID += "."+tag442+"."+exec.Side;
			Log.notice("BarclaysFuturesDMATranslator", "setExecutionSpecificData()","Leg - Changed ExecTransType to STATUS for ExecId "+exec.ExecID);
		}else if(tag442 != null && tag442.equals("3")) {
			//Header exec
			exec.ExecID += "."+tag442+"."+exec.Side;
			if(exec.ExecRefID!=null && exec.ExecRefID.length() > 0){
				exec.ExecRefID += "."+tag442+"."+exec.Side;
			}
			Log.notice("BarclaysFuturesDMATranslator", "setExecutionSpecificData()","Header - ExecId "+exec.ExecID);
		}
		// Every execution is remapped to the local ticket; when the ticket is found, TargetSubID
		// and the suffixed symbol are restored from its order.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
		if(t != null){
			exec.TargetSubID = t.getOrder().SenderSubID;
			exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
		}
    	return exec;
    }
    
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelrej){
    	
    	// Cancel rejects are mapped through their ClOrdID, and without a ticket only TicketID
    	// changes.
    	cancelrej.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelrej.getClOrdID());
    	Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelrej.TicketID);
		if(t != null){	
		    cancelrej.TargetSubID = t.getOrder().SenderSubID;
		    cancelrej.setSymbol(t.getOrder().getSymbolWithSuffix());
		}
    	return cancelrej;
    }
    
	private TicketMessage setSecurityID(SymbolMessage ord)
	{
		// Nothing changes when the security is unknown or has an empty RIC; otherwise SecurityID
		// gets the RIC and IDSource "5".
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec == null)
		{
			return ord;
		}
		String ricValue = sec.getRIC();
		if(ricValue != null && !ricValue.equals(""))
		{
			ord.SecurityID = ricValue;
			ord.IDSource = "5";
		}
		return ord; 
	}
	
    /**
     * The setting is looked up by TargetCompID, so the same symbol can be multileg for one broker
     * session and not for another.
     */
    private boolean isMultiLegFuture(String symbol,String targetCompID){
		if(brokerSpecificSetting == null){
            Log.notice(this.getClass().getName(), "isMultiLegFuture()", "Multileg Settings not configured");
			return false;
		}
		// Overwrites the shared static on every call, even when the result is unset.
		MULTILEG_IDENTIFIER = brokerSpecificSetting.getProperty(targetCompID);
		if(MULTILEG_IDENTIFIER == null || MULTILEG_IDENTIFIER.length() == 0){
            Log.notice(this.getClass().getName(), "isMultiLegFuture()", "Multileg Settings not configured for "+ targetCompID);
			return false;			
		}
		// a numeric setting is a length cut-off, otherwise it is a separator
		try
		{
			// A numeric setting is a length cut-off: with "6", "ESH9ESM9" (length 8) is multileg.
			// A positive cut-off decides on length alone and is not searched for as text below.
			multiLegCutOff  = Integer.parseInt(MULTILEG_IDENTIFIER);
			if(multiLegCutOff > 0){
				return symbol.length() > multiLegCutOff;
			}
		}catch(Exception e){}
		
		// Non-numeric settings, and numbers of zero or below such as "-1", are searched for as
		// text: with "-", "ESH9-ESM9" is multileg and "ESH9" is not.
		if(symbol.indexOf(MULTILEG_IDENTIFIER)!=-1){
			return true;
		}
		return false;
	}
	
}
