package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler_JD_LP;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 	Handles unsolicited fills by creating matching orders, using mapping files
 *  loaded from the root directory.
 * 
 * */
public class LiquidPoint_UnsolicitedFill_JDTranslator extends AbstractTranslator
{
	
	

	private String unsolFillDir = null;
	protected boolean traceIsOn = false;
	private final String className = this.getClass().getName();	
	private final String AUTO = "AUTO";
	
	private final int CMTA_TAG = 439; // tag used to look up the strategy

	private Map emailSenderSubMap;
	private String fileName = "JDPassportMapping.csv";
	private String dir;
	
	private String DEFAULT_EXEC_BROKER = "LPBOF";
	private String inboundBrokerMapFile = "JDInboundBrokerMapping.csv";
	private Map inboundBrokerMap;
	
	private String pbMapFile = "MorganPBMap.csv";
	private Map pbMap;
	private String DEFAULT_PB_KEY = "DEFAULT_PB" ;
		
	
	/**
	 * Creates the unsolicited fill directory if needed and loads the three mapping files once. A
	 * file that fails to load is logged and leaves an empty map, not an exception.
	 */
	public LiquidPoint_UnsolicitedFill_JDTranslator()
    {
    	
        Log.notice( this.getClass().getName() ,"child constructor getVersion() ", getVersion());
        
        // dir must be set before the loadSingleKeyFile calls below, because their paths are built
        // from it.
        dir = PropertyFile.getInstance().getRootDir();
    	unsolFillDir = dir + File.separator + "data" + File.separator + "logs" + File.separator +
    					"unsolicitedfills";
        File d = new File(unsolFillDir);
        if (!d.exists())
        	d.mkdirs();
        
        // Fixed at construction, so a later change of log level does not turn tracing on or off.
        traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);
        
