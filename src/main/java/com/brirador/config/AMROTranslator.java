package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

/**
 * Translator for Amro sender subs and cl_ord_ids.<br>
 * <b>Outbound</b> (indigo to fix): placing AMRO 
 * specific clordid on UserDefinedField, and AMRO subID as outbound SenderSubID    <br>
 *                 
 * @see com.brirador.config.AbstractTranslator
 * @see com.brirador.message.TicketMessage
 * 
 */ 
public class AMROTranslator extends AbstractTranslator {

  private final String className = "AMROTranslator";
  private final String TX_STORE_NAME = "SenderSubIDs.properties";
  private final String OUTBOUND_STORE_NAME = "outboundMap.properties";
  private final int UDF_FIELD = 7904;
  private final int UDF_FIELD2 = 7905;
  /**
   * Each suffix letter has counters from 1 to this limit before the subID moves to the next
   * letter.
   */
  private int ORDER_LIMIT = 9999;
  protected boolean traceIsOn = false;
  
  private final String[] ID_SUFFIXES = {
      "A",
      "B",
      "C",
      "D",
      "E",
      "F",
      "G",
      "H",
      "I",
      "J",
      "K",
      "L",
      "M",
      "N",
      "O",
      "P",
      "Q",
      "R",
      "S",
      "T",
      "U",
      "V",
      "W",
      "X",
      "Y",
      "Z"
      };

  private SimpleDateFormat dateFormatter = null;
  private DecimalFormat decimalFormatter = null;
  private Properties outboundMap = null;
  private Properties dataStore = null;
  private String amroDir = null;
  private HashMap indexToSubIDMap = new HashMap();
  private HashMap subIDToIndexMap = new HashMap();
  
  
  private String AMRO_SINGLE_SENDERSUBID = "";
  protected String rolledSenderSub = "";
  protected boolean isRollOver = false;
  
  /**
   * Constructor initializes date and number formatters, loads external data
   * stores
   */
  public AMROTranslator() {
    // This is the date prefix for formatAMROCLOrdID. Counter 42 gives "<today as yyyyMMdd>-42".
    this.dateFormatter = new SimpleDateFormat("yyyyMMdd");
    this.decimalFormatter = new DecimalFormat("0000");

    PropertyFile.getInstance().getWorkspaceDir();
    String rootDir = PropertyFile.getInstance().getRootDir();
    amroDir = rootDir + File.separator + "data" + File.separator + "workspace" + File.separator + "amro";
    File directory = new File(amroDir);
    if (!directory.exists()) {
      directory.mkdirs();
    }

    //Load an external mapping for senderSub IDs, persistent across runtimes
    dataStore = loadExternalMap(TX_STORE_NAME);
    outboundMap = loadExternalMap(OUTBOUND_STORE_NAME);
    
    String maxSubBranches = PropertyFile.getInstance().getProperty("AMRO_SUBID_BRANCHES", "10");
    int branchLimit = Integer.parseInt(maxSubBranches);
    // AMRO_SUBID_BRANCHES must be a number from 1 to 26, the count of ID_SUFFIXES. A larger value
    // fails here with an index error, and a non-numeric value fails in parseInt.
    for(int i = 0; i < branchLimit; i++) {
      indexToSubIDMap.put(new Integer(i), ID_SUFFIXES[i]);
      subIDToIndexMap.put(ID_SUFFIXES[i], new Integer(i));
    }
    
    // This is the base subID that the suffix letter is appended to, for example "EV" becoming
    // "EVA".
    AMRO_SINGLE_SENDERSUBID = PropertyFile.getInstance().getProperty("AMRO_SINGLE_SENDERSUBID", "EV");
    
    // The log level is read once here. A later change to the level does not turn tracing on or
    // off.
    traceIsOn = Log.getLogLevel() == LogLevel.DEBUG;
  }

  /**
   * New orders, set outbound fields for custom needs
   *
   *@param order The custom order object to set for outbound message
   *@return The newly configured order object with translated values
   *@exception Exception
   */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    ZOrder clone = (ZOrder)order.copy();
    
    String senderSubID = AMRO_SINGLE_SENDERSUBID;
    clone.getClOrdID();
    
    String txSenderSubID = "";
    String txCLOrdID = "";
    
