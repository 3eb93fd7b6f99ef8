/*
 * Prepares outbound futures orders, replaces and cancels. It marks each one as a futures message,
 * blanks fields that are not sent, and splits a symbol that ends in a digit into its root and a
 * maturity month-year. The constructor fills exchangeMap from a CSV file and symbolMonthMap with
 * the futures month letters, and the translation methods only read these maps afterwards. Orders
 * and replaces also take the security's exchange from the security master and send its mapped
 * value as SecurityExchange. Cancels skip that lookup.
 */
package com.brirador.config;

import com.brirador.base.Security;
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
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class Lehman_TradePipe_Futures_Translator
    extends AbstractTranslator
{


  /**
   * Maps each futures month letter to a two-digit month, F to "01" through Z to "12".
   * getMaturityMonthYear appends the mapped value after the year.
   */
  protected HashMap symbolMonthMap = new HashMap();

  /**
   * Maps an exchange name from the security master to the value sent in SecurityExchange. It holds
   * only the rows read before any load failure.
   */
  protected HashMap exchangeMap = new HashMap();
  protected SecurityMaster sm = SecurityMaster.getInstance();

  public Lehman_TradePipe_Futures_Translator()
  {
    super();
    // Runs before the month map is filled. A missing or unreadable file only logs a notice, so
    // construction still succeeds.
    loadExchangeValueMapping(); //Load the exchange values in the config file.
    Log.notice(runtimeClassName, "version", getVersion());

    symbolMonthMap.put("F", "01");
    symbolMonthMap.put("G", "02");
    symbolMonthMap.put("H", "03");
    symbolMonthMap.put("J", "04");
    symbolMonthMap.put("K", "05");
    symbolMonthMap.put("M", "06");
    symbolMonthMap.put("N", "07");
    symbolMonthMap.put("Q", "08");
    symbolMonthMap.put("U", "09");
    symbolMonthMap.put("V", "10");
    symbolMonthMap.put("X", "11");
    symbolMonthMap.put("Z", "12");
  }

  /**
   * Return the version of the Translator
   * @return String
   */
  public String getVersion()
  {
    return "1.0";
  }


  /**
   * getMaturityMonthYear
   *
   * @param symbol String
   * @return String
   */
  private String getMaturityMonthYear(String symbol)
  {
    // Expects at least two characters: the month letter, then one year digit. The decade comes
    // from the current year, so "ESH9" read during 2009 gives "200" + "9" + "03" = "200903".
    // A digit below the current year's last digit moves to the next decade.
    int length = symbol.length();
    String m = symbol.substring(length - 2, length - 1);
    int digit = symbol.charAt(length - 1) - '0';

    return "" + yearEndingIn(digit) +
        (String) symbolMonthMap.get(m);
  }

  /**
   * getUnderlying
   *
   * @param symbol String
   * @return String
   */
  private String getUnderlying(String symbol)
  {

    int length = symbol.length();
    // Drops the month letter and the year digit, so "ESH9" gives "ES". A symbol shorter than two
    // characters throws StringIndexOutOfBoundsException.
    String underlying = symbol.substring(0, length - 2);

    return underlying;

  }
  
  /**
   * Reads one name,value pair per line from conf/LehmanTradePipeExchangeMapping.csv under the
   * property root directory. Lines with fewer than two comma-separated columns are skipped and
   * extra columns are ignored. A later line with the same name overwrites the earlier value. Any
   * exception logs a notice and stops reading, and the rows read so far stay in the map.
   */
  private void loadExchangeValueMapping() {
    FileReader fr = null;
    BufferedReader br = null;

    try {
      String fileName = PropertyFile.getInstance().getRootDir()
          + File.separator + "conf" + File.separator + "LehmanTradePipeExchangeMapping.csv";
      fr = new FileReader(fileName);
      br = new BufferedReader(fr);
      String line = "";
      String exchangeName = "";
      String exchangeValue = "";
      while ( (line = br.readLine()) != null) {
        String[] columns = line.split("[,]");
        if (columns.length < 2) continue;
        exchangeName = columns[0];
        exchangeValue = columns[1];
        exchangeMap.put(exchangeName, exchangeValue);
      }
    }
    catch (Exception e) {
      Log.notice(this.getClass().getName(), "loadExchangeValueMapping()",
                 "Exchange Mapping file does not exist or there was an error loading it" + e);
      return;
    }
    finally {
      // Closing quietly in finally means a reader that was never opened, or a failing close,
      // raises nothing.
      IOUtils.closeQuietly(fr);
      IOUtils.closeQuietly(br);
    }

  }


  /**
   *
   * @param ord ZOrder
   * @throws Exception
   * @return TicketMessage
   */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
    // The lookup uses the symbol and suffix as received, before SymbolSfx is cleared and before
    // the symbol is split below.
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    // These assignments change the message passed in. Everything after copy() changes only the
    // returned copy.
    ord.TransactTime = ord.SendingTime;
    ord.MaturityDay = "";
    ord.Rule80A = "";
    ord.SettlmntTyp = "";
    ord.SecurityType = "FUT";
    ord = (ZOrder) ord.copy();
    
    // SymbolSfx is not sent
    ord.SymbolSfx = "";

    
    // If no security is found, SecurityExchange keeps its current value. A blank exchange clears
    // it. An exchange missing from exchangeMap is logged and also left unchanged.
    if (sec != null) {
      String exDestination = sec.getExchange();
      
      if ((exDestination != null) && (exDestination.length() > 0)) {
        
        if (exchangeMap.containsKey(exDestination)) {
          String exchangeValue = (String) exchangeMap.get(exDestination);
          ord.SecurityExchange = exchangeValue;
          Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Exchange column is " + exDestination + " for Symbol: " + ord.getSymbolWithSuffix());
        }
        else {
          Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Exchange: " + exDestination + " could not be mapped to a value in mapping file");
        }
      }
      else {
          ord.SecurityExchange = "";
          Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Exchange column seems to null for Symbol: " + ord.getSymbolWithSuffix());
      }
    }
    
    // A trailing digit marks a dated contract: "ESH9" becomes Symbol "ES" with MaturityMonthYear
    // built from "H" and "9". MaturityMonthYear must be set first because both calls read the full
    // symbol and the second one shortens it. An empty Symbol throws here.
    if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) !=
        -1) {
      ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
      ord.Symbol = getUnderlying(ord.getSymbol());
    }
    // Only OrdType "P" keeps its PegDifference. Every other type gets NaN.
    if (!(ord.OrdType.equals("P"))) {
      ord.PegDifference = Double.NaN;
    }
    return ord;
  }

  /**
   * setOrderReplaceSpecificData
   *
   * @param ord OrderReplace
   * @throws Exception
   * @return TicketMessage
   */
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws
      Exception
  {
    // Same steps as setOrderSpecificData. The security lookup uses the unsplit symbol, fields are
    // cleared on the incoming message, and exchange mapping, symbol split and peg handling happen
    // on the copy.
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    ord.TransactTime = ord.SendingTime;
    ord.MaturityDay = "";
    ord.Rule80A = "";
    ord.SettlmntTyp = "";
    ord.SecurityType = "FUT";
    ord = (OrderReplace) ord.copy();
    
    // SymbolSfx is not sent
    ord.SymbolSfx = "";

    
    if (sec != null) {
      String exDestination = sec.getExchange();
      
      if ((exDestination != null) && (exDestination.length() > 0)) {
        
        if (exchangeMap.containsKey(exDestination)) {
          String exchangeValue = (String) exchangeMap.get(exDestination);
          ord.SecurityExchange = exchangeValue;
          Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Exchange column is " + exDestination + " for Symbol: " + ord.getSymbolWithSuffix());
        }
        else {
          Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Exchange: " + exDestination + " could not be mapped to a value in mapping file");
        }
      }
      else {
          ord.SecurityExchange = "";
          Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Exchange column seems to null for Symbol: " + ord.getSymbolWithSuffix());
      }
    }
    
    if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) !=
      -1) {
      ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
      ord.Symbol = getUnderlying(ord.getSymbol());
    }
    if (!(ord.OrdType.equals("P"))) {
      ord.PegDifference = Double.NaN;
    }
    return ord;
  }

  /**
   * setOrderCancelSpecificData
   *
   * @param ord OrderCancel
   * @throws Exception
   * @return TicketMessage
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws
      Exception
  {
    // Cancels get no security lookup, no exchange mapping and no PegDifference handling. CxlType
    // is cleared along with the other fields before the copy.
    ord.TransactTime = ord.SendingTime;
    ord.setCxlType("");
    ord.MaturityDay = "";
    ord.SecurityType = "FUT";
    ord = (OrderCancel) ord.copy();
    
    // SymbolSfx is not sent
    ord.SymbolSfx = "";

    // Splits the symbol exactly as setOrderSpecificData does.
    if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) !=
        -1) {
      ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
      ord.Symbol = getUnderlying(ord.getSymbol());
    }
    return ord;
  }

}