        emailSenderSubMap = loadSingleKeyFile(fileName);
        inboundBrokerMap = loadSingleKeyFile(inboundBrokerMapFile);
        pbMap = loadSingleKeyFile( pbMapFile ) ;
        
    }
    
	/**
     * @return The name and version of the translator in this format 'TranslatorName_Version'.
     */
    public String getVersion()
    {
        return "1.8.10_" + "02-03-2011";
    }
    

    
    /**
     * @param exec
     * @return Exec
     * @throws Exception
     * 
     * If the execution has a valid ClOrdID it is returned unchanged.
     * Otherwise it is an unsolicited fill: if a ticket for it already exists in the
     * ticket store, the execution is linked to it; else an order is created and
     * handed to the unsolicited fill handler.
     * 
     *	A mapping of senderSubIDs to emails is used to set the target and sender sub IDs.
     * 
     */
    public TicketMessage setExecutionSpecificData( Execution exec) throws Exception
    {
    	
    	trace("fill received from sendercompid " + exec.SenderCompID + " sym = " +
    			exec.getSymbolWithSuffix() +
    			" execid=" + exec.getExecID() +
    			" targetsub=" + exec.TargetSubID +
    			" sendersub=" + exec.SenderSubID);

    	// not an unsolicited
    	if (exec.ClOrdID != null && exec.ClOrdID.length() > 0 &&
    				ZConnection.getInstance().isAValidMessage(exec.ClOrdID)){
    		// Only a non-empty ClOrdID that the connection accepts counts as solicited. Such fills
    		// skip all mapping below, including TargetSubID.
    		return exec;
    	}

    	

    	if (emailSenderSubMap.containsKey(exec.SenderSubID))
    	{
    		// Mapped before the ticket lookup, so fills that link to an existing ticket also get
    		// it. Unknown sender sub IDs keep their TargetSubID.
    		exec.TargetSubID = (String)emailSenderSubMap.get (exec.SenderSubID);
    	}
    	else
    	{
    		Log.notice(className,"setExecutionSpecificData",
    				"invalid sendersub received, cant map for sym " +
    				exec.getSymbolWithSuffix());
    	}
    	
 		// update CLORDID field in exec so further logic for dedups work
		Ticket ticket = ZConnection.getTicketStore().get(exec.SenderCompID + "." + exec.getOrderID());
		
		// The key SenderCompID + "." + OrderID matches the TicketID built below. A repeat fill for
		// the same order ID therefore links to the ticket created by the first fill instead of
		// creating another order.
		if (ticket != null){
			exec.ClOrdID = ticket.getClOrdID();
			exec.TicketID = ticket.getID();
			exec.Symbol = ticket.getSymbol();
			return exec;
		}
 		    
		// check for proper maturity day if it's an option
		String symbol = exec.getSymbol();		
	    // A null SecurityType is treated as not an option. An option with no MaturityDay is
	    // rejected by throwing before any order is created.
	    if ( "OPT".equals(exec.SecurityType)) 
	    {
	    	if (exec.MaturityDay == null || exec.MaturityDay.length() <= 0)
	    	{
	    		//reject fill if option is not set up properly!!!
	    		Log.error( this.getClass().getName() , "setExecutionSpecificData() rejecting Execution.", exec.toRawString());
	    		throw new Exception("MaturityDay not defined for execution." + exec.ExecID);
	    	}	    	
	    	symbol = createNewSymbol(exec);
			Log.notice(className,"setExecutionSpecificData","Execution symbol has been changed from " 
					+ exec.getSymbolWithSuffix()
					+ " to " + symbol + ".Execution ExecID = " 
					+ exec.ExecID);
			// The execution is given the same rebuilt symbol as the order created from it.
			exec.Symbol = symbol;
	    }
		
		//default order to paper now
		ZOrder order = ZOrder.createOrder(symbol, exec.getSide(), exec.getOrderQuantity(),
				exec.OrdType, getPrice (exec), "", 2,"PAPER");
		
		
		if ( "OPT".equals(exec.SecurityType)) 
	    {
			order.SecurityType = exec.SecurityType;
			order.MaturityMonthYear = exec.MaturityMonthYear;
			order.MaturityDay = exec.MaturityDay;
			order.StrikePrice = exec.StrikePrice;
		    order.PutOrCall=exec.PutOrCall;
		    order.Symbol = order.getSymbolWithSuffix();
		    order.SymbolSfx = "";	    	
	    }			
		
		// If OrderID is empty, the ClOrdID from createOrder is kept. The ticket ID then no longer
		// matches the lookup key above.
		if (exec.getOrderID() != null && exec.getOrderID().length() > 0)
			order.setClOrdID (exec.getOrderID());
		
		order.TicketID = exec.SenderCompID + "." + order.getClOrdID();
	
		
		
		
		// Every unsolicited order is booked to AUTO; the fill's account is only passed on as the
		// customer.
		String account = AUTO;
		String customer = exec.Account;
		if (customer == null || customer.length() == 0)
			customer = "MISSING ACCT TAG";
		
		// The strategy comes from tag 439 through pbMap. At most one suffix applies. Example:
		// strategy "X" with account "ABCV" gives "XVOL". "MISSING ACCT TAG" gets no suffix.
		String strategy = getStrategy (exec.getUserDefinedField(  CMTA_TAG ));
		
		if(strategy != null && customer.endsWith("V"))
			strategy += "VOL";
		
		if(strategy != null && customer.endsWith("M"))
			strategy += "MN";
			

		/**
		 * Use the senderComId to map to a destination
		 */
		if (inboundBrokerMap.containsKey(exec.getSenderCompID()))
		{
			// Without a mapping, the order keeps the destination createOrder gave it.
			order.setDestinationName((String)inboundBrokerMap.get(exec.getSenderCompID()));
		}
		
		if (emailSenderSubMap.containsKey(exec.SenderSubID))
		{
			order.SenderSubID = (String)emailSenderSubMap.get (exec.SenderSubID);
		}
		else
		{
			Log.notice(className,"setExecutionSpecificData",
	    				"invalid sendersub received, cant set order's sendersub for sym " +
	    				exec.getSymbolWithSuffix());
		}
		

		//------------------------------------------------------------
		// set the ExecBroker
		//------------------------------------------------------------
		order.ExecBroker = DEFAULT_EXEC_BROKER;
			
			
		//------------------------------------------------------------
		// Submit the order through the unsolicited fill handler
		//------------------------------------------------------------

		
		try{
			// A handler failure is only logged. The execution then keeps its earlier ClOrdID and
			// TicketID and is still returned.
			UnsolicitedFillHandler_JD_LP.handleOrderOfUnsolicitedFill(order, customer, account, strategy);
			exec.ClOrdID = order.getClOrdID();
			exec.TicketID = order.getTicketID();		
		}
		catch(Exception e)
		{
			Log.critical (this.getClass().getName(), "handleOrderOfUnsolicitedFill()", e);
		}
		
		//default exec type to source order status
		if (exec.ExecType == null || exec.ExecType.length() == 0)
			exec.ExecType = exec.OrdStatus;
		
        return exec;
    }
    
    
    /**
     * Price is preferred, then LastPx, and 0.0 if neither is positive. Example: Price 0 and LastPx
     * 12.5 give 12.5.
     */
    protected double getPrice(Execution exec){
    	double prc = 0.0;
    	if(exec.Price > 0)
    		prc = exec.Price;
    	else if(exec.LastPx > 0)
    		prc = exec.LastPx;
		return prc;
    }
	private void trace(String message)
    {
        if (traceIsOn)
        {
            Log.debug(className, "trace", message);
        }
    }	
    
    private String getStrategy( String inVal )
    {
    	// The default is fetched first. An unknown or null key returns the DEFAULT_PB value, or
    	// null if the file has none.
    	String outVal = (String)pbMap.get ( DEFAULT_PB_KEY );
    	if ( pbMap.containsKey( inVal ) )
    	{
    		outVal = (String)pbMap.get( inVal ) ;
    	}
    	return outVal ;
    }
    
    
    
    /**
     * Each line is split on commas, and the first two fields become the trimmed key and value.
     * Extra fields are ignored, lines without two non-blank fields are skipped, and a repeated key
     * keeps its last value. A missing file gives an empty map.
     */
    private Map loadSingleKeyFile(String fileName)
    {
    	Map map = new HashMap();
        BufferedReader reader = null;
        FileReader fileReader = null;
        try
        {
            fileReader = new FileReader(dir + File.separator + fileName);
            reader = new BufferedReader(fileReader);
            String line = "";
            int linenum = 0;
            while ( ( line = reader.readLine() ) != null )
            {
                String[] tokens = line.split(",");
                if ( tokens.length < 2 || tokens[0] == null || tokens[0].trim().equals( "" ) || tokens[1] == null || tokens[1].trim().equals( "" ) )
                {
                	// Do Nothing
                }
                else
                {
                    try
                    {
                    	map.put(tokens[0].trim(), tokens[1].trim());
                    	Log.debug(className, "adding key =" + tokens[0].trim() + " value ="
                    			+ tokens[1].trim(),	"to map");
                    }
                    catch ( RuntimeException e )
                    {
                    	Log.error ( className, "loadSingleKeyFile filename " + fileName + " line " + line +" ", e );
                    }
                }
                linenum++;
            }
            Log.info( className, "loadSingleKeyFile", "successfully loaded filename " + fileName );
        }
        catch ( Exception e )
        {
        	Log.error( className, "loadSingleKeyFile Couldn't load data", e );
        }
        finally
        {
            // closeQuietly ignores nulls, so this is safe when opening the file failed.
            IOUtils.closeQuietly( fileReader );
            IOUtils.closeQuietly( reader );
        }
        
    	return map;
    }
    
    
    
    /**
     * Builds the option symbol from the execution's maturity, put/call and strike price.
     * @param exec
     * @return the new symbol
     */
    private String createNewSymbol(Execution exec)
    {
        // Example: symbol "ABC", MaturityMonthYear "202403", MaturityDay "5", a PutOrCall other
        // than 0, and strike 42.5 give "ABC 03/05/24 C42.5".
        StringBuffer sb = new StringBuffer( exec.getSymbol() );

        try
        {

        	sb.append(" ");
                    sb.append(exec.MaturityMonthYear.substring(exec.MaturityMonthYear.length()-2));
                    sb.append("/");

                    if (exec.MaturityDay.trim().length() ==1) {
                    // Char plus String concatenates, so '0' + "5" gives "05".
                    sb.append('0'+ exec.MaturityDay);
                    }
                    else {
                    	sb.append(exec.MaturityDay);
                    }

                    sb.append("/");
                    sb.append(exec.MaturityMonthYear.substring(2,4));

                    sb.append(" ");
                    // PutOrCall 0 gives "P"; any other value gives "C".
                    if (exec.PutOrCall == 0)
                    {
                        sb.append("P");
                    }
                    else
                    {
                        sb.append("C");
                    }
                    //Trim the Striking Price of extra 0's
                    StringBuffer strikePrice = new StringBuffer(exec.StrikePrice + "");
                    // Trailing zeros and then a trailing dot are removed only when there is a dot.
                    // Example: "40.0" becomes "40", and "40" stays "40".
                    while (strikePrice.lastIndexOf("0") == strikePrice.length()-1 && strikePrice.indexOf(".") != -1 ||
                        	strikePrice.lastIndexOf(".") == strikePrice.length()-1)
                        {
                        	strikePrice.delete(strikePrice.length()-1,strikePrice.length());
                        }
                    sb.append(strikePrice);

         }
        catch (Exception e)
        {
        	// A failure is logged and the partly built symbol is still returned. Example: "ABC "
        	// when MaturityMonthYear is null.
        	Log.error(className,	"createNewSymbol()", e);
        }
        return sb.toString();
    }
    
    
}
