/*
 * Adjusts messages for European and Japanese routes on top of the parent translator. The
 * constructor loads a destination-to-ExecBroker table from a CSV in the configured root directory.
 * New, replace and cancel orders take ExecBroker from that table when their destination is a key,
 * and keep their own otherwise. New and replace orders are copied after the parent's pass and have
 * Price, plus StopPx for types "3" and "4", snapped to tick size. Executions carry the symbol with
 * suffix as SecurityID, and those with status "3" report zero last price and shares.
 */
package com.brirador.config;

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

public class BearEuroJapanTranslator extends GsatSecurityTranslator
{
    private final String VERSION = "BearT1.5-02.10.06";
    private final String className = "BearEuroJapanTranslator";
    
	private String fileName = "destExecBroker.csv";
	/**
	 * Set by field initialisation, which runs before the constructor body, so loadSingleKeyFile
	 * already sees it.
	 */
	private String dir = PropertyFile.getInstance().getRootDir();
	/**
	 * Keys and values are uppercased when loaded, so a destination matches only when
	 * getDestinationName returns the same uppercase text.
	 */
	protected Map destBrokerMap;
	
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
    {
		execution.IDSource = "5";
		execution.SecurityID = execution.getSymbolWithSuffix();
         execution.TransactTime = "";
		if("3".equals(execution.OrdStatus))
		{
			execution.LastPx = 0.0;
			execution.setLastShares(0.0);
		}
		return execution;
    }

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
    		ord.TransactTime = "";
		// Set before the parent pass; unlike replace and new orders, the cancel is not copied
		// afterwards.
		ord.CxlType = "F";		
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord.ExecBroker = (destBrokerMap.containsKey(ord.getDestinationName()))?(String) destBrokerMap.get(ord.getDestinationName()):ord.ExecBroker;
		return ord;
    }
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception
    {
    		orderReplace.TransactTime = "";
        orderReplace = (OrderReplace)super.setOrderReplaceSpecificData(orderReplace);        
        orderReplace =(OrderReplace) orderReplace.copy();

		String symbol = orderReplace.getSymbolWithSuffix();        
		String type = orderReplace.OrdType;
		orderReplace.Price = getOrderPriceToTickValue(orderReplace.Price, symbol);
		if(type.equals("3") || type.equals("4") )
		{
			orderReplace.StopPx = getOrderPriceToTickValue(orderReplace.StopPx, symbol);
		}

        orderReplace.ExecBroker = (destBrokerMap.containsKey(orderReplace.getDestinationName()))?(String) destBrokerMap.get(orderReplace.getDestinationName()):orderReplace.ExecBroker;  		
        return orderReplace;
    }
	
    public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception 
    {
			    		zorder.TransactTime = "";
		zorder = (ZOrder) super.setOrderSpecificData(zorder);
		zorder = (ZOrder) zorder.copy();

		String symbol = zorder.getSymbolWithSuffix();

		String type = zorder.OrdType;
		zorder.Price = getOrderPriceToTickValue(zorder.Price, symbol);


		if(type.equals("3") || type.equals("4") )
		{
			zorder.StopPx = getOrderPriceToTickValue(zorder.StopPx, symbol);
		}
		zorder.ExecBroker = (destBrokerMap.containsKey(zorder.getDestinationName()))?(String) destBrokerMap.get(zorder.getDestinationName()):zorder.ExecBroker;  
        return zorder;
    }

	/**
	 * Rounds only prices above zero, so zero and negative prices pass unchanged. A tick of exactly
	 * 1 rounds half-down to an integer, e.g. 7.5 to 7. Otherwise a price below one tick is lifted
	 * to it, e.g. tick 0.5 and price 0.2 gives 0.5, and then goes to the nearest multiple, e.g.
	 * 10.3 gives round(20.6) = 21, so 10.5. A missing security or other exception is logged and
	 * the price returned as passed.
	 */
	private double getOrderPriceToTickValue(double orderPrice, String symbol) 
	{
		try
		{
			Log.notice("BearEuroJapanTranslator", "getOrderPriceToTickValue", "Order price before rounding is: " + orderPrice);
			Log.notice("BearEuroJapanTranslator", "getOrderPriceToTickValue", "Translator version is: " + VERSION);
			if(orderPrice > 0.0) 
			{
				double tickSize = SecurityMaster.getInstance().getSecurity(symbol).getTickSize();
				Log.notice("BearEuroJapanTranslator", "getOrderPriceToTickValue", "Tick size is: " + tickSize);
				if(tickSize > 0) 
				{
					if	(tickSize ==1)
					{    		        
						    BigDecimal oneOrderPrice = new BigDecimal(orderPrice);
		    						BigDecimal newOrderPrice = oneOrderPrice.setScale(0, BigDecimal.ROUND_HALF_DOWN);
   						            orderPrice = newOrderPrice.intValue();   		        
	        	        }  
					else
					{
						if(orderPrice<tickSize)
						{
							orderPrice = tickSize;
						}
						long tmp = Math.round(orderPrice/tickSize);
						orderPrice = tmp * tickSize;
					}
				}    
			}
		}
		catch(Exception e)
		{
			Log.error("BearEuroJapanTranslator", "getOrderPriceToTickValue", "Returning orderprice as is. Error is: " + e.getMessage());
		}
		return orderPrice;
	}
	
	/**
	 * Reads a comma-separated file from the root directory, skipping the first line as a header
	 * and keeping rows whose first two fields are non-blank, e.g. " dest1 , brk ,x" maps DEST1 to
	 * BRK. Extra columns are ignored, and a later duplicate key overwrites an earlier one. If
	 * opening or reading fails, the error is logged and the rows read so far are returned, so a
	 * missing file yields an empty map.
	 */
	private Map loadSingleKeyFile(String fileName)
	{
		BufferedReader reader = null;
		Map map = new HashMap();
		try
		{
			reader = new BufferedReader(new FileReader(dir+File.separator+fileName));
			String line="";
			int linenum = 0;
			while((line = reader.readLine()) != null)
			{
				
				// the first line is the header
				if(linenum != 0)
				{
					String tokens[] = line.split(",");
					if(tokens.length > 1 && tokens[0] != null && !tokens[0].trim().equals("") && tokens[1] != null && !tokens[1].trim().equals("")) 
					{
						try
						{
						    map.put(tokens[0].trim().toUpperCase(), tokens[1].trim().toUpperCase());
							Log.debug(className, "adding key ="+tokens[0].trim().toUpperCase()+" value ="+tokens[1].trim().toUpperCase()+"to map", "");                            
						}
						catch(RuntimeException e)
						{
							Log.error(className, "loadSingleKeyFile filename "+ fileName +" line "+ line +" ", e);
						}
					}
				}
				linenum++;
			}
			Log.info(className, "loadSingleKeyFile", "successfully loaded filename "+ fileName);
		}
		catch(Exception e)
		{
			Log.error(className, "loadSingleKeyFile Couldn't load data", e);
		}
		finally
		{
			if(reader != null) try{reader.close();}catch(Exception e){}
		}
		return map;
	}
	
	public BearEuroJapanTranslator()
    {
	    Log.notice(className, "child constructor getVersion() ", getVersion());
	    destBrokerMap = loadSingleKeyFile(fileName);
    }
    public String getVersion() {
		return "4.0.2";
	}
}
