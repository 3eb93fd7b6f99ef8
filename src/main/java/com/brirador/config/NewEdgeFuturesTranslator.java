package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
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
 * Rewrites outbound futures orders, replaces and cancels before the base translator handles them.
 * The exchange is chosen in this order: a csv mapping for the symbol, then any SecurityExchange
 * already on the message, then the security master's exchange through exchangeMap, and only when
 * that exchange is blank, symbol2exchangeMap.
 */
public class NewEdgeFuturesTranslator extends Fix42Translator {

  /**
   * Maps security master exchange names to the codes sent out. Several names can share one code,
   * e.g. "EUREX" and "EUR".
   */
  protected HashMap exchangeMap = new HashMap();
  /**
   * Filled from conf/exchangeMapping.csv at construction. It stays empty if the file cannot be
   * read.
   */
  protected HashMap csvexchangeMap = new HashMap();
  /**
   * Keyed by the underlying after the month and year characters are stripped, e.g. "ES" rather
   * than "ESZ9".
   */
  protected HashMap symbol2exchangeMap = new HashMap();
  protected SecurityMaster sm = SecurityMaster.getInstance();

  public NewEdgeFuturesTranslator() {
    super();
    // This only fills csvexchangeMap, so running it before the hard-coded maps are filled does not
    // affect them. A missing or unreadable file is logged and construction continues.
    loadExchangeValueMapping();
    Log.notice(runtimeClassName, "version", getVersion());
    
    // Securty Master to Exchange Maps
    exchangeMap.put("CME", "XCME");
    exchangeMap.put("LIFFE", "XLIF");
    exchangeMap.put("LIF", "XLIF");
    exchangeMap.put("CBOT", "XCBT");
    exchangeMap.put("EUREX", "XEUR");
    exchangeMap.put("EUR", "XEUR");
    exchangeMap.put("BDM", "XMOD");
    exchangeMap.put("MOD", "XMOD");
    
    // Symbol to Exchange Maps
    symbol2exchangeMap.put("RE", "XCME");
    symbol2exchangeMap.put("ES", "XCME");
    symbol2exchangeMap.put("SP", "XCME");
    symbol2exchangeMap.put("CL", "XCME");
    symbol2exchangeMap.put("GC", "XCME");
    symbol2exchangeMap.put("GE", "XCME");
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
  
	public String getVersion() {
		return "1.1.1_10-23-2009";
	}

	/**
	 * Drops the last two characters, e.g. "ESZ9" becomes "ES". A two-character symbol becomes
	 * empty, and a shorter one throws StringIndexOutOfBoundsException.
	 */
	private String getUnderlying(String rootSymbol){
	  int length = rootSymbol.length();
	  String underlying = rootSymbol.substring(0,length-2);
	  return underlying;
	}
	
	/**
	 * Reads name,value pairs, where the first column is the key and the second the value; further
	 * columns are ignored. Lines starting with "#" or with fewer than two columns are skipped, and
	 * a later line with the same key replaces an earlier one. If an exception is thrown, the
	 * entries read before it are kept.
	 */
	private void loadExchangeValueMapping(){
  	FileReader fr = null;
  	BufferedReader br = null;
  	try{
  		// settup to read file
  		String fileName = PropertyFile.getInstance().getRootDir() + File.separator + "conf" + File.separator + "exchangeMapping.csv";
  		fr = new FileReader(fileName);
  		br = new BufferedReader(fr);
  		String line = "";
  		String exchangeName = "";
  		String exchangeValue = "";
  		// loop through lines to create map
  		while((line = br.readLine()) != null){
  			// split drops trailing empty fields, so a line such as "ES," has one column and is
  			// skipped.
  			String[] columns = line.split("[,]");
  			if(columns.length >= 2 && !line.startsWith("#")){
            // create position mapping
  					exchangeName = columns[0];
            exchangeValue = columns[1];
            csvexchangeMap.put(exchangeName, exchangeValue);
  			}
  		}
  	}
  	catch(Exception e){
  		Log.notice(getClass().getName(), "loadExchangeValueMapping()", "Exchange Mapping file does not exist or there was an error loading it" + e);
  	}
  	finally{
  		// close files
  		IOUtils.closeQuietly(fr);
  		IOUtils.closeQuietly(br);
  	}
  }
	/**
	 * setOrderSpecificData
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Looked up with the suffix before any field is changed, because Symbol and SymbolSfx are
		// rewritten below.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	  
		ord.SecurityID = ord.getSymbolWithSuffix();
		// In FIX 4.2, IDSource 5 is a RIC code. SecurityID carries the symbol together with its
		// suffix.
		ord.IDSource = "5";
		ord.MaturityDay = "";

		ord.Rule80A = "";
		ord.SettlmntTyp = "";
		ord.SecurityType = "FUT";
		// HandlInst 1 asks for automated execution with no broker intervention.
		ord.HandlInst = "1";

		// From here on, every change is made to the object returned by copy(), and that object is
		// what goes to the base class.
		ord = (ZOrder)ord.copy();
		ord.SymbolSfx = ""; // removed for futures

    //if the futures symbol is already in the future format or 
    //the symbol to be inspected ends with a numeric digit,
    //i.e."FEU3","FEO1","ES9","RE8",...
    if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() -1)) != -1){
      //unless the symbol is "FEU3" or "FEO1", do the following 
      if(!((ord.Symbol.equalsIgnoreCase("FEU3")||ord.Symbol.equalsIgnoreCase("FEO1")))){
        // Reached for symbols ending in a digit, except FEU3 and FEO1 in any case, whose digit is
        // part of the product code. An empty Symbol throws at the digit check above. A
        // one-character symbol such as "5" throws at the month substring, outside this try.
        try{
          // The last character is the year digit and the one before it is the month letter, e.g.
          // "ESZ9" gives yearCode 9 and monthCode "Z".
          int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1));
          String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length() -1);
          ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
          ord.SecurityType = "FUT";
          
        } catch (NumberFormatException e){
          // A NumberFormatException is logged, MaturityMonthYear keeps its prior value, and the
          // symbol is still stripped below.
          Log.error(runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: "+e);
        }
        // strip off last two characters (otherwise it is of symbol.month.year format)
        ord.Symbol = getUnderlying(ord.getSymbol());
      // check to see if the exchangeMapping file contains a mapping for the current symbol. 
        if(csvexchangeMap.containsKey(ord.Symbol)){
            // Looked up by the stripped underlying. FEU3 and FEO1 skip the csv lookup entirely and
            // go on to the security master.
            String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
            ord.SecurityExchange = securityExchange;
            Log.notice(getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: "+ord.SecurityExchange);
        }
      }
    }
    else{
      // make sure that a non-futures contracts are also gettings mapped correctly to an Exchange
      if(csvexchangeMap.containsKey(ord.Symbol)){
        // Symbols that do not end in a digit are looked up as they stand.
        String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
        ord.SecurityExchange = securityExchange;
        Log.notice(getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: "+ord.SecurityExchange);
      }
    }

    // A SecurityExchange that is already set, from the csv or on the incoming message, is kept.
    // Without a security master entry, neither map below is consulted.
    if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))){
      String exDestination = sec.getExchange();
      // check to see if the security master contains a mapping for the secuity. if not, use the symbol mapping below
      if(exDestination !=null && exDestination.length() > 0){
        // A non-blank exchange that is not in exchangeMap leaves SecurityExchange unset, and
        // symbol2exchangeMap is not tried in that case.
        if(exchangeMap.containsKey(exDestination)){
          String exchangeValue = (String) exchangeMap.get(exDestination);
          ord.SecurityExchange = exchangeValue;
          Log.notice(getClass().getName(), "setOrderSpecificData()", "SecurityMaster value of " + exDestination +  " found for "+ord.getSymbolWithSuffix()+". Mapping to: "+exchangeValue);
        }
      } 
      else if (symbol2exchangeMap.containsKey(ord.Symbol)){
        // Used only when the security master has the security but gives no exchange for it.
        String exchangeValue = (String) symbol2exchangeMap.get(ord.Symbol);
        ord.SecurityExchange = exchangeValue;
        Log.notice(getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: "+exchangeValue);
      }
    }
        
		// one more check for futures with valid symbol format anyway
		if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() -1)) != -1 && !(ord.Symbol.equalsIgnoreCase("FEU3")||ord.Symbol.equalsIgnoreCase("FEO1"))){
			// Strips any symbol that still ends in a digit, except FEU3 and FEO1, whose digit is
			// part of the product code and which are sent by their full code.
			ord.Symbol = getUnderlying(ord.getSymbol());
		}
		
		//Only pegged orders pass Peg Difference
		if(!ord.OrdType.equals("P")){
			// In FIX, OrdType "P" is pegged. Every other order type has PegDifference set to NaN.
			// A null OrdType throws NullPointerException.
			ord.PegDifference = Double.NaN;
		}
		
		// The base class receives the copied object.
		return super.setOrderSpecificData(ord);
	}
	
	/**
	 * setOrderReplaceSpecificData
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	  // Follows the same steps and exchange order as setOrderSpecificData.
	  Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	  
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord.MaturityDay = "";

		ord.Rule80A = "";
		ord.SettlmntTyp = "";
		ord.SecurityType = "FUT";
		ord.HandlInst = "1";

		ord = (OrderReplace)ord.copy();
		ord.SymbolSfx = ""; // removed for futures

    //if the futures symbol is already in the future format or 
    //the symbol to be inspected ends with a numeric digit,
    //i.e."FEU3","FEO1","ES9","RE8",...
    if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() -1)) != -1){
      //unless the symbol is "FEU3" or "FEO1", do the following 
      if(!((ord.Symbol.equalsIgnoreCase("FEU3")||ord.Symbol.equalsIgnoreCase("FEO1")))){
        try{
          int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1));
          String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length() -1);
          ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
          ord.SecurityType = "FUT";
          
        } catch (NumberFormatException e){
          Log.error(runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: "+e);
        }
        // strip off last two characters (otherwise it is of symbol.month.year format)
        ord.Symbol = getUnderlying(ord.getSymbol());
      // check to see if the exchangeMapping file contains a mapping for the current symbol. 
        if(csvexchangeMap.containsKey(ord.Symbol)){
            String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
            ord.SecurityExchange = securityExchange;
            Log.notice(getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: "+ord.SecurityExchange);
        }
      }
    }
    else{
      // make sure that a non-futures contracts are also gettings mapped correctly to an Exchange
      if(csvexchangeMap.containsKey(ord.Symbol)){
        String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
        ord.SecurityExchange = securityExchange;
        Log.notice(getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: "+ord.SecurityExchange);
      }
    }

    if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))){
      String exDestination = sec.getExchange();
      // check to see if the security master contains a mapping for the secuity. if not, use the symbol mapping below
      if(exDestination !=null && exDestination.length() > 0){
        if(exchangeMap.containsKey(exDestination)){
          String exchangeValue = (String) exchangeMap.get(exDestination);
          ord.SecurityExchange = exchangeValue;
          Log.notice(getClass().getName(), "setOrderSpecificData()", "SecurityMaster value of " + exDestination +  " found for "+ord.getSymbolWithSuffix()+". Mapping to: "+exchangeValue);
        }
      } 
      else if (symbol2exchangeMap.containsKey(ord.Symbol)){
        String exchangeValue = (String) symbol2exchangeMap.get(ord.Symbol);
        ord.SecurityExchange = exchangeValue;
        Log.notice(getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: "+exchangeValue);
      }
    }

		// one more check for futures with valid symbol format anyway
		if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() -1)) != -1 && !(ord.Symbol.equalsIgnoreCase("FEU3")||ord.Symbol.equalsIgnoreCase("FEO1"))){
			ord.Symbol = getUnderlying(ord.getSymbol());
		}
		
		//Only pegged orders pass Peg Difference
		if(!ord.OrdType.equals("P")){
			ord.PegDifference = Double.NaN;
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}
	
	/**
	 * setOrderCancelSpecificData
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	  // Handles symbol and exchange as for new orders, but Rule80A, SettlmntTyp, HandlInst and
	  // PegDifference are left as they arrive.
	  Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	  
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord.MaturityDay = "";
		ord.SecurityType = "FUT";

		ord = (OrderCancel)ord.copy();
		ord.SymbolSfx = ""; // removed for futures
		
		//if the futures symbol is already in the future format or 
	  //the symbol to be inspected ends with a numeric digit,
	  //i.e."FEU3","FEO1","ES9","RE8",...
	  if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() -1)) != -1){
	    //unless the symbol is "FEU3" or "FEO1", do the following 
	    if(!((ord.Symbol.equalsIgnoreCase("FEU3")||ord.Symbol.equalsIgnoreCase("FEO1")))){
	      try{
	        int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1));
	        String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length() -1);
	        ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
	        ord.SecurityType = "FUT";
	        
	      } catch (NumberFormatException e){
	        Log.error(runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: "+e);
	      }
	      // strip off last two characters (otherwise it is of symbol.month.year format)
	      ord.Symbol = getUnderlying(ord.getSymbol());
	    // check to see if the exchangeMapping file contains a mapping for the current symbol. 
	      if(csvexchangeMap.containsKey(ord.Symbol)){
	          String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
	          ord.SecurityExchange = securityExchange;
	          Log.notice(getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: "+ord.SecurityExchange);
	      }
	    }
	  }
	  else{
	    // make sure that a non-futures contracts are also gettings mapped correctly to an Exchange
	    if(csvexchangeMap.containsKey(ord.Symbol)){
	      String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
	      ord.SecurityExchange = securityExchange;
	      Log.notice(getClass().getName(), "setOrderSpecificData()", "CSV Lookup Successful. Mapping to: "+ord.SecurityExchange);
	    }
	  }

	  if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))){
	    String exDestination = sec.getExchange();
	    // check to see if the security master contains a mapping for the secuity. if not, use the symbol mapping below
	    if(exDestination !=null && exDestination.length() > 0){
	      if(exchangeMap.containsKey(exDestination)){
	        String exchangeValue = (String) exchangeMap.get(exDestination);
	        ord.SecurityExchange = exchangeValue;
	        Log.notice(getClass().getName(), "setOrderSpecificData()", "SecurityMaster value of " + exDestination +  " found for "+ord.getSymbolWithSuffix()+". Mapping to: "+exchangeValue);
	      }
	    } 
	    else if (symbol2exchangeMap.containsKey(ord.Symbol)){
	      String exchangeValue = (String) symbol2exchangeMap.get(ord.Symbol);
	      ord.SecurityExchange = exchangeValue;
	      Log.notice(getClass().getName(), "setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: "+exchangeValue);
	    }
	  }
	  
		// one more check for futures with valid symbol format anyway
		if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() -1)) != -1 && !(ord.Symbol.equalsIgnoreCase("FEU3")||ord.Symbol.equalsIgnoreCase("FEO1"))){
			ord.Symbol = getUnderlying(ord.getSymbol());
		}
		
		return super.setOrderCancelSpecificData(ord);
	}
}
