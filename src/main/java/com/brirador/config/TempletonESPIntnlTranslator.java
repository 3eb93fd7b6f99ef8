package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Adds non-US security handling, borrow-order contact fields, removal of internal negative UDFs
 * and HandlInst selection to each outbound new, replace and cancel message.
 */
public class TempletonESPIntnlTranslator extends TempletonESPTranslator
{
  // NOTE this version is specific to ESP implementation of templeton with
  // international functionality.
  private final String className = this.getClass().getName();

  protected SecurityMaster sm = SecurityMaster.getInstance();

  private static final String US = "US";


  // UDF tags that mark an order as sent from an algo (loaded from ALGO_FLAGS_FILE)
  private static int[] FLAG_UDFs = null;

  // custom UDF that are on internal orders and should not go out
  private static int[] NEGATIVE_TAGS = new int[]
  {
    -19, -20, -1000, -100
  };

  // temp flag value denoting that the client's exdestination is passed through
  private static final String SENT_FROM_ALGO = "flagged";

  // directory location of external file
  private String dir = null;
  // list of passthru destinations for exdestination
  protected String passThruExDestDestinationSetFileName = "PassThruExDestDestinationSet.txt";
  protected Set passThruExDestDestinationSet;
  // set of negative UDF tags to clear on the outbound leg
  protected String SuppressNegativeUDFSetFileName = "SuppressNegativeUDFSet.txt";
  protected Set SuppressNegativeUDF;

  public static final String ALGO_FLAGS_FILE = "algotags.txt";

  private final int CUSTOM_ORDTYPE_TAG = 8001;
  private final int CUSTOM_DISCRETION_OFFSET_TAG = 389;

  private static String ExecBrokerValue = "NEODESK";

  /**
   * init() runs after super() returns, so the sets and FLAG_UDFs are still unset while the parent
   * constructor runs.
   */
  public TempletonESPIntnlTranslator()
  {
    super();
    Log.notice(className, "child constructor getVersion() ", getVersion());
    init();
  }

  public String getVersion()
  {
    return "1.7_" + "01-28-2009";
  }

  private void init()
  {
    dir = PropertyFile.getInstance().getRootDir();

    // load set of passthru destinations for exdestination
    passThruExDestDestinationSet = 
      loadSetFromFileName(dir + File.separator +
                          passThruExDestDestinationSetFileName);

    // load list of UDF tags that flag an order as sent from an algo
    loadAlgoFlagList();
    
    // load set of negative UDF tags to be suppressed
    SuppressNegativeUDF = 
      loadSuppressUDFFromFileName(dir + File.separator +
                                  SuppressNegativeUDFSetFileName);
  }
  
