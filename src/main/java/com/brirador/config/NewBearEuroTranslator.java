/*
 * Adjusts outbound orders after the parent security translator has run. Order, replace and cancel
 * messages get their TransactTime cleared. New orders and replaces have Price, and StopPx for stop
 * types, snapped to the security's tick size. All three take an ExecBroker from a
 * destination-to-broker table that the constructor loads once from a CSV file under the property
 * root directory, so every later lookup reads that same map. Executions are stamped with their
 * symbol as a RIC-type SecurityID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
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
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class NewBearEuroTranslator extends GsatSecurityTranslator
{
    private final String VERSION     = "BearT1.5-02.10.06";
    private final String className   = "NewBearEuroTranslator";
    /**
     * Read from dir; a missing or unreadable file leaves destBrokerMap empty, so every ExecBroker
     * passes through unchanged.
     */
    private String fileName  = "destExecBroker.csv";
    /**
     * Field initializers run before the constructor body, so dir is already set when
     * loadSingleKeyFile builds the path.
     */
    private String          dir      = PropertyFile.getInstance().getRootDir();
    /**
     * Keys and values are stored trimmed and uppercased, but lookups use getDestinationName()
     * unchanged, so a destination matches only if its name already has that form.
     */
    protected Map destBrokerMap;
    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception  
    {
    	// IDSource 5 is the FIX code for RIC, so the symbol with its suffix is sent as the
    	// SecurityID; no ticket or security lookup is made.
    	execution.IDSource = "5";
    	execution.SecurityID = execution.getSymbolWithSuffix();
     	execution.TransactTime = "";
        return execution;
    }
    /**
     *	this method will clear the outbound transaction time and invoke setOrderCancelSpecificData() of GsatSecurityTranslator 
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
       	ord.TransactTime = "";
       	ord.CxlType="F";
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
       	// Cancels carry no price to round, so only the broker override follows the parent call;
       	// with no table entry the ExecBroker set by the parent stays.
       	ord.ExecBroker = destBrokerMap.containsKey(ord.getDestinationName())?(String)destBrokerMap.get(ord.getDestinationName()):ord.ExecBroker;    	
        return ord;
    }

    /**
     *	this method will clear the outbound transaction time and invoke setOrderReplaceSpecificData() of GsatSecurityTranslator 
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception
    {
    	orderReplace.TransactTime = "";
         // TransactTime is cleared before the parent call, while the rounding and broker override
         // run afterwards on the result of copy(), so they act on what the parent produced.
         orderReplace = (OrderReplace) super.setOrderReplaceSpecificData(orderReplace);
         orderReplace = (OrderReplace)orderReplace.copy();
         String symbol = orderReplace.getSymbolWithSuffix();
         String type = orderReplace.OrdType;
         orderReplace.Price= getOrderPriceToTickValue(orderReplace.Price, symbol);
         // OrdType 3 and 4 are the FIX Stop and Stop Limit types, the only ones whose StopPx is
         // rounded; Price is rounded for every type, though the helper leaves values at or below
         // zero alone.
         if(type.equals("3") || type.equals("4")){
        	 orderReplace.StopPx= getOrderPriceToTickValue(orderReplace.StopPx, symbol);
         }
         orderReplace.ExecBroker = destBrokerMap.containsKey(orderReplace.getDestinationName())?(String)destBrokerMap.get(orderReplace.getDestinationName()):orderReplace.ExecBroker;    	
         return orderReplace;
    }

    /**
     * this method will clear the outbound transaction time and invoke setOrderSpecificData() of GsatSecurityTranslator 
     */
    public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception
    {
        zorder.TransactTime = "";
    	// Same order of steps as the replace path: clear TransactTime, run the parent, then round
    	// and set ExecBroker on the copy.
    	zorder = (ZOrder) super.setOrderSpecificData(zorder);
        zorder = (ZOrder)zorder.copy();
        String symbol = zorder.getSymbolWithSuffix();
        String type = zorder.OrdType;
        zorder.Price= getOrderPriceToTickValue(zorder.Price, symbol);
        if(type.equals("3") || type.equals("4")){
       	 zorder.StopPx= getOrderPriceToTickValue(zorder.StopPx, symbol);
        }
        zorder.ExecBroker = destBrokerMap.containsKey(zorder.getDestinationName())?(String)destBrokerMap.get(zorder.getDestinationName()):zorder.ExecBroker;    	
        return zorder;
    }
    
    /*
     *  returns the tick value for an order price. Will also round the order price (up or down) to the nearest tick value.
     */
    private double getOrderPriceToTickValue(double orderPrice, String symbol)
    {
        try
        {
        	Log.notice(className, "getOrderPriceToTickValue", "Order price before rounding is: " + orderPrice);     
        	Log.notice(className, "getOrderPriceToTickValue", "Translator version is: " + VERSION);

            // if the order price is valid
            if (orderPrice > 0.0)
            {

            	// A symbol unknown to the security master makes secur null, so getTickSize throws
            	// and the catch returns the price unrounded.
            	Security secur = SecurityMaster.getInstance().getSecurity(symbol);
                double tickSize = secur.getTickSize();
                
                Log.notice(className, "getOrderPriceToTickValue", "Tick size is: " + tickSize);

                // if the tick size is valid, then perform the calculation, else leave the order
                // price as is
                if (tickSize > 0.0)
                {
                    // A whole-unit tick rounds to an integer with HALF_DOWN, so an exact half goes
                    // down: 12.5 becomes 12 while 12.6 becomes 13.
                    if( tickSize == 1.0) {
                    
                    	BigDecimal oneOrderPrice = new BigDecimal(orderPrice);
                    	BigDecimal newOrderPrice = oneOrderPrice.setScale(0,BigDecimal.ROUND_HALF_DOWN);
                    	orderPrice = newOrderPrice.intValue();
                    }
                    else 
                    {
                    	// Prices below one tick are raised to one tick, so 0.02 with a 0.05 tick
                    	// becomes 0.05 instead of rounding down to zero.
                    	if (orderPrice < tickSize)
                    	{
                    		orderPrice = tickSize;
                    	}
                        // Math.round counts whole ticks with halves going up: 10.23 with a 0.05
                        // tick is 204.6 ticks, rounded to 205, giving about 10.25, since the
                        // double product can carry a tiny error.
                        long tmp = Math.round(orderPrice / tickSize);
                        orderPrice = tmp * tickSize;
                    }                   
                }
            }
        }
        catch (Exception e)
        {
            // log the error and return the price as is
        	Log.error(className, "getOrderPriceToTickValue", "Returning orderprice as is. Error is: " + e.getMessage());
        }

        return orderPrice;
    }    
    /**
     * Reads the csv pair, <key><separator><value> from <filename> and returns the corresponding map.
     * The first line is skipped.
     */
    private Map loadSingleKeyFile(String fileName)
    {
        Map map = new HashMap();
        BufferedReader reader = null;
         
        try
        {
            reader = new BufferedReader(new FileReader(dir + File.separator + fileName));
           
            String line = "";
            int linenum = 0;
            
            while ((line = reader.readLine()) != null)
            {
                if (linenum != 0)
                {                  
                    // Only the first two comma fields are used, so a line like DEST,BRK,extra maps
                    // DEST to BRK, and a repeated key keeps the last value read.
                    String[] tokens = line.split(",");
                    
                    if (tokens.length > 1 && tokens[0] != null && !tokens[0].trim().equals("") && tokens[1] != null && !tokens[1].trim().equals(""))
                    {
                        try
                        {
                           map.put(tokens[0].trim().toUpperCase(), tokens[1].trim().toUpperCase());
                           Log.debug(className, "adding key =" +tokens[0].trim().toUpperCase() + " value =" + tokens[1].trim().toUpperCase() + "to map", "");
                        }
                        
                        catch(RuntimeException e)
                        {
                        	Log.error(className, "loadSingleKeyFile filename " + fileName + " line "+  line + " ", e);
                        }
                    }
                }
                
                linenum++;                
            }
            
            Log.info(className, "loadSingleKeyFile", "successfully loaded filename " + fileName);
        }
        catch (Exception e)
        {
        	// A failure while opening or reading stops loading but keeps the pairs read so far, so
        	// the returned map can be partial or empty.
        	Log.error(className, "loadSingleKeyFile Couldn't load data", e);
        }
        
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                
                catch (Exception e)
                {
                }
            }
        }
        
        return map;
    }

    
    public NewBearEuroTranslator()
    {
        super();
        Log.notice(className, "child constructor getVersion() ", getVersion());
        //loading exec broker values per destination
        destBrokerMap = loadSingleKeyFile(fileName);
       
    }

    public String getVersion()
    {
        return "4.0.2";
    }
}
