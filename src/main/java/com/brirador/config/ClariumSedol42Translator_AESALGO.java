/*
 * Prepares outgoing new orders, replaces and cancels for one destination, and restores the
 * internal symbol on incoming executions and cancel rejects. Each outgoing handler first tags user
 * field -167 from the security type. It then sets fixed order fields and, for type 2 securities,
 * an exchange code looked up in a CSV map that the constructor loads once. Next it works on copy()
 * of the message, fills SecurityID and IDSource from the security master, and, when field -167 is
 * "2", derives MaturityMonthYear from the last two characters of Symbol. The security master
 * singleton and the exchange map are shared by all handlers.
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
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class ClariumSedol42Translator_AESALGO extends  AbstractTranslator
{	
	
    /**
     * Maps exchange name to exchange code from the first two columns of exchangeMapping.csv. It is
     * filled only by the constructor and holds whatever rows were read before any failure, which
     * may be none.
     */
    HashMap<String, String>  csvexchangeMap = new HashMap<String, String>();
		
    /**
     * Field initializers, including csvexchangeMap and sm below, run before this body, so the map
     * exists by the time loadExchangeValueMapping fills it.
     */
    public ClariumSedol42Translator_AESALGO ()	
    { 
    		Log.notice(runtimeClassName, "version", getVersion());
    		loadExchangeValueMapping();
    }
    
    public String getVersion() 
    { 
        return "1.4_08-13-2009"; 
    }
        
    /**
     * Singleton security master from which security type, OLY_SEDOL, OLY_BB_TCM and PRIMARY_EXCH
     * are read in every helper below.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    /**
     * Fields set before copy() are written to the orderReplace passed in. SecurityID, Symbol and
     * the futures fields set after it go only to the copy that is returned.
     */
    public TicketMessage setOrderReplaceSpecificData(
                                                     OrderReplace orderReplace)
    throws Exception {
    	
    	// Must run first, because the futures branch below reads field -167, which this fills from
    	// the security type when the sender left it blank.
    	orderReplace = (OrderReplace) setTagNegative167(orderReplace);
        orderReplace.TransactTime = orderReplace.SendingTime;
        orderReplace.HandlInst = "1";
        orderReplace.setMinQuantity(-1.0);
        orderReplace.SettlmntTyp = "";
        orderReplace.Rule80A = "";
        
    	// Only a type 2 security whose PRIMARY_EXCH is in the map yields a value; null leaves
    	// SecurityExchange as received.
    	String securityExchange = getSecurity_Exchange(orderReplace);
        if (securityExchange != null)
        {
        	orderReplace.SecurityExchange = securityExchange;
        }
        
        orderReplace = (OrderReplace) orderReplace.copy();
        // setSecurityID may replace Symbol with the OLY_BB_TCM value, so the maturity parsing
        // below reads that replaced symbol.
        orderReplace = (OrderReplace) setSecurityID(orderReplace);
        
        // A value of "2", set above for security type 2 or supplied by the sender, selects the
        // futures path.
        if ((orderReplace.getUserDefinedField(-167).length() >0) &&
        		(orderReplace.getUserDefinedField(-167).equalsIgnoreCase("2")))
        {
        	try
        	{
                // Example: Symbol "ESZ9" gives yearCode 9 and monthCode "Z". A non-digit last
                // character throws NumberFormatException, which is logged and leaves the futures
                // fields unset. A Symbol shorter than two characters throws
                // StringIndexOutOfBoundsException, which is not caught here.
                int yearCode = Integer.parseInt(orderReplace.Symbol.substring(orderReplace.Symbol.length()-1));
                String monthCode = orderReplace.Symbol.substring(orderReplace.Symbol.length()-2,orderReplace.Symbol.length()-1);
            
                orderReplace.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
                orderReplace.SecurityType ="FUT";
                orderReplace.Currency = "";
            
        	}
        	catch (NumberFormatException e)
        	{
        		Log.error(runtimeClassName, "setOrderReplaceSpecificData", "yearCode not in required format "+e);
        	}
        }
        
        return  orderReplace;        
    }

    /**
     * Same steps as the replace handler, except that it clears CxlType instead of the order fields
     * and keeps Currency when the futures fields are set.
     */
    public TicketMessage setOrderCancelSpecificData(
                                                    OrderCancel ordCancel)
    throws Exception {
    	
    	ordCancel = (OrderCancel) setTagNegative167(ordCancel);
        ordCancel.TransactTime = ordCancel.SendingTime;
        ordCancel.CxlType = "";
        
        String securityExchange = getSecurity_Exchange(ordCancel);
        if (securityExchange != null)
        {
        	ordCancel.SecurityExchange = securityExchange;
        }
        
        ordCancel = (OrderCancel) ordCancel.copy();
        ordCancel = (OrderCancel) setSecurityID(ordCancel);
        
        if ((ordCancel.getUserDefinedField(-167).length() >0) &&
        		(ordCancel.getUserDefinedField(-167).equalsIgnoreCase("2")))
        {
        	try
        	{
        		
                // Same parsing as for replaces; a NumberFormatException leaves MaturityMonthYear
                // and SecurityType as copied.
                int yearCode = Integer.parseInt(ordCancel.Symbol.substring(ordCancel.Symbol.length()-1));
                String monthCode = ordCancel.Symbol.substring(ordCancel.Symbol.length()-2,ordCancel.Symbol.length()-1);
                
                ordCancel.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
                ordCancel.SecurityType ="FUT";
                
        	}
        	catch (NumberFormatException e)
        	{
        		Log.error(runtimeClassName, "setOrderCancelSpecificData", "yearCode not in required format "+e);
        	}
        }
        
        return  ordCancel;        
    }

    /**
     * Same sequence as the replace handler plus PegDifference handling; fields set before copy()
     * are also written to the order passed in.
     */
    public TicketMessage setOrderSpecificData(
                                              ZOrder order)
    throws Exception {
    	
    	order = (ZOrder) setTagNegative167(order);
        order.TransactTime = order.SendingTime;
        order.HandlInst = "1";
        order.setMinQuantity(-1.0);
        order.SettlmntTyp = "";
        order.Rule80A = "";
        
        // PegDifference is kept only for OrdType "P"; every other type has it set to NaN.
        if (!order.OrdType.equals("P"))
        {
            order.PegDifference = Double.NaN;
        }
        
        String securityExchange = getSecurity_Exchange(order);
        if (securityExchange != null)
        {
        	order.SecurityExchange = securityExchange;
        }
        
        order = (ZOrder) order.copy();
        order = (ZOrder) setSecurityID(order);
        
        if ((order.getUserDefinedField(-167).length() >0) &&
        		(order.getUserDefinedField(-167).equalsIgnoreCase("2")))
        
        {
        	try
        	{
                int yearCode = Integer.parseInt(order.Symbol.substring(order.Symbol.length()-1));
                String monthCode = order.Symbol.substring(order.Symbol.length()-2,order.Symbol.length()-1);
                
                order.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
                order.SecurityType ="FUT";
                order.Currency = "";
            
        	}
        	catch (NumberFormatException e)
        	{
        		Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format "+e);
        	}
        }
        
        return  order;        
    }
    
    /**
     * Maps the incoming ticket key to the outbound order's ticket ID and takes the symbol with
     * suffix from the stored ticket. When no ticket is found, TicketID is still overwritten but
     * the symbol stays as received.
     */
    public TicketMessage setExecutionSpecificData(
                                                  Execution exec)
    throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null)
        {
            exec.setSymbolWithSuffix(t.getSymbol());
        }
        return  exec;        
    }
    
    /**
     * Same lookup as for executions, but it copies the plain Symbol of the ticket's original
     * order.
     */
    public CancelReject setCancelRejectSpecificData(
                                                    CancelReject cancelReject)
    throws Exception {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null)
        {
            cancelReject.setSymbol(t.getOrder().Symbol);
        }
        return  cancelReject;        
    }
    
    /**
     * Chooses the identifier by security type. Type 1 with a non-blank SEDOL gets the trimmed
     * SEDOL and IDSource "2". Type 2 with a non-blank OLY_BB_TCM gets that value, cut at its last
     * space, as both Symbol and SecurityID with IDSource "A". Every other case leaves the message
     * unchanged apart from a log line.
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
  	    
  	    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());  	
  	    String sedolValue = sec.getValue("OLY_SEDOL");
  	    int securityType = sec.getSecurityType();
  	    
  	    if (sedolValue != null && !sedolValue.trim().equals("") && securityType==1)
  	    {
  	    	ord.SecurityID = sedolValue.trim();
  	    	ord.IDSource = "2";
  	    }
  	    else if (securityType==2)
  	    {
  	    	String oly_bb_tcm = sec.getValue("OLY_BB_TCM");
  	    	if (oly_bb_tcm != null && oly_bb_tcm.trim().length() >0)
  	    	{
  	    		// Example: "ABC D" has a space after position 0, so Symbol and SecurityID become
  	    		// "ABC". A value whose only space is at position 0 is used whole and untrimmed.
  	    		if (containsSpace(oly_bb_tcm))
  	    		{
  	    			ord.Symbol = getCharactersBeforeSpace(oly_bb_tcm);
  	    			ord.SecurityID = getCharactersBeforeSpace(oly_bb_tcm);
  	    			ord.IDSource = "A";
  	    		}
  	    		else
  	    		{			
  	    			ord.Symbol = oly_bb_tcm;  	    	    
  	    			ord.SecurityID = oly_bb_tcm;  	    	    
  	    			ord.IDSource = "A";
  	    		}
  	    	} 
  	    	else
  	    	{
  	    		Log.notice(this.getClass().getName(), "setSecurityID() ", 
  	    				"SMF column OLY_BB_TCM is empty for " + ord.getSymbolWithSuffix());
  	    	}
  	    }
  	    
  		return ord;
    }
    
    /**
     * Fills user field -167 only when it is blank after trimming: "1" for security type 1 and "2"
     * for type 2. Other types, and any value the sender supplied, are left alone.
     */
    private TicketMessage setTagNegative167(SymbolMessage ord)
    {
  	    
  	    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());  	
  	    String tagNegative167 = ord.getUserDefinedField(-167).trim();
  	    
  	    if (tagNegative167 ==null || tagNegative167.length()<1)
  	    {
	  	  	
  	    	if( sec.getSecurityType() == 1)
		  	    {
		  	    	ord.setUserDefinedField(-167, "1");
		  	    }
		  	    else if( sec.getSecurityType() == 2)
		  	    {
		  	    	ord.setUserDefinedField(-167, "2");
		  	    }
  	    }
    	return ord;
    }
    
    /**
     * Returns the mapped exchange code for type 2 securities. It returns null for other types and
     * for PRIMARY_EXCH values missing from the map, and callers then keep the existing
     * SecurityExchange.
     */
    private String getSecurity_Exchange(SymbolMessage ord)
    {
  	    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
  	    
  	    if( sec.getSecurityType() == 2)
  	    {
  	    	String securityExchange =  sec.getValue("PRIMARY_EXCH");
  	    	
  	    	// A null PRIMARY_EXCH is never a key, because every key comes from a CSV line, so it
  	    	// takes the not-found branch.
  	    	if (csvexchangeMap.containsKey(securityExchange))
  	    	{
  	    		return csvexchangeMap.get(securityExchange);
  	    	}
  	    	else 
  	    	{
  	    		Log.notice(runtimeClassName, "getSecurity_Exchange()", "CSV Lookup not Successful, Mapping not found for: " + securityExchange);
  	    		return null;
  	    	}  	    	
  	    }
  	    else 
  	    {
  	    	return null;
  	    }
    }
    
    /**
     * Reads exchangeMapping.csv from the configured conf directory. Each line is split on commas
     * and its first two trimmed columns become name and code; extra columns are ignored, and a
     * repeated name keeps the last value read.
     */
    private void loadExchangeValueMapping(){    
    	
    	FileReader fr = null;
    	BufferedReader br = null;
    	try
    	{    	
	        String fileName = PropertyFile.getInstance().getConfDir() + File.separator + "exchangeMapping.csv";
	            	
	        fr = new FileReader(fileName);
	        br = new BufferedReader(fr);        
	        String line = "";
	        String exchangeName = "";
	        String exchangeValue = "";
          
	        while ((line = br.readLine()) != null) 
	        {
	        	// split drops trailing empty strings, so a line without a comma, or "NAME," with
	        	// nothing after the comma, yields one column and is skipped. A line "X,Y" maps "X"
	        	// to "Y".
	        	String[] columns = line.split("[,]");
	        	
	        	// skip lines without a name and a value
	        	if (columns.length < 2)
	        	{
	        		continue;
	        	}
	
	        	exchangeName = columns[0].trim();
	        	exchangeValue = columns[1].trim();  	
	           
	            csvexchangeMap.put(exchangeName, exchangeValue);
	        }        
    	}
	    catch (Exception e) 
	    {
	    	// Any failure, including a missing file, is only logged. Rows read before it stay in
	    	// the map and construction still completes.
	    	Log.notice(this.getClass().getName(), "loadExchangeValueMapping()", "Exchange Mapping file does not exist or there was an error loading it"+e);
	    }
	    finally
	    	{
	    	        // Either reader may be null if opening the file failed; closeQuietly ignores
	    	        // null and close errors.
	    	        IOUtils.closeQuietly(fr);
	    	        IOUtils.closeQuietly(br);
	    	    }       
    }
    
    /**
     * Counts only spaces after the first character: indexOf returns 0 for a leading space, so "
     * ABC" gives false.
     */
    private boolean containsSpace (String symbol)
    {
    	if (symbol.indexOf(" ") >0)
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Cuts at the last space, so "A B C" gives "A B". With no space the result is "", which is why
     * callers check containsSpace first.
     */
    private String getCharactersBeforeSpace(String symbol)
    {
    	int index = symbol.lastIndexOf(" ");
    	String returnValue = "";
    	if (index !=-1)
    	{
    		returnValue = symbol.substring(0, index);
    	}
    	return returnValue; 
    }
}