  private void loadAlgoFlagList()
  {
    Set algoFlagsSet = loadSetFromFileName(dir + File.separator + ALGO_FLAGS_FILE);

    Iterator it = algoFlagsSet.iterator();
    
    int i =0;
    // The array is sized to the set, and every entry fills one slot. The loader drops blank lines,
    // so the length check below never leaves a slot unused. An entry that is not a number becomes
    // tag 0 instead of shrinking the array.
    FLAG_UDFs = new int[algoFlagsSet.size()];
    
    while (it.hasNext())
    {
      String tag = (String)it.next();
      if(tag != null && tag.length() > 0)
      {
        try
        {
          int tagNumber = Integer.parseInt(tag);
          FLAG_UDFs[i++] = tagNumber;
        }
        catch(Exception e)
        {
          FLAG_UDFs[i++] = 0;
        }
      }
    }
  }
  
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
    Log.debug(className, "setOrderSpecificData", "new order for sym "+ ord.getSymbolWithSuffix());
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null)
    {
      Log.debug(className, "setOrderSpecificData", "sec obj found for sym " +ord.getSymbolWithSuffix()+ "exch = " + sec.exchange);
      if (!sec.exchange.equalsIgnoreCase(US))  // use default processing for US issues
      {
        ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
        // user defined field to override passthru of exdestination
        ord.ExDestination = validateFlaggedField(sec.getExchange(), ord.ExDestination,
                              ord.getSymbolWithSuffix(), "Exchange", getExDestFlag(ord));
        ord.IDSource      = "4";            // cusip
        ord.Currency      = sec.getCurrency();
      }
    }

    // contactInfo data fields
    // override contact info fields for borrow orders (sides == "5" short, "6" short_exempt)
    if (ord.Side.equalsIgnoreCase("5")||(ord.Side.equalsIgnoreCase("6")))
    {
      ord.LocateReqd  = "Y";
      ord.setUserDefinedField(5700, "JPMorgan");
      ord.setUserDefinedField(5701, "Loan Desk");
    }
    // A zero peg offset becomes NaN before base processing sees it.
    if (ord.PegDifference == 0)
    {
      ord.PegDifference = Double.NaN;
    }
    
    // Fields set above are in place before base processing. The custom OrdType and discretion
    // handling below runs after it, so its values are the ones that go out.
    ord = (ZOrder) super.setOrderSpecificData(ord);


      String ordtype = ord.getUserDefinedField(CUSTOM_ORDTYPE_TAG);
      double discre = ord.DiscretionOffset;
      
      // A non-empty UDF 8001 replaces OrdType and is then cleared so the tag itself is not sent.
      if(ordtype != null && !ordtype.equals(""))
      {      
        ord.setUserDefinedField(CUSTOM_ORDTYPE_TAG,"");
        ord.OrdType = ordtype;
      }
      // Only a positive offset is copied to UDF 389. DiscretionOffset is set to NaN in every case,
      // so a zero or negative offset is dropped.
      if(discre > 0)
      {      
        ord.setUserDefinedField(CUSTOM_DISCRETION_OFFSET_TAG,Double.toString(discre));
      }
      ord.DiscretionOffset = Double.NaN;
      
    
    for (int i = 0; i < NEGATIVE_TAGS.length; i++)
      ord.setUserDefinedField(NEGATIVE_TAGS[i], "");
      
    SuppressNegativeUDF(ord);
    Log.notice(this.getClass().getName(),"setOrderSpecificData", ord.ExecBroker);
    // The match is exact and case-sensitive. ExecBrokerValue gets HandlInst 3 and every other
    // broker gets 1.
    if(ord.ExecBroker.equals(ExecBrokerValue))
    {
    	ord.HandlInst = "3";
    }
    else
    	ord.HandlInst = "1";

    return ord;
  }

  // Replace
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
                  throws Exception
  {
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null && !sec.exchange.equalsIgnoreCase(US))  // use default processing for US iss
    {
      ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
      // user defined field to override passthru of exdestination
      ord.ExDestination = validateFlaggedField(sec.getExchange(), ord.ExDestination,
                            ord.getSymbolWithSuffix(), "Exchange", getExDestFlag(ord));

      ord.IDSource      = "4";            // cusip
      ord.Currency      = sec.getCurrency();
    }
    // contactInfo data fields
    // override contact info fields for borrow orders (sides == "5" short, "6" short_exempt)
    if (ord.Side.equalsIgnoreCase("5")||(ord.Side.equalsIgnoreCase("6")))
    {
      ord.LocateReqd  = "Y";
      ord.setUserDefinedField(5700, "JPMorgan");
      ord.setUserDefinedField(5701, "Loan Desk");
    }
    if (ord.PegDifference == 0)
    {
      ord.PegDifference = Double.NaN;
    }

    for (int i = 0; i < NEGATIVE_TAGS.length; i++)
      ord.setUserDefinedField(NEGATIVE_TAGS[i], "");
      
    SuppressNegativeUDF(ord);
    
    if(ord.ExecBroker.equals(ExecBrokerValue))
    	ord.HandlInst = "3";
    else
    	ord.HandlInst = "1";
    
    // Unlike the new-order path, base processing runs last here, after all overrides. The 8001 and
    // 389 handling is not applied to replaces.
    return super.setOrderReplaceSpecificData(ord);
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
                  throws Exception
  {
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null && !sec.exchange.equalsIgnoreCase(US))  // use default processing for US iss
    {
      ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
      ord.IDSource      = "4";            // cusip
    }

    // contactInfo data fields
    // override contact info fields for borrow orders (sides == "5" short, "6" short_exempt)
    if (ord.Side.equalsIgnoreCase("5")||(ord.Side.equalsIgnoreCase("6")))
    {
      // Cancels carry only the contact UDFs, not LocateReqd.
      ord.setUserDefinedField(5700, "JPMorgan");
      ord.setUserDefinedField(5701, "Loan Desk");
    }
    for (int i = 0; i < NEGATIVE_TAGS.length; i++)
      ord.setUserDefinedField(NEGATIVE_TAGS[i], "");

    SuppressNegativeUDF(ord);
    
    return super.setOrderCancelSpecificData(ord);
  }

  protected String validateField(String secVal, String msgVal, String sym, String fieldName)
  {
    String rs = "";

    // The security master value wins whenever it is non-empty. The client's value is only a
    // fallback and may itself be null.
    if (secVal != null && secVal.length() > 0)
      rs = secVal;
    // sec master field entry missing check to see if client passed one in
    else
    {
      Log.info(className, "validateField()", "empty smf value for sym "+ sym+ " field " + fieldName);
      rs = msgVal;
    }

    return rs;
  }

  /**
   * A non-null flag makes ExDestination pass through from the client. It is set when any algo tag
   * is present or the destination is listed in the passthru file.
   */
  private String getExDestFlag(OrderMessage ord)
  {
    if(hasAlgoFlag(ord))
      return SENT_FROM_ALGO;
    else if(passThruExDestDestinationSet.contains(ord.getDestinationName().toUpperCase()))
      return SENT_FROM_ALGO;
    
    return null;
  }
  
  private boolean hasAlgoFlag(OrderMessage ord)
  {
    for(int i=0; i<FLAG_UDFs.length; i++)
    {
      String tagValue = ord.getUserDefinedField(FLAG_UDFs[i]);
      if( tagValue != null && tagValue.length() > 0 )
        return true;
    }
    
    return false;
  }

   /** returns the message value if flag is "flagged" (passthru), otherwise
    *  the sec master value, falling back to the message value
   */
   protected String validateFlaggedField(String secVal, String msgVal,
      String sym, String fieldName, String flag)
   {
     // A flagged order keeps the client's value even if it is empty, and the security master is
     // not consulted.
     if (flag != null && flag.equals(SENT_FROM_ALGO))
       return msgVal;
     else
     {
       String rs = "";

       if (secVal != null && secVal.length() > 0)
         rs = secVal;
       // sec master field entry missing check to see if client passed one in
       else
       {
         Log.info(className, "validateField()", "empty smf value for sym "+ sym+ " field " + fieldName);
         rs = msgVal;
       }

       return rs;
     }
   }

  private Set loadSetFromFileName(String fileName)
  {
    Set set = new HashSet();

    // only load if you're the server
    if (!PropertyFile.getInstance().isServer())
      return set;

    File f = new File(fileName.toString());

    BufferedReader reader = null;
    try
    {
      if (f.exists() && f.canRead())
      {
        reader = new BufferedReader(new FileReader(f));
        String line = "";
        while ((line = reader.readLine()) != null)
        {
          // A line is a comment only if "#" is its first character, with no leading spaces.
          if (!line.trim().equals("") && !line.startsWith("#"))
          {
            set.add(line.trim().toUpperCase());
          }
        }
      }
      else
        Log.notice(className,"loadSetFromFileName","Couldn't read data file." + fileName);

    }
    catch (Exception e)
    {
      Log.notice(className, "loadSetFromFileName", "Error handling file" + fileName, e);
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
        { ;
        }
      }
    }

    return set;
  }

  private Set loadSuppressUDFFromFileName(String fileName)
  {
    
    Set set = new HashSet();

    // only load if you're the server
    if (!PropertyFile.getInstance().isServer())
      return set;
      
    File f = new File(fileName.toString());


    BufferedReader reader = null;
    try
    {
      if (f.exists() && f.canRead())
      {
        reader = new BufferedReader(new FileReader(f));
        String line = "";

        while ((line = reader.readLine()) != null)
        {
          if (0 == line.trim().compareTo(""))
          {
           continue;
          }

          // Entries are split on commas and trimmed, so "-19, -20" stores "-19" and "-20".
          String[] p = line.split(",");
          
          for(int i=0; i<p.length; i++)
          {
            if(p[i].trim().length() != 0)
              set.add(p[i].trim());
          }            
        }
      }
      else
        Log.notice(className,"loadSetFromFileName","Couldn't read data file." + fileName);

    }
    catch (Exception e)
    {
      Log.notice(className, "loadSetFromFileName", "Error handling file" + fileName, e);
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
        { ;
        }
      }
    }

    return set;

  }
  
  // clears every configured negative UDF tag on the outbound message
  private void SuppressNegativeUDF(SymbolMessage ord)
  {
    String tagText = "";
    
    Iterator iter =  SuppressNegativeUDF.iterator();

    while(iter.hasNext())
    {
      tagText =(String) iter.next();
      // Every entry must parse as an integer. One that does not throws out of the calling
      // set*SpecificData method and fails the message.
      int tagnum = Integer.parseInt(tagText);
      // Only negative tags are cleared, and positive entries in the file are ignored.
      if(tagnum < 0)
      {
        Log.notice(className,"setOrderSpecificData()","Supressing tag " + tagnum + " with contains " + ord.getUserDefinedField(tagnum));
        ord.setUserDefinedField(tagnum, "");
      }
    }
  }
}