    Properties props = getAMROValues(senderSubID, order, "setOrderSpecificData", true);
    if(props != null) {
      // getAMROValues returns exactly one entry, so the first key is the AMRO subID.
      txSenderSubID = props.keys().nextElement().toString();
      txCLOrdID = props.getProperty(txSenderSubID);
      clone.SenderSubID = txSenderSubID;
      clone.setUserDefinedField(UDF_FIELD, formatAMROCLOrdID(txCLOrdID));
      // FIX OrdType 3 is Stop. The stop price is sent in Price and StopPx is cleared.
      // setExecutionSpecificData copies Price back into StopPx on the way in.
      if(clone.OrdType.equals("3")) {
        clone.Price = clone.StopPx;
        clone.StopPx = Double.NaN;
      }
    } else {
      return order;
    }
    
    return clone;
    
  }

  /**
   * Sets OrderCancel specific data
   *
   *@param ordCancel The custom OrderCancel object
   *@return The newly configured OrderCancel object with translated data
   *@exception Exception
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
    trace("1 starting setOrderCancelSpecificData");
    OrderCancel clone = (OrderCancel)ordCancel.copy();
    
    String senderSubID = AMRO_SINGLE_SENDERSUBID;
    trace("2 setOrderCancelSpecificData senderSub ID " + senderSubID);
    String clOrdID = clone.getClOrdID();
    trace("3 setOrderCancelSpecificData clOrdID " + clOrdID);
    String origClOrdID = clone.getOrigClOrdID();
    trace("4 setOrderCancelSpecificData origClOrdID " + origClOrdID);
    //create key to search map of outbound amro formatted ClOrdIDs
    //to retrieve its translated OrigClOrdID
    String key = createCompoundString(senderSubID, origClOrdID);
    trace("5 setOrderCancelSpecificData key " + key);
    String value = outboundMap.getProperty(key);
    trace("6 setOrderCancelSpecificData value " + value);
    
    String txSenderSubID = "";
    String txCLOrdID = "";
    
    trace("8 setOrderCancelSpecificData clone.OrigClOrdID b4 " + clone.getOrigClOrdID());
    trace("9 setOrderCancelSpecificData clone.OrigClOrdID after " + clone.getOrigClOrdID());
    
    Properties props = getAMROValues(senderSubID, clone, "setOrderCancelSpecificData", false);
    if(props != null) {
      txSenderSubID = props.keys().nextElement().toString();
      trace("10 setOrderCancelSpecificData txSenderSubID " + txSenderSubID);
        
      txCLOrdID = props.getProperty(txSenderSubID);
      trace("11 setOrderCancelSpecificData txCLOrdID " + txCLOrdID);

      clone.SenderSubID = txSenderSubID;
      clone.setUserDefinedField(UDF_FIELD, formatAMROCLOrdID(txCLOrdID));
    
      //zero out OrderQty on cancels
      Log.debug(className, "setOrderCancelSpecificData", "setting OrderQty to zero");
      // Cancels are sent with OrderQty 0.
      clone.setOrderQty(0.0);
    
      trace("exiting setOrderCancelSpecificData");
      return clone;
    } else {
      trace("exiting setOrderCancelSpecificData prematurely w/ orig msg");
      return ordCancel;
    }
    
  }

  /**
   * Sets OrderReplace specific data
   *
   *@param ordReplace The custom OrderReplace object
   *@return The newly configured OrderReplace object with translated data
   *@exception Exception
   */
  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    trace("1 starting setOrderReplaceSpecificData");
    OrderReplace clone = (OrderReplace)ordReplace.copy();
    //send the remaining (uncumulated) quantity
    Ticket t = ZConnection.getTicketStore().get(ordReplace.getTicketID());
    // The replace sends the leaves quantity. For example, a replace to 1000 with 300 already
    // filled sends 700. The ticket must be in the store.
    clone.setOrderQty(ordReplace.getOrderQuantity() - t.getCumQuantity());
    
    String senderSubID = AMRO_SINGLE_SENDERSUBID;
    
    String clOrdID = clone.getClOrdID();
    trace("2 setOrderReplaceSpecificData clOrdID " + clOrdID);
    String origClOrdID = clone.getOrigClOrdID();
    trace("3 setOrderReplaceSpecificData origClOrdID " + origClOrdID);
    
    String txSenderSubID = "";
    String txCLOrdID = "";
    
    //create key to search map of outbound amro formatted ClOrdIDs
    //to retrieve its translated OrigClOrdID
    String key = createCompoundString(senderSubID, origClOrdID);
    trace("4 setOrderReplaceSpecificData key " + key);
    String value = outboundMap.getProperty(key);
    trace("5 setOrderReplaceSpecificData value " + value);
    
    // The second token of the original order's entry in outboundMap for today is its AMRO
    // ClOrdID, which is sent in field 7905. An original without one, such as an order sent before
    // the midnight reset, sends no 7905.
    String txOrigClOrdID = null;
    if(value != null) {
      StringTokenizer tok = new StringTokenizer(value, ",");
      tok.nextToken();
      txOrigClOrdID = tok.nextToken();
    }
    
    trace("6 setOrderReplaceSpecificData clone.OrigClOrdID " + clone.OrigClOrdID);
    // The AMRO ClOrdID is not incremented only when the replace reduces quantity and keeps price
    // and order type. Such a replace reuses the original's AMRO ClOrdID.
    boolean doIncrementAmroClOrdIDs = getIncrementAmroClOrdIDs(ordReplace);
    trace("7 setOrderReplaceSpecificData doIncrementAmroClOrdIDs " + doIncrementAmroClOrdIDs);
    String portwareClOrdID = doIncrementAmroClOrdIDs ? clone.getClOrdID() : clone.OrigClOrdID;
    trace("7a setOrderReplaceSpecificData using portwareClOrdID " + portwareClOrdID);
    // These fields are set as a side effect of getAMROValues, so they are cleared before each
    // replace. Otherwise a previous replace's rollover would carry over.
    rolledSenderSub = "";
    isRollOver = false;

    Properties props = getAMROValues(senderSubID, clone, "setOrderReplaceSpecificData", doIncrementAmroClOrdIDs);
    if(props != null) {
      txSenderSubID = props.keys().nextElement().toString();
    
      txCLOrdID = props.getProperty(txSenderSubID);
            
      // On rollover the replace keeps the subID of the original order, while its ClOrdID comes
      // from the current sequence.
      clone.SenderSubID = isRollOver ? rolledSenderSub : txSenderSubID;
      clone.setUserDefinedField(UDF_FIELD, formatAMROCLOrdID(txCLOrdID));
      if(txOrigClOrdID != null) {
        clone.setUserDefinedField(UDF_FIELD2, formatAMROCLOrdID(txOrigClOrdID));
      }
      
      if(clone.OrdType.equals("3")) {
        clone.Price = clone.StopPx;
        clone.StopPx = Double.NaN;
      }
      trace("9 exiting setOrderReplaceSpecificData");
      return clone;
    } else {
      trace("8 setOrderReplaceSpecificData props is null passing unchanged ordReplace");
      return ordReplace;
    }
  }

  /**
   * Sets Execution specific data
   *
   *@param exec The custom Execution object
   *@return The newly configured Execution object with translated data
   *@exception Exception
   */
  @Override
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    Execution clone = (Execution)exec.copy();
    
    // Executions come back under the outbound ClOrdID, which is mapped back to the ticket. The
    // reply is routed with the original order's SenderSubID.
    clone.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(clone.ClOrdID);
    Ticket t = ZConnection.getTicketStore().get(clone.TicketID);
    
    if(t == null) {
      Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
    } else {
      clone.TargetSubID = t.getOrder().SenderSubID;
      
      // FIX OrdStatus 3 is Done for Day. While a cancel or replace is pending, it is reported as
      // Canceled (4) or Replaced (5), carrying that request's ClOrdID, quantity and price.
      if(clone.OrdStatus.equals("3")) {
        if(t.isCancelRequested()) {
          clone.ExecType = "4";
          clone.OrdStatus = "4";
          clone.ClOrdID = t.getLatestOrderCancel().getClOrdID();
        } else if(t.isReplaceRequested()) {
          clone.ExecType = "5";
          clone.OrdStatus = "5";
          clone.ClOrdID = t.getLatestOrderReplace().getClOrdID();
          clone.setOrderQty(t.getLatestOrderReplace().getOrderQuantity());
          if(!clone.OrdType.equals("3")) {
            clone.Price = t.getLatestOrderReplace().Price;
          }
          if(clone.OrdType.equals("3")) {
            clone.StopPx = t.getLatestOrderReplace().StopPx;
          }
        } else {
          clone.ClOrdID = t.getClOrdID();
        }
      } else {
        if(clone.OrdType.equals("3")) {
          clone.StopPx = clone.Price;
        }
      }
    }
    
    trace("7 exiting setexectionspecificdata w/ clordid " + clone.ClOrdID);
    return clone;
  }

  /**
   * Sets CancelReject specific data
   *
   *@param cancelReject The custom CancelReject object
   *@return The newly configured CancelReject object with translated data
   *@exception Exception
   */
  @Override
  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
    CancelReject clone = (CancelReject)cancelReject.copy();
    clone.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(clone.getClOrdID());
    Ticket t = ZConnection.getTicketStore().get(clone.TicketID);
    if(t != null) {
      clone.TargetSubID = t.getOrder().SenderSubID;  
    }
    
    return clone;
  }  
  
  /**
   * Retrieves AMRO specifitc CLOrdID and SenderSubID values from an external map
   * upon receiving an order or amendment request, updates map for subsequent
   * outbound messages from originating caller
   *
   *@param senderSubID The senderSubID of originating message
   *@param ticketMessage The TicketMessage objectfor retrieving the clOrdID
   *@param methodName The name of the method for error logging purposes
   *@param storeNextSequence If true, stores the incremented SenderSubID / AMRO
   *CLOrdID map to external store
   *@return Properties object of the amro specific senderSubID / clOrdID values
   */
  private Properties getAMROValues(String senderSubID, TicketMessage ticketMessage, String methodName, boolean storeNextSequence) {
    // Both stores are reloaded from disk on every call, so the files are the only state shared
    // between calls. A file last written before today loads as empty, which restarts the counter
    // and the outbound map each day.
    dataStore = loadExternalMap(TX_STORE_NAME);
    outboundMap = loadExternalMap(OUTBOUND_STORE_NAME);
    String sentClOrdID = "";
    String highestSenderSub = "";
    trace("1 starting getAMROValues");
    Properties returnProps = new Properties();
    
    String portwareClOrdID = "";
    
    String data = null;
    if(ticketMessage instanceof OrderCancel) {
      portwareClOrdID = ((OrderCancel)ticketMessage).getOrigClOrdID();
      trace("1b getAmroValues cancel (no incr) looking up " + createCompoundString(senderSubID, portwareClOrdID));
      data = outboundMap.getProperty(createCompoundString(senderSubID, portwareClOrdID));
    } else if(ticketMessage instanceof OrderReplace) {
      if(storeNextSequence) {
        String origAmroOrderPair = outboundMap.getProperty(createCompoundString(senderSubID, ((OrderReplace)ticketMessage).getOrigClOrdID()));
      
        if(origAmroOrderPair != null && origAmroOrderPair.length() > 0) {
          
          StringTokenizer tok = new StringTokenizer(origAmroOrderPair, ",");
          rolledSenderSub = tok.nextToken();
          sentClOrdID = tok.nextToken();
        }
        
        data = dataStore.getProperty(AMRO_SINGLE_SENDERSUBID);
        portwareClOrdID = ticketMessage.getClOrdID();
       
        if(data != null && data.length() > 0) {
          StringTokenizer highestTok = new StringTokenizer(data, ",");
          highestSenderSub = highestTok.nextToken();                
        }
        
        // A rollover is when the original order went out under a subID other than the one
        // currently highest in dataStore. In that case setOrderReplaceSpecificData sends the
        // replace under the original's subID, rolledSenderSub.
        if(!rolledSenderSub.equalsIgnoreCase(highestSenderSub) && rolledSenderSub.length() > 0) {
          trace("1cc getAmroValues repl rollover for ticketID " + ((OrderReplace)ticketMessage).TicketID);
          isRollOver = true;
        }
      } else {
        portwareClOrdID = ((OrderReplace)ticketMessage).getOrigClOrdID();
        data = outboundMap.getProperty(createCompoundString(senderSubID, portwareClOrdID));
        trace("1d getAmroValues cancel (no incr)looking up " + createCompoundString(senderSubID, portwareClOrdID));
      }
    } else {
      trace("1a getAMROValues a new order");
      data = dataStore.getProperty(AMRO_SINGLE_SENDERSUBID);
      portwareClOrdID = ticketMessage.getClOrdID();
    }
    
    trace("2 getAMROValues data " + data);
    // These defaults apply when nothing is stored for today. With subID "EV" this gives "EVA" and
    // counter "1".
    String txSenderSubID = senderSubID + ID_SUFFIXES[0];
    String txCLOrdID = formatNumber(1);
    trace("3 getAMROValues txCLOrdID " + txCLOrdID);
    int nextTxCLOrdID = 1;
    if(data != null) {
      StringTokenizer tok = new StringTokenizer(data, ",");
      
      txSenderSubID = tok.nextToken();
      trace("4 getAMROValues found txSenderSubID " + txSenderSubID);
      txCLOrdID = tok.nextToken();
      trace("5 getAMROValues found txCLOrdID " + txCLOrdID);
      // Counter rollover works like this. With "EVA,9999" stored, the next value exceeds
      // ORDER_LIMIT, so the suffix moves to the next letter and the counter restarts, giving
      // "EVB,1". If there is no next configured letter, a critical message is logged and the
      // stored pair is used as read. This branch runs only when storeNextSequence is set.
      nextTxCLOrdID = Integer.parseInt(txCLOrdID) + 1;
      if(storeNextSequence && nextTxCLOrdID > ORDER_LIMIT) {
        // The last character of the stored subID must be one of the configured suffixes, because
        // its index is looked up in subIDToIndexMap.
        String idSuffix = txSenderSubID.substring(txSenderSubID.length() - 1);
        int idIndex = ((Integer)subIDToIndexMap.get(idSuffix)).intValue();
        int nextIndex = idIndex + 1;
        Integer key = new Integer(nextIndex);
        if(indexToSubIDMap.containsKey(key)) {
          txSenderSubID = senderSubID + indexToSubIDMap.get(key).toString();
          txCLOrdID = formatNumber(1);
          trace("5a getAMROValues txCLOrdID over limit, resetting to" + txCLOrdID);
        } else {
          Log.critical(className, methodName, "CLOrdID limit reached for: " + senderSubID);
        }
      } else {
        // Without storeNextSequence, the pair already stored for the original order is returned
        // unchanged. Cancels and non-incrementing replaces therefore repeat the original's AMRO
        // ClOrdID.
        if(storeNextSequence) {
          txCLOrdID = formatNumber(nextTxCLOrdID);
        }
      }
    }
    
    trace("6 getAMROValues txCLOrdID incremented to " + txCLOrdID);
    trace("7 getAMROValues saving to sendersubids.props " + AMRO_SINGLE_SENDERSUBID + "=" + createCompoundString(txSenderSubID, txCLOrdID));

    if(storeNextSequence) {
      //Save key for next lookup pertaining/incrementing with its suffix
      dataStore.put(senderSubID, createCompoundString(txSenderSubID, txCLOrdID));  
      
      //Write to flat file to maintain sequence integrity, reset at midnight
      storeExternalMap(TX_STORE_NAME, dataStore);
    }
    
    returnProps.put(txSenderSubID, txCLOrdID);
    //Store portware outbound amro created clOrdID for subsequent inbound and
    //order status match up.  Store a complete set of the amro sendersubID and
    //clordID so successive replace calls can access the original sendersubID and
    //mult buckets are accounted for in the outbound state map
    //Key:Value -> senderSubID, portwareClOrdID : txSenderSubID, txClOrdID
    
    trace("8 getAMROValues saving to outboundmap.properties " + createCompoundString(senderSubID, ticketMessage.getClOrdID()) + " mapped to " + createCompoundString(txSenderSubID, txCLOrdID));
    // This entry is written on every call, including cancels. It maps "subID,incoming ClOrdID" to
    // the AMRO pair, for example "EV,ORD1" to "EVA,42". Later cancels and replaces find it by
    // their OrigClOrdID.
    outboundMap.put(createCompoundString(senderSubID, ticketMessage.getClOrdID()), createCompoundString(txSenderSubID, txCLOrdID));
    storeExternalMap(OUTBOUND_STORE_NAME, outboundMap);
    trace("9 exiting getAMROValues");
    return returnProps;
  }
    
  /**
   * Retrieves a map from an external flat file; a file last modified before
   * today yields an empty map
   *
   *@param fileName Name of the file from which to load the map
   *@return Properties object of the retrieved map
   */
  private Properties loadExternalMap(String fileName) {
    Properties props = new Properties();
    
    String store = amroDir + File.separator + fileName;
  
    File file = new File(store);
    if(!file.exists()) {
      return props;
    }
          
    FileInputStream iStream = null;
    try {
      // An existing file modified before today's midnight is ignored and an empty map is returned.
      // A missing file also gives an empty map.
      if(!isPastDate(file.lastModified())) {
        iStream = new FileInputStream(file);
        props.load(iStream);
      } else {
        props = new Properties();
      }
    } catch(Exception e) {
      Log.error(className, "loadExternalMap", "Error occurred while loading external map: " + fileName, e);
    } finally {
      IOUtils.closeQuietly(iStream);
    }
    return props;
  }
  
  /**
   * Stores a map to an external flat file
   *
   *@param fileName The name of the file the map will be stored to
   *@param props A properties object containing the sendersubIDs and CLOrdIDs
   * translated for Amro
   */
  private void storeExternalMap(String fileName, Properties props) {
    String store = amroDir + File.separator + fileName;
   
    FileOutputStream outStream = null;
    try {
      outStream = new FileOutputStream(store);
      props.save(outStream, null);
    } catch(FileNotFoundException e) {
      Log.error(className, "storeExternalMap", "Error occurred while storing external map: " + fileName, e);
    } finally {
      IOUtils.closeQuietly(outStream);
    }
  }
    
  /**
   * Joins a subID and a clOrdID, comma separated, for use as map key or value
   *
   *@param subID The senderSubID part
   *@param clOrdID The clOrdID part
   *@return String The comma separated pair
   */
  private String createCompoundString(String subID, String clOrdID) {
    StringBuffer buf = new StringBuffer();
    buf.append(subID);
    buf.append(",");
    buf.append(clOrdID);
    return buf.toString();
  }
  
  /**
   * Converts integer to a numeric string
   *
   *@param number The number to be converted to a string
   *@return The number as a string
   */
  private String formatNumber(int number) {
    return Integer.toString(number);
  }
  
  /**
   * Formats a new clOrdID for amro with appropriate date stamp
   *
   *@param clOrdID The outbound clOrdID
   *@return The modified clOrdID formatted for the Amro broker
   */
  private String formatAMROCLOrdID(String clOrdID) {
    Date now = new Date();
    StringBuffer buf = new StringBuffer(dateFormatter.format(now));
    buf.append("-");
    buf.append(clOrdID);
    return buf.toString();
  }
  
  /**
   * Checks whether the millis passed in fall on a day before today
   *
   *@param lastModified The last modified timestamp of the file
   *@return True if the last modified date is before midnight of today
   */
  private boolean isPastDate(long lastModified) {
    Date now = codifyDate(System.currentTimeMillis());
    Date modifiedDate = codifyDate(lastModified);
    
    // Both times are truncated to midnight in the default time zone, so only calendar days are
    // compared.
    return(modifiedDate.before(now));
  }
  
  /**
   * For comparing dates rolling over at midnight
   *
   *@param dateInMillis The date in long to condense to beginning of day
   *@return The date beginning at midnight
   */  
  private Date codifyDate(long dateInMillis) { 
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(dateInMillis);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }
  
  /**
   * Returns false (do not increment the AMRO ClOrdID) when the replace only
   * reduces the quantity while keeping price and order type
   */  
  private boolean getIncrementAmroClOrdIDs(OrderReplace orderReplace) {
    boolean returnbool = true;
    trace("getIncrementAmorClOrdIDs or.OrdType " + orderReplace.OrdType);
    Ticket t = ZConnection.getTicketStore().get(orderReplace.TicketID);
    if(t == null) {
      Log.error(className, "getIncrementAmorClOrdIDs()", "orig ticket is null for TicketID " + orderReplace.TicketID);
    } else if(Quant.greater(t.getOrderQuantity(), orderReplace.getOrderQuantity()) &&
              Quant.equals(t.getOrderPrice(), orderReplace.Price) &&
              t.getOrdType().equals(orderReplace.OrdType)) {
      returnbool = false;
    }
    trace("getIncrementAmorClOrdIDs returning " + returnbool + " symbol " + orderReplace.Symbol + " clordid " + orderReplace.getClOrdID());
    return returnbool;
  }

  private void trace(String message) {
    if(this.traceIsOn) {
      Log.debug(this.className, "", message);
    }
  }
  
}
