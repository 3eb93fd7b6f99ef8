/*
 * Prepares outgoing new, replace and cancel orders for one destination, then passes each to the
 * parent translator. The constructor loads a CSV of exchange-code pairs into exchangeMap and
 * records in dataAvailable whether the load finished. Each order method works on a copy of the
 * message. When the security master has the symbol, it puts a SEDOL in place of the symbol and, if
 * the load succeeded and the security's exchange code has a mapping, replaces the exchange fields
 * with the mapped code. New and replace orders also get HandlInst from the destination name.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

	public class Nezu_Thomson_BOCI_AsiaTranslator extends Thomson_AsiaTranslator {
		
	/**
	 * Obtained from SecurityMaster.getInstance() when the translator is built; each order method
	 * looks up its Security here by the symbol with suffix.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();
		/**
		 * Custom security-master column whose value, when non-empty, replaces SecurityID and
		 * Symbol.
		 */
		private static final String SEDOL_COLUMN = "OLY_SEDOL";
		
		/**
		 * Custom security-master column whose value is the key looked up in exchangeMap.
		 */
		private static final String EXCHANGE_CODE = "EXCHANGE_CODE";
		// true once the exchange code file has been loaded
		private boolean dataAvailable = false;
		// SMF exchange code -> Reuters exchange code
		private HashMap exchangeMap = new HashMap();
		
		/**
		 * Runtime class name, so a subclass logs under its own name; used as the source tag on
		 * this class's log notices.
		 */
		final String className = this.getClass().getName();

		/**
		 * Sets HandlInst from case-sensitive substrings of the destination name. "CASH" is checked
		 * first and gives "3"; otherwise "DMA" gives "1". A name with neither leaves HandlInst as
		 * it arrived. For example, "X_CASH_DMA" gets "3" and "x_cash" is left unchanged.
		 */
		private void setHandlInst(OrderMessage ordMsg) 
	        {
	                String dest = ordMsg.getDestinationName();
	                if (dest.indexOf("CASH") >=0 ) {
	                        ordMsg.HandlInst = "3";
	                } else if (dest.indexOf("DMA") >=0) {
	                        ordMsg.HandlInst = "1";
	                }

	        }

	        public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	        {
	        	
	            // Reassigns ord to ord.copy(), so every field set below is written to the object
	            // copy() returns, and that object is what reaches the parent.
	            ord = (ZOrder) ord.copy();
	            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	              // With no security-master entry for the symbol, the SEDOL and exchange steps are
	              // both skipped and the order keeps its own Symbol and exchange fields.
	              if (sec != null) {
	            	
	                // use Sedol first, if null use Symbol
	                String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN); 
	                // A null or empty SEDOL leaves SecurityID, Symbol and IDSource untouched.
	                // Otherwise all three are overwritten, so Symbol itself now holds the SEDOL.
	                if (sedol != null && sedol.length() > 0)
	                {
	                   
	                	ord.SecurityID = sedol;
	                    ord.Symbol = sedol;
	                    ord.IDSource = "2";
	                    
	                }
	              // map the SMF exchange code to the Reuters exchange code
	              String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
				    // A null or unknown column value finds no entry and yields null. The lookup
				    // runs even after a failed load, and dataAvailable decides whether the result
				    // is used.
				    String reutersCode = (String)exchangeMap.get(smfColValue);
				    // If no mapping is found, ExDestination and SecurityExchange keep their
				    // incoming values; only new orders log a notice for this case.
				    if(dataAvailable)
				    {
				    	if (reutersCode == null || reutersCode.equals("")) {
				            Log.notice(className , "loadExchangeSymbols " , "Data not available");
				    	}else {
				    		// Both exchange fields get the same mapped code. For example, a file
				    		// row "ABC,XYZ" turns an order whose column value is ABC into
				    		// ExDestination = SecurityExchange = XYZ.
				    		ord.ExDestination = reutersCode;
						 	ord.SecurityExchange = reutersCode;
				    	}
				    }
				
				    
	                
	              }
	              

	            // Runs whether or not the security was found.
	            setHandlInst(ord);
	                
	         // Only new orders force LocateReqd to "N"; replace and cancel leave it as received.
	         ord.LocateReqd = "N";
	         
	            return super.setOrderSpecificData(ord);
	        }


	        public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	        {
	            // Takes the same steps as a new order, on a copy of the replace, but logs no
	            // notice for an unmapped code and leaves LocateReqd alone.
	            ord = (OrderReplace) ord.copy();
	            Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	              if (sec != null) {
	                
	                // use Sedol first, if null use Symbol
	                String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN); 
	                if (sedol != null && sedol.length() > 0) 
	                {
	                	ord.SecurityID = sedol;
	                    ord.Symbol = sedol;
	                    ord.IDSource = "2";
	                   
	                }
	                
	              String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);				    
				    // As with new orders, a code with no entry leaves both fields as they were.
				    String reutersCode = (String)exchangeMap.get(smfColValue);
				    if(dataAvailable && reutersCode != null && reutersCode.length() > 0)
				    {
				 	ord.ExDestination = reutersCode;
				 	ord.SecurityExchange = reutersCode;
				    }
	                
	              }
	              
	            setHandlInst(ord);

	            return super.setOrderReplaceSpecificData(ord);
	        }

	        public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	        {
	        	// Cancels get the same SEDOL substitution. A found mapping sets only
	        	// SecurityExchange, leaves ExDestination as received and logs a notice. HandlInst
	        	// is not recomputed for cancels.
	        	ord = (OrderCancel) ord.copy();
	        	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	        	if (sec != null){
	                
	                // use Sedol first, if null use Symbol
	                String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN); 
	                if (sedol != null && sedol.length() > 0) 
	                {
	                	ord.SecurityID = sedol;
	                    ord.Symbol = sedol;
	                    ord.IDSource = "2";
	                    
	                } 
	                
	                String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
				    String reutersCode = (String)exchangeMap.get(smfColValue);
				    if(dataAvailable && reutersCode != null && reutersCode.length() > 0)
				    {
				 	ord.SecurityExchange = reutersCode;
				 	Log.notice(className , "setOrderCancelSpecificData" , "We are doing the mapping");
				    }
	        		
	        	}
	        	
	            return super.setOrderCancelSpecificData(ord);
	        }

	/**
	 * Returns "4.0_3", which the constructor logs.
	 */
	public String getVersion() {
		return  ("4.0" + "_" + "3") ;        
	}
	
	/**
	 * dataAvailable becomes true only when loadExchangeSymbols returns normally. If it throws an
	 * IOException, that is caught and logged and dataAvailable is set to false, so construction
	 * still succeeds and no exchange mapping is applied.
	 */
	public Nezu_Thomson_BOCI_AsiaTranslator(){
		
		try{
			loadExchangeSymbols();
			dataAvailable = true;
		}catch(IOException ioe)
		{
			dataAvailable = false;
			Log.notice(className, "Nezu_Thomson_BOCI_AsiaTranslator()" ,  "Error occured while initializing the XML parser");
		}
		 Log.notice(className, " child constructor getVersion() ",  getVersion());
	}
	
	// reads "smfCode,reutersCode" rows from the exchange code matrix file
	public void loadExchangeSymbols() throws IOException{
		FileReader fs = null;
	    BufferedReader br = null;	    
	    StringTokenizer oneRow = null;
	    String line = "";
	    String smftCode = "";
	    String reutersCode= "";
	    
		boolean endOfFile = false;
		try{
		
			// Reads from a fixed absolute path. A missing file throws FileNotFoundException, an
			// IOException, which the constructor catches.
			fs = new FileReader("C:\\Instinet Exchange Code Matrix.csv");
        br = new BufferedReader(fs);

    
        while(!endOfFile){	          	 
        
        	  Log.notice(className, "Nezu_Thomson_BOCI_AsiaTranslator" , "Reading one line");
              try{
		          // readLine returns null at end of file, and that ends the loop below.
		          line = br.readLine();
       		   	 Log.notice(className, "Nezu_Thomson_BOCI_AsiaTranslator" , "We have read on line");
              }catch(IOException ioe)
              {
              	   Log.notice(className, "loadExchangeSymbols" , "IOException while reading line " + ioe );
              	   // A read error is logged and then rethrown as a new IOException, so the
              	   // original exception text appears only in the log.
              	   throw new IOException();
              }catch(Exception e){
              	   Log.notice(className, "loadExchangeSymbols" , "Exception while reading line " + e );
              	   dataAvailable = false;
              	   break;
              }
          
	          if(line == null){
	          	 endOfFile = true;
	          	 break;
	          }
	            
	          try{
	            // StringTokenizer skips empty tokens and does not trim them. So "A,,B" maps A to
	            // "B", "A, B" maps A to " B", and tokens after the second are ignored. A later row
	            // with the same key overwrites an earlier one.
	            oneRow = new StringTokenizer(line, ",");
	            smftCode = oneRow.nextToken();
	            reutersCode = oneRow.nextToken();
	          	exchangeMap.put(smftCode, reutersCode);
	          }catch(Exception e){
	          	Log.notice(className, "loadExchangeSymbols" , "The problem is here " + e) ;
	          		}     
	        
	        }
		
		}
		finally  {
			
			// Runs whether loading finished or threw; closeQuietly ignores null, so a failed open
			// leaves nothing to close.
			IOUtils.closeQuietly(fs);
			IOUtils.closeQuietly(br);
		}
		
	}
	
	/**
	 * Returns the map object itself, not a copy, so changes a caller makes affect later order
	 * lookups.
	 */
	public HashMap getExchangeMap(){
		return exchangeMap;
	}
	
	}
